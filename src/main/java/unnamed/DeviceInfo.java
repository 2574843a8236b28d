/*
 * Eagerly created singleton that reads the device id from DevicePrefs on every call. isReady is
 * true once that id is non-empty, and getUrl always returns an empty string.
 */
package unnamed;

import android.text.TextUtils;

import com.common.MyApplication;
import com.utils.sdk.DevicePrefs;

/** The device id and the analytics upload address (hidden in this copy, so uploads are never made). */
public class DeviceInfo implements DeviceInfoSource {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfoSource getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isReady() {
        return !TextUtils.isEmpty(getId());
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getId() {
        // Nothing is cached, so an id stored later is seen by the next call.
        return DevicePrefs.getDeviceId(MyApplication.getAppContext());
    }
}
