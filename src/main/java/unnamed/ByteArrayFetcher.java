package unnamed;

import com.bumptech.glide.Priority;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A DataFetcher that loads data from a byte[]
 */
public class ByteArrayFetcher implements DataFetcher {
    private final byte[] data;
    private final String key;

    public ByteArrayFetcher(byte[] data, String key) {
        this.data = data;
        this.key = key;
    }

    @Override
    public InputStream loadData(Priority priority) {
        return new ByteArrayInputStream(data);
    }

    @Override
    public void cleanup() {
        // Do nothing.
    }

    @Override
    public String getDataClass() {
        return key;
    }

    @Override
    public void cancel() {
        // Do nothing.
    }
}
