/*
 * Wraps one legacy android.hardware.Camera device: it opens the camera, reads its capabilities,
 * picks picture and preview sizes for a requested aspect ratio, and forwards focus, flash, zoom
 * and capture requests. The constructor opens the camera, then open() must run before the size and
 * label fields are usable, since it loads capabilities, sets the display orientation and chooses
 * sizes in that order. Every parameter change reads the current Camera.Parameters through
 * getParameters(), edits them and writes them back through applyParameters(). The last parameters
 * read successfully are cached as a fallback for a failed read. Video sizes are matched against
 * CamcorderProfile qualities to build labelItems, and one entry is then chosen by labelIndex.
 */
package com.caltazo.cameramodule.controller;

import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.common.MyApplication;
import com.meltador.appliances.AppLogger;
import com.meltador.appliances.DensityUtil;
import com.meltador.appliances.DeviceProfile;
import com.caltazo.cameramodule.bean.LabelItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import unnamed.CameraConfig;
import unnamed.CameraUtils;

public class CameraController {
    private static final String TAG = "qyzGjlO";

    /**
     * Last Camera.Parameters read successfully; getParameters() returns it when both read attempts
     * fail, and close() clears it.
     */
    private Camera.Parameters cachedParameters;
    private Camera camera = null;
    /**
     * Degrees last passed to Camera.setDisplayOrientation, after the front or back compensation in
     * setDisplayOrientation().
     */
    private int displayOrientation = 0;
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private int cameraId;

    // unused
    private String cachedKey = null;

    /**
     * The capability fields from here down are filled by loadCapabilities() and keep their
     * defaults until open() has run.
     */
    private boolean zoomSupported = false;
    private int maxZoom = 0;
    private List<Integer> zoomRatios = null;
    private boolean faceDetectionSupported = false;
    private List<CameraSize> pictureSizes = null;
    private List<CameraSize> videoSizes = null;
    private List<CameraSize> previewSizes = null;
    private boolean fpsRangeSupported = false;
    /**
     * Filled in place by getPreviewFpsRange; fpsRangeSupported is true only when that call did not
     * throw NumberFormatException.
     */
    private int[] previewFpsRange = new int[2];
    private List<String> flashModes = null;
    private List<String> focusModes = null;
    private List<String> whiteBalanceModes = null;
    private List<String> isoValues = null;
    private int maxFocusAreas = 0;
    private boolean autoExposureLockSupported = false;
    private boolean videoStabilizationSupported = false;

    private int minExposureCompensation = 0;
    private int maxExposureCompensation = 0;
    private float exposureCompensationStep = 0.0f;

    private boolean canDisableShutterSound = false;

    /**
     * Index into pictureSizes of the chosen capture size; -1 means not chosen yet, and
     * loadCapabilities() resets it to -1 on every load.
     */
    private int pictureSizeIndex = -1;

    /**
     * Preview size picked by choosePreviewSize() from previewSizes and applied at the end of
     * chooseSizes().
     */
    private CameraSize bestPreviewSize;
    /**
     * Height divided by width of the chosen picture size, for example 1080/1440 = 0.75;
     * selectLabelIndex() matches labels against it.
     */
    private float pictureRatio;

    private List<LabelItem> labelItems;
    /**
     * Index into labelItems picked by selectLabelIndex(), or -1 when labelItems is empty.
     */
    private int labelIndex;

    /**
     * An id outside 0 to CameraUtils.getNumberOfCameras()-1 falls back to camera 0. A null from
     * Camera.open becomes a RuntimeException, so a constructed instance always holds an open
     * camera, and its CameraInfo is read once here.
     */
    public CameraController(int cameraId) {
        this.cameraId = cameraId;
        if (this.cameraId < 0 || this.cameraId >= CameraUtils.getNumberOfCameras()) {
            this.cameraId = 0;
        }
        camera = Camera.open(this.cameraId);
        if (camera == null) {
            throw new RuntimeException();
        }

        Camera.getCameraInfo(this.cameraId, cameraInfo);
    }

    /**
     * The order matters. refreshLabels() fills pictureSizes, previewSizes and labelItems and
     * resets pictureSizeIndex, which chooseSizes() reads. rot is a Surface.ROTATION_* constant,
     * and ratio is compared against height/width of camera sizes.
     */
    public void open(int rot, double ratio) {
        refreshLabels();
        setRotationIndex(rot);
        chooseSizes(ratio);
    }

    /**
     * The picture size is chosen before the label and preview, because selectLabelIndex() reads
     * the pictureRatio it sets. TVs use the screen-area match and other devices the nearest-ratio
     * match. Both sizes are written to the camera only after all the choices are made.
     */
    private void chooseSizes(double ratio) {
        boolean isTV = DeviceProfile.isTv();
        if (isTV) {
            choosePictureSize(ratio);
        } else {
            chooseNearestPictureSize(ratio);
        }
        selectLabelIndex(ratio);
        choosePreviewSize(ratio, isTV);
        setPictureSize(pictureSizes.get(pictureSizeIndex).width, pictureSizes.get(pictureSizeIndex).height);
        setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
    }

