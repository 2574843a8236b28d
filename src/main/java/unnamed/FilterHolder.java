/*
 * Builds the filter categories from the installed filter packages and caches the list in a
 * singleton, rebuilding it only on request. Each package yields one category whose beans carry the
 * filter's class name, the package name, its resources and its icon. The nested holder classes
 * expose one shared GPUImageFilter under several names, so screens can compare with ==. Default
 * and Passthrough each hold their own separate instance.
 */
package unnamed;

import com.caltazo.cameramodule.bean.FilterBean;
import com.caltazo.cameramodule.bean.FilterCategory;
import com.caltazo.dbmodule.Filter;
import com.caltazo.shopmodule.LocalResManager;
import com.library.gpuimage.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter lists of the filter panels: one category per installed filter package (the panel
 * puts "Original" first itself), and the shared "no filter" objects the screens compare with.
 */
public class FilterHolder {
    /**
     * Shared by defaultFilter and by the NO_FILTER, NONE and ORIGINAL fields, so all of them are
     * the same object.
     */
    private static final GPUImageFilter NONE = new GPUImageFilter();
    private static final FilterHolder INSTANCE = new FilterHolder();

    /** the "Original" panel item, under the names its callers use */
    public static final FilterBean defaultFilter = new FilterBean("Original", 0, NONE);
    public static final FilterBean ORIGINAL_FILTER = defaultFilter;
    public static final FilterBean noneItem = defaultFilter;

    public static class Defaults {
        public static final GPUImageFilter NO_FILTER = NONE;
    }

    public static class NoFilter {
        public static final GPUImageFilter NONE = FilterHolder.NONE;
    }

    public static class Category {
        public static final GPUImageFilter ORIGINAL = NONE;
    }

    /** the camera preview's base filters */
    public static class Default {
        public static final GPUImageFilter filter = new GPUImageFilter();
    }

    public static class Passthrough {
        public static final GPUImageFilter filter = new GPUImageFilter();
    }

    private List<FilterCategory> categories;

    public static FilterHolder getInstance() {
        return INSTANCE;
    }

    /** the list loaded last, loading it on first use */
    public List<FilterCategory> getFilterList() {
        // Reads the field without locking; when nothing is cached it does a full load.
        return categories != null ? categories : loadFilterList(true);
    }

    /** reloads from the installed packages when asked to, or when nothing was loaded yet */
    public synchronized List<FilterCategory> loadFilterList(boolean reload) {
        // With reload false a cached list is returned as is; a null list always forces a load.
        if (categories != null && !reload) {
            return categories;
        }
        List<FilterCategory> list = new ArrayList<>();
        for (Filter filter : LocalResManager.getInstance().getFilters()) {
            FilterSource source = filter.getResolver();
            List<FilterBean> beans = new ArrayList<>();
            // Every bean of one package gets the same categoryIndex, which is the category's
            // position plus one: the first package gives 1, the second gives 2.
            for (GPUImageFilter gpuFilter : source.loadResources()) {
                // The bean's name is the filter class's simple name, so two filters of the same
                // class in one package share a name.
                FilterBean bean = new FilterBean(gpuFilter.getClass().getSimpleName(), filter.getPackageName(),
                        source.getResources(), source.loadAppInfo(), gpuFilter);
                // the panel's title index: "Original" is title 0
                bean.categoryIndex = list.size() + 1;
                beans.add(bean);
            }
            // the package name is the key that store events and entry links select the title by
            list.add(new FilterCategory(source.getTitle(), filter.getPackageName(), beans, true));
        }
        // The new list replaces the old one wholesale; lists handed out earlier keep their old
        // contents.
        categories = list;
        return categories;
    }

    public List<FilterCategory> getFilters() {
        return getFilterList();
    }

    public List<FilterCategory> getFilters(boolean reload) {
        return loadFilterList(reload);
    }
}
