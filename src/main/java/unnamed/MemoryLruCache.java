package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryLruCache<T, Y> {
    private final LinkedHashMap<T, Y> map;
    private final int maxSize;
    private int currentSize = 0;
    private int currentMaxSize;

    public int getSize() {
        return currentSize;
    }

    public MemoryLruCache(int size) {
        this.map = new LinkedHashMap<T, Y>(100, 0.75f, true);
        this.maxSize = size;
        this.currentMaxSize = maxSize;
    }

    public Y get(T key) {
        return map.get(key);
    }

    public Y put(T key, Y item) {
        int itemSize = sizeOf(item);
        if (itemSize >= this.currentMaxSize) {
            entryRemoved(key, item);
            return null;
        }
        Y result = map.put(key, item);
        if (item != null) {
            currentSize += sizeOf(item);
        }
        if (result != null) {
            currentSize -= sizeOf(result);
        }
        trimToMaxSize();
        return result;
    }

    public Y remove(T key) {
        Y value = map.remove(key);
        if (value != null) {
            currentSize -= sizeOf(value);
        }
        return value;
    }

    public void evictAll() {
        trimToSize(0);
    }

    protected void trimToSize(int size) {
        Map.Entry<T, Y> last;
        while (currentSize > size) {
            last = map.entrySet().iterator().next();
            final Y removed = last.getValue();
            currentSize -= sizeOf(removed);
            final T key = last.getKey();
            map.remove(key);
            entryRemoved(key, removed);
        }
    }

    private void trimToMaxSize() {
        trimToSize(this.currentMaxSize);
    }

    protected int sizeOf(Y item) {
        return 1;
    }

    protected void entryRemoved(T key, Y item) {
    }

}
