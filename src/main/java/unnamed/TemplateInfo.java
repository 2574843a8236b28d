package unnamed;

import android.content.res.Resources;

import com.caltazo.alter.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplateInfo extends PluginResources implements DimensionsSource {

    private Double[] pointData;
    private int iconRes;
    private int pictureCount;
    private int templateWidth;
    private int templateHeight;
    private int storeImageRes;
    private int templateImageRes;

    public TemplateInfo(String pkgName) {
        super(pkgName);
        loadResources3();
    }

    @Override
    protected void loadResources3() {
        super.loadResources3();
        Resources resources = getResources();
        if (resources == null) {
            return;
        }
        try {
            iconRes = ResourceUtils.getResourceId(resources, "icon", "drawable", getName());
            pictureCount = ResourceUtils.getIntResource(resources, "template_picture_count", getName());
            templateWidth = ResourceUtils.getIntResource(resources, "template_width", getName());
            templateHeight = ResourceUtils.getIntResource(resources, "template_height", getName());
            String[] stringArray = ResourceUtils.getStringArrayResource(resources, "point_data", getName());
            if (stringArray != null) {
                List<Double> list = new ArrayList<>();
                for (int i = 0; i < stringArray.length; i++) {
                    for (String str : stringArray[i].split(",")) {
                        list.add(Double.valueOf(Double.parseDouble(str)));
                    }
                }
                pointData = (Double[]) list.toArray(new Double[list.size()]);
            } else {
                pointData = null;
            }
            storeImageRes = getResourceId(resources, "store_img", getName());
            templateImageRes = getResourceId(resources, "template_img", getName());
        } catch (Exception e) {
        }
    }

    private int getResourceId(Resources resources, String dir, String id) {
        int resourceId = ResourceUtils.getResourceId(resources, ResourceUtils.getStringResource(resources, dir, getName()), "drawable", getName());
        return resourceId;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && pictureCount > 0 && templateWidth > 0 && templateHeight > 0 && pointData != null && pointData.length > 0 && iconRes > 0 && storeImageRes > 0 && templateImageRes > 0;
    }

    @Override
    public int getScale() {
        return pictureCount;
    }

    @Override
    public int getMinValue() {
        return templateWidth;
    }

    @Override
    public int getMaxValue() {
        return templateHeight;
    }

    @Override
    public int loadResources() {
        return iconRes;
    }

    @Override
    public int loadAppInfo() {
        return templateImageRes;
    }

    @Override
    public Double[] getColumnWidths() {
        return pointData;
    }
}
