package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.DecodeFormat;

public final class GlideBitmapConfig {

    private final BitmapEngine engine;
    private final com.bumptech.glide.load.engine.bitmap_recycle.YUGgvuB bitmapPool;
    private final DecodeFormat decodeFormat;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());;

    public GlideBitmapConfig(BitmapEngine engine, com.bumptech.glide.load.engine.bitmap_recycle.YUGgvuB bitmapPool,
                            DecodeFormat decodeFormat) {
        this.engine = engine;
        this.bitmapPool = bitmapPool;
        this.decodeFormat = decodeFormat;
    }

}
