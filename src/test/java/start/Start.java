package start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltazo.cameramodule.CameraHost;
import com.caltazo.cameramodule.ShadowFaceDetector;
import com.caltazo.galleries.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import faceart.photo.editor.pro.face.camera.R;

/**
 * The start command (see README): starts the app under Robolectric at its launcher activity, or at
 * the activity named by -Dstart.activity (extras as -Dstart.extras=key=value,key=int:7), saves a PNG
 * of the screen to target/screen.png and prints the texts that it shows. The media store holds the
 * pictures of the folder -Dstart.media (none when it is not given). The device has a back and a front camera; a
 * camera screen gets the image file -Dstart.frame as its preview frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowFaceDetector.class)
public class Start {

    @Test
    public void start() throws Exception {
        String media = System.getProperty("start.media", "");
        MediaStoreProvider.register(media.isEmpty() ? null : new File(media));
        if (!media.isEmpty()) {
            // The user lets the app read the pictures given.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (Boolean.getBoolean("start.packages")) {
            com.caltazo.shopmodule.PackageServer.preload();
        }
        if (Boolean.getBoolean("start.store")) {
            // The store's catalogue comes from its local replacement, kept in the 8-hour cache as a fetch leaves it
            // (the app's own request stops at a hidden name, see README); the store shows it at once.
            new com.caltazo.shopmodule.CatalogueServer().use().cacheCatalogue();
            com.caltazo.shopmodule.ShopDataManager.getInstance().refresh();
            com.caltazo.shopmodule.PackageServer.runUntil(() -> com.caltazo.shopmodule.ShopDataManager.getInstance().getCachedData() != null);
        }
        // The face-merge service that FaceMerger posts to is its local replacement.
        unnamed.FaceMerger.mergeUrl = unnamed.FaceMergeServer.start(RuntimeEnvironment.getApplication().getAssets(), 4).url();
        // The user lets the app use the cameras.
        CameraHost.registerCameras();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = launchIntent();
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.startsWith("int:", eq + 1)) {
                intent.putExtra(pair.substring(0, eq), Integer.parseInt(pair.substring(eq + 5)));
            } else if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Lets the start-up animations (the home's launch animation) run to their end.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        View camera = root.findViewById(R.id.camera_view);
        if (camera != null) {
            CameraHost.createSurfaces(camera);
            CameraHost.idle(camera);
            String frame = System.getProperty("start.frame", "");
            if (!frame.isEmpty()) {
                CameraHost.feedFrame(camera, BitmapFactory.decodeFile(frame));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("start.png", "target/screen.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + type.getName() + " -> " + out.getAbsolutePath());
        printTexts(root);
    }

    public static Intent launchIntent() {
        String name = System.getProperty("start.activity", "");
        if (!name.isEmpty()) {
            return new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        return main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
    }

    public static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
