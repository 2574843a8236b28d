package unnamed;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

public class NullDataProvider<T, Z> implements ModelLoaderBundle<T, Z> {
    private static final ModelLoaderBundle<?, ?> INSTANCE = new NullDataProvider<>();

    @SuppressWarnings("unchecked")
    public static <T, Z> ModelLoaderBundle<T, Z> get() {
        return (ModelLoaderBundle<T, Z>) INSTANCE;
    }

    @Override
    public Encoder<T> getModelKey() {
        return null;
    }

    @Override
    public ResourceEncoder<Z> getEncoder() {
        return null;
    }

    @Override
    public ResourceDecoder<File, Z> getFileDecoder() {
        return null;
    }

    @Override
    public ResourceDecoder<T, Z> getDecoder() {
        return null;
    }
}
