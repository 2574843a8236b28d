package unnamed;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

/**
 * 提供编码器与解码器的接口
 */
public interface ModelLoaderBundle<T, Z> {
    Encoder<T> getModelKey();
    ResourceDecoder<T, Z> getDecoder();
    com.bumptech.glide.load.ResourceEncoder<Z> getEncoder();
    ResourceDecoder<File, Z> getFileDecoder();
}
