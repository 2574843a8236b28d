package unnamed;

import android.content.Context;

public class ValueCache<T> extends ChainedResourceCache<T> {
    private T value;

    public ValueCache() {
        this(null);
    }

    public ValueCache(CacheLayer<T> source) {
        super(source);
    }

    @Override protected T readCache(Context context) {
        return value;
    }

    @Override protected void writeCache(Context context, T value) {
        this.value = value;
    }
}
