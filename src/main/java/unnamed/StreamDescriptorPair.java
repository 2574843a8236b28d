package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/**
 * 流和文件描述符
 */
public class StreamDescriptorPair {

    private final InputStream stream;
    private final ParcelFileDescriptor descriptor;

    public StreamDescriptorPair(InputStream stream, ParcelFileDescriptor descriptor) {
        this.stream = stream;
        this.descriptor = descriptor;
    }

    public InputStream getStream() {
        return stream;
    }

    public ParcelFileDescriptor getDescriptor() {
        return descriptor;
    }
}
