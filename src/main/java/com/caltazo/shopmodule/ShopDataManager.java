/*
 * One shared instance both sends the catalogue request and receives the answer, because refresh
 * passes itself as the result listener. Answers may arrive on any thread. Both callbacks therefore
 * move to the main looper, so cachedData and every listener are touched only there. An error
 * reaches the listeners but leaves the last catalogue in place.
 */
package com.caltazo.shopmodule;

import android.os.Handler;
import android.os.Looper;

import com.SdkManager;
import com.common.MyApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ApiRequest;
import unnamed.TreeNode;

/**
 * Holds the store catalogue (the tree of code 612): refresh() asks for it (the request answers
 * from its 8-hour cache when it can), and each answer is kept before the listeners hear of it on
 * the main thread.
 */
public class ShopDataManager implements ApiRequest.ResultListener<TreeNode> {
    private static final int CATALOGUE_CODE = 612;
    private static final ShopDataManager INSTANCE = new ShopDataManager();

    /**
     * Copy-on-write iteration works on a snapshot, so a listener that removes itself inside a
     * callback causes no ConcurrentModificationException; one added during a callback waits for
     * the next answer.
     */
    private final List<ApiRequest.ResultListener<TreeNode>> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TreeNode cachedData;

    public static ShopDataManager getInstance() {
        return INSTANCE;
    }

    /** The last catalogue received, or null before the first. */
    public TreeNode getCachedData() {
        return cachedData;
    }

    public void addListener(ApiRequest.ResultListener<TreeNode> listener) {
        // The contains check keeps a listener registered once, going by equals, so it hears each
        // answer only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ApiRequest.ResultListener<TreeNode> listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        SdkManager.getInstance(MyApplication.getContext()).createBuilder()
                .setCount(CATALOGUE_CODE).setResultListener(this).submit();
    }

    @Override
    public void onSuccess(final TreeNode tree, final boolean fromCache) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cachedData = tree;
                for (ApiRequest.ResultListener<TreeNode> listener : listeners) {
                    listener.onSuccess(tree, fromCache);
                }
            }
        });
    }

    @Override
    public void onError(final int errorCode, final String errorMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ApiRequest.ResultListener<TreeNode> listener : listeners) {
                    listener.onError(errorCode, errorMsg);
                }
            }
        });
    }
}
