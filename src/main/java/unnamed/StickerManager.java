/*
 * Requests the catalogue tree from the SDK, acting as its own result listener. It posts each
 * result to the main thread, where it stores the tree and forwards the result to every registered
 * listener. A loading flag drops requests made while one is in flight. Once a result or error
 * arrives, a later call loads again.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.SdkManager;
import com.common.MyApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the store catalogue tree the camera's dynamic-sticker panel is built from: loads it once
 * on request and tells the registered listeners on the main thread.
 */
public class StickerManager implements ApiRequest.ResultListener<TreeNode> {
    /** the store catalogue's root code */
    private static final int CATALOGUE_CODE = 612;
    private static final StickerManager INSTANCE = new StickerManager();

    /**
     * A copy-on-write list, so listeners may register or unregister while a result is being handed
     * out without breaking the loop.
     */
    private final List<ApiRequest.ResultListener<TreeNode>> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TreeNode root;
    private boolean loading;

    public static StickerManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(ApiRequest.ResultListener<TreeNode> listener) {
        // Adding the same listener twice keeps one entry, so it hears each result once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterListener(ApiRequest.ResultListener<TreeNode> listener) {
        listeners.remove(listener);
    }

    /** The loaded tree, or null before the first load. */
    public TreeNode getRoot() {
        return root;
    }

    public synchronized void loadData() {
        // Only one request is in flight at a time; both callbacks clear the flag.
        if (loading) return;
        loading = true;
        SdkManager.getInstance(MyApplication.getContext()).createBuilder()
                .setCount(CATALOGUE_CODE).setResultListener(this).submit();
    }

    @Override
    public void onSuccess(final TreeNode node, final boolean fromCache) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stored before the listeners run, so getRoot inside their callbacks already
                // returns the new tree.
                root = node;
                loading = false;
                for (ApiRequest.ResultListener<TreeNode> listener : listeners) listener.onSuccess(node, fromCache);
            }
        });
    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                for (ApiRequest.ResultListener<TreeNode> listener : listeners) listener.onError(errorCode, errorMessage);
            }
        });
    }
}
