package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.concurrent.atomic.AtomicReference;

public final class AnalyticsManager {

    private static final AtomicReference<AnalyticsManager> INSTANCE_REF = new AtomicReference<>();

    private AnalyticsManager(Context context) {

    }

    public static void init(@NonNull com.google.firebase.KQqTrfH firebase) {

    }

    public static AnalyticsManager getInstance(Context context) {
        INSTANCE_REF.compareAndSet(null, new AnalyticsManager(context));
        return INSTANCE_REF.get();
    }
}
