package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.support.annotation.CallSuper;

import com.caltazo.alter.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class PluginPackage implements ResSource {

    private String packageName;
    private String label;
    private int bannerResId;
    private List<Integer> previewResIds; //drawable resId
    private int minSupportVersion;
    private Resources resources;
    private ApplicationInfo appInfo;

    @CallSuper
    protected void loadInfo() {
        resources = this.getResources();
        if (resources == null) {
            return;
        }
        appInfo = this.getAppInfo();
        if (appInfo == null) {
            return;
        }
        this.packageName = appInfo.packageName;
        try {
            label = resources.getString(appInfo.labelRes);
            bannerResId = ResourceUtils.getResourceId(resources, "banner", "drawable", packageName);
            minSupportVersion = ResourceUtils.getIntResource(resources, "min_support_version", packageName);

            String[] previewResNames = ResourceUtils.getStringArrayResource(resources, "preview_img", packageName);
            previewResIds = new ArrayList<>();
            for (String previewResName : previewResNames) {
                int previewId = ResourceUtils.getResourceId(resources, previewResName, "drawable", packageName);
                if (previewId > 0) {
                    previewResIds.add(previewId);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public abstract Resources getResources();

    public abstract ApplicationInfo getAppInfo();

    public List<Integer> getPreviewResIds() {
        return previewResIds;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getVersionName() {
        return label;
    }

    @Override
    @CallSuper
    public boolean isValid() {
        if (resources == null || appInfo == null || previewResIds == null || previewResIds.size() <= 0 || packageName == null || minSupportVersion <= 0 || label == null) {
            return false;
        }
        return true;
    }

    @Override
    public int getPluginVersion() {
        return minSupportVersion;
    }

}
