package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.caltazo.alter.bean.MediaBean;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

public class MediaGalleryAdapter extends BaseRecyclerAdapter<MediaBean> {
    private boolean selectionEnabled = true;

    public MediaGalleryAdapter(Context context, List<MediaBean> data) {
        super(context, data);
    }

    @Override
    public void convert(ItemViewHolder holder, int pos, MediaBean item) {
        com.bumptech.glide.Glide.with(this.context).load(item.mediaUri).asBitmap()
                .placeholder(R.drawable.icon_photo_default).centerCrop().into((ImageView) holder.getView(R.id.iv_image));
    }

    @Override
    public void onSelect(ItemClickListener listener) {
        if (this.selectionEnabled) {
            super.onSelect(listener);
        }

    }

    public boolean isSelectionEnabled() {
        return this.selectionEnabled;
    }

    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_rv_gallery_selected_content;
    }
}
