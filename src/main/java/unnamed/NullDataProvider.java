package unnamed;

import com.bumptech.glide.load.DbIeSHw;
import com.bumptech.glide.load.KQqTrfH;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

public class NullDataProvider<T, Z> implements ModelLoaderBundle<T, Z> {
    private static final ModelLoaderBundle<?, ?> INSTANCE = new NullDataProvider<>();

    @SuppressWarnings("unchecked")
    public static <T, Z> ModelLoaderBundle<T, Z> get() {
        return (ModelLoaderBundle<T, Z>) INSTANCE;
    }

    @Override
    public KQqTrfH<T> getSourceEncoder() {
        return null;
    }

    @Override
    public DbIeSHw<Z> getEncoder() {
        return null;
    }

    @Override
    public ResourceDecoder<File, Z> getCacheDecoder() {
        return null;
    }

    @Override
    public ResourceDecoder<T, Z> getSourceDecoder() {
        return null;
    }
}
