/*
 * Sends event start, failure and response notifications to each registered listener that accepts
 * the event's type and label through onRequest. A DeviceInfoProvider is always registered first,
 * so it is asked first. Listeners parked in the static pending list before construction are moved
 * into the new dispatcher.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.collect.StringDecoder;

/**
 * 自定义回调分发器
 */
public class CallbackDispatcher {
    static List<EventListener> pendingListeners = new ArrayList<EventListener>();
    List<EventListener> listeners;

    public CallbackDispatcher(AppComponent config) {
        listeners = new ArrayList<EventListener>();
        // 添加默认的监听
        addListener(new DeviceInfoProvider(config));
        // 添加预定义的监听
        listeners.addAll(pendingListeners);
        // Clearing means the pending listeners go only to the first dispatcher built after they
        // were added; later dispatchers start with just the default listener.
        pendingListeners.clear();
    }

    public void dispatchStart(EventData event) {
        int type = event.getType();
        String label = event.getName();
        for (EventListener listener : listeners) {
            if (listener.onRequest(type, label)) {
                listener.onEvent(event);
            }
        }
    }

    public void dispatchMessage(QueuedEvent event) {
        JSONObject response = event.getPayload();// 获取响应
        if (response == null) {
            return;
        }
        // 通知监听器
        int type = response.optInt(StringDecoder.decode("EB0P"), 0);
        String label = response.optString(StringDecoder.decode("BhkJAhE="), "");

        // Responses without a nonzero type or a non-empty label reach no listener at all.
        if (type == 0 || TextUtils.isEmpty(label)) {
            return;
        }

        // 回调
        for (EventListener listener : listeners) {
            if (listener.onRequest(type, label)) {
                listener.onData(event, response);
            }
        }
    }

    public void addListener(EventListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are detected with equals, so adding the same listener twice keeps one entry
        // and one notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatchStop(EventData event) {
        int type = event.getType();
        String label = event.getName();
        for (EventListener listener : listeners) {
            if (listener.onRequest(type, label)) {
                listener.onFailure(event);
            }
        }
    }
}