    /**
     * On a TV both target dimensions are shrunk by 1.25. Example on a phone, with screen width
     * 1080 and ratio 0.75: the target is 1080x1440, area 1,555,200. Candidates are sizes whose
     * height/width is within 0.05 of 0.75 and whose width is at least 1080. A 1440x1080 size
     * matches that area exactly and wins.
     */
    private void choosePreviewSize(double ratio, boolean isTV) {
        //使预览的view宽度尽量大
        int showWidth = (int) (DensityUtil.getScreenWidth(MyApplication.getInstance()) / (isTV ? 1.25 : 1.0));
        int showHeight = (int) ((int) (showWidth * 1.0f / ratio) / (isTV ? 1.25 : 1.0));
        List<CameraSize> matchSizes = new ArrayList<>();
        for (CameraSize size : previewSizes) {
            if (!(Math.abs(size.height * 1.0 / size.width - ratio) > 0.05) && size.width >= showWidth) {
                matchSizes.add(size);
            }
        }

        // Among the candidates, the one whose area is closest to the target area wins, and on
        // equal distance the earlier one is kept, because the comparison is strict.
        CameraSize minDiffSize = null;
        if (matchSizes.size() > 0) {
            double minDiffAbs = Double.MAX_VALUE;
            for (CameraSize matchSize : matchSizes) {
                if (Math.abs(matchSize.height * matchSize.width - showWidth * showHeight) < minDiffAbs) {
                    minDiffAbs = Math.abs(matchSize.height * matchSize.width - showWidth * showHeight);
                    minDiffSize = matchSize;
                }
            }
        }
        // No size passed the ratio and width filter, so every preview size competes on area
        // distance alone. A non-empty previewSizes therefore always yields a size here.
        if (null == minDiffSize) {
            double minDiffAbs = Long.MAX_VALUE;
            for (CameraSize cs : previewSizes) {
                if (Math.abs(cs.height * cs.width - showWidth * showHeight) < minDiffAbs) {
                    minDiffAbs = Math.abs(cs.height * cs.width - showWidth * showHeight);
                    minDiffSize = cs;
                }
            }
        }
        bestPreviewSize = minDiffSize;
        AppLogger.logDebug(TAG, "calculateBestMatchPreviewSize: " + bestPreviewSize.width + ", " + bestPreviewSize.height);
    }

    /**
     * Used on TVs. It works like choosePreviewSize() with the full screen width as target width
     * and width/ratio as target height, without the 1.25 shrink. It then finds the winner's
     * position in pictureSizes and stores that position and the winner's height/width ratio.
     */
    private void choosePictureSize(double ratio) {
        int showWidth = DensityUtil.getScreenWidth(MyApplication.getInstance());
        int showHeight = (int) (showWidth * 1.0f / ratio);

        List<CameraSize> matchSizes = new ArrayList<>();
        for (CameraSize size : pictureSizes) {
            if (!(Math.abs(size.height * 1.0 / size.width - ratio) > 0.05) && size.width >= showWidth) {
                matchSizes.add(size);
            }
        }

        CameraSize minDiffSize = null;
        if (matchSizes.size() > 0) {
            double minDiffAbs = Double.MAX_VALUE;
            for (CameraSize matchSize : matchSizes) {
                if (Math.abs(matchSize.height * matchSize.width - showWidth * showHeight) < minDiffAbs) {
                    minDiffAbs = Math.abs(matchSize.height * matchSize.width - showWidth * showHeight);
                    minDiffSize = matchSize;
                }
            }
        }
        if (null == minDiffSize) {
            double minDiffAbs = Long.MAX_VALUE;
            for (CameraSize cs : pictureSizes) {
                if (Math.abs(cs.height * cs.width - showWidth * showHeight) < minDiffAbs) {
                    minDiffAbs = Math.abs(cs.height * cs.width - showWidth * showHeight);
                    minDiffSize = cs;
                }
            }
        }

        // The position is found by identity (==), because minDiffSize is one of the objects held
        // in pictureSizes.
        pictureSizeIndex = -1;
        for (CameraSize pictureSize : pictureSizes) {
            pictureSizeIndex++;
            if (pictureSize == minDiffSize) {
                break;
            }
        }

        pictureRatio = pictureSizes.get(pictureSizeIndex).height * 1.0f / pictureSizes.get(pictureSizeIndex).width;

        AppLogger.logDebug(TAG, "calculateBestMatchPictureSize: " + pictureSizes.get(pictureSizeIndex).width + ", " + pictureSizes.get(pictureSizeIndex).height);
    }


