package zzscratch;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

import com.meltador.appliances.ThreadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;

import unnamed.FaceMergeServer;
import unnamed.FaceMerger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceScratchTest {
    @Test
    public void merge() throws Exception {
        FaceMergeServer server = FaceMergeServer.start(RuntimeEnvironment.getApplication().getAssets(), 4);
        FaceMerger.mergeUrl = server.url();
        ThreadUtils.background = new InlineExecutorService();
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        for (int y = 40; y < 100; y++) for (int x = 30; x < 90; x++) b.setPixel(x, y, Color.GREEN);
        b.setPixel(60, 70, Color.BLUE);
        final Object[] out = new Object[3];
        FaceMerger m = new FaceMerger("t");
        m.setListener(new FaceMerger.MergeCallback() {
            public void onUnlockRequested() {}
            public void onSuccess(Bitmap bitmap, int timeUsed, String effect) { out[0] = bitmap; out[2] = effect; }
            public void onFailure(int code, String msg, String effect) { out[1] = code + " " + msg; }
        });
        m.mergeBabyPrediction("t", "female", "white", b, new Rect(30, 40, 90, 100));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("RESULT " + out[0] + " " + out[1]);
        Bitmap r = (Bitmap) out[0];
        System.out.println(r.getWidth() + "x" + r.getHeight() + " c=" + Integer.toHexString(r.getPixel(48, 50)) + " bg=" + Integer.toHexString(r.getPixel(2, 2)));
        FaceMerger m2 = new FaceMerger("u");
        m2.setListener(new FaceMerger.MergeCallback() {
            public void onUnlockRequested() {}
            public void onSuccess(Bitmap bitmap, int timeUsed, String effect) { out[0] = bitmap; out[2] = effect; }
            public void onFailure(int code, String msg, String effect) { out[1] = code + " " + msg; }
        });
        m2.mergeEffect("u", "age_60_year_old", "male", "white", b, new Rect(30, 40, 90, 100), true);
        shadowOf(Looper.getMainLooper()).idle();
        r = (Bitmap) out[0];
        System.out.println("EFFECT " + out[2] + " " + r.getWidth() + "x" + r.getHeight() + " c=" + Integer.toHexString(r.getPixel(60, 70)) + " " + out[1]);
        out[1] = null;
        m2.mergeEffect("u", "age_60_year_old", "male", "martian", b, new Rect(30, 40, 90, 100), true);
        System.out.println("MISSING " + out[1]);
        server.stop();
    }
}
