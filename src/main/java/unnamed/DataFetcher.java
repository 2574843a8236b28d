package unnamed;

import com.bumptech.glide.Priority;

/**
 * 数据获取器接口
 */
public interface DataFetcher<T> {

    /**
     * 加载数据
     * @param priority 数据加载的优先级
     * @return 加载到的数据
     * @throws Exception 加载过程中可能抛出的异常
     */
    T loadData(Priority priority) throws Exception;

    void cleanup();

    void cancel();

    String getDataClass();
}
