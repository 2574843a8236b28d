package unnamed;

import android.content.res.Resources;

import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.IPluginFilter;
import com.caltazo.alter.utils.ResourceUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class FilterSource extends PluginResources implements Filterable {

    private String assetPath;
    private List<GPUImageFilter> filters;
    private int iconResId;

    public FilterSource(String filePath) {
        super(filePath);
        this.assetPath = filePath;
        init();
    }

    @Override
    protected void init() {
        super.init();
        if (!super.isValid()) {
            return;
        }
        filters = new ArrayList<GPUImageFilter>();
        Resources resources = getResources();
        if (resources == null) {
            return;
        }
        try {
            iconResId = ResourceUtils.getResourceId(resources, "icon", "drawable", getPackageName());
            Class classObj = null;
            String[] classNames = ResourceUtils.getStringArrayResource(resources, "filter_class_name", getPackageName());
            for (String clsName : classNames) {
                classObj = Class.forName("filters." + clsName);
                Constructor classConstructor = classObj.getConstructor(Resources.class, String.class);
                GPUImageFilter filter = (GPUImageFilter) classConstructor.newInstance(this.getResources(), getPackageName());
                if (filter instanceof IPluginFilter) {
                    filters.add(filter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<GPUImageFilter> loadResources() {
        return filters;
    }


    @Override
    public boolean isValid() {
        return super.isValid() && iconResId > 0 && filters != null && filters.size() > 0 && getPluginList().size() == filters.size() * 2;
    }

    public int loadAppInfo() {
        return iconResId;
    }
}
