package com.library.gpuimage;

/**
 * Recreates an embossed image using the convolution filter. The intensity
 * scales the strength of the emboss effect.
 */
public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {
	private float intensity;
	/**
	 * Creates an emboss filter with the default intensity of 1.0.
	 */
	public GPUImageEmbossFilter() {
		this(1.0f);
	}

	/**
	 * Creates an emboss filter based on the provided height.
	 *
	 * @param height
	 *            How much height the emboss effect should have, with the
	 *            default value being 1.0.
	 */
	public GPUImageEmbossFilter(final float height) {
		intensity = height;
	}

	@Override
	public void onInit() {
		super.onInit();
		// The constructor only stores the intensity; the kernel is built here, after the base
		// initialization has run.
		setIntensity(intensity);
	}

	public void setIntensity(final float height) {
		this.intensity = height;
		// The centre weight stays 1.0, so a height of 0 yields the identity kernel; a height of 1
		// gives -2,-1,0 / -1,1,1 / 0,1,2.
		setConvolutionKernel(new float[] { -2.0f * height, -height, 0.0f, -height, 1.0f, height, 0.0f, height,
				height * 2.0f, });
	}
	public float getIntensity(){
		return intensity;
	}
}
