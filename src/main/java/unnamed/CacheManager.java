/*
 * Process-wide map of cached responses keyed by cache key, reached through one eagerly created
 * singleton.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cached responses by cache key, kept in memory for the process.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    /**
     * ConcurrentHashMap lets threads read and write without an outside lock but rejects null keys
     * and values, so get, put or remove with a null key throws NullPointerException.
     */
    private final Map<String, CacheEntity<?>> entries = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public CacheEntity<?> get(String key) {
        return entries.get(key);
    }

    public void put(String key, CacheEntity<?> entity) {
        entries.put(key, entity);
    }

    public void remove(String key) {
        entries.remove(key);
    }
}
