/*
 * Prepares the device from system properties before anything opens: media folder, preloaded
 * packages, a cached store catalogue, the face-merge server, cameras, share targets and
 * permissions. It then opens the start activity with the parsed extras and replays the steps. Each
 * step finds a view, clicks it, follows any activity that starts, and falls back to a lower screen
 * when the current one finishes. open and show let each new screen settle, and see feeds a camera
 * screen its frames again before every step. pump alternates real sleeps with looper time so work
 * on other threads can post back. Finally the top screen is drawn to a PNG and its visible texts
 * are printed.
 */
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
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.caltazo.cameramodule.CameraHost;
import com.caltazo.cameramodule.ShadowFaceDetector;
import com.caltazo.cameramodule.ShadowMountedCamera;
import com.caltazo.galleries.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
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
 * camera screen gets the image file -Dstart.frame as its preview frames, before each step too. -Dstart.steps clicks on from there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowFaceDetector.class, ShadowMountedCamera.class})
public class Start {

    @Test
    public void start() throws Exception {
        String media = System.getProperty("start.media", "");
        // An empty or absent start.media becomes null, so no picture folder is registered.
        MediaStoreProvider.register(media.isEmpty() ? null : new File(media));
        // The read permission is granted only when a folder is given, so without one the app sees
        // a user who has not allowed access.
        if (!media.isEmpty()) {
            // The user lets the app read the pictures given.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Boolean.getBoolean is true only when the property exists and equals "true", ignoring
        // case; an absent property leaves the packages unloaded.
        if (Boolean.getBoolean("start.packages")) {
            com.caltazo.shopmodule.PackageServer.preload();
        }
        if (Boolean.getBoolean("start.store")) {
            // The store's catalogue comes from its local replacement, kept in the 8-hour cache as a fetch leaves it
            // (the app's own request stops at a hidden name, see README); the store shows it at once.
            new com.caltazo.shopmodule.CatalogueServer().use().cacheCatalogue();
            // refresh loads the cached catalogue asynchronously, and runUntil keeps going until
            // the data is cached so the store shows it on first display.
            com.caltazo.shopmodule.ShopDataManager.getInstance().refresh();
            com.caltazo.shopmodule.PackageServer.runUntil(() -> com.caltazo.shopmodule.ShopDataManager.getInstance().getCachedData() != null);
        }
        // The face-merge service that FaceMerger posts to is its local replacement.
        unnamed.FaceMerger.mergeUrl = unnamed.FaceMergeServer.start(RuntimeEnvironment.getApplication().getAssets(), 4).url();
        // The user lets the app use the cameras.
        CameraHost.registerCameras();
        // Two apps on the device take a shared image.
        com.caltazo.sharemodule.ShareTargets.register();
        // Camera and write permissions are always granted, unlike the read permission, which
        // depends on start.media.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = launchIntent();
        String extras = System.getProperty("start.extras", "");
        // Example: "name=Bob,count=int:7" puts the String "Bob" under name and the int 7 under
        // count. An empty property splits into one empty string, which is skipped.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' or an empty key. The int: prefix is looked for right
            // after '=', and substring(eq + 5) skips "=int:". A non-number after it throws
            // NumberFormatException.
            if (eq > 0 && pair.startsWith("int:", eq + 1)) {
                intent.putExtra(pair.substring(0, eq), Integer.parseInt(pair.substring(eq + 5)));
            } else if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Activity activity = open(intent);
        // Holds the screens under the current one, newest on top, so a screen that finishes can go
        // back to its caller.
        java.util.Deque<Activity> back = new java.util.ArrayDeque<>();
        // -Dstart.steps: what the user does next, in order (see README); each screen that a step starts is shown.
        for (String step : System.getProperty("start.steps", "").split(",")) {
            // Empty entries, from an absent property or doubled commas, are skipped rather than
            // treated as a view name.
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("step: " + step);
            // A camera screen gets fresh frames before every step, so its view is up to date when
            // the step looks for its target.
            see(activity);
            View target = find(activity, step);
            if (target == null) {
                // A step that matches no view stops the run and names the screen it was on.
                throw new IllegalStateException("no view for step " + step + " in " + activity.getClass().getName());
            }
            target.performClick();
            pump();
            // Returns the next intent the screen recorded, and null when the click started
            // nothing.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // Only an intent without a component is resolved through the package manager; an
            // explicit one is opened as it is. An implicit intent that nothing resolves stays
            // without a component and is ignored.
            ResolveInfo handler = next == null || next.getComponent() != null ? null : activity.getPackageManager().resolveActivity(next, 0);
            if (handler != null) {
                // A link (a router url) opens the screen whose intent filter takes it.
                next.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
            }
            if (next != null && next.getComponent() != null) {
                // The current screen goes on the stack before the new one opens, so it can be
                // returned to.
                back.push(activity);
                activity = open(next);
            }
            // A screen that closes goes back to the one under it.
            while (activity.isFinishing() && !back.isEmpty()) {
                activity = back.pop();
            }
        }
        View root = activity.getWindow().getDecorView();
        // Math.max keeps both sizes at least 1, because createBitmap throws for a width or height
        // of 0, for instance before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // A first frame starts the cross-fades of the pictures just loaded, a second one a second later shows their end.
        root.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        root.draw(new Canvas(bitmap));
        // start.png overrides the output path, and the default is relative to the working
        // directory.
        File out = new File(System.getProperty("start.png", "target/screen.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + activity.getClass().getName() + " -> " + out.getAbsolutePath());
        printTexts(root);
    }

    /** Starts the screen that the intent names and lets it settle. */
    private static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component, so only explicit intents can be opened; the
        // loop and launchIntent pass only those.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume before show lets it settle.
        return show(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** Lets the screen settle (its start-up animations, its loads on other threads); a camera screen sees -Dstart.frame. */
    private static Activity show(Activity activity) throws InterruptedException {
        // Lets the start-up animations (the home's launch animation) run to their end.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Only a screen with a camera_view gets surfaces, a camera idle pass and preview frames.
        View camera = activity.getWindow().getDecorView().findViewById(R.id.camera_view);
        if (camera != null) {
            // Surfaces are created before idle and before any frame is fed.
            CameraHost.createSurfaces(camera);
            CameraHost.idle(camera);
            see(activity);
        }
        // The final pump lets loads started during start-up post back before the screen is used.
        pump();
        return activity;
    }

    /** A camera screen keeps seeing -Dstart.frame: a frame, then another once the first one's work is done. */
    private static void see(Activity activity) throws InterruptedException {
        // The frame file is decoded again for each feed, and nothing is fed when start.frame is
        // empty or the screen has no camera_view.
        View camera = activity.getWindow().getDecorView().findViewById(R.id.camera_view);
        String frame = System.getProperty("start.frame", "");
        if (camera != null && !frame.isEmpty()) {
            CameraHost.feedFrame(camera, BitmapFactory.decodeFile(frame));
            // The pump between the two frames lets the first frame's work finish before the second
            // arrives.
            pump();
            CameraHost.feedFrame(camera, BitmapFactory.decodeFile(frame));
        }
    }

    /** Runs the main looper while work on other threads (image loads, saving) comes back to it. */
    private static void pump() throws InterruptedException {
        // 15 rounds, each a 100 ms real sleep and then 100 ms of looper time, about 1.5 s of both
        // in all; the sleep gives other threads time to post back.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A step: "name" is the view of id R.id.name ("outer/name" the one inside the view of id outer), "name:N" item N
     * of the list of that id, "text:Label" the view showing Label (a list scrolls to it).
     */
    private static View find(Activity activity, String step) {
        View root = activity.getWindow().getDecorView();
        // A text step first searches the visible views, and only if that fails does it scroll
        // through the lists looking for the label.
        if (step.startsWith("text:")) {
            View found = withText(root, step.substring(5));
            return found != null ? found : scrollTo(root, root, step.substring(5));
        }
        // Example: "list:3" gives parts ["list", "3"]; "outer/name" searches for name inside the
        // view found for outer. Once one segment is not found, the view stays null.
        String[] parts = step.split(":");
        View view = root;
        for (String name : parts[0].split("/")) {
            view = view == null ? null : view.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        }
        if (parts.length > 1 && view instanceof RecyclerView) {
            // Only a laid-out position has a holder, so a position off screen returns null and the
            // step fails.
            RecyclerView.ViewHolder holder = ((RecyclerView) view).findViewHolderForAdapterPosition(Integer.parseInt(parts[1]));
            return holder == null ? null : holder.itemView;
        }
        if (parts.length > 1 && view instanceof ViewGroup) {
            // For another ViewGroup the number is a child index; getChildAt returns null for an
            // index out of range.
            return ((ViewGroup) view).getChildAt(Integer.parseInt(parts[1]));
        }
        return view;
    }

    // Depth-first search over visible views for a TextView whose text equals the label exactly;
    // contentEquals compares the characters, so styling spans do not matter. Views that are
    // INVISIBLE or GONE hide their whole subtree.
    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            // A label is often not clickable itself, so the search climbs to the nearest clickable
            // ancestor and returns the label itself if none exists.
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable.isClickable() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A label further on in a list: the list scrolls, as the user would, until it shows the label. */
    private static View scrollTo(View root, View view, String text) {
        // Each visible RecyclerView is scrolled to every position in turn, and after each scroll
        // the whole screen is searched, so a match anywhere counts. The search does not go into
        // the list's children, so a list nested in another list's rows is not scrolled.
        if (view instanceof RecyclerView && view.getVisibility() == View.VISIBLE) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                // Runs the layout that the scroll posted, so the rows at the new position exist
                // before the text search.
                ShadowLooper.idleMainLooper();
                View found = withText(root, text);
                if (found != null) {
                    return found;
                }
            }
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scrollTo(root, ((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // start.activity names the class directly. Otherwise the first launcher activity in the app's
    // own package is used, and get(0) throws if there is none.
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

    // Prints every non-empty text of the visible views, depth-first and in child order; a view
    // that is not VISIBLE hides its whole subtree.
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
