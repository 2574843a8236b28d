package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.collect.AnalyticsTracker;
import com.collect.Strings;
import com.utils.sdk.SdkLog;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class EventHandler extends Handler {

    private WeakReference<EventTracker2> activityRef;

    EventHandler(EventTracker2 activity, Looper looper) {
        super(looper);
        activityRef = new WeakReference<>(activity);
    }

    void initProgram() {
        Message msg = Message.obtain();
        msg.what = 10;
        sendMessage(msg);
    }

    void sendDelayed(int initCount, long delay) {
        removeMessages(9);
        long delayLimit = Math.max(0, delay);
        Message msg = Message.obtain();
        msg.what = 9;
        msg.arg1 = initCount;
        sendMessageDelayed(msg, delayLimit);
    }

    void sendTaskList(List<QueuedEvent> events) {
        if (events == null || events.size() == 0) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 8;
        msg.obj = events;
        sendMessage(msg);
    }

    void sendEventJson(JSONObject resultJson) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = resultJson;
        sendMessage(msg);
    }

    void sendEventJsonAlt(JSONObject resultJson) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = resultJson;
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        SdkLog.debugWithPrefix(AnalyticsTracker.TAG, Strings.decode("") + msg.what);
        EventTracker2 activity = activityRef.get();
        if (activity == null) {
            return;
        }

        if (msg.what == 10) {
            activity.runChecks();
        } else if (msg.what == 9) {
            activity.onCheckDone(msg.arg1);
        } else if (msg.what == 1) {
            activity.handleResponse(CacheKind.EVENT, (JSONObject) msg.obj);
        } else if (msg.what == 2) {
            activity.handleResponse(CacheKind.SESSION, (JSONObject) msg.obj);
        } else if (msg.what == 3) {
            activity.handleResponse(CacheKind.REQUEST, (JSONObject) msg.obj);
        } else if (msg.what == 4) {
            activity.getCache().removeById(msg.getData().getLong(Strings.decode("")));
        } else if (msg.what == 6) {
            activity.getCache().addAll((List<QueuedEvent>) msg.obj);
        } else if (msg.what == 7) {
            activity.getCache().add((QueuedEvent) msg.obj);
        } else if (msg.what == 5) {
            activity.getCache().removeByIds((long[]) msg.obj);
        } else if (msg.what == 8) {
            activity.getCache().replaceAll((List<QueuedEvent>) msg.obj);
        } else if (msg.what == 11 || msg.what == 12 || msg.what == 13 || msg.what == 14) {
            dispatchTaskMessage(msg);
        }
    }

    private void dispatchTaskMessage(Message task) {
        if (task == null || task.obj == null) {
            return;
        }

        if (task.what == 11) { // flush
            if (task.obj instanceof EventBuilder) {
                ((EventBuilder) task.obj).flush();
            } else if (task.obj instanceof SessionController) {
                ((SessionController) task.obj).flush();
            } else if (task.obj instanceof Request2) {
                ((Request2) task.obj).flush();
            }
        } else if (task.what == 13) { // resume
            if (task.obj instanceof EventBuilder) {
                EventBuilder.resumeTask((EventBuilder) task.obj);
            } else if (task.obj instanceof SessionController) {
                SessionController.resumeTask((SessionController) task.obj);
            } else if (task.obj instanceof Request2) {
                Request2.resumeTask((Request2) task.obj);
            }
        } else if (task.what == 12) { // pause
            if (task.obj instanceof EventBuilder) {
                EventBuilder.pauseTask((EventBuilder) task.obj);
            } else if (task.obj instanceof SessionController) {
                SessionController.pauseTask((SessionController) task.obj);
            } else if (task.obj instanceof Request2) {
                Request2.pauseTask((Request2) task.obj);
            }
        } else if (task.what == 14) { // cancel
            if (task.obj instanceof EventBuilder) {
                EventBuilder.cancelTask((EventBuilder) task.obj);
            } else if (task.obj instanceof SessionController) {
                SessionController.cancelTask((SessionController) task.obj);
            } else if (task.obj instanceof Request2) {
                Request2.cancelTask((Request2) task.obj);
            }
        }
    }

    void replaceTaskList(List<QueuedEvent> events) {
        if (events == null || events.size() == 0) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 6;
        msg.obj = events;
        sendMessage(msg);
    }

    void sendEventJsonThird(JSONObject resultJson) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = resultJson;
        sendMessage(msg);
    }

}
