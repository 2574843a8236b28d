package com.caltazo.pasteup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.MyApplication;
import com.meltador.appliances.DensityUtil;
import com.meltador.appliances.DeviceProfile;
import com.meltador.appliances.TouchGestureHandler;
import com.meltador.muiltitouchpart.RotateGestureDetector;
import com.meltador.muiltitouchpart.ScaleGestureDetector;
import com.caltazo.alter.bean.MediaBean;
import com.caltazo.pasteup.bean.ControlPoint;
import com.caltazo.pasteup.bean.CollageChangePoint;
import com.caltazo.pasteup.bean.CropPolygon;
import com.caltazo.pasteup.bean.FloatPoint;
import com.caltazo.pasteup.bean.PolygonList;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollageController;
import unnamed.EventTracker;
import unnamed.PathBuilder;

/**
 * The layout is both its own touch listener and the gesture callback target, so raw events and
 * recognised gestures read and write the same mode fields.
 */
public class CollageLayout extends RelativeLayout implements View.OnTouchListener, TouchGestureHandler.TouchCallback {

    /**
     * Bounds of this view in window coordinates, taken from getLocationInWindow. layoutCollage
     * reads only its width and height.
     */
    private RectF viewRect;
    /**
     * Area with the canvas aspect ratio, centred in the view, in this layout's local coordinates.
     * Every child margin and every touch hit test is offset by its left and top.
     */
    private RectF allChildRect;
    private Paint backgroundPaint;
    private Paint shaderPaint;
    private Paint overlayPaint;
    /**
     * Stays false until the first updateViewRect. Until then onTouch consumes events without
     * acting and dispatchDraw skips the background.
     */
    private boolean laidOut;
    /**
     * Together with zoomReported, makes each analytics event fire once per gesture. onUp clears
     * both flags.
     */
    private boolean slideReported;
    private boolean zoomReported;

    /**
     * Reused by onLayout so that a layout pass creates no new objects.
     */
    private RectF locationRect = new RectF();
    private int[] location = new int[2];
    private Bitmap overlayBitmap;
    private Context context;
    private CollageController collageController;
    private Bitmap backgroundBitmap;
    /**
     * Pixel-snapped bounds of each piece in polygon order. Each layoutCollage call clears and
     * refills it.
     */
    private ArrayList<RectF> childRects;

    private TouchGestureHandler gestureHandler;
    private CollageView selectedView;
    /**
     * Cached export bitmap, created on demand by getCollageBitmap. layoutCollage drops it, so the
     * next export allocates a new one at the current output size.
     */
    private Bitmap collageBitmap;
    /**
     * Running sum of scroll distances since the gesture began. onScroll2 uses it to move the image
     * back when a slide turns into a swap. Each compound += with a float goes back through an int,
     * so the fractional part is dropped at every step.
     */
    private int accumulatedDx;
    private int accumulatedDy;
    /**
     * Annotated non-null, but only setCollage assigns it. Touch and gesture paths call it
     * directly, so it must be set first.
     */
    @NonNull
    private CollageActionListener collageListener;

    /**
     * Slide moves the image inside the touched piece. Zoom is a two-finger scale and rotate. Swap
     * drags a piece over another one. Adjust shows the change points of a tapped piece. Select
     * waits for a tap on another piece as the swap target.
     */
    private final int modeNone = 0x00;
    private final int modeSlide = 0x01;
    private final int modeZoom = 0x02;
    private final int modeSwap = 0x03;
    private final int modeAdjust = 0x04;
    private final int modeSelect = 0x05;

    private int touchMode = modeNone;

    /**
     * Piece currently under the finger that will exchange its media with selectedView when onUp
     * runs.
     */
    private CollageView swapTarget;

    /**
     * When true, onTouch consumes every event without doing anything.
     */
    boolean touchLocked = false;
    boolean pendingRefresh = false;
    private CollageChangePointView changePointView;
    /**
     * Change points computed with the current layout type. originalChangePoints are computed with
     * layout type 0, and the gap between the two is applied when a drag starts.
     */
    private List<CollageChangePoint> changePoints;
    private List<CollageChangePoint> originalChangePoints;
    /**
     * True only while a change point is being dragged. ACTION_MOVE reshapes pieces only in this
     * state, and the release commits the change.
     */
    private boolean changingPoint;
    /**
     * When false, onTouch returns false, so the events are not consumed here.
     */
    private boolean touchable = true;

    private OperationListener operationListener;

    public CollageLayout(@NonNull Context context) {
        this(context, null);
    }

    public CollageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * The controller must exist before backgroundPaint is set up, because the initial colour comes
     * from it. setClipChildren(false) lets children draw outside their own bounds.
     */
    private void init(Context context) {
        this.context = context;

        collageController = new CollageController(this);
        viewRect = new RectF();
        allChildRect = new RectF();
        childRects = new ArrayList<>();

        shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shaderPaint.setStyle(Paint.Style.FILL);

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(collageController.getBackgroundColor());
        backgroundPaint.setStyle(Paint.Style.FILL);
        initGestureDetector();

        setOnTouchListener(this);
        setClipChildren(false);
    }


    /**
     * Rebuilds all children on the first call, or when the window rectangle changes. Because the
     * rectangle includes position, moving the view without resizing it also triggers a full
     * rebuild.
     */
    private void updateViewRect(RectF mTempRect) {
        if (!laidOut || !viewRect.equals(mTempRect)) {
            laidOut = true;
            viewRect.set(mTempRect);
            layoutCollage(true, true);
        }
    }

    public void setCollage(@NonNull CollageActionListener collageListener) {
        this.collageListener = collageListener;
    }

