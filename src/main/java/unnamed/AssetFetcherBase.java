package unnamed;

import android.content.res.AssetManager;
import android.util.Log;

import com.bumptech.glide.Priority;

import java.io.IOException;

/**
 * android asset 基类
 */
public abstract class AssetFetcherBase<T> implements DataFetcher<T> {
    private final String assetPath;
    private final AssetManager assetManager;
    private T data;

    public AssetFetcherBase(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public T loadData(Priority priority) throws Exception {
        data = openAsset(assetManager, assetPath);
        return data;
    }

    @Override
    public void cleanup() {
        if (data == null) {
            return;
        }

        try {
            closeAsset(data);
        } catch (IOException e) {
            // Ignored.
            if (Log.isLoggable("AssetUriFetcher", Log.VERBOSE)) {
                Log.v("AssetUriFetcher", "Failed to close data", e);
            }
        }
    }

    @Override
    public void cancel() {
        // Do nothing.
    }

    @Override
    public String getDataClass() {
        // 获取资源文件名
        return assetPath;
    }

    protected abstract T openAsset(AssetManager assetManager, String path) throws IOException;

    protected abstract void closeAsset(T data) throws IOException;
}
