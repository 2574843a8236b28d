package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caltazo.photoframe.bean.TemplatePackageDataBean;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

public class TemplateBarAdapter extends BaseRecyclerAdapter<TemplatePackageDataBean> {
    private int selectedPosition = -1;

    private int thumbWidth = DensityUtil.dp2px(60.0f);
    private int thumbHeight = DensityUtil.dp2px(60.0f);

    public TemplateBarAdapter(Context context, List<TemplatePackageDataBean> items) {
        super(context, items);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_view_template_bar_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, TemplatePackageDataBean item) {
        View selectedOverlay = holder.findView(R.id.selected_overlay);
        View download = holder.findView(R.id.template_bar_iv_download);
        ImageView thumb = (ImageView) holder.findView(R.id.template_bar_iv_template);
        if (item.type == TemplatePackageDataBean.TYPE.NO_READY) {
            Glide.with(context).load(item.downloadUrl).asBitmap().placeholder(R.drawable.icon_photo_default).into(thumb);
            selectedOverlay.setSelected(false);
            download.setVisibility(View.VISIBLE);
        } else if (item.type == TemplatePackageDataBean.TYPE.DOWNLOADING) {
            Glide.with(context).load(item.downloadUrl).asBitmap().placeholder(R.drawable.icon_photo_default).into(thumb);
            selectedOverlay.setSelected(false);
            download.setVisibility(View.VISIBLE);
        } else {
            StickerImageLoader.load(thumb, item.template.getResources(), item.previewResId, thumbWidth, thumbHeight);
            download.setVisibility(View.INVISIBLE);
            selectedOverlay.setSelected(position == selectedPosition);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        if (selectedPosition < 0 || selectedPosition >= items.size()) {
            return;
        }
        notifyItemChanged(this.selectedPosition);
        this.selectedPosition = selectedPosition;
        notifyItemChanged(this.selectedPosition);
    }
}