    /**
     * With removeAll, all children are discarded and recreated from the polygons. Without it, the
     * existing children are reused, assuming child i still belongs to polygon i. needCornerLayout
     * chooses between the children's full update and their fast update.
     */
    public void layoutCollage(boolean removeAll, boolean needCornerLayout) {

        PolygonList polygons = collageController.getPolygonList();
        // With no polygon list nothing is built. A full rebuild still requests a layout pass.
        if (polygons == null) {
            if (removeAll) {
                requestLayout();
            }
            return;
        }

        RectF dstRect;
        RectF dstClipRect;

        childRects.clear();
        collageBitmap = null;

        int num = polygons.size();

        // Fits the canvas ratio (width over height) into the view. Example: a 1080x1920 view with
        // ratio 1 gives 1080 <= 1920, so the area spans the full width with top (1920-1080)/2 =
        // 420 and bottom 1500. A 1000x500 view takes the other branch: left 250, right 750.
        float ratio = collageController.getCanvasSize().ratio;

        if (viewRect.width() / ratio <= viewRect.height()) {
            allChildRect.left = 0;
            allChildRect.top = (viewRect.height() - viewRect.width() / ratio) / 2;
            allChildRect.right = viewRect.width();
            allChildRect.bottom = allChildRect.top + viewRect.width() / ratio;
        } else {
            allChildRect.left = (viewRect.width() - viewRect.height() * ratio) / 2;
            allChildRect.top = 0;
            allChildRect.right = allChildRect.left + viewRect.height() * ratio;
            allChildRect.bottom = viewRect.height();
        }

        int layoutType = collageController.getLayoutType();
        int padding = collageController.getSpacing();

        if (removeAll) {
            // Removes the change point view as well; it is recreated after the pieces.
            removeAllViews();
            for (int i = 0; i < num; ++i) {

                CropPolygon collage = polygons.getShape(i);
                ControlPoint state = polygons.getShapeState(i);

                // Polygon bounds are fractions of allChildRect. Example: rect.left 0.5 with an
                // area of width 1080 at left 0 maps to x = 540.
                RectF rect = collage.bounds();
                dstRect = new RectF(allChildRect.left + rect.left * allChildRect.width(),
                        allChildRect.top + rect.top * allChildRect.height(),
                        allChildRect.left + rect.right * allChildRect.width(),
                        allChildRect.top + rect.bottom * allChildRect.height());
                snapToPixels(dstRect);
                childRects.add(dstRect);

                Path path;
                // Layout type 0 clips each piece to its snapped bounds. Other types clip to the
                // bounds of the built path, which already includes spacing and shape.
                if (layoutType == 0) {
                    path = PathBuilder.buildPath(collage, allChildRect.width(), allChildRect.height(), padding, layoutType);
                    dstClipRect = new RectF(dstRect);
                    LayoutParams params = new LayoutParams((int) dstClipRect.width(), (int) dstClipRect.height());
                    params.topMargin = (int) dstClipRect.top;
                    params.leftMargin = (int) dstClipRect.left;
                    CollageView mv = new CollageView(getContext(), dstRect, path, dstClipRect, allChildRect, collage, state);
                    addView(mv, params);

                } else {

                    path = PathBuilder.buildPath(collage, allChildRect.width(), allChildRect.height(), padding, layoutType);

                    dstClipRect = new RectF();
                    // The path lies in allChildRect's local space, so its bounds are shifted by
                    // the area's origin to get margins in this layout.
                    path.computeBounds(dstClipRect, false);

                    RectF dst = new RectF(dstClipRect);
                    dst.offset(allChildRect.left, allChildRect.top);

                    // Rounds outward to whole pixels. Example: left 10.6 and width 20.0 give left
                    // 10 and width 20, but 10+20 = 30 < 30.6, so the width grows to 21 and covers
                    // 10 to 31.
                    int dstWidth = (int) Math.ceil(dst.width());
                    int dstHeight = (int) Math.ceil(dst.height());
                    int dstLeft = (int) dst.left;
                    int dstTop = (int) dst.top;

                    if (dstWidth + dstLeft < dst.right) {
                        ++dstWidth;
                    }
                    if (dstHeight + dstTop < dst.bottom) {
                        ++dstHeight;
                    }

                    LayoutParams params = new LayoutParams(dstWidth, dstHeight);
                    params.topMargin = dstTop;
                    params.leftMargin = dstLeft;

                    RectF dstClipRect2 = new RectF(dstLeft, dstTop, dstLeft + dstWidth, dstTop + dstHeight);
                    CollageView mv = new CollageView(getContext(), dstRect, path, dstClipRect2, allChildRect, collage, state);
                    addView(mv, params);

                }
            }

            //添加瓣块调整虚线框视图
            changePointView = new CollageChangePointView(getContext());
            // The change point view is added after every piece, so it is drawn on top and spans
            // exactly the fitted area.
            LayoutParams params = new LayoutParams((int) allChildRect.width(), (int) allChildRect.height());
            params.topMargin = (int) allChildRect.top;
            params.leftMargin = (int) allChildRect.left;
            addView(changePointView, params);
            // Runs only after all children exist, so the controller can reach them.
            collageController.bindViews();

        } else {
            // Child i is assumed to be polygon i. This holds because a full rebuild adds the
            // pieces first, in polygon order. The change point view sits at index num, past the
            // loop's end.
            for (int i = 0; i < num; ++i) {
                View child = this.getChildAt(i);
                if (child instanceof CollageView) {
                    CropPolygon collage = polygons.getShape(i);
                    ControlPoint state = polygons.getShapeState(i);

                    RectF rect = collage.bounds();
                    dstRect = new RectF(allChildRect.left + rect.left * allChildRect.width(),
                            allChildRect.top + rect.top * allChildRect.height(),
                            allChildRect.left + rect.right * allChildRect.width(),
                            allChildRect.top + rect.bottom * allChildRect.height());
                    snapToPixels(dstRect);
                    childRects.add(dstRect);

                    CollageView mv = (CollageView) child;
                    LayoutParams params = (LayoutParams) mv.getLayoutParams();

                    if (layoutType == 0) {

                        // fillPath rewrites the child's existing Path in place, so the child keeps
                        // the same Path object.
                        PathBuilder.fillPath(mv.getPath(), collage, allChildRect.width(), allChildRect.height(), padding, layoutType);
                        dstClipRect = new RectF(dstRect);

                        params.width = (int) dstClipRect.width();
                        params.height = (int) dstClipRect.height();
                        params.topMargin = (int) dstClipRect.top;
                        params.leftMargin = (int) dstClipRect.left;

                        RectF dstClipRect2 = dstClipRect;
                        // refreshPaths and change-point drags pass false and take the fast update.
                        // Only a full rebuild from updateViewRect passes true.
                        if (needCornerLayout) {
                            mv.updateCollage(dstRect, mv.getPath(), dstClipRect2, allChildRect, collage, state);
                        } else {
                            mv.updateCollageFast(dstRect, mv.getPath(), dstClipRect2, allChildRect, collage, state);
                        }
                        mv.setLayoutParams(params);

                    } else {

                        PathBuilder.fillPath(mv.getPath(), collage, allChildRect.width(), allChildRect.height(), padding, layoutType);
                        dstClipRect = new RectF();
                        mv.getPath().computeBounds(dstClipRect, false);

                        RectF dst = new RectF(dstClipRect);
                        dst.offset(allChildRect.left, allChildRect.top);

                        int dstWidth = (int) Math.ceil(dst.width());
                        int dstHeight = (int) Math.ceil(dst.height());
                        int dstLeft = (int) dst.left;
                        int dstTop = (int) dst.top;

                        if (dstWidth + dstLeft < dst.right) {
                            ++dstWidth;
                        }
                        if (dstHeight + dstTop < dst.bottom) {
                            ++dstHeight;
                        }

                        params.width = dstWidth;
                        params.height = dstHeight;
                        params.topMargin = dstTop;
                        params.leftMargin = dstLeft;

                        RectF dstClipRect2 = new RectF(dstLeft, dstTop, dstLeft + dstWidth, dstTop + dstHeight);
                        if (needCornerLayout) {
                            mv.updateCollage(dstRect, mv.getPath(), dstClipRect2, allChildRect, collage, state);
                        } else {
                            mv.updateCollageFast(dstRect, mv.getPath(), dstClipRect2, allChildRect, collage, state);
                        }
                        mv.setLayoutParams(params);
                    }
                }
            }
            if (changePointView != null) {
                LayoutParams params = new LayoutParams((int) allChildRect.width(), (int) allChildRect.height());
                params.topMargin = (int) allChildRect.top;
                params.leftMargin = (int) allChildRect.left;
                changePointView.setLayoutParams(params);
            }
            // Only layout params changed here, so a redraw is requested. The full rebuild branch
            // requests a layout pass below instead.
            invalidate();
        }

        if (removeAll) {
            requestLayout();
        }

    }

