package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class GlideBitmapConfig {

    private final Engine engine;
    private final BitmapPool bitmapPool;
    private final DecodeFormat decodeFormat;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());;

    public GlideBitmapConfig(Engine engine, BitmapPool bitmapPool,
                            DecodeFormat decodeFormat) {
        this.engine = engine;
        this.bitmapPool = bitmapPool;
        this.decodeFormat = decodeFormat;
    }

}
