package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

class LifecycleDispatcher implements ItemCallback {

    private final Set<TaskCallback> observers = Collections.newSetFromMap(new WeakHashMap<>());

    private boolean started;
    private boolean stopped;

    @Override
    public void onResult(TaskCallback listener) {
        observers.add(listener);
        if (started) {
            listener.onFinish();
        } else if (stopped) {
            listener.onStart();
        } else {
            listener.onPause();
        }
    }

    void dispatchStop() {
        stopped = true;
        for (TaskCallback listener : CollectionUtils.copyOf(observers)) {
            listener.onStart();
        }
    }

    void dispatchStart() {
        stopped = false;
        for (TaskCallback listener : CollectionUtils.copyOf(observers)) {
            listener.onPause();
        }
    }

    void dispatchResume() {
        started = true;
        for (TaskCallback listener : CollectionUtils.copyOf(observers)) {
            listener.onFinish();
        }
    }
}
