package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class PooledInputStream extends InputStream {

    private static final Queue<PooledInputStream> pool = CollectionUtils.newQueue(0);

    public static PooledInputStream obtain(InputStream input) {
        PooledInputStream result;
        synchronized (pool) {
            result = pool.poll();
        }
        if (result == null) {
            result = new PooledInputStream();
        }
        result.setStream(input);
        return result;
    }

    private InputStream stream;
    private IOException lastException;

    PooledInputStream() { }

    void setStream(InputStream stream) {
        this.stream = stream;
    }

    @Override public int available() throws IOException {
        return stream.available();
    }

    @Override public void close() throws IOException {
        stream.close();
    }

    @Override public void mark(int readLimit) {
        stream.mark(readLimit);
    }

    @Override public boolean markSupported() {
        return stream.markSupported();
    }

    @Override public int read(byte[] buffer) throws IOException {
        int result = -1;
        try {
            result = stream.read(buffer);
        } catch (IOException e) {
            lastException = e;
        }
        return result;
    }

    @Override public int read(byte[] buffer, int offset, int length) throws IOException {
        int result = -1;
        try {
            result = stream.read(buffer, offset, length);
        } catch (IOException e) {
            lastException = e;
        }
        return result;
    }

    @Override public synchronized void reset() throws IOException {
        stream.reset();
    }

    @Override public long skip(long byteCount) throws IOException {
        long result = 0;
        try {
            result = stream.skip(byteCount);
        } catch (IOException e) {
            lastException = e;
        }
        return result;
    }

    @Override public int read() throws IOException {
        int result = -1;
        try {
            result = stream.read();
        } catch (IOException e) {
            lastException = e;
        }
        return result;
    }

    public IOException getException() {
        return lastException;
    }

    public void recycle() {
        lastException = null;
        stream = null;

        synchronized (pool) {
            pool.offer(this);
        }
    }
}
