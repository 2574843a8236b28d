/*
 * Groups a Gaussian blur followed by a brightness filter, both scaled linearly by level. For
 * example, level 2 gives blur size 1.0 and brightness 0.03 * 2 = 0.06.
 */
package unnamed;

import android.content.Context;

import com.library.gpuimage.GPUImageBrightnessFilter;
import com.library.gpuimage.GPUImageFilterGroup;
import com.library.gpuimage.GPUImageGaussianBlurFilter;

/**
 * The camera's beauty effect for levels 1 to 3: a skin-smoothing blur layered under a slight
 * brightening, both growing with the level.
 */
public class LayeredEffectFilter extends GPUImageFilterGroup {

    public LayeredEffectFilter(Context context, int level) {
        GPUImageGaussianBlurFilter smoothing = new GPUImageGaussianBlurFilter();
        smoothing.setBlurSize(0.5f * level);
        addFilter(smoothing);
        addFilter(new GPUImageBrightnessFilter(0.03f * level));
    }
}
