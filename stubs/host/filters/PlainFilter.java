// Stands in for a filter class that the app ships for its filter packages (named by filter_class_name).
package filters;

import android.content.res.Resources;

import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.IPluginFilter;

public class PlainFilter extends GPUImageFilter implements IPluginFilter {

    public PlainFilter(Resources resources, String packageName) {
    }
}
