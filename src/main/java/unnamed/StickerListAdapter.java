/*
 * Declares an abstract recycler adapter base with no members of its own.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public abstract class StickerListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
