package unnamed;

import android.content.Context;

import java.io.InputStream;

public class ByteArrayLoader implements ExtendedHandler<byte[]> {

    private final String key;

    public static class Factory implements ModelLoaderFactory<byte[], InputStream> {

        @Override public ModelLoader<byte[], InputStream> build(Context context,
                ModelLoaderRegistry registry) {
            return new ByteArrayLoader();
        }

        @Override public void teardown() {
        }
    }

    public ByteArrayLoader() {
        this("");
    }

    @Deprecated
    public ByteArrayLoader(String key) {
        this.key = key;
    }

    @Override public DataFetcher<InputStream> buildLoadData(byte[] model, int width, int height) {
        return new ByteArrayFetcher(model, key);
    }
}
