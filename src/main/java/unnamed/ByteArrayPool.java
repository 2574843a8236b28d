package unnamed;

import android.util.Log;

import java.util.Queue;

/**
 * A pool of 64 KB byte buffers that can be reused instead of being reallocated
 * for temporary use.
 */
public final class ByteArrayPool {

    private static final ByteArrayPool instance = new ByteArrayPool();

    private final Queue<byte[]> buffers = CollectionUtils.newQueue(0);

    private ByteArrayPool() { }

    public static ByteArrayPool getInstance() {
        return instance;
    }

    /**
     * Never returns null: an empty pool yields a fresh 64 KB array that is not tracked until
     * released.
     */
    public byte[] getBuffer() {
        byte[] toReturn = null;

        // Grab instance lock for polling.
        synchronized (buffers) {
            toReturn = buffers.poll();
        }

        // If not found - our pool is empty, create a new byte[].
        if (toReturn == null) {
            toReturn = new byte[65536];
            if (Log.isLoggable("ByteArrayPool", Log.DEBUG)) {
                Log.d("ByteArrayPool", "Created temp bytes");
            }
        }

        return toReturn;
    }

    /**
     * Only arrays of exactly 65536 bytes are kept, and at most 32 of them (about 2 MB); the return
     * value says whether the pool took the buffer.
     */
    public boolean releaseBuffer(byte[] buffer) {
        // 只缓存64kb大小的buffer，最多32个
        boolean accepted = buffer.length == 65536;

        if (accepted) {
            // Grab instance lock
            synchronized (buffers) {
                // Check there is room
                if (buffers.size() < 32) {
                    accepted = true;
                    buffers.offer(buffer);
                } else {
                    accepted = false;
                }
            }
        }

        return accepted;
    }
}
