/*
 * Lists share targets in a recycler view, inflating one item layout per row and filling its icon
 * and name from the target's bean.
 */
package unnamed;

import android.content.Context;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

/** The share targets: each app's icon and name. */
public class ShareAdapter extends BaseRecyclerAdapter<ShareBean> {
    public ShareAdapter(Context context, List<ShareBean> targets) {
        super(context, targets);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_share;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, ShareBean target) {
        // Both views are set on every bind, so a recycled row never keeps the previous target's
        // icon or name.
        holder.getImageView(R.id.share_item_icon).setImageDrawable(target.getIcon());
        holder.getTextView(R.id.share_item_name).setText(target.getLabel());
    }
}
