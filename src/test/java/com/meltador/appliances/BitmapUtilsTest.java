/*
 * Writes a 300x201 PNG to the cache directory and loads it back through
 * BitmapUtils.loadBitmapSimple with both flags set. The loaded bitmap must keep its full width and
 * lose one row, so the odd height becomes even. NATIVE graphics mode makes the PNG encoding and
 * decoding real.
 */
package com.meltador.appliances;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void photoLoadsWhenNoGlAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "odd.png");
        FileOutputStream out = new FileOutputStream(file);
        // 201 is odd on purpose; 300 is already even, so only the height should change.
        Bitmap.createBitmap(300, 201, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Bitmap bitmap = BitmapUtils.loadBitmapSimple(context, Uri.fromFile(file), true, true);

        // Full size, with the odd side made even.
        assertEquals(300, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
    }
}
