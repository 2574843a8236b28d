package com;

import android.content.Context;
import android.text.TextUtils;

import com.example.ressdk.StringDecoder;
import com.utils.sdk.FileUtils;

import unnamed.SharedPreferenceStore;
import unnamed.EventRequest;
import unnamed.PreferenceStore;

/**
 * Singleton entry point to the SDK's storage and event requests.
 */
public final class SdkManager {

    private static SdkManager sInstance;
    public Context appContext;
    private PreferenceStore storage;

    /**
     * Private constructor to enforce singleton pattern.
     * Keeps the application context of the provided context.
     *
     * @param context Context
     */
    private SdkManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Creates the singleton instance of SdkManager if it does not exist yet.
     *
     * @param context Context for initialization
     * @return The created or existing SdkManager instance
     */
    private static synchronized SdkManager createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SdkManager(context);
        }
        return sInstance;
    }

    /**
     * Retrieves the current singleton instance without creating a new one.
     *
     * @return The existing SdkManager instance, or null if not initialized
     */
    public static synchronized SdkManager peekInstance() {
        return sInstance;
    }

    /**
     * Gets the singleton instance, initializing if necessary.
     *
     * @param context Context (must not be null)
     * @return The SdkManager instance
     */
    public static SdkManager getInstance(Context context) {
        return createInstance(context);
    }

    /**
     * Access to the underlying storage implementation.
     * Lazily initializes the PreferenceStore on first access.
     *
     * @return The PreferenceStore instance
     */
    public PreferenceStore getStorage() {
        if (storage == null) {
            storage = new SharedPreferenceStore(appContext);
        }
        return storage;
    }

    /**
     * Persists a value to storage.
     * Null or empty values are stored as empty strings.
     *
     * @param value The value to store (may be null)
     * @return This SdkManager for method chaining
     */
    public SdkManager setValue(String value) {
        String safeValue = TextUtils.isEmpty(value) ? "" : value;
        getStorage().getAll().putString(StringDecoder.decode(""), safeValue);
        return this;
    }

    /**
     * Persists a value to storage using an alternate key.
     * Null or empty values are stored as empty strings.
     *
     * @param value The value to store (may be null)
     * @return This SdkManager for method chaining
     */
    public SdkManager setAltValue(String value) {
        String safeValue = TextUtils.isEmpty(value) ? "" : value;
        getStorage().getAll().putString(StringDecoder.decode(""), safeValue);
        return this;
    }

    /**
     * Creates a new {@link EventRequest}.
     *
     * @return A new EventRequest instance
     */
    public EventRequest createBuilder() {
        return new EventRequest();
    }

    /**
     * Clears the stored preferences and deletes the SDK's OBB subdirectory.
     */
    public void reset() {
        getStorage().clear();

        FileUtils.deleteDirectory(StoragePaths.ObbPaths.getObbSubDirectory(appContext));
    }

}
