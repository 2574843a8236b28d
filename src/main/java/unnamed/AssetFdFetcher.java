/*
 * Fills in the open and close steps of AssetFetcherBase for assets read as file descriptors.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class AssetFdFetcher extends AssetFetcherBase<ParcelFileDescriptor> {
    public AssetFdFetcher(AssetManager assetManager, String assetPath) {
        super(assetManager, assetPath);
    }

    @Override
    protected ParcelFileDescriptor openAsset(AssetManager assetManager, String path) throws IOException {
        // openFd works only on assets stored uncompressed in the package; for others it throws,
        // and the IOException goes to the caller.
        return assetManager.openFd(path).getParcelFileDescriptor();
    }

    @Override
    protected void closeAsset(ParcelFileDescriptor data) throws IOException {
        data.close();
    }
}
