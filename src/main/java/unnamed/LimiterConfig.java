/*
 * Combines outcome reports (onSuccess, onFailure), a reset and the current delay in one contract.
 */
package unnamed;

/** Spaces out the analytics uploads after failures. */
public interface LimiterConfig {
    void onFailure();

    void reset();

    long getDelay();

    void onSuccess();
}
