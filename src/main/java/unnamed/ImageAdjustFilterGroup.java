package unnamed;

import com.library.gpuimage.GPUImageBrightnessFilter;
import com.library.gpuimage.GPUImageContrastFilter;
import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.GPUImageFilterGroup;
import com.library.gpuimage.GPUImageSaturationFilter;
import com.library.gpuimage.GPUImageSharpenFilter;
import com.library.gpuimage.GPUImageVignetteFilter;
import com.library.gpuimage.ICopyFilter;

public class ImageAdjustFilterGroup extends GPUImageFilterGroup implements ICopyFilter {

    private GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter();

    private GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();

    private GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter();

    private GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();

    private GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();

    public ImageAdjustFilterGroup() {
        addFilter(brightnessFilter);
        addFilter(contrastFilter);
        addFilter(saturationFilter);
        addFilter(sharpenFilter);
        addFilter(vignetteFilter);
    }

    public void setBrightness(int progress) {
        int brightness = progress - 50;
        brightnessFilter.setBrightness(brightness / 100f);
    }

    public void setContrast(int progress) {
        float contrast = 1.0F;
        if (progress < 50) {
            contrast = (((float) progress) / 50 + 1.0F) / 2.0F;
        } else if (progress > 50) {
            contrast = ((float) progress) / 50;
        }
        contrastFilter.setContrast(contrast);
    }

    public void setSaturation(int progress) {
        saturationFilter.setSaturation((float) progress / 50);
    }

    public void setSharpness(int progress) {
        int sharpness = progress - 50;
        sharpenFilter.setSharpness(((float) sharpness) / 12.5f);
    }

    public void setVignette(int progress) {
        vignetteFilter.setVignetteStart(1f - progress / 100.0f);
    }

    public boolean hasAdjustments() {
        return brightnessFilter.getFilterValue() != 0.0f ||
                contrastFilter.getContrast() != 1.0f ||
                saturationFilter.getSaturation() != 1 ||
                sharpenFilter.getSharpness() != 0 ||
                vignetteFilter.getVignetteStart() != 1;
    }

    @Override
    public GPUImageFilter copy() {
        if (!hasAdjustments()) {
            return new GPUImageFilter();
        }

        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(new GPUImageBrightnessFilter(brightnessFilter.getFilterValue()));
        group.addFilter(new GPUImageContrastFilter(contrastFilter.getContrast()));
        group.addFilter(new GPUImageSaturationFilter(saturationFilter.getSaturation()));
        group.addFilter(new GPUImageSharpenFilter(sharpenFilter.getSharpness()));
        group.addFilter(new GPUImageVignetteFilter(vignetteFilter.getVignetteStart()));
        return group;
    }

    public int getSharpnessDefault() {
        return 50;
    }

    public int getVignetteDefault() {
        return 0;
    }

    public int getBrightnessDefault() {
        return 50;
    }

    public int getSaturationDefault() {
        return 50;
    }

    public int getContrastDefault() {
        return 50;
    }
}
