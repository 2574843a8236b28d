package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltazo.alter.bean.MediaBean;
import com.caltazo.galleries.view.GalleryFragment;
import com.caltazo.galleries.view.SquareImageView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

public class GalleryPhotoAdapter extends BaseRecyclerAdapter<MediaBean> {

    private GalleryFragment galleryHost;

    public GalleryPhotoAdapter(GalleryFragment host, Context context, List<MediaBean> items) {
        super(context, items);
        this.galleryHost = host;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position, MediaBean bean) {
        View selectedOverlay = holder.getView(R.id.selected_overlay);
        int selectedCount = countSelected(bean);
        if (selectedCount == 0) {
            selectedOverlay.setVisibility(View.INVISIBLE);
        } else {
            selectedOverlay.setVisibility(View.VISIBLE);
            TextView tvCount = (TextView) selectedOverlay.findViewById(R.id.current_photo_count);
            tvCount.setText(String.valueOf(selectedCount));
        }
        SquareImageView imgView = (SquareImageView) holder.getView(R.id.photo_view);
        imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(context)
                .load(bean.mediaUri)
                .asBitmap()
                .placeholder(R.drawable.icon_photo_default)
                .centerCrop()
                .into(imgView);
    }

    private int countSelected(MediaBean bean) {
        List<MediaBean> selectedList = galleryHost.getSelectedMedia();
        if (selectedList == null) {
            return 0;
        }
        if (bean == null) {
            return 0;
        }
        int count = 0;
        for (MediaBean selected : selectedList) {
            if (bean.equals(selected)) {
                count++;
            }
        }
        return count;
    }

    public void refreshItem(MediaBean bean) {
        if (bean == null) {
            return;
        }
        int index = 0;
        for (MediaBean item : items) {
            if (bean.equals(item)) {
                notifyItemChanged(index);
            }
            index++;
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_rv_gallery_photo;
    }
}
