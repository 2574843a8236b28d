/*
 * Binds dynamic sticker cells, where each bean's STYLE picks one of three layouts: a full sticker
 * cell, a single "no sticker" cell, or a fallback layout that gets no binding. Selection is not
 * stored here; on every bind a cell asks the SelectionProvider for the selected name and compares
 * it with its own key, so the adapter must be refreshed for a highlight to move. Normal cells show
 * a remote icon with download and progress indicators while the sticker is not ready or
 * downloading, and the locally stored icon with hidden indicators once it is ready.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caltazo.cameramodule.bean.ImageDynamicStickerBean;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.view.DownloadCircleProgressView;
import com.caltazo.shopmodule.view.DownloadImageView;
import com.caltazo.shopmodule.view.EventSelectRelativeLayout;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

public class DynamicStickerAdapter extends BaseRecyclerAdapter<ImageDynamicStickerBean> {

    private SelectionProvider callback;
    private String selectedPkg;
    /**
     * Target size in pixels for ready icons passed to IconLoader, fixed at 50dp when the adapter
     * is built.
     */
    private int iconWidth = DensityUtil.dp2px(50.0F);
    private int iconHeight = DensityUtil.dp2px(50.0F);

    public DynamicStickerAdapter(Context context, List<ImageDynamicStickerBean> data, String selectedPkg, SelectionProvider selectionCallback) {
        super(context, data);
        this.selectedPkg = selectedPkg;
        callback = selectionCallback;
    }


    @Override
    public int getItemViewType(int position) {
        // The STYLE ordinal doubles as the view type, so getLayoutRes and bindViewHolder compare
        // against the same ordinals and stay consistent even if STYLE constants are reordered.
        return getItem(position).style.ordinal();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected int getLayoutRes(int viewType) {
        if (viewType == ImageDynamicStickerBean.STYLE.NORMAL.ordinal()) {
            return R.layout.item_view_dynamic_sticker_camera_select;//有图片的布局和下载等等细节
        } else if (viewType == ImageDynamicStickerBean.STYLE.NOT_USE.ordinal()) {
            return R.layout.item_view_dynamic_sticker_camera_select_unused;//没有用的,全是x的图片
        }
        // Any style other than NORMAL and NOT_USE gets this layout and is left unbound.
        return R.layout.item_view_store_nothings;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position, ImageDynamicStickerBean bean) {//重写这个方法
        if (getItemViewType(position) == ImageDynamicStickerBean.STYLE.NORMAL.ordinal()) {//有图片的布局
            //选中遮罩
            EventSelectRelativeLayout selectedOverlay = (EventSelectRelativeLayout) holder.getView(R.id.selected_overlay);//包裹内容
            //下载指示器
            DownloadImageView downloadIndicator = (DownloadImageView) holder.getView(R.id.download_indicator);//显示无法下载
            //icon
            ImageView icon = (ImageView) holder.getView(com.util.R.id.icon);//显示图片
            //loading
            DownloadCircleProgressView loadingView = (DownloadCircleProgressView) holder.getView(R.id.view_loading);//显示loading
            // The overlay carries the bean key, the same value compared with the provider's
            // selected name just below.
            selectedOverlay.setPkgName(bean.key);
            //选中状态
            if (callback != null && callback.getSelectedPkgName() != null && callback.getSelectedPkgName().equals(bean.key)) {//点击到的时候
                selectedOverlay.setSelected(true);//是选中状态
            } else {
                selectedOverlay.setSelected(false);
            }
            //资源状态
            if (bean.readyState == ImageDynamicStickerBean.TYPE.NO_READY
                    || bean.readyState == ImageDynamicStickerBean.TYPE.DOWNLOADING) {//无法显示和下载中
                //download indicator
                try {
                    // The tag remembers which URL was last requested for this reused view, so
                    // rebinding the same bean skips the Glide reload; a null iconUrl throws, the
                    // catch skips the load, and the indicators below are still set up.
                    if (!bean.iconUrl.equals(icon.getTag())) {
                        icon.setTag(null);
                        Glide.with(context)
                                .load(bean.iconUrl)
                                .asBitmap()
                                .placeholder(R.drawable.icon_photo_default)//条目的默认图
                                .into(icon);
                        icon.setTag(bean.iconUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both indicators get the thumbnail URL and key with the DYNAMIC_STICKER type
                // before being shown.
                downloadIndicator.loadResource(LocalResManager.ResType.DYNAMIC_STICKER, bean.thumbUrl, bean.key);//下载图片
                downloadIndicator.setVisibility(View.VISIBLE);

                //loading indicator
                loadingView.loadResource(LocalResManager.ResType.DYNAMIC_STICKER, bean.thumbUrl, bean.key);
                loadingView.setVisibility(View.VISIBLE);
                return;
            } else {
                //进行图片加载
                IconLoader.loadIcon(icon, bean.stickerInfo.getIconPath(), bean.iconRes, iconWidth, iconHeight);
                //download indicator
                downloadIndicator.setLoadingEnable(false);
                // Disabling and hiding together undo the indicator state a recycled cell may still
                // carry from a not-ready bean.
                downloadIndicator.setVisibility(View.GONE);

                //loading indicator
                loadingView.setLoadingEnable(false);
                loadingView.setVisibility(View.GONE);
                return;
            }
        } else if (getItemViewType(position) == ImageDynamicStickerBean.STYLE.NOT_USE.ordinal()) {
            EventSelectRelativeLayout eventSelectRelativeLayout = (EventSelectRelativeLayout) holder.getView(R.id.selected_overlay);
            // The unused cell uses a fixed name in place of a package key, so a provider returning
            // this same string marks the no-sticker choice as selected.
            eventSelectRelativeLayout.setPkgName("pkg_name_for_unused");
            //选中状态
            if (callback != null && callback.getSelectedPkgName() != null && callback.getSelectedPkgName().equals("pkg_name_for_unused")) {//选择
                eventSelectRelativeLayout.setSelected(true);
            } else {
                eventSelectRelativeLayout.setSelected(false);
            }
        }
    }

    /**
     * Supplies the selected key at bind time; a null result leaves every cell unselected.
     */
    public interface SelectionProvider {
        String getSelectedPkgName();
    }
}