    /**
     * Recomputes every piece's path with the current spacing and layout type, then repositions the
     * existing children without rebuilding them.
     */
    public void refreshPaths() {
        int num = getChildCount();
        for (int i = 0; i < num; ++i) {
            View child = this.getChildAt(i);
            if (child instanceof CollageView) {
                CollageView mv = (CollageView) child;
                if (mv != null) {
                    Path path = mv.getPath();
                    // Gives a child without a path a fresh one for fillPath to fill.
                    if (path == null) {
                        path = new Path();
                    }
                    PathBuilder.fillPath(path, mv.getCollage(), allChildRect.width(), allChildRect.height(),
                            collageController.getSpacing(), collageController.getLayoutType());
                    mv.setPath(path);
                }
            }
        }

        layoutCollage(false, false);

    }

    /**
     * A solid background only changes backgroundPaint's colour. A pattern background replaces
     * shaderPaint's shader with a repeating bitmap tile, which both dispatchDraw and
     * getCollageBitmap use.
     */
    public void updateBackground() {

        if (collageController.isSolidBackground()) {
            backgroundPaint.setColor(collageController.getBackgroundColor());

        } else {
            Bitmap bitmap = collageController.getBackgroundBitmap();
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            shaderPaint.setShader(bitmapShader);
        }

        invalidate();
    }

    /**
     * Scales the foreground to allChildRect's size once, so dispatchDraw can draw it at the area's
     * origin without scaling. createScaledBitmap rejects a zero width or height, so this needs a
     * completed layout.
     */
    public void updateOverlayBitmap() {
        if (collageController == null) {
            return;
        }
        Bitmap overlay = collageController.getForegroundBitmap();
        if (overlay != null) {
            overlay = Bitmap.createScaledBitmap(overlay, (int) (allChildRect.width()), (int) (allChildRect.height()), true);
            if (overlay != null) {
                this.overlayBitmap = overlay;
            }
        } else {
            overlayBitmap = null;
        }

        invalidate();
    }

    /**
     * Snaps a rectangle outward to whole pixels, the same way layoutCollage does for path bounds.
     * Example: left 0.4, right 100.7 gives width ceil(100.3) = 101 and left 0; 0+101 is not below
     * 100.7, so the result is 0 to 101. The int cast truncates toward zero.
     */
    private void snapToPixels(RectF rect) {
        int i = (int) Math.ceil(rect.width());
        int j = (int) Math.ceil(rect.height());
        int k = (int) (rect.left);
        int l = (int) (rect.top);
        if (i + k < rect.right) {
            ++i;
        }
        if (j + l < rect.bottom) {
            ++j;
        }
        rect.set(k, l, k + i, l + j);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            getLocationInWindow(location);
            locationRect.set(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
            updateViewRect(locationRect);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (laidOut) {
            if (collageController.isSolidBackground()) {
                canvas.drawRect(allChildRect, backgroundPaint);
            } else {

                // A pattern background is first filled white so that transparent tile pixels show
                // white. This overwrites backgroundPaint's colour; updateBackground sets it again
                // when the background switches back to solid.
                backgroundPaint.setColor(Color.WHITE);
                canvas.drawRect(allChildRect, backgroundPaint);

                canvas.drawRect(allChildRect, shaderPaint);
            }
        }

        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        } else {
            super.dispatchDraw(canvas);
        }

        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            canvas.drawBitmap(overlayBitmap, allChildRect.left, allChildRect.top, null);
        }

