/*
 * Gives subclasses a preference helper obtained at construction from the application context,
 * either the default one or one for a named preference file.
 */
package unnamed;

import android.text.TextUtils;

import com.common.MyApplication;
import com.utils.sdk.PreferenceHelper;
import com.utils.sdk.PrefsManager;

public abstract class SdkBackedBase {
    protected PreferenceHelper sdk;

    public SdkBackedBase() {
        this(null);
    }

    public SdkBackedBase(String prefFileName) {
        // TextUtils.isEmpty treats null and "" alike, so both, including the no-argument
        // constructor, get the default instance.
        this.sdk = TextUtils.isEmpty(prefFileName) ? PrefsManager.getInstance(MyApplication.getContext())
                : PrefsManager.getInstance(prefFileName, MyApplication.getContext());
    }
}
