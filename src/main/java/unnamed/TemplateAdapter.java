package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.activity.TemplateParticularsActivity;
import com.caltazo.shopmodule.bean.BaseItemBean;
import com.caltazo.shopmodule.bean.TemplateItemBean;
import com.caltazo.shopmodule.view.StoreDownloadButton;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

public class TemplateAdapter extends BaseRecyclerAdapter<BaseItemBean> {

    private boolean purchased;
    private String staticsPageName;

    public TemplateAdapter(Context context, List<BaseItemBean> data, String staticsPageName) {
        super(context, data);
        this.staticsPageName = staticsPageName;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    @Override
    protected int getItemLayout(int itemType) {
        return R.layout.item_view_template;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, BaseItemBean item) {

        ImageView imageView = (ImageView) holder.getView(R.id.banner);
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        ImageView tagImg = (ImageView) holder.getView(R.id.tag_img);
        TextView title = (TextView) holder.getView(com.util.R.id.title);

        final TemplateItemBean data = (TemplateItemBean) item;

        Glide.with(context)
                .load(data.storeImageUrl)
                .placeholder(R.drawable.icon_photo_default)
                .centerCrop()
                .into(imageView);

        if (TextUtils.equals(data.cornerTag, "1")) {
            tagImg.setVisibility(View.VISIBLE);
            tagImg.setImageResource(R.drawable.img_shop_hot);
        } else if (TextUtils.equals(data.cornerTag, "2")) {
            tagImg.setVisibility(View.VISIBLE);
            tagImg.setImageResource(R.drawable.img_shop_new);
        } else {
            tagImg.setVisibility(View.INVISIBLE);
        }
        title.setText(data.title);

        StoreDownloadButton downloadBtn = (StoreDownloadButton) holder.getView(R.id.download_btn);
        if (purchased) {
            downloadBtn.setButtonStyle(1);
        } else {
            downloadBtn.setButtonStyle(3);
        }
        downloadBtn.bindResource(LocalResManager.ResType.TEMPLATE,
                data.downloadUrl, data.packageName, data.pluginVersion);
        downloadBtn.setStaticsPageName(staticsPageName);
        downloadBtn.setVipInfo(data.needReward, data.storeImageUrl);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageName = staticsPageName;
                if (TextUtils.isEmpty(pageName)) {
                    pageName = "unknown";
                }
                StatTracker.event("shop_res_c")
                        .put("eb_key1", pageName)
                        .put("eb_key2", data.packageName)
                        .report();
                TemplateParticularsActivity.start(context, data, purchased, staticsPageName);
            }
        });
    }
}
