package unnamed;

import android.content.Context;

/**
 * 链式资源缓存类
 * 功能：
 * 1. 先读取本级缓存，未命中时交给下一级或加载器获取
 * 2. 获取的结果不能为空，并写入本级缓存
 */
public abstract class ChainedResourceCache<T> implements CacheLayer<T> {

    private final CacheLayer<T> next; // 下一级缓存

    public ChainedResourceCache(CacheLayer<T> next) {
        this.next = next;
    }

    /**
     * 获取数据的方法
     * @param context 应用上下文
     * @param loadable 加载器
     * @return 数据对象
     * @throws Exception 获取数据过程中可能抛出的异常
     */
    @Override
    public final synchronized T get(Context context, ValueLoader<T> loadable) throws Exception {
        // 从缓存中读取数据
        T result = readCache(context);
        if (result == null) {
            // 如果缓存中不存在数据，则从下一级缓存中获取数据
            result = next != null ? next.get(context, loadable) : loadable.load(context);
            // 将获取的数据写入缓存
            saveResult(context, result);
        }
        return result;
    }

    /**
     * 将数据写入缓存的方法
     * @param context 应用上下文
     * @param result 数据对象
     */
    private void saveResult(Context context, T result) {
        // 检查空值
        if (result == null) {
            throw new NullPointerException();
        }
        // 将数据写入缓存
        writeCache(context, result);
    }

    /**
     * 从缓存中读取数据的抽象方法
     * @param context 应用上下文
     * @return 数据对象
     */
    protected abstract T readCache(Context context);

    /**
     * 将数据写入缓存的抽象方法
     * @param context 应用上下文
     * @param result 数据对象
     */
    protected abstract void writeCache(Context context, T result);
}
