// Stands in for android.media.FaceDetector, whose native detector Robolectric lacks (it finds no face): one face
// at the centre of any picture that is not one flat colour, none in a flat one. Enabled with
// @Config(shadows = ShadowFaceDetector.class) by the tests and by the start command.
package com.caltazo.cameramodule;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    @RealObject
    private FaceDetector realDetector;

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        // Skips the real findFaces' checks on bitmap size and faces length, which throw there, and
        // finds at most one face.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean flat = true;
        for (int p : pixels) flat &= p == pixels[0];
        if (flat || faces.length == 0) return 0;
        FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                ClassParameter.from(FaceDetector.class, realDetector));
        ReflectionHelpers.setField(face, "mConfidence", 0.9f);
        ReflectionHelpers.setField(face, "mMidPointX", w / 2f);
        ReflectionHelpers.setField(face, "mMidPointY", h / 2f);
        ReflectionHelpers.setField(face, "mEyesDist", w / 6f);
        faces[0] = face;
        return 1;
    }
}
