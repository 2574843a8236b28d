/*
 * Adds a package's filter list and its icon resource id to ResSource.
 */
package unnamed;

import com.library.gpuimage.GPUImageFilter;

import java.util.List;

/**
 * A filter package: its filters and its icon.
 */
public interface Filterable extends ResSource {
    List<GPUImageFilter> loadResources();

    int loadAppInfo();
}
