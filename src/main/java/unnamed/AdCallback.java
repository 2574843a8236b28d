/*
 * onProcessed refreshes the ConfigManager singleton from this same package, and onTimeout only
 * writes a debug log line.
 */
package unnamed;

import com.talletra.StateListener;
import com.utils.sdk.SdkLog;

/** Told when the install attribution is in: the remote config is refreshed with it. */
public class AdCallback implements StateListener {
    @Override
    public void onProcessed() {
        ConfigManager.getInstance().refresh();
    }

    @Override
    public void onTimeout() {
        SdkLog.debug("AdCallback", "attribution wait over");
    }
}
