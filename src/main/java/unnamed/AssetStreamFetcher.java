package unnamed;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetStreamFetcher extends AssetFetcherBase {
    @Override
    protected Object openAsset(AssetManager assetManager, String url) throws IOException {
        return openStream(assetManager, url);
    }

    @Override
    protected void closeAsset(Object data) throws IOException {
        closeStream((InputStream) data);
    }

    public AssetStreamFetcher(AssetManager assetManager, String assetPath) {
        super(assetManager, assetPath);
    }

    protected InputStream openStream(AssetManager assetManager, String assetPath)
            throws IOException {
        return assetManager.open(assetPath);
    }

    protected void closeStream(InputStream stream) throws IOException {
        stream.close();
    }
}
