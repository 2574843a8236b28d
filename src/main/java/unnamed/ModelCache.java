/*
 * Caches one value per model and size in an LRU cache of 250 entries, unless another size is
 * given. Keys come from a pool shared by all instances: get borrows a key for the lookup and
 * returns it at once, while put leaves its key in the cache until eviction hands it back.
 */
package unnamed;

import java.util.Queue;

public class ModelCache<A, B> {
    private final MemoryLruCache<ModelKey<A>, B> cache;

    public ModelCache() {
        this(250);
    }

    public ModelCache(int size) {
        cache = new MemoryLruCache<ModelKey<A>, B>(size) {
            @Override
            protected void entryRemoved(ModelKey<A> aModelKey, B value) {
                aModelKey.release();
            }
        };
    }

    public B get(A model, int width, int height) {
        ModelKey<A> key = ModelKey.create(model, width, height);
        B result = cache.get(key);
        // The lookup key goes straight back to the pool, since the cache holds only keys made by
        // put.
        key.release();
        return result;
    }

    public void put(A model, int width, int height, B value) {
        ModelKey<A> key = ModelKey.create(model, width, height);
        cache.put(key, value);
    }

    static final class ModelKey<A> {
        private static final Queue<ModelKey<?>> keyPool = CollectionUtils.newQueue(0);

        private A model;
        private int width;
        private int height;

        @SuppressWarnings("unchecked")
        static <A> ModelKey<A> create(A model, int width, int height) {
            ModelKey key = keyPool.poll();
            if (key == null) {
                key = new ModelKey();
            }
            key.init(model, width, height);
            return (ModelKey<A>) key;
        }

        private ModelKey() {

        }

        private void init(A model, int width, int height) {
            this.model = model;
            this.width = width;
            this.height = height;
        }

        public void release() {
            keyPool.offer(this);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof ModelKey) {
                @SuppressWarnings("unchecked")
                ModelKey<A> other = (ModelKey<A>) o;
                return width == other.width && height == other.height && model.equals(other.model);
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = height;
            // Combines height, width, then model: height 2 and width 3 give 31 * 2 + 3 = 65, then
            // 31 * 65 plus the model's hash; a null model throws here.
            result = 31 * result + width;
            result = 31 * result + model.hashCode();
            return result;
        }
    }
}
