package unnamed;

/**
 * Expiry, interval and timeout are long values; the sizes and qualities are int.
 */
public interface RetryPolicy {
    long getCacheExpiry();

    int getQuality();

    int getPageSize();

    int getPreviewQuality();

    long getRetryInterval();

    long getRequestTimeout();
}
