/*
 * Lays down the shared state and result handling for uploader subclasses, which supply the batch
 * size, response parsing and timestamp. The retry policy is read lazily from the app component,
 * and the task queue lazily from the callback. Both are cached for later calls. Batches go out
 * through a ReportUploader that holds this object. That uploader's outcome comes back through
 * upload or uploadFailed. Each outcome hands the events and a limiter change to the callback,
 * clears both flags and reports true or false through onSyncResult.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

import com.collect.AnalyticsTracker;
import com.collect.StringDecoder;
import com.utils.sdk.SdkLog;

abstract class AbstractUploader implements Uploader {
	AppComponent configStore;
	Context appContext;
	private RetryPolicy cachedConfig;
	EventTracker2 callback;
	boolean running = false;
	boolean retrying = false;
	private TaskQueue cachedSettings;
	private ReportUploader batchSender;

	AbstractUploader(Context context, EventTracker2 cb) {
		this.appContext = context;
		this.callback = cb;
		this.configStore = AnalyticsTracker.getInstance().getAppComponent();
		this.batchSender = new ReportUploader(this);
	}

	RetryPolicy getCachedConfig() {
		if (cachedConfig == null) {
			cachedConfig = configStore.getRetryPolicy();
		}

		return cachedConfig;
	}

	public TaskQueue getSettings() {
		if (cachedSettings == null) {
			cachedSettings = callback.getCache();
		}
		return cachedSettings;
	}

	abstract int getBatchSize();

	@Override
	public void upload(List<QueuedEvent> events) {
		SdkLog.debugWithPrefix(AnalyticsTracker.TAG, StringDecoder.decode("DAE/GQYGBxBHRQ=="));

		callback.enqueueBatch(events);
		// Success pauses the limiter, while the failure path below resets it instead.
		callback.pauseLimiter();

		running = false;
		retrying = false;

		callback.onSyncResult(true);
	}

	@Override
	public void uploadFailed(List<QueuedEvent> events, String errorMessage) {
		SdkLog.debugWithPrefix(AnalyticsTracker.TAG, StringDecoder.decode("DAEqDQwPAREKREVf") + errorMessage);

		callback.sendBatch(events);
		callback.resetLimiter();

		// Both flags are cleared before the callback learns the result, so onSyncResult already
		// sees an idle uploader.
		running = false;
		retrying = false;

		callback.onSyncResult(false);
	}

	abstract void parseResponse(JSONObject json);

	boolean isRetrying() {
		return retrying;
	}

	boolean isUploading() {
		return running;
	}

	abstract long getTimestamp();

	void enqueueBatch(List<QueuedEvent> batch) {
		batchSender.upload(batch);
	}

	public void cancelUpload() {
		// The guard means the debug line is logged only when an upload was marked running; a
		// second call does nothing.
		if (this.running) {
			this.running = false;
			SdkLog.debugWithPrefix(AnalyticsTracker.TAG, StringDecoder.decode("h9TXie/Ckez5itrt"));
		}
	}
}
