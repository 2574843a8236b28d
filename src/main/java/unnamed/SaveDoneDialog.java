/*
 * Shows a dialog that holds only a centred success text. Its show method posts a timed dismiss to
 * the main thread, so the notice closes without any user action.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import faceart.photo.editor.pro.face.camera.R;

/**
 * A short "saved" notice that closes itself about a second after it is shown.
 */
public class SaveDoneDialog extends Dialog {
    static final long SHOW_MILLIS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SaveDoneDialog(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText(R.string.global_tips_success);
        text.setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels: a density of 2.0 gives 48 px on each side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        setContentView(text);
    }

    /**
     * After this call, neither the back key nor a touch outside closes the notice, which leaves
     * only the timer.
     */
    public void disableCancel() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may already have closed the notice by then; this check skips dismissing
                // it a second time.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
