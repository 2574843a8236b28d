/*
 * Loads one font from the app's assets when the class first loads and applies it to text views.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

import com.common.MyApplication;

public class TextHelper {

    private static final Typeface typeface = Typeface.createFromAsset(MyApplication.getContext().getAssets(), "f/rm.ttf");

    public static void applyTypeface(TextView textView) {
        // A null view is ignored rather than causing a failure.
        if (textView == null) {
            return;
        }
        textView.setTypeface(typeface);
    }

    public static String getLineBreak() {
        return "\n";
    }

    public static Typeface getTypeface() {
        return typeface;
    }
}