    /**
     * Scores every label whose size has height/width within 0.01 of pictureRatio against a 960x720
     * (691,200 pixel) target. Matching labels at or above the target compete for the largest
     * through containsLabel(). Matching labels below it compete for the one closest to the target
     * from below. Independently of ratio, the label closest to the target in pixel count is
     * tracked as the last resort. The first of these three picks that is non-null decides
     * labelIndex.
     */
    private void selectLabelIndex(double ratio) {
        // 查找profile
        float selectedPicRatio = pictureRatio;
        ArrayList<LabelItem> lassLabels = new ArrayList<>();
        LabelItem lassLabel = null;
        LabelItem exactLabel = null;
        LabelItem nearestLabel = null;
        int exactIndex = -1;
        int lessIndex = -1;
        int nearestIndex = -1;
        int TARGET_PIXELS = 960 * 720;

        // targetCamera is computed as the next camera id, wrapping to 0, but the loop below does
        // not read it.
        int targetCamera = (cameraId + 1) % CameraUtils.getNumberOfCameras();
        for (int i = 0; i < labelItems.size(); i++) {
            LabelItem label = labelItems.get(i);
            int deltaPixels = label.filterCallback.getHeight() * label.filterCallback.getWidth() - TARGET_PIXELS;

            if (Math.abs(selectedPicRatio - label.filterCallback.getHeight() * 1.0f / label.filterCallback.getWidth()) < 0.01f) {
                if (deltaPixels >= 0) {
                    if (containsLabel(lassLabels, label)) {
                        if (null == exactLabel || exactLabel.filterCallback.getHeight() * exactLabel.filterCallback.getWidth()
                                < label.filterCallback.getWidth() * label.filterCallback.getHeight()) {
                            exactLabel = label;
                            exactIndex = i;
                        }
                    }
                } else {
                    // Here deltaPixels is negative, so -deltaPixels is this label's distance below
                    // the target. The label replaces lassLabel when it is closer to 691,200 than
                    // the current one.
                    if (null == lassLabel || Math.abs(lassLabel.filterCallback.getHeight() * lassLabel.filterCallback.getWidth() - TARGET_PIXELS) > -deltaPixels) {
                        lassLabel = label;
                        lessIndex = i;
                    }
                }
            }

            // Runs for every label regardless of ratio, so nearestLabel is non-null whenever
            // labelItems is not empty. It ends up as the label whose pixel count is closest to
            // 691,200 in either direction.
            if (null == nearestLabel || Math.abs(nearestLabel.filterCallback.getHeight() * nearestLabel.filterCallback.getWidth() - TARGET_PIXELS) > Math.abs(deltaPixels)) {
                nearestLabel = label;
                nearestIndex = i;
            }
        }

        // Fallback chain: the largest matching label at or above the target, then the closest
        // matching label below it, then the closest label of any ratio.
        if (exactLabel == null){
            exactLabel = lassLabel;
            exactIndex = lessIndex;
        }

        if (exactLabel == null){
            exactLabel = nearestLabel;
            exactIndex = nearestIndex;
        }

        labelIndex = exactIndex;
    }

