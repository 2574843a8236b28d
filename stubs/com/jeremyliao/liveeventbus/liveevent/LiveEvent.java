// Replaces LiveEventBus's LiveEvent (com.jeremyliao.liveeventbus, not served): values posted to observers whose owner is active.
package com.jeremyliao.liveeventbus.liveevent;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LiveEvent<T> {
    private final Map<Observer<T>, LifecycleOwner> observers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The observer hears posts while its owner is at least observerActiveLevel(); it leaves when the owner is destroyed. */
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        observers.put(observer, owner);
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    observers.remove(observer);
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    /** Delivers value on the main thread. */
    public void post(final T value) {
        // Always queued, even when called on the main thread, where the library's post delivers at
        // once; observers here hear the value only after the current main-thread message ends.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Observer<T>, LifecycleOwner> e : new ArrayList<>(observers.entrySet())) {
                    if (e.getValue().getLifecycle().getCurrentState().isAtLeast(observerActiveLevel())) e.getKey().onChanged(value);
                }
            }
        });
    }

    protected Lifecycle.State observerActiveLevel() {
        return Lifecycle.State.CREATED;
    }
}
