package unnamed;

import com.bumptech.glide.load.Encoder;

import java.io.OutputStream;

/**
 * 空编码器实现类
 * 不执行实际的编码操作
 */
public class EmptyEncoder<T> implements Encoder<T> {

    /**
     * 获取空编码器实例
     * @return 空编码器实例
     */
    @SuppressWarnings("unchecked")
    public static <T> Encoder<T> getInstance() {
        return (Encoder<T>) instance;
    }

    /**
     * 编码方法实现，不执行任何编码操作
     * @param data 要编码的数据
     * @param os 输出流
     * @return 始终返回false
     */
    @Override
    public boolean encode(T data, OutputStream os) {
        return false;
    }

    /**
     * 获取编码器标识
     * @return 空字符串
     */
    @Override
    public String getId() {
        return "";
    }

    // 共享实例
    private static final EmptyEncoder<?> instance = new EmptyEncoder<>();
}