    /**
     * 判断元素是否存在list中
     */
    private boolean containsLabel(ArrayList<LabelItem> labels, LabelItem label) {
        // Two labels count as equal when their filterCallback widths and heights match. Null or
        // empty input returns false.
        if (labels != null && label != null && labels.size() > 0) {
            for (LabelItem labelItem : labels) {
                if (labelItem.filterCallback.width == label.filterCallback.width && labelItem.filterCallback.height == label.filterCallback.height) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs only while pictureSizeIndex is -1. A ratio of 0 or less is replaced by the screen's
     * width/height. The target pixel count is the screen width times width/ratio; for example 1080
     * and 0.75 give 1080*1440 = 1,555,200. If no size matches the ratio, the largest size with the
     * screen's own ratio is used. Failing that, the largest size overall is used, with non-square
     * sizes preferred.
     */
    private void chooseNearestPictureSize(double ratio) {
        // 相机支持的尺寸
        if (pictureSizeIndex == -1) {
            int width = DensityUtil.getScreenWidth(MyApplication.getInstance());
            int height = DensityUtil.getScreenHeight(MyApplication.getInstance());
            float surfaceRatio = width * 1.0f / height;
            float pictureRatio = ratio <= 0 ? (width * 1.0f / height) : (float) ratio;
            int TARGET_PIXELS = width * (int) (width * 1.0f / pictureRatio);

            List<CameraSize> matchSizes = new ArrayList<>();
            int matchIndex = 0;

            CameraSize surfaceRatioSize = null;
            int surfaceRatioIndex = -1;

            CameraSize suggestSize = null;

            for (int i = 0; i < pictureSizes.size(); i++) {
                CameraSize size = pictureSizes.get(i);
                float sizeRatio = size.height * 1.0f / size.width;
                if (Math.abs(sizeRatio - pictureRatio) <= 0.01f) {
                    matchSizes.add(size);
                }
                // Keeps the largest size whose height/width is within 0.01 of the screen's
                // width/height, as the second fallback.
                if (Math.abs(sizeRatio - surfaceRatio) <= 0.01f
                        && (surfaceRatioSize == null || size.width * size.height > surfaceRatioSize.width * surfaceRatioSize.height)) {
                    surfaceRatioIndex = i;
                    surfaceRatioSize = size;
                }
                // 面积最大的尺寸，非正方形优先
                if (suggestSize == null || size.width * size.height > suggestSize.width * suggestSize.height
                        && (size.width != size.height || suggestSize.width == suggestSize.height)) {
                    pictureSizeIndex = i;
                    suggestSize = size;
                }
            }

            // Matches are sorted by area, largest first. The search starts at the middle entry and
            // walks toward larger ones, taking the first whose area exceeds the target. Example
            // with areas 12M, 8M, 5M, 3M, 2M: it starts at 5M. A 1.5M target takes 5M, and a 6M
            // target moves up to 8M.
            if (matchSizes.size() > 0) {
                Collections.sort(matchSizes, new Comparator<CameraSize>() {
                    @Override
                    public int compare(CameraSize lhs, CameraSize rhs) {
                        return Integer.compare(rhs.width * rhs.height, lhs.width * lhs.height);
                    }
                });
                int nearestIndex = Math.max(0, matchSizes.size() / 2);
                nearestIndex = Math.min(matchSizes.size() - 1, nearestIndex);
                CameraSize maxSize = matchSizes.get(nearestIndex);
                for (int i = nearestIndex; i >= 0; i--) {
                    if (matchSizes.get(i).height * matchSizes.get(i).width > TARGET_PIXELS) {
                        maxSize = matchSizes.get(i);
                        break;
                    }
                }
                // If even the starting middle entry is below the target and nothing was found
                // above it, the largest matching size is used instead.
                if (maxSize.height * maxSize.width < TARGET_PIXELS) {
                    maxSize = matchSizes.get(0);
                }
                // Converts the chosen object back into its position in pictureSizes by identity,
                // because matchSizes was sorted and no longer shares pictureSizes' order.
                for (CameraSize pictureSize : pictureSizes) {
                    if (pictureSize == maxSize) {
                        break;
                    }
                    matchIndex++;
                }
                pictureSizeIndex = matchIndex;
            } else if (surfaceRatioIndex != -1) {
                pictureSizeIndex = surfaceRatioIndex;
            }
        }

        if (pictureSizeIndex != -1) {
            pictureRatio = pictureSizes.get(pictureSizeIndex).height * 1.0f / pictureSizes.get(pictureSizeIndex).width;
        }
        AppLogger.logDebug(TAG, "calculateBestMatchPictureSize: " + pictureSizes.get(pictureSizeIndex).width + ", " + pictureSizes.get(pictureSizeIndex).height);
    }

    /**
     * Maps a Surface.ROTATION_* constant to 0, 90, 180 or 270 degrees. Any other value is treated
     * as 0 and then passed to setDisplayOrientation() for the front or back compensation.
     */
    public void setRotationIndex(int rotation) {
        int jpegPreviewRotation = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                jpegPreviewRotation = 0;
                break;
            case Surface.ROTATION_90:
                jpegPreviewRotation = 90;
                break;
            case Surface.ROTATION_180:
                jpegPreviewRotation = 180;
                break;
            case Surface.ROTATION_270:
                jpegPreviewRotation = 270;
                break;
            default:
                break;
        }

        setDisplayOrientation(jpegPreviewRotation);
    }


    /**
     * 刷新标签
     */
    private void refreshLabels() {
        loadCapabilities();
        Collections.sort(videoSizes, new Comparator<CameraSize>() {
            @Override
            public int compare(CameraSize lhs, CameraSize rhs) {
                return Integer.compare(rhs.width * rhs.height, lhs.width * lhs.height);
            }
        });

        labelItems = buildLabelItems(cameraId, videoSizes);
    }

    /**
     * 从相机加载信息
     */
    private void loadCapabilities() {
        Camera.Parameters cParam = getParameters();

        zoomSupported = cParam.isZoomSupported();
        // Some devices report zoom ratios that fail to parse. The NumberFormatException is caught,
        // and zoom is then treated as unsupported with a max zoom of 0 and no ratio list.
        if (zoomSupported) {
            maxZoom = cParam.getMaxZoom();
            try {
                zoomRatios = cParam.getZoomRatios();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                zoomSupported = false;
                maxZoom = 0;
                zoomRatios = null;
            }
        }

        faceDetectionSupported = cParam.getMaxNumDetectedFaces() > 0;

        List<Camera.Size> pSizes = cParam.getSupportedPictureSizes();
        pictureSizes = new ArrayList<>();
        pictureSizeIndex = -1;
        // Sizes rejected by CameraUtils.shouldSkipPictureSize are left out, so positions in
        // pictureSizes do not match the camera's own list.
        if (pSizes != null) {
            for (Camera.Size size : pSizes) {
                if (CameraUtils.shouldSkipPictureSize(size)) {
                    continue;
                }
                pictureSizes.add(new CameraSize(size.width, size.height));
            }
        }

        fpsRangeSupported = false;
        try {
            cParam.getPreviewFpsRange(previewFpsRange);
            fpsRangeSupported = true;
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        flashModes = convertFlashModes(cParam.getSupportedFlashModes());
        focusModes = convertFocusModes(cParam.getSupportedFocusModes());

        whiteBalanceModes = cParam.getSupportedWhiteBalance();
        isoValues = getIsoValues();
        maxFocusAreas = cParam.getMaxNumFocusAreas();

        autoExposureLockSupported = cParam.isAutoExposureLockSupported();
        videoStabilizationSupported = cParam.isVideoStabilizationSupported();

        minExposureCompensation = cParam.getMinExposureCompensation();
        maxExposureCompensation = cParam.getMaxExposureCompensation();
        // When the step cannot be read, one third of an exposure value is assumed.
        try {
            exposureCompensationStep = cParam.getExposureCompensationStep();
        } catch (Exception ex) {
            exposureCompensationStep = 0.33333333333f;
        }

        // A null video size list means the device does not report separate video sizes, so the
        // preview sizes stand in for them.
        List<Camera.Size> videoSizes = cParam.getSupportedVideoSizes();
        if (videoSizes == null) {
            videoSizes = cParam.getSupportedPreviewSizes();
        }

        boolean isFront = false;
        if (!(cameraInfo == null)) {
            isFront = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }

        this.videoSizes = new ArrayList<>();
        if (videoSizes != null) {
            for (Camera.Size size : videoSizes) {
                if (CameraUtils.shouldSkipVideoSize(size, isFront)) {
                    continue;
                }
                this.videoSizes.add(new CameraSize(size.width, size.height));
            }
        }

        // Preview sizes are copied without filtering, unlike picture and video sizes.
        List<Camera.Size> previewSizes = cParam.getSupportedPreviewSizes();
        this.previewSizes = new ArrayList<>();
        if (previewSizes != null) {
            for (Camera.Size size : previewSizes) {
                this.previewSizes.add(new CameraSize(size.width, size.height));
            }
        }

        canDisableShutterSound = cameraInfo.canDisableShutterSound;
    }

    /**
     * 获取参数
     */
    private synchronized Camera.Parameters getParameters() {
        // The first read catches any Throwable, waits one second and tries once more. If the
        // second read throws a RuntimeException, the cached parameters are returned when they
        // exist, and the exception is rethrown otherwise. Each successful read replaces the cache.
        Camera.Parameters params;
        try {
            params = camera.getParameters();
        } catch (Throwable tr) {
            // wait a second, then try again
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            try {
                params = camera.getParameters();
            } catch (RuntimeException e) {
                if (cachedParameters != null) {
                    params = cachedParameters;
                } else {
                    throw e;
                }
            }
        }
        cachedParameters = params;
        return params;
    }

    /**
     * Collects the frame width and height of each CamcorderProfile quality this camera supports,
     * keyed by the quality constant, then hands them to the overload. Qualities without a profile
     * get no entry, and the overload skips them.
     */
    public static List<LabelItem> buildLabelItems(int cameraId, List<CameraSize> videoSizes) {
        SparseArray<Pair<Integer, Integer>> quids = new SparseArray<>();
        Pair<Integer, Integer> pRHigh;
        Pair<Integer, Integer> pR1080P;
        Pair<Integer, Integer> pR720P;
        Pair<Integer, Integer> pR480P;
        Pair<Integer, Integer> pRCIF;
        Pair<Integer, Integer> pRQVGA;
        Pair<Integer, Integer> pRQCIF;
        Pair<Integer, Integer> pRLOW;
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
            pRHigh = new Pair<>(profile.videoFrameWidth, profile.videoFrameHeight);
            quids.put(CamcorderProfile.QUALITY_HIGH, pRHigh);
        }

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P);
            pR1080P = new Pair<>(profile.videoFrameWidth, profile.videoFrameHeight);
            quids.put(CamcorderProfile.QUALITY_1080P, pR1080P);
        }

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
            pR720P = new Pair<>(profile.videoFrameWidth, profile.videoFrameHeight);
            quids.put(CamcorderProfile.QUALITY_720P, pR720P);
        }

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
            pR480P = new Pair<>(profile.videoFrameWidth, profile.videoFrameHeight);
            quids.put(CamcorderProfile.QUALITY_480P, pR480P);
        }

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_CIF)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_CIF);
            pRCIF = new Pair<>(profile.videoFrameWidth, profile.videoFrameHeight);
            quids.put(CamcorderProfile.QUALITY_CIF, pRCIF);
        }

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QVGA)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QVGA);
            pRQVGA = new Pair<>(profile.videoFrameWidth, profile.videoFrameHeight);
            quids.put(CamcorderProfile.QUALITY_QVGA, pRQVGA);
        }

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QCIF)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QCIF);
            pRQCIF = new Pair<>(profile.videoFrameWidth, profile.videoFrameHeight);
            quids.put(CamcorderProfile.QUALITY_QCIF, pRQCIF);
        }

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_LOW)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);
            pRLOW = new Pair<>(profile.videoFrameWidth, profile.videoFrameHeight);
            quids.put(CamcorderProfile.QUALITY_LOW, pRLOW);
        }

        return buildLabelItems(quids, videoSizes);
    }

    /**
     * Runs addLabels() once per quality in a fixed order: HIGH, 1080P, 720P, 480P, CIF, QVGA,
     * QCIF, LOW. Each pass can claim sizes that earlier passes left unused, so the label list is
     * ordered by quality pass and then by size.
     */
    private static List<LabelItem> buildLabelItems(SparseArray<Pair<Integer, Integer>> quids, List<CameraSize> videoSizes) {
        List<LabelItem> lStrings = new Vector<>();
        // used stays null when videoSizes is null; addLabels() returns before touching it in that
        // case.
        boolean[] used = null;
        if (videoSizes != null) {
            used = new boolean[videoSizes.size()];
            for (int i = 0; i < videoSizes.size(); i++) {
                used[i] = false;
            }
        }

        Pair<Integer, Integer> pRHigh = null;
        Pair<Integer, Integer> pR1080P = null;
        Pair<Integer, Integer> pR720P = null;
        Pair<Integer, Integer> pR480P = null;
        Pair<Integer, Integer> pRCIF = null;
        Pair<Integer, Integer> pRQVGA = null;
        Pair<Integer, Integer> pRQCIF = null;
        Pair<Integer, Integer> pRLOW = null;
        if (quids.get(CamcorderProfile.QUALITY_HIGH) != null) {
            pRHigh = quids.get(CamcorderProfile.QUALITY_HIGH);
            addLabels(lStrings, videoSizes, used, CamcorderProfile.QUALITY_HIGH, pRHigh.first, pRHigh.second);
        }

        if (quids.get(CamcorderProfile.QUALITY_1080P) != null) {
            pR1080P = quids.get(CamcorderProfile.QUALITY_1080P);
            addLabels(lStrings, videoSizes, used, CamcorderProfile.QUALITY_1080P, pR1080P.first, pR1080P.second);
        }

        if (quids.get(CamcorderProfile.QUALITY_720P) != null) {
            pR720P = quids.get(CamcorderProfile.QUALITY_720P);
            addLabels(lStrings, videoSizes, used, CamcorderProfile.QUALITY_720P, pR720P.first, pR720P.second);
        }

        if (quids.get(CamcorderProfile.QUALITY_480P) != null) {
            pR480P = quids.get(CamcorderProfile.QUALITY_480P);
            addLabels(lStrings, videoSizes, used, CamcorderProfile.QUALITY_480P, pR480P.first, pR480P.second);
        }

        if (quids.get(CamcorderProfile.QUALITY_CIF) != null) {
            pRCIF = quids.get(CamcorderProfile.QUALITY_CIF);
            addLabels(lStrings, videoSizes, used, CamcorderProfile.QUALITY_CIF, pRCIF.first, pRCIF.second);
        }

        if (quids.get(CamcorderProfile.QUALITY_QVGA) != null) {
            pRQVGA = quids.get(CamcorderProfile.QUALITY_QVGA);
            addLabels(lStrings, videoSizes, used, CamcorderProfile.QUALITY_QVGA, pRQVGA.first, pRQVGA.second);
        }

        if (quids.get(CamcorderProfile.QUALITY_QCIF) != null) {
            pRQCIF = quids.get(CamcorderProfile.QUALITY_QCIF);
            addLabels(lStrings, videoSizes, used, CamcorderProfile.QUALITY_QCIF, pRQCIF.first, pRQCIF.second);
        }

        if (quids.get(CamcorderProfile.QUALITY_LOW) != null) {
            pRLOW = quids.get(CamcorderProfile.QUALITY_LOW);
            addLabels(lStrings, videoSizes, used, CamcorderProfile.QUALITY_LOW, pRLOW.first, pRLOW.second);
        }

        return lStrings;
    }

    /**
     * For each unused size, an exact match with the profile's frame gets the bare quality number
     * as its label. A size at least as large in area gets "quality_rWxH". For example, a 3840x2160
     * size in the HIGH pass (constant 1) against a 1920x1080 profile becomes "1_r3840x2160".
     * CamcorderProfile.QUALITY_LOW is 0, so the LOW pass claims every size still unused. Each
     * claimed size is marked used and is labelled at most once.
     */
    private static void addLabels(List<LabelItem> labels, List<CameraSize> sizes, boolean[] used, int profileQuality, int pW, int pH) {
        if (sizes == null)
            return;
        for (int i = 0; i < sizes.size(); i++) {
            if (used[i]) {
                continue;
            }

            CameraSize size = sizes.get(i);
            if (size.width == pW && size.height == pH) {
                String label = "" + profileQuality;
                labels.add(new LabelItem(label, size));
                used[i] = true;
            } else if (profileQuality == 0 || size.width * size.height >= pW * pH) {
                String label = "" + profileQuality + "_r" + size.width + "x" + size.height;
                labels.add(new LabelItem(label, size));
                used[i] = true;
            }
        }
    }

    /**
     * 释放资源
     */
    public synchronized void close() {
        try {
            cachedParameters = null;
            camera.setPreviewCallback(null);
            camera.release();
        } catch (Exception ignore) {
        }
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    /**
     * A RuntimeException from setParameters is only printed, so callers cannot tell whether a
     * value was accepted.
     */
    private synchronized void applyParameters(Camera.Parameters cParam) {
        try {
            camera.setParameters(cParam);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 闪关灯类型转换
     */
    private List<String> convertFlashModes(List<String> values) {
        List<String> strings = new Vector<>();
        if (values != null) {
            if (values.contains("off")) {
                strings.add("flash_off");
            }

            if (values.contains("auto")) {
                strings.add("flash_auto");
            }

            if (values.contains("on")) {
                strings.add("flash_on");
            }

            if (values.contains("torch")) {
                strings.add("flash_torch");
            }

            if (values.contains("red-eye")) {
                strings.add("flash_red_eye");
            }
        }
        return strings;
    }

    /**
     * 对焦模式转换
     */
    private List<String> convertFocusModes(List<String> values) {
        List<String> strings = new Vector<>();

        if (values != null) {
            if (values.contains("auto")) {
                strings.add("focus_mode_auto");
            }

            if (values.contains("infinity")) {
                strings.add("focus_mode_infinity");
            }

            if (values.contains("macro")) {
                strings.add("focus_mode_macro");
            }

            // The camera's "auto" mode is reported twice, as both focus_mode_auto and
            // focus_mode_manual; setFocusMode() maps both back to "auto".
            if (values.contains("auto")) {
                strings.add("focus_mode_manual");
            }

            if (values.contains("fixed")) {
                strings.add("focus_mode_fixed");
            }

            if (values.contains("edof")) {
                strings.add("focus_mode_edof");
            }

            if (values.contains("continuous-video")) {
                strings.add("focus_mode_continuous_video");
            }

            if (values.contains("continuous-picture")) {
                strings.add("focus_mode_continuous_picture");
            }
        }
        return strings;
    }

    /**
     * Reads the size currently set on the camera rather than pictureSizeIndex. A null size is
     * reported as 960x720.
     */
    public CameraSize getPictureSize() {
        Camera.Parameters cParam = getParameters();
        Camera.Size size = cParam.getPictureSize();
        if (size == null) {
            return new CameraSize(960, 720);
        }
        return new CameraSize(size.width, size.height);
    }

    public void setPictureSize(int width, int height) {
        Camera.Parameters cParam = getParameters();
        cParam.setPictureSize(width, height);
        applyParameters(cParam);
    }

    public void setPreviewSize(int width, int height) {
        Camera.Parameters cParam = getParameters();
        cParam.setPreviewSize(width, height);
        applyParameters(cParam);
    }

    public void setPreviewSize(CameraSize size) {
        setPreviewSize(size.width, size.height);
    }

    public void setZoom(int zoom) {
        Camera.Parameters cParam = getParameters();
        cParam.setZoom(zoom);
        applyParameters(cParam);
    }

    /**
     * Takes this module's "focus_mode_*" names. An unrecognised name leaves the focus mode
     * unchanged, but the parameters are still written back.
     */
    public void setFocusMode(String focusMode) {
        Camera.Parameters cParam = getParameters();
        if (focusMode.equals("focus_mode_auto") || focusMode.equals("focus_mode_manual")) {
            cParam.setFocusMode("auto");
        } else if (focusMode.equals("focus_mode_infinity")) {
            cParam.setFocusMode("infinity");
        } else if (focusMode.equals("focus_mode_macro")) {
            cParam.setFocusMode("macro");
        } else if (focusMode.equals("focus_mode_fixed")) {
            cParam.setFocusMode("fixed");
        } else if (focusMode.equals("focus_mode_edof")) {
            cParam.setFocusMode("edof");
        } else if (focusMode.equals("focus_mode_continuous_video")) {
            cParam.setFocusMode("continuous-video");
        } else if (focusMode.equals("focus_mode_continuous_picture")) {
            cParam.setFocusMode("continuous-picture");
        }
        applyParameters(cParam);
    }

    /**
     * flashMode is compared directly with the camera's own current value, so callers pass the
     * camera's parameter string here, not a "flash_*" name. An empty string or the current mode
     * changes nothing.
     */
    public void setFlashMode(String flashMode) {
        Camera.Parameters cParam = getParameters();

        if (cParam.getFlashMode() == null) { // flash modes not supported
            return;
        }

        if (flashMode.length() > 0 && !flashMode.equals(cParam.getFlashMode())) {
            // When leaving torch for any mode but off, the camera is first set to off and the
            // parameters are read again before the new mode is applied.
            if (cParam.getFlashMode().equals("torch") && !flashMode.equals("off")) {
                // switch the torch off first
                cParam.setFlashMode("off");
                applyParameters(cParam);
                cParam = getParameters();
            }
            cParam.setFlashMode(flashMode);
            applyParameters(cParam);
        }
    }

    public void setRotation(int rotation) {
        Camera.Parameters cParam = getParameters();
        cParam.setRotation(rotation);
        applyParameters(cParam);
    }

    /**
     * Focus areas are applied only when the camera supports at least one and the current focus
     * mode is auto, macro or continuous; in that case the method returns true. Otherwise it
     * returns false, after applying only the metering areas if the camera supports them. Both
     * lists must be non-null.
     */
    public boolean startFocusAndMetering(List<FocusArea> focusAreas, List<FocusArea> meterAreas) {
        List<Camera.Area> camera_focus_areas = new ArrayList<>();
        List<Camera.Area> camera_metering_areas = new ArrayList<>();

        for (FocusArea area : focusAreas) {
            camera_focus_areas.add(new Camera.Area(area.rect, area.weight));
        }

        for (FocusArea area : meterAreas) {
            camera_metering_areas.add(new Camera.Area(area.rect, area.weight));
        }

        Camera.Parameters cParam = getParameters();
        String focus_mode = cParam.getFocusMode();
        int max_num_focus_areas = cParam.getMaxNumFocusAreas();
        if (max_num_focus_areas != 0 && focus_mode != null && (focus_mode.equals(Camera.Parameters.FOCUS_MODE_AUTO) || focus_mode.equals(Camera.Parameters.FOCUS_MODE_MACRO) || focus_mode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) || focus_mode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))) {
            cParam.setFocusAreas(camera_focus_areas);
            if (cParam.getMaxNumMeteringAreas() != 0) {
                cParam.setMeteringAreas(camera_metering_areas);
            }
            applyParameters(cParam);
            return true;
        }
        if (cParam.getMaxNumMeteringAreas() != 0) {
            cParam.setMeteringAreas(camera_metering_areas);
            applyParameters(cParam);
        }
        return false;
    }

    public synchronized void setPreviewDisplay(SurfaceHolder surfaceHolder) throws IOException {
        camera.setPreviewDisplay(surfaceHolder);
    }

    public synchronized void startPreview() {
        camera.startPreview();
    }

    /**
     * The preview callback is cleared before stopping, and a RuntimeException from a camera that
     * is already stopped or released is swallowed.
     */
    public synchronized void stopPreview() {
        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (RuntimeException ignore) {
        }
    }

    /**
     * Returns false instead of throwing when face detection was not running or the camera refused
     * the call.
     */
    public synchronized boolean stopFaceDetection() {
        try {
            camera.stopFaceDetection();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The caller's callback receives only the success flag. If the camera throws when autofocus
     * starts, the callback is called at once with false, on the calling thread.
     */
    public synchronized void autoFocus(final AutoFocusCallback focusCallback) {
        Camera.AutoFocusCallback afc = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                focusCallback.onAutoFocus(success);
            }
        };
        try {
            camera.autoFocus(afc);
        } catch (Throwable ignore) {
            afc.onAutoFocus(false, camera);
        }
    }

    public synchronized void cancelAutoFocus() {
        camera.cancelAutoFocus();
    }

    /**
     * A non-null shutter callback is passed only when the shutter sound is on in the settings; the
     * callback itself does nothing. The raw and JPEG callbacks are each optional, and a null
     * callback skips that stage. The JPEG is written at the given quality.
     */
    public synchronized void takePicture(final PictureCallback picCallback, final PictureCallback jpegPicCallback, final int jpegQuality) {
        // The JPEG quality is written into the camera parameters before capture, so it stays set
        // for later captures until changed.
        Camera.Parameters cParam = getParameters();
        cParam.setJpegQuality(jpegQuality);
        applyParameters(cParam);
        final boolean shutterSound = CameraConfig.isShutterSoundEnabled();
        class shuShuTerCallBack implements Camera.ShutterCallback {
            @Override
            public void onShutter() {

            }
        }

        Camera.ShutterCallback shutterCallback = null;
        if (shutterSound) {
            shutterCallback = new shuShuTerCallBack();
        }

        Camera.PictureCallback pictureCallback = null;
        if (picCallback != null) {
            pictureCallback = new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    picCallback.onPictureTaken(data);
                }
            };
        }

        Camera.PictureCallback pictureCallback1 = null;
        if (jpegPicCallback != null) {
            pictureCallback1 = new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    jpegPicCallback.onPictureTaken(data);
                }
            };
        }
        camera.takePicture(shutterCallback, pictureCallback, pictureCallback1);
    }

    /**
     * Front camera: add the sensor angle, then mirror. For example, sensor 270 with degrees 90
     * gives 360%360 = 0, and (360-0)%360 = 0. Back camera: subtract the degrees from the sensor
     * angle. For example, sensor 90 with degrees 270 gives (90-270+360)%360 = 180. A failed set is
     * ignored, but the computed value is still stored.
     */
    public synchronized void setDisplayOrientation(int degrees) {
        int result;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        try {
            camera.setDisplayOrientation(result);
        } catch (RuntimeException ignore) {
        }
        displayOrientation = result;
    }

    /**
     * Returns the compensated display orientation from the last setDisplayOrientation() call, or 0
     * before any call.
     */
    public int getOrientation() {
        return displayOrientation;
    }

    public boolean isFrontCamera() {
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** The angle the camera's sensor is mounted at. */
    public int getSensorOrientation() {
        return cameraInfo.orientation;
    }


    /**
     * Vendors publish ISO lists under different keys, so four keys are tried in order and the
     * first present one wins. Its comma-separated entries are returned as they are. With no key,
     * or an empty value, the result is null.
     */
    public List<String> getIsoValues() {
        Camera.Parameters cParam = getParameters();
        List<String> iso_values = null;

        String values_string = cParam.get("iso-values");
        if (values_string == null) {
            values_string = cParam.get("iso-mode-values");
            if (values_string == null) {
                values_string = cParam.get("iso-speed-values");
                if (values_string == null) {
                    values_string = cParam.get("nv-picture-iso-values");
                }
            }
        }
        if (values_string != null && values_string.length() > 0) {
            Log.d(TAG, "iso_values: " + values_string);
            String[] isos = values_string.split(",");
            if (isos != null && isos.length > 0) {
                iso_values = new ArrayList<>();
                for (int i = 0; i < isos.length; i++) {
                    iso_values.add(isos[i]);
                }
            }
        }
        return iso_values;
    }

    /**
     * Plain width and height pair used for every size list here, independent of Camera.Size so it
     * can be built and compared outside the camera.
     */
    public static class CameraSize {
        public int width = 0;
        public int height = 0;

        public CameraSize(int width1, int height1) {
            width = width1;
            height = height1;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * A focus or metering rectangle with its weight, turned into a Camera.Area in
     * startFocusAndMetering().
     */
    public static class FocusArea {
        public Rect rect = null;
        public int weight = 0;

        public FocusArea(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }

    /**
     * Receives the raw byte array handed back by the camera for one capture stage.
     */
    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    /**
     * Receives only the success flag of an autofocus attempt.
     */
    public interface AutoFocusCallback {
        void onAutoFocus(boolean success);
    }

    /**
     * Returns the id actually opened, which is 0 when the constructor was given an out-of-range
     * id.
     */
    public int getCameraId() {
        return cameraId;
    }

    public boolean isZoomSupported() {
        return zoomSupported;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    /**
     * These are the ratios read in loadCapabilities(). The result is null before open() or when
     * zoom ratios could not be read.
     */
    public List<Integer> getZoomLevels() {
        return zoomRatios;
    }

    /**
     * Returns this module's "focus_mode_*" names built by convertFocusModes(), not the camera's
     * own values.
     */
    public List<String> getSupportedFocusModes() {
        return focusModes;
    }

}
