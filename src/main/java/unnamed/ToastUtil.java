/*
 * Shows short toasts through one shared Toast, so each new message replaces the previous one
 * instead of queuing.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Created with the first caller's context and kept for as long as the class stays loaded.
     */
    private static Toast toast;

    public static void show(Context context, String msg) {
        if (null == toast) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }
}
