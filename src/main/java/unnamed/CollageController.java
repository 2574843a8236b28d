/*
 * Holds the editable state of one collage and pushes each change into the CollageLayout that it
 * was built with. Setters for the geometry, background and frame call back into the layout
 * (layoutCollage, updateBackground, updateOverlayBitmap) so the screen follows at once. The photo
 * list and the bitmap list are parallel: index i of each describes the same photo. bindViews
 * spreads the photos over the layout's CollageView children in order. Callers set the photos
 * before the bitmaps, because binding only starts once there is at least one bitmap per photo.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.caltazo.alter.bean.MediaBean;
import com.caltazo.pasteup.bean.AspectRatio;
import com.caltazo.pasteup.bean.PolygonList;
import com.caltazo.pasteup.view.CollageLayout;
import com.caltazo.pasteup.view.CollageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one collage: its layout (polygons, canvas ratio, output size, border and corner),
 * background and frame, and the photos with their bitmaps, which it binds to the layout's views.
 * The photo lists are its own copies, index-parallel, in the order of the views.
 */
public class CollageController {

    private final CollageLayout layout;
    private PolygonList polygonList;
    /**
     * Bound to the current polygonList copy, so it is rebuilt each time setPolygonList replaces
     * that copy.
     */
    private CollageChangeDetector changePointHelper;
    private AspectRatio canvasSize = AspectRatio.Presets.RATIO_1_1;
    /**
     * customWidth and customHeight stay 0 until setRatio is called; isCustomSize reports a custom
     * size only when both are positive.
     */
    private int customWidth;
    private int customHeight;
    /** Border: the polygons' inset, in percent of PathBuilder.ARROW_WIDTH. */
    private int layoutType;
    /** Corner rounding, in percent of PathBuilder.ARROW_LENGTH. */
    private int spacing;
    /** 1 = free collage, 2 = template. */
    private int mode = 2;
    private int backgroundColor = Color.WHITE;
    private Bitmap backgroundBitmap;
    private Bitmap foregroundBitmap;
    private int selectedIndex;
    private int fillMode;
    private final List<MediaBean> mediaBeans = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();

    public CollageController(CollageLayout layout) {
        this.layout = layout;
    }

    /** Lays out a copy of the given polygons (edge drags change the copy) with new views. */
    public void setPolygonList(PolygonList polygons) {
        // A copy, so edge drags never change the polygon list the caller passed in, such as a
        // shared template.
        polygonList = polygons.copy();
        // Built after the copy, so the detector works on the same polygons the layout draws.
        changePointHelper = new CollageChangeDetector(polygonList);
        layout.layoutCollage(true, true);
    }

    public PolygonList getPolygonList() {
        return polygonList;
    }

    public CollageChangeDetector getChangePointHelper() {
        return changePointHelper;
    }

    /** The canvas ratio; the caller lays the collage out again. */
    public void addAspectRatio(AspectRatio ratio) {
        // Stores the ratio and nothing else: no layout runs here.
        canvasSize = ratio;
    }

    public AspectRatio getCanvasSize() {
        return canvasSize;
    }

    /** The output size in pixels (a template's own size); lays the collage out again. */
    public void setRatio(int width, int height) {
        // Both values are stored before layoutCollage runs, so the new layout already reads the
        // new size.
        customWidth = width;
        customHeight = height;
        layout.layoutCollage(false, true);
        layout.updateOverlayBitmap();
    }

    public boolean isCustomSize() {
        // Both must be positive: 1080 by 0 counts as no custom size.
        return customWidth > 0 && customHeight > 0;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    public int getCustomHeight() {
        return customHeight;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        // Dropping the tile makes isSolidBackground true, so the new color is what shows.
        backgroundBitmap = null;
        layout.updateBackground();
    }

    /** A tile repeated over the background. */
    public void setBackgroundBitmap(Bitmap tile) {
        // The color is kept, so passing null brings back the last solid color.
        backgroundBitmap = tile;
        layout.updateBackground();
    }

    public boolean isSolidBackground() {
        return backgroundBitmap == null;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    /** The frame drawn over the photos (null: none). */
    public void setCollageBitmap(Bitmap frame) {
        foregroundBitmap = frame;
        layout.updateOverlayBitmap();
    }

    public Bitmap getForegroundBitmap() {
        return foregroundBitmap;
    }

    public void setMediaBeans(List<MediaBean> beans) {
        // Clear, then addAll, keeps this list a private copy: later changes to the caller's list
        // have no effect here.
        mediaBeans.clear();
        mediaBeans.addAll(beans);
    }

    public List<MediaBean> getMediaBeans() {
        return mediaBeans;
    }

    public void setBitmaps(List<Bitmap> list) {
        updateBitmaps(list);
    }

    /** New bitmaps (e.g. filtered), index-parallel to the photos; slots keep their pan and zoom. */
    public void updateBitmaps(List<Bitmap> list) {
        bitmaps.clear();
        bitmaps.addAll(list);
        bindViews();
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    /** A new bitmap for the photo bean, in every slot showing it. */
    public void replaceBitmap(Bitmap bitmap, MediaBean bean) {
        // indexOf finds the first photo equal to bean; if the bean is not in the list, nothing
        // changes and nothing is rebound.
        int index = mediaBeans.indexOf(bean);
        if (index >= 0) {
            // Relies on bitmaps being parallel to mediaBeans, so that this slot belongs to the
            // same photo.
            bitmaps.set(index, bitmap);
            bindViews();
        }
    }

    /**
     * Gives view i photo i (modulo the photo count): a view already showing that photo only changes
     * its bitmap, any other is set up afresh.
     */
    public void bindViews() {
        int n = mediaBeans.size();
        // With no photos, or fewer bitmaps than photos, nothing is bound, so a view never gets a
        // photo without its bitmap.
        if (n == 0 || bitmaps.size() < n) {
            return;
        }
        // slot counts only CollageView children, so other child views do not shift which photo
        // each view gets.
        for (int i = 0, slot = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof CollageView) {
                CollageView view = (CollageView) child;
                // With 3 photos and 5 collage views, the slots 0 to 4 get photos 0, 1, 2, 0, 1.
                int index = slot++ % n;
                // The identity check, together with a non-null source bitmap, shows the view is
                // already set up for this photo; only the filter bitmap changes, so its pan and
                // zoom stay.
                if (view.getMediaBean() == mediaBeans.get(index) && view.getSourceBitmap() != null) {
                    view.setFilterBitmap(bitmaps.get(index));
                } else {
                    view.setMediaBean(mediaBeans.get(index));
                    view.setSourceBitmap(bitmaps.get(index));
                }
            }
        }
    }
}