        int num = getChildCount();
        for (int i = 0; i < num; ++i) {
            View child = this.getChildAt(i);
            if (child instanceof CollageView) {
                CollageView mv = (CollageView) child;
                if (mv.isTouching()) {
                    int c = canvas.save();
                    // Moves to the child's position and then by the child's own translation, so
                    // the border path lines up with the piece as it is drawn.
                    canvas.translate(mv.getLeft(), mv.getTop());
                    canvas.translate(mv.getTranslateX(), mv.getTranslateY());
                    canvas.drawPath(mv.getPath(), mv.getBorderPaint());
                    canvas.restoreToCount(c);
                }
            }
        }
    }

    private void initGestureDetector() {
        gestureHandler = new TouchGestureHandler(context, this);
    }

    public CollageController getCollageController() {
        return collageController;
    }

    // 选中某个图片区域
    private void selectViewAt(float x, float y) {
        // Hit tests in allChildRect space, from the last child to the first, so the topmost piece
        // wins. A hit starts slide mode; a miss leaves no mode set.
        float dx = x - allChildRect.left;
        float dy = y - allChildRect.top;

        for (int i = getChildCount() - 1; i >= 0; --i) {
            View child = this.getChildAt(i);
            if (child instanceof CollageView) {
                CollageView mv = (CollageView) child;
                if (mv.getRegion().contains((int) dx, (int) dy)) {
                    selectedView = mv;
                    selectedView.setIsTouch(true);
                    touchMode = modeSlide;
                    return;
                }
            }
        }
        touchMode = modeNone;
        return;
    }

    /**
     * 双指操作，旋转，缩放
     */
    private void handleMultiTouch(MotionEvent event) {
        // The gesture point is the midpoint of the first two pointers. Example: (100,200) and
        // (300,400) give (200,300), minus the area's origin. If that point is in a piece other
        // than the current one, the old piece's gesture is ended before switching.
        Log.d("Todo", "change view Scale");
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        float dx = (x0 + x1) / 2 - allChildRect.left;
        float dy = (y0 + y1) / 2 - allChildRect.top;
        for (int i = getChildCount() - 1; i >= 0; --i) {
            View child = this.getChildAt(i);
            if (child instanceof CollageView) {
                CollageView mv = (CollageView) child;
                if (mv.getRegion().contains((int) dx, (int) dy)) {

                    if (operationListener != null) {
                        operationListener.onSelectionChanged(true);
                    }
                    if (selectedView == mv) {
                        selectedView.setIsTouch(true);
                        touchMode = modeZoom;
                        return;

                    } else {
                        if (selectedView != null) {
                            selectedView.setIsTouch(false);
                        }
                        endViewTouch(selectedView, event);
                        selectedView = mv;
                        selectedView.setIsTouch(true);
                        touchMode = modeZoom;
                        return;
                    }
                }
            }
        }
        touchMode = modeNone;
    }

    /**
     * 当某个手势结束，调用该方法，保存相关状态
     */
    private void endViewTouch(CollageView mv, MotionEvent event) {
        // Passes the event to the piece's onUp so it can store the result of the gesture.
        Log.d("Todo", "change view style");
        if (mv != null) {
            mv.onUp(event);
        }
    }

    private void beginSwapAt(float x, float y) {
        // Called on a long press. The topmost hit piece is marked as changing and highlighted, and
        // the listener gets the raw screen point to start the drag. onDown2 is passed null.
        float dx = x - allChildRect.left;
        float dy = y - allChildRect.top;
        for (int i = getChildCount() - 1; i >= 0; --i) {
            View child = this.getChildAt(i);
            if (child instanceof CollageView) {
                CollageView mv = (CollageView) child;
                if (mv.getRegion().contains((int) dx, (int) dy)) {
                    selectedView = mv;
                    selectedView.setIsInChange(true);
                    selectedView.setIsTouch(true);
                    collageListener.onViewMoved(mv, x, y);
                    mv.onDown2(null);
                    touchMode = modeSwap;
                    return;
                }
            }
        }
        touchMode = modeNone;
    }

    private void beginAdjustAt(float x, float y) {
        // Does nothing in select mode. Otherwise it resets the mode and walks the pieces
        // topmost-first; the first hit becomes the adjust target, and the mode check keeps any
        // later hit from replacing it. Every other piece loses its highlight.
        if (touchMode == modeSelect) {
            return;
        }
        float dx = x - allChildRect.left;
        float dy = y - allChildRect.top;
        int num = getChildCount();
        touchMode = modeNone;
        for (int i = num - 1; i >= 0; --i) {
            View child = this.getChildAt(i);
            if (child instanceof CollageView) {
                CollageView mv = (CollageView) child;
                if (mv.getRegion().contains((int) dx, (int) dy) && touchMode == modeNone) {
                    selectedView = mv;
                    selectedView.setIsTouch(true);
                    touchMode = modeAdjust;
                    showChangePoints();
                } else {
                    mv.setIsTouch(false);
                }
            }
        }
    }

    public void enterSelectMode() {
        // Needs a selected piece. It hides the change points, and the next ACTION_DOWN on another
        // piece marks that piece as the swap target.
        if (selectedView != null) {
            selectedView.setIsTouch(true);
            touchMode = modeSelect;
            hideChangePoints();
        }
    }

    public void showChangePoints() {
        // Fills both point lists from the selected piece's polygon. The layout-type-0 copy is what
        // a later drag is measured against.
        if (selectedView != null) {
            selectedView.setIsTouch(true);

            CropPolygon path = selectedView.getCollage();
            changePoints = collageController.getChangePointHelper().computeChangePoints(path, allChildRect.width(), allChildRect.height(), collageController.getLayoutType());
            originalChangePoints = collageController.getChangePointHelper().computeChangePoints(path, allChildRect.width(), allChildRect.height(), 0);

            if (changePointView != null) {
                changePointView.setVisibility(VISIBLE);
                changePointView.setCollageChangePointList(changePoints);
            }
            invalidate();
        }
    }

    public void hideChangePoints() {
        // Needs changePointView, which only a full layoutCollage creates.
        changingPoint = false;
        changePointView.setVisibility(INVISIBLE);
    }

    public void setTouchAble(boolean b) {
        touchable = b;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gates are checked in order: disabled touch is passed on, while events before the
        // first layout or while locked are consumed and ignored.
        if (touchable == false) return false;

        if (!laidOut) {
            return true;
        }

        if (touchLocked) {
            return true;
        }


        int num = event.getPointerCount();
        // Coordinates relative to allChildRect, the same space as the piece regions.
        int x = (int) (event.getX() - allChildRect.left);
        int y = (int) (event.getY() - allChildRect.top);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        Region r;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the fitted area notifies the listener, but the event is still
                // handled below.
                if (!allChildRect.contains(event.getX(), event.getY())) {
                    Log.d("Todo", "Out Of Layout");
                    collageListener.onCollageCleared();
                } else {
                    if (collageController.getMode() == 1) {
                        EventTracker.trackEvent("collage_show_c").send();
                    } else if (collageController.getMode() == 2) {
                        EventTracker.trackEvent("template_show_c").send();
                    }
                }
                // In select mode each other piece is highlighted if it is under the finger, and
                // that piece becomes swapTarget. The listener is called once per other piece, so
                // its last call reflects the last piece checked, not necessarily the one that was
                // hit.
                if (touchMode == modeSelect && selectedView != null) {
                    int xx = getChildCount();
                    for (int j = 0; j < xx; ++j) {
                        View child2 = this.getChildAt(j);
                        if (child2 instanceof CollageView) {
                            CollageView mv2 = (CollageView) child2;
                            r = mv2.getRegion();
                            if (selectedView == mv2) {
                                continue;
                            }
                            if (r.contains(x, y)) {
                                {
                                    mv2.setIsTouch(true);
                                    swapTarget = mv2;
                                    if (operationListener != null) {
                                        Log.d("Todo", "Item Selected");
                                        operationListener.onSelectionChanged(true);
                                    }
                                }
                            } else {
                                mv2.setIsTouch(false);
                                if (operationListener != null) {
                                    Log.d("Todo", "Item Selected");
                                    operationListener.onSelectionChanged(false);
                                }
                            }
                        }
                    }
                    break;
                } else if (touchMode == modeAdjust && changePointView != null) {
                    Point point = new Point(x, y);
                    FloatPoint delta = new FloatPoint();
                    Log.d("Todo", "get Item");
                    int index = changePointView.findNearestPoint(point, delta);
                    if (index != -1) {
                        if (operationListener != null) {
                            Log.d("Todo", "change view selected");
                            operationListener.onSelectionChanged(true);
                        }
                        changingPoint = true;
                        CollageChangePoint orignal = originalChangePoints.get(index);
                        CollageChangePoint cur = changePoints.get(index);
                        delta.offset(orignal.xCoord - cur.xCoord, orignal.yCoord - cur.yCoord);
                        collageController.getChangePointHelper().moveChangePoint(point, delta, orignal.orientation, allChildRect.width(), allChildRect.height());
                        EventTracker.trackEvent("collage_show_adjust_o").send();
                    } else {
                        changingPoint = false;
                        if (operationListener != null) {
                            Log.d("Todo", "cancle view selected");
                            operationListener.onSelectionChanged(false);
                        }
                    }
                    break;
                } else if (num == 1) {
                    if (operationListener != null) {
                        Log.d("Todo", "change view selected");
                        operationListener.onSelectionChanged(true);
                    }
                    Log.d("Todo", "change view style");
                    selectViewAt(event.getX(), event.getY());
                } else {
                    touchMode = modeNone;
                    if (operationListener != null) {
                        Log.d("Todo", "cancle view selected");
                        operationListener.onSelectionChanged(false);
                    }
                }
                break;

            // A second finger starts a pinch unless a swap or an adjustment is under way. Three or
            // more pointers cancel the mode.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (touchMode != modeAdjust && touchMode != modeSwap) {
                    if (num == 2) {
                        handleMultiTouch(event);
                    } else {
                        touchMode = modeNone;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves the dragged point, recomputes both point lists from the selected polygon,
                // and repositions the existing children without a full rebuild.
                if (changingPoint) {
                    Point point = new Point(x, y);
                    collageController.getChangePointHelper().updateChangePoint(point, allChildRect.width(), allChildRect.height());
                    CropPolygon path = selectedView.getCollage();
                    changePoints = collageController.getChangePointHelper().computeChangePoints(path, allChildRect.width(), allChildRect.height(), collageController.getLayoutType());
                    originalChangePoints = collageController.getChangePointHelper().computeChangePoints(path, allChildRect.width(), allChildRect.height(), 0);

                    if (changePointView != null) {
                        changePointView.setCollageChangePointList(changePoints);
                    }
                    layoutCollage(false, false);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            // Cancel and release are handled the same way. A drag is committed; in adjust mode, a
            // release without a drag clears the selection and hides the points.
            case MotionEvent.ACTION_UP:
                if (changingPoint) {
                    changingPoint = false;
                    collageController.getChangePointHelper().commitChangePoint();
                } else if (touchMode == modeAdjust) {
                    clearSelection();
                }
                if (operationListener != null) {
                    operationListener.onSelectionChanged(false);
                }
                break;
            default:
                break;
        }

        // Checked after the switch, so a mode set above already counts for this event. In adjust
        // mode the gesture callbacks get nothing.
        if (touchMode != modeAdjust) {
            Log.d("Todo", "Simple Gesture Touch");
            gestureHandler.handleTouch(event);
        }

        return true;
    }

    @Override
    public void onUp(MotionEvent event) {
        slideReported = false;
        zoomReported = false;
        accumulatedDy = accumulatedDx = 0;
        if (touchMode != modeAdjust) {
            collageListener.onCollageChanged();
            // A swap needs either a drag onto a different, still highlighted piece, or a target
            // chosen in select mode.
            if ((touchMode == modeSwap && selectedView != null && swapTarget != null && selectedView != swapTarget && swapTarget.isTouching())
                    || (touchMode == modeSelect && swapTarget != null)) {

                if (collageController.getMode() == 1) {
                    EventTracker.trackEvent("collage_show_swap_o").send();
                } else if (collageController.getMode() == 2) {
                    EventTracker.trackEvent("template_show_swap_o").send();
                }

                // Saved before swapMedia, which matches beans by identity.
                MediaBean tempMediaBean = swapTarget.getMediaBean();
                swapMedia(tempMediaBean, selectedView.getMediaBean());

                // Orientations are read before the bitmaps move and then applied crosswise, so
                // each image keeps its own rotation and flips. Example: a target at 90 degrees and
                // a selection at 0 end up with the target at 0 and the selection at 90.
                int firstRotationDegree = swapTarget.getRotationDegree();
                boolean firstFlippedX = swapTarget.isFlippedX();
                boolean firstFlippedY = swapTarget.isFlippedY();

                int secondRotationDegree = selectedView.getRotationDegree();
                boolean secondFlippedX = selectedView.isFlippedX();
                boolean secondFlippedY = selectedView.isFlippedY();

                Bitmap selectBitmap = swapTarget.getSourceBitmap();
                swapTarget.setSourceBitmap(selectedView.getSourceBitmap());
                swapTarget.setMediaBean(selectedView.getMediaBean());

                selectedView.setSourceBitmap(selectBitmap);
                selectedView.setMediaBean(tempMediaBean);

                collageListener.onCollageRefresh();
                selectedView.setIsInChange(false);

                swapTarget.setOrientation(secondRotationDegree, secondFlippedX, secondFlippedY);
                selectedView.setOrientation(firstRotationDegree, firstFlippedX, firstFlippedY);

                swapTarget = null;

            } else if (touchMode == modeSwap) {
                collageListener.onCollageSaved();
            }
            int num = getChildCount();
            for (int i = 0; i < num; ++i) {
                View child = this.getChildAt(i);
                if (child instanceof CollageView) {
                    CollageView mv = (CollageView) child;
                    mv.setIsTouch(false);
                }
            }
            endViewTouch(selectedView, event);
            selectedView = null;
            swapTarget = null;
            touchMode = modeNone;
        }
    }

    // 更换图片资源
    public int replaceMedia(Bitmap selectBitmap, MediaBean mediaBean) {
        // Works only in adjust mode with a selected piece and a non-null bitmap, and returns -1
        // otherwise. With a single media item every piece shows that image, so every piece is
        // updated and index 0 is returned. Otherwise the selected bean's list index is replaced
        // and returned.
        if (touchMode == modeAdjust && selectedView != null && selectBitmap != null) {

            int index = 0;

            if (collageController.getMediaBeans().size() == 1) { //只有一张图片的时候
                int n = getChildCount();
                for (int j = 0; j < n; ++j) {
                    View child = this.getChildAt(j);
                    if (child instanceof CollageView) {
                        CollageView mv = (CollageView) child;
                        mv.setSourceBitmap(selectBitmap);
                        mv.setMediaBean(mediaBean);
                        collageController.getBitmaps().set(0, selectBitmap);
                        collageController.getMediaBeans().set(0, mediaBean);
                    }
                }

            } else {
                MediaBean mediaBean1 = selectedView.getMediaBean();
                // indexOf compares with equals, unlike swapMedia's identity checks.
                index = collageController.getMediaBeans().indexOf(mediaBean1);
                collageController.getBitmaps().set(index, selectBitmap);
                collageController.getMediaBeans().set(index, mediaBean);
                selectedView.setSourceBitmap(selectBitmap);
                selectedView.setMediaBean(mediaBean);
            }

            collageListener.onCollageChanged();
            clearSelection();
            return index;

        } else {
            return -1;
        }
    }

    /**
     * Finds both beans by identity; an index stays 0 if its bean is not found. Example: beans
     * [A,B,C] with media1 A (index 0) and media2 C (index 2) go to [B,C], then [C,B,C], then
     * [C,B], then [C,B,A].
     */
    private void swapMedia(MediaBean media1, MediaBean media2) {
        List<MediaBean> mediaBeans = collageController.getMediaBeans();
        int index1 = 0;
        int index2 = 0;
        for (int i = 0; i < mediaBeans.size(); i++) {
            MediaBean mediaBean = mediaBeans.get(i);
            if (mediaBean == media1) {
                index1 = i;
            } else if (mediaBean == media2) {
                index2 = i;
            }
        }
        mediaBeans.remove(index1);
        mediaBeans.add(index1, media2);
        mediaBeans.remove(index2);
        mediaBeans.add(index2, media1);

        List<Bitmap> bitmaps = collageController.getBitmaps();
        // bitmap2 is read before the list changes, and bitmap1 comes from the removal. Example:
        // [a,b,c] with indices 0 and 2 ends as [c,b,a], matching the beans.
        Bitmap bitmap2 = bitmaps.get(index2);
        Bitmap bitmap1 = bitmaps.remove(index1);
        bitmaps.add(index1, bitmap2);
        bitmaps.remove(index2);
        bitmaps.add(index2, bitmap1);

        // Reports the two swapped indices to the listener.
        collageListener.onSizeChanged(index1, index2);
    }

    @Override
    public void onDown2(MotionEvent event) {
    }

    @Override
    public void onLongPress2(MotionEvent event) {
        Log.d("Todo", "change view style");
        // A long press starts a swap drag unless a pinch is under way.
        if (touchMode != modeZoom) {
            beginSwapAt(event.getX(), event.getY());
        }
    }

    @Override
    public boolean onTap(MotionEvent event) {
        Log.d("Todo", "change view selected");
        if (touchMode != modeZoom && touchMode != modeSelect) {
            beginAdjustAt(event.getX(), event.getY());
            if (touchMode == modeAdjust && selectedView != null) {
                collageListener.onViewAdded(selectedView);
            } else {
                collageListener.onCollageChanged();
            }
        }
        return true;
    }

    @Override
    public boolean onFling2(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onScroll2(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        Log.d("Todo", "change view selected");
        float moveX = moveEvent.getX();
        float moveY = moveEvent.getY();

        if (selectedView == null) {
            return true;
        }
        if (touchMode == modeSlide) {
            if (!slideReported) {
                if (collageController.getMode() == 1) {
                    EventTracker.trackEvent("collage_show_slide_o").send();
                } else if (collageController.getMode() == 2) {
                    EventTracker.trackEvent("template_show_slide_o").send();
                }
                slideReported = true;
            }
            int x = (int) (moveX - allChildRect.left);
            int y = (int) (moveY - allChildRect.top);
            accumulatedDx += distanceX;
            accumulatedDy += distanceY;
            selectedView.onScroll2(downEvent, moveEvent, distanceX, distanceY);

            float[] refs = new float[2];
            if (selectedView.correctPosition(refs)) {
                int selected = 0;
                int swapped = 0;
                int num = getChildCount();
                // The reverse order means that once the selected piece is hit, no lower piece can
                // become the target, and a higher target found first stops the selected piece from
                // being marked.
                for (int i = num - 1; i >= 0; --i) {
                    View child = this.getChildAt(i);
                    if (child instanceof CollageView) {
                        CollageView mv = (CollageView) child;
                        Region region = mv.getRegion();
                        if (selectedView != mv) {
                            if (region.contains(x, y) && swapped == 0 && selected == 0) {
                                mv.setIsTouch(true);
                                swapTarget = mv;
                                swapped = 1;
                            } else {
                                mv.setIsTouch(false);
                            }
                        } else {
                            if (swapped == 0) {
                                if (selectedView.getRegion().contains(x, y)) {
                                    selectedView.setIsTouch(true);
                                    selected = 1;
                                }
                            }
                        }
                    }
                }

                if (swapped == 0 && selected == 0) {
                    // Scrolling back by the negated running sum returns the image to where it was
                    // before the drag became a swap.
                    selectedView.onScroll2(downEvent, moveEvent, -accumulatedDx, -accumulatedDy);
                    selectedView.setIsTouch(false);
                    touchMode = modeSwap;
                    collageListener.onViewTransformed(selectedView, moveX, moveY, refs[0], refs[1]);
                    selectedView.setIsInChange(true);
                } else {
                    if (swapped != 0) {
                        selectedView.onScroll2(downEvent, moveEvent, -accumulatedDx, -accumulatedDy);
                        selectedView.setIsTouch(false);
                        touchMode = modeSwap;
                        collageListener.onViewTransformed(selectedView, moveX, moveY, refs[0], refs[1]);
                        selectedView.setIsInChange(true);
                    } else {
                        selectedView.setIsTouch(true);
                    }
                }

            } else {
                // When correctPosition returns false, only highlighting changes: the selected
                // piece is highlighted while the finger is over it, and all others are cleared.
                if (selectedView.getRegion().contains(x, y)) {
                    selectedView.setIsTouch(true);
                    int num = getChildCount();
                    for (int i = 0; i < num; ++i) {
                        View child = this.getChildAt(i);
                        if (child instanceof CollageView) {
                            CollageView mv = (CollageView) child;
                            if (mv != selectedView) {
                                mv.setIsTouch(false);
                            }
                        }
                    }
                } else {
                    selectedView.setIsTouch(false);
                }
            }
        } else if (touchMode == modeSwap) {
            // In swap mode the listener gets the raw finger point first, and then the piece under
            // the finger, topmost first, becomes the highlighted swap target.
            collageListener.onOffsetChanged(moveX, moveY);
            int x = (int) (moveX - allChildRect.left);
            int y = (int) (moveY - allChildRect.top);
            int selected = 0;
            int swapped = 0;
            int num = getChildCount();
            for (int i = num - 1; i >= 0; --i) {
                View child = this.getChildAt(i);
                if (child instanceof CollageView) {
                    CollageView mv = (CollageView) child;
                    Region region = mv.getRegion();
                    if (selectedView != mv) {
                        if (region.contains(x, y) && swapped == 0 && selected == 0) {
                            mv.setIsTouch(true);
                            swapTarget = mv;
                            swapped = 1;
                        } else {
                            mv.setIsTouch(false);
                        }
                    } else {
                        // The selected piece is highlighted again only when no piece above it is
                        // under the finger and the finger is back over it.
                        if (swapped != 0) {
                            selectedView.setIsTouch(false);
                        } else {
                            if (selectedView.getRegion().contains(x, y)) {
                                selectedView.setIsTouch(true);
                                selected = 1;
                            } else {
                                selectedView.setIsTouch(false);
                            }
                        }
                    }
                }
            }

            invalidate();
        }

        return true;
    }

    @Override
    public boolean onScale2(ScaleGestureDetector detector) {
        // Scaling applies only to a piece chosen by a two-finger press. The first scale in a
        // gesture also sends the zoom event.
        if (touchMode == modeZoom && selectedView != null) {
            if (!zoomReported) {
                if (collageController.getMode() == 1) {
                    EventTracker.trackEvent("collage_show_zoom_o").send();
                } else if (collageController.getMode() == 2) {
                    EventTracker.trackEvent("template_show_zoom_o").send();
                }
                zoomReported = true;
            }
            selectedView.onScale2(detector);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin2(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd2(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onRotateBegin2(RotateGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onRotate2(RotateGestureDetector detector) {
        // Rotation uses the same zoom mode as scaling, so both transforms apply to one pinch.
        if (touchMode == modeZoom && selectedView != null) {
            selectedView.onRotate2(detector);
        }
        return true;
    }

    @Override
    public void onRotateEnd2(RotateGestureDetector detector) {
    }

    /**
     * Calls hideChangePoints, so it has the same need for changePointView.
     */
    public void clearSelection() {
        int num = getChildCount();
        for (int i = 0; i < num; ++i) {
            View child = this.getChildAt(i);
            if (child instanceof CollageView) {
                CollageView mv = (CollageView) child;
                mv.setIsTouch(false);
            }
        }
        hideChangePoints();
        touchMode = modeNone;
        selectedView = null;
    }

    // 为某个图片块添加滤镜效果
    public void setFilterBitmap(Bitmap bitmap) {
        // Applies only to the piece chosen in adjust mode; a null bitmap is ignored.
        if (touchMode == modeAdjust && selectedView != null && bitmap != null) {
            selectedView.setFilterBitmap(bitmap);
        }
    }

    public void setOnOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Receives true when a touch picks a piece and false when it lets one go. One touch may report
     * several times.
     */
    public interface OperationListener {

        void onSelectionChanged(boolean selected);

    }

    /**
     * Returns the field itself, so callers see later updates, and changing it changes this
     * layout's state.
     */
    public RectF getViewRect() {
        return viewRect;
    }

    public RectF getAllChildRect() {
        return allChildRect;
    }

    /**
     * 获取图像保存的时候的大小
     */
    public Rect getOutputSize() {
        // A custom size is used as given. Otherwise the height comes from the suggested width and
        // the ratio, rounded. Example: width 1620 and ratio 0.75 give 1620/0.75 + 0.5 = 2160.5,
        // which becomes 2160.
        float mRatio = collageController.getCanvasSize().ratio;
        int width;
        int height;
        if (collageController.isCustomSize()) {
            width = collageController.getCustomWidth();
            height = collageController.getCustomHeight();
        } else {
            width = getSuggestPictureWidth();
            height = (int) ((float) width / mRatio + 0.5f);
        }

        return new Rect(0, 0, width, height);
    }


    public void clearChangeState() {
        // Clears the changing flag on every piece that still has it.
        int num = getChildCount();
        for (int i = 0; i < num; ++i) {
            View child = this.getChildAt(i);
            if (child instanceof CollageView) {
                CollageView mv = (CollageView) child;
                if (mv.isInChange()) {
                    mv.setIsInChange(false);
                }
            }
        }
    }

    private int getSuggestPictureWidth() {
        // Phones get 1.5 times the screen width and tablets get the screen width, rounded up to an
        // even number. Example: 1080 becomes 1620, and 1081 becomes 1621.5, then 1621, then 1622.
        // A width of zero falls back to 1080.
        float screenWidth = DensityUtil.getScreenWidth(MyApplication.getInstance());
        float zoom = 1.5f;
        if (DeviceProfile.isTablet()) {
            zoom = 1;
        }
        if (screenWidth == 0f) {
            return 1080;
        }

        int result = (int) (screenWidth * zoom);
        return result % 2 == 0 ? result : result + 1;
    }

    // 获取拼图完成之后获取到的创作结果
    public Bitmap getCollageBitmap() {
        // Renders the collage at the output size by scaling view coordinates. The cached bitmap is
        // reused until the next layoutCollage, so each call draws over and returns the same
        // object.
        Rect rect = getOutputSize();
        int bitmapWidth = rect.width();
        int bitmapHeight = rect.height();
        float viewWidth = allChildRect.width();
        float viewHeight = allChildRect.height();
        if (collageBitmap == null) {
            collageBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }
        Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setColor(collageController.getBackgroundColor());
        Canvas canvas = new Canvas(collageBitmap);
        if (collageController.isSolidBackground()) {
            canvas.drawColor(collageController.getBackgroundColor());
        } else {
            canvas.drawColor(Color.WHITE);
            int count = canvas.save();
            // Scaling first and then translating maps the area's origin to the bitmap's corner.
            // Example: an area of 1080x1080 at top 420, exported at 1620x1620, is scaled by 1.5
            // with the 420 offset removed.
            canvas.scale(bitmapWidth / viewWidth, bitmapHeight / viewHeight);
            RectF dst = new RectF(allChildRect);
            canvas.translate(-dst.left, -dst.top);
            canvas.drawRect(dst, shaderPaint);
            canvas.restoreToCount(count);
        }

        int num = getChildCount();
        for (int i = 0; i < num; ++i) {
            View child = this.getChildAt(i);
            if (child instanceof CollageView) {
                CollageView mv = (CollageView) child;
                float w = bitmapWidth;
                float h = bitmapHeight;
                // Each piece gets its own layer and is clipped to its path. No origin shift is
                // needed, because the paths are built from allChildRect's width and height and
                // already lie in its local space.
                int save = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
                int count = canvas.save();
                canvas.scale(w / viewWidth, h / viewHeight);
                canvas.clipPath(mv.getPath());
                // Undoes the child's translation so the bitmap, drawn with its draw matrix, lines
                // up with the clip.
                canvas.translate(-mv.getTranslateX(), -mv.getTranslateY());
                Bitmap bitmap = mv.getSourceBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {

                    canvas.drawBitmap(bitmap, mv.getDrawMatrix(), drawPaint);
                }

                canvas.restoreToCount(count);
                canvas.restoreToCount(save);
            }
        }

        // The unscaled foreground from the controller is stretched over the area, and so over the
        // whole output, instead of using the screen-sized overlayBitmap.
        if (collageController != null && collageController.getForegroundBitmap() != null) {
            int count = canvas.save();
            canvas.scale(bitmapWidth / viewWidth, bitmapHeight / viewHeight);
            RectF dst = new RectF(allChildRect);
            canvas.translate(-dst.left, -dst.top);
            canvas.drawBitmap(collageController.getForegroundBitmap(), null, dst, overlayPaint);
            canvas.restoreToCount(count);
        }

        return collageBitmap;
    }
}
