package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bumptech.glide.RequestManager;

import java.util.HashSet;

/**
 * A view-less support Fragment that holds a {@link RequestManager} and forwards
 * its lifecycle events.
 */
public class RequestManagerFragment extends Fragment {
    /**
     * Tracks child RequestManagerFragments under the one found for the activity's support fragment
     * manager.
     */
    private final LifecycleDispatcher lifecycle;
    private final Tag treeNode = new EmptyTreeNode();
    private final HashSet<RequestManagerFragment> childFragments = new HashSet<>();
    private RequestManager requestManager;
    private RequestManagerFragment parentFragment;



    @SuppressLint("ValidFragment")
    public RequestManagerFragment(LifecycleDispatcher lifecycle) {
        this.lifecycle = lifecycle;
    }

    public RequestManagerFragment() {
        this(new LifecycleDispatcher());
    }

    /**
     * Sets the current {@link RequestManager} on this fragment.
     *
     * @param requestManager The RequestManager.
     */
    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    LifecycleDispatcher getFragmentLifecycle() {
        return lifecycle;
    }

    /**
     * Returns the current {@link RequestManager} for this Fragment.
     */
    public RequestManager getRequestManager() {
        return requestManager;
    }

    public Tag getTreeNode() {
        return treeNode;
    }

    private void addChildFragment(RequestManagerFragment childFragment) {
        childFragments.add(childFragment);
    }

    private void removeChildFragment(RequestManagerFragment childFragment) {
        childFragments.remove(childFragment);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        FragmentManagerHelper fragmentManagerHelper = FragmentManagerHelper.getInstance();
        // The helper may return this same fragment; it is then the root and is not added to
        // itself.
        parentFragment = fragmentManagerHelper.getRequestManagerFragment(
                getActivity().getSupportFragmentManager());

        if (parentFragment != this) {
            // The child set must be undone in onDetach, which clears parentFragment so a second
            // detach does nothing.
            parentFragment.addChildFragment(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (parentFragment != null) {
            parentFragment.removeChildFragment(this);
            parentFragment = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dispatcher's names are crossed, not its calls: dispatchStop hands its listeners
        // onStart, dispatchStart onPause (the stop) and dispatchResume onFinish (the destroy).
        lifecycle.dispatchStop();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycle.dispatchStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.dispatchResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // requestManager may be unset when memory runs low, so it is checked first.
        if (requestManager != null) {
            requestManager.onLowMemory();
        }
    }

    private class EmptyTreeNode implements Tag {
    }
}
