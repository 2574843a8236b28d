/*
 * Looks child views up by id within one item view and caches them per holder, so repeated binds
 * skip findViewById. Every other getter delegates to getView.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The holder of BaseRecyclerAdapter: finds (and keeps) the item's child views by id; the code names the lookup several ways. */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id; it holds only this item's views.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The unchecked cast lets callers pick the type; a wrong type throws ClassCastException where
     * the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        // An id with no matching view stores null, so it is searched again on each call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public <V extends View> V findView(int id) {
        return getView(id);
    }

    public <V extends View> V getProView(int id) {
        return getView(id);
    }

    public <V extends View> V getArtImageView(int id) {
        return getView(id);
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }

    public ImageView findImageView(int id) {
        return getView(id);
    }

    public TextView getTextView(int id) {
        return getView(id);
    }

    public View getItemView() {
        return itemView;
    }
}
