/*
 * Callbacks telling whether a batch of queued events was delivered or failed.
 */
package unnamed;

import java.util.List;

/** Told how an upload of queued analytics events ended. */
public interface Uploader {
    void upload(List<QueuedEvent> events);

    void uploadFailed(List<QueuedEvent> events, String errorMessage);
}
