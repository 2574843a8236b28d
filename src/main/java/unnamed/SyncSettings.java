package unnamed;

import com.collect.StringDecoder;

public class SyncSettings implements RetryPolicy {

    public int pageSize = 40;
    public int requestTimeout = 30000;
    public int retryInterval = 120000;
    public int cacheExpiry = 7200000;
    public int quality = 80;
    public int previewQuality = 80;

    public SyncSettings(AppComponent appComponent) {
        ConfigReader reader = appComponent.getConfigReader();
        if (reader == null) {
            return;
        }
        pageSize = reader.getInt(StringDecoder.decode(""), pageSize);
        pageSize = pageSize > 0 ? pageSize : 40;
        requestTimeout = reader.getInt(StringDecoder.decode(""), requestTimeout);
        requestTimeout = requestTimeout > 0 ? requestTimeout : 30000;
        retryInterval = reader.getInt(StringDecoder.decode(""), retryInterval);
        retryInterval = retryInterval > 0 ? retryInterval : 120000;
        cacheExpiry = reader.getInt(StringDecoder.decode(""), cacheExpiry);
        cacheExpiry = cacheExpiry > 0 ? cacheExpiry : 7200000;
        quality = reader.getInt(StringDecoder.decode(""), quality);
        quality = quality > 0 ? quality : 80;
        previewQuality = reader.getInt(StringDecoder.decode(""), previewQuality);
        previewQuality = previewQuality > 0 ? previewQuality : 80;
    }

    @Override
    public long getCacheExpiry() {
        return cacheExpiry;
    }

    @Override
    public int getQuality() {
        return quality;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public int getPreviewQuality() {
        return previewQuality;
    }

    @Override
    public long getRetryInterval() {
        return retryInterval;
    }

    @Override
    public long getRequestTimeout() {
        return requestTimeout;
    }

}
