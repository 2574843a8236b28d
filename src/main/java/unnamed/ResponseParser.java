package unnamed;

import okhttp3.Response;

/**
 * 解析响应的结果，转成对象
 */

public interface ResponseParser<T> {

    /**
     * 解析实体类
     */
    T parse(Response response) throws Throwable;
}
