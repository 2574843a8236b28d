package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class FaceDetectManager {

    public interface FaceListener {
        void onFaceDetected(Bitmap bitmap);
    }

    private final String TAG = FaceDetectManager.class.getSimpleName();
    private WeakReference<FaceListener> listenerRef;
    private Rect faceRect;
    private PointTracker faceInfo;
    private int faceCount;
    private int maxFaces = 1;
    private boolean enabled = true;
    private int pendingRotation;
    private int rotation;
    private final static Object lock = new Object();
    private static FaceDetectManager instance;

    public static FaceDetectManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new FaceDetectManager();
            }
        }
        return instance;
    }

    public FaceDetectManager() {
    }

    public int getFaceCount() {
        return faceCount;
    }

    public Rect getFaceRect() {
        return faceRect;
    }

    public PointTracker getFaceInfo() {
        return faceInfo;
    }

    // Hàm cắt ảnh dựa trên vùng khuôn mặt
    private Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;
        if (w <= 0 || h <= 0) {
            return bitmap;
        }
        Bitmap ret = Bitmap.createBitmap(w, h, bitmap.getConfig());
        Canvas canvas = new Canvas(ret);
        canvas.drawBitmap(bitmap, -rect.left, -rect.top, null);
        bitmap.recycle();
        return ret;
    }

    public Bitmap cropFace(PointTracker tracker, Bitmap bitmap, int degree) {
        if (tracker == null || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        float progress = tracker.getProgress();
        PointF pointF = new PointF();
        tracker.copyPositionTo(pointF);
        float varX = 1.2f * progress;
        Rect cropRect = new Rect((int) (pointF.x - varX), (int) (pointF.y - 0.55f * progress),
                (int) (pointF.x + varX), (int) (pointF.y + 1.85f * progress));
        Bitmap.Config config = Bitmap.Config.RGB_565;
        if (bitmap.getConfig() != null) {
            config = bitmap.getConfig();
        }
        Bitmap bitmapCopy = bitmap.copy(config, true);
        switch (degree) {
            case 90:
                bitmapCopy = rotateBitmap(bitmapCopy, 90);
                break;
            case 180:
                bitmapCopy = rotateBitmap(bitmapCopy, 180);
                break;
            case 270:
                bitmapCopy = rotateBitmap(bitmapCopy, 270);
                break;
        }
        return cropBitmap(bitmapCopy, cropRect);
    }

    public boolean detectFaces(Bitmap bitmap, int degree) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        Bitmap bitmapCopy = bitmap.copy(Bitmap.Config.RGB_565, true);
        FaceDetector faceDetector = new FaceDetector(bitmapCopy.getWidth(), bitmapCopy.getHeight(), maxFaces);
        FaceDetector.Face[] faceList = new FaceDetector.Face[maxFaces];
        faceDetector.findFaces(bitmapCopy, faceList);
        //count
        int count = 0;
        for (FaceDetector.Face face : faceList) {
            if (face != null && face.confidence() > 0.5f) {
                count++;
            }
        }
        faceCount = count;
        boolean rs = faceCount == 1;
        if (rs) {
            if (faceList[0] != null) {
                PointF pointF = new PointF();
                faceList[0].getMidPoint(pointF);
                float eyesDistance = faceList[0].eyesDistance();
                float confidence = faceList[0].confidence();
                float pose = faceList[0].pose(FaceDetector.Face.EULER_Y);
                if (degree != 5) {
                    float varX = 1.2f * eyesDistance;
                    faceRect = new Rect((int) (pointF.x - varX),
                            (int) (pointF.y - 0.55f * eyesDistance),
                            (int) (pointF.x + varX),
                            (int) (pointF.y + 1.85f * eyesDistance));
                }
                if (faceInfo == null) {
                    faceInfo = new PointTracker();
                }
                faceInfo.setTarget(0, pointF, eyesDistance, confidence, pose, System.currentTimeMillis());
                if (listenerRef != null && listenerRef.get() != null) {
                    try {
                        listenerRef.get().onFaceDetected(bitmapCopy);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return rs;
    }

    public final String getPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor == null) {
                return null;
            }
            int colIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(colIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public Bitmap loadBitmap(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            try {
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = rotateBitmap(bitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = rotateBitmap(bitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = rotateBitmap(bitmap, 270);
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float rotationAngleDegree) {
        if (rotationAngleDegree != 0f && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotationAngleDegree, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
            Bitmap bitmapTemp = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (bitmap != bitmapTemp) {
                bitmap.recycle();
                bitmap = bitmapTemp;
            }
        }
        return bitmap;
    }

    public void setListener(FaceListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public int getRotation() {
        return rotation;
    }


    public int getPendingRotation() {
        return pendingRotation;
    }
}
