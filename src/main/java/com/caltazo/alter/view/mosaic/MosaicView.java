/*
 * Shows a source bitmap in a pannable, zoomable view and lets one finger paint onto a transparent
 * cache bitmap that has the same pixel size as the source and is drawn over it with the same
 * matrix. Touch points are mapped through the inverse of drawMatrix into image coordinates. There
 * they build either a path (solid color, mosaic texture or eraser) or a list of stamp centers
 * (bitmap brush). onDraw previews the stroke and endStroke commits it, pushing a replayable
 * BoundsDrawable onto a step stack that undo and redo replay up to stepIndex. Two-finger input is
 * forwarded to a TouchGestureHandler, whose callbacks change userMatrix; the view matrix is
 * baseMatrix (fit to view) followed by userMatrix. The image is only set up once layout has given
 * the view a size.
 */
package com.caltazo.alter.view.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.common.MyApplication;
import com.meltador.appliances.DensityUtil;
import com.meltador.appliances.MatrixAnimation;
import com.meltador.appliances.TouchGestureHandler;
import com.meltador.muiltitouchpart.RotateGestureDetector;
import com.meltador.muiltitouchpart.ScaleGestureDetector;
import com.caltazo.alter.view.HistoryView;

import java.util.Stack;

import unnamed.BitmapStroke;
import unnamed.BoundsDrawable;
import unnamed.PathStroke;
import unnamed.PointList;

public class MosaicView extends View implements TouchGestureHandler.TouchCallback, HistoryView.HistoryListener {
    /**
     * Selects the branch taken in onDraw, continueStroke and endStroke; the default COLOR draws
     * with linePaint and no shader.
     */
    private BrushType brushType = BrushType.COLOR;
    /**
     * Pixel format for the stroke cache and for the composite built in getMosaicEffectBitmap.
     */
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
    /**
     * Source bitmap bounds in its own pixels, (0, 0, width, height), set by fitBitmap;
     * getSupportScale and mapSrcRect map it through a matrix.
     */
    private Rect contentRect = new Rect();
    /**
     * Cleared once endStroke has drawn a stroke, and by undo or redo while a step stays applied;
     * endStroke records a history step only while this is false.
     */
    private boolean newStep = true;
    private Bitmap srcBitmap;
    /**
     * Stroke layer in image coordinates: its pixel (x, y) lies over source pixel (x, y) because
     * both are drawn with drawMatrix.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    /**
     * Stamp drawn once per point of brushPoints when brushType is BITMAP.
     */
    private Bitmap brushBitmap;

    /**
     * Maps the image rectangle into viewBounds with ScaleToFit.CENTER; only fitBitmap changes it.
     */
    private Matrix baseMatrix;
    /**
     * Last combined matrix pushed by setDrawMatrix; used to draw both bitmaps and, inverted, to
     * map touches into image coordinates.
     */
    private Matrix drawMatrix;
    /**
     * User pan and zoom, applied after baseMatrix; identity means the image sits at its fitted
     * position.
     */
    private Matrix userMatrix;
    /**
     * Scratch matrix shared by currentMatrix and the inverse mappings, so a matrix returned by
     * currentMatrix is overwritten by the next use.
     */
    private Matrix tempMatrix;

    /**
     * Scratch paint that receives a copy of the eraser or line paint with its width divided by the
     * support scale.
     */
    private Paint strokePaint;
    private Paint brushPaint;
    /**
     * Path brush for COLOR and both mosaic types; the mosaic types put their texture into its
     * shader.
     */
    private Paint linePaint;
    private Paint eraserPaint;
    private Paint bitmapPaint;

    private int color = Color.BLACK;
    private Path path;
    /**
     * Stamp centers, in image coordinates, for the stroke in progress with the BITMAP brush.
     */
    private PointList brushPoints;
    private Rect brushRect;
    /**
     * Brush width in view pixels at the fitted scale; draw code divides it by getSupportScale to
     * get image pixels.
     */
    private float strokeWidth = 10f;
    private float eraserWidth = 10f;

    /**
     * Optional clip in view coordinates, applied only before the cache bitmap is drawn.
     */
    private RectF clipRect;
    /**
     * View rectangle (0, 0, width, height), filled in by updateViewBounds.
     */
    private RectF viewBounds;
    /**
     * Image rectangle after baseMatrix, i.e. its fitted position in the view; onUp measures pan
     * and zoom against it.
     */
    private RectF imageBounds;

    /**
     * Size of the last fitted bitmap; while zero, the NORMAL_MOSAIC shader is not built.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Committed strokes in drawing order; entries above stepIndex can be redone and are dropped
     * when a new stroke starts.
     */
    private Stack<BoundsDrawable> steps = new Stack<>();
    /**
     * Index of the last applied step; -1 means none is applied.
     */
    private int stepIndex = -1;
    /**
     * Last accepted stroke point in image coordinates; for the BITMAP brush it is the last stamp
     * center, not the finger position.
     */
    private float lastX;
    private float lastY;
    /**
     * When true, onDraw draws only the source bitmap; the cache keeps its strokes.
     */
    private boolean showOrigin;
    private boolean scalable = true;
    private OnOperationListener operationListener;
    private HistoryView historyView;

    // controller
    private boolean animating = false;
    /**
     * Created lazily by animateMatrix and reused; onDraw advances it one frame per draw.
     */
    private MatrixAnimation animation = null;
    private Transformation transformation = null;
    private TouchGestureHandler gestureHelper;
    /**
     * 0 = idle, 1 = one finger drawing, 2 = multi-finger pan and zoom; set in onTouchEvent and
     * checked by onScroll2 and onScale2.
     */
    private int touchMode = 0;
    /**
     * Set by updateViewBounds; until then setSrcBitmap keeps the bitmap but does not build the
     * cache, because view size is needed to fit it.
     */
    private boolean laidOut = false;
    /**
     * Set once a move passed the stroke threshold; for non-bitmap brushes it decides whether a
     * second finger commits the stroke.
     */
    private boolean moved = false;

    // drawing area
    private Rect dirtyRect = new Rect();
    /**
     * Subtracted from dirtyRect's left and top in getContentLeft and getContentTop.
     */
    private float contentPadding = 0;

    /**
     * All constructors lead here, so init runs once per instance.
     */
    public MosaicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initLinePaint must run before eraserPaint is built, since eraserPaint starts as a copy of
     * linePaint.
     */
    private void init() {
        baseMatrix = new Matrix();
        drawMatrix = new Matrix();
        userMatrix = new Matrix();
        tempMatrix = new Matrix();

        initLinePaint();

        path = new Path();
        brushPoints = new PointList();
        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushRect = new Rect();

        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        eraserPaint = new Paint(linePaint);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR turns cache pixels it touches fully transparent, so the source shows through where
        // the eraser passes.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setStrokeWidth(eraserWidth);

        // The handler reports gestures back through the TouchCallback methods of this view.
        gestureHelper = new TouchGestureHandler(getContext(), this);

        strokePaint = new Paint();

        viewBounds = new RectF();
        imageBounds = new RectF();
    }

    /**
     * Creates the paint only when it is missing, then reapplies the current color and width to it.
     */
    private void initLinePaint() {
        if (linePaint == null) {
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        // This overrides the ANTI_ALIAS_FLAG passed to the constructor above.
        linePaint.setAntiAlias(false);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Set the history view to undo and redo
     */
    public void setHistoryView(HistoryView historyView) {
        // Registers this view, which implements undo, redo, canUndo and canRedo below; a null
        // argument throws NullPointerException here.
        this.historyView = historyView;
        this.historyView.setOnHistoryViewListener(this);
    }

    /**
     * Show original pictures or not
     */
    public void setShowOrigin(boolean showOrigin) {
        this.showOrigin = showOrigin;
        invalidate();
    }

    /**
     * Override this method to draw!
     *
     * @param canvas Given canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Advances the pan or zoom animation to the current animation time. If the frame matrix
        // equals drawMatrix, it only asks for another frame. Otherwise the frame becomes
        // userMatrix and setDrawMatrix invalidates, which keeps frames coming until hasEnded.
        if (animation != null && !animation.hasEnded()) {
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
            if (transformation.getMatrix().equals(getDrawMatrix())) {
                invalidate();
            } else {
                userMatrix.set(transformation.getMatrix());
                setDrawMatrix(currentMatrix());
            }
        } else {
            // Lets animateMatrix start the next animation.
            animating = false;
        }

        if (srcBitmap != null && !srcBitmap.isRecycled() && bitmapPaint != null) {
            canvas.drawBitmap(srcBitmap, getDrawMatrix(), bitmapPaint);
        }
        // With showOrigin set, the preview is neither drawn into the cache nor shown.
        if (showOrigin) return;

        // Previews the eraser by drawing the current path into the cache. The width is divided by
        // the support scale, so a 10 px eraser on a 2000 px wide image fitted into 1080 px (scale
        // 0.54) clears about 18.5 image pixels. The clip is the view mapped back into image space,
        // i.e. the part of the image now visible.
        if (brushType == BrushType.ERASER) {

            if (path != null && eraserPaint != null) {
                strokePaint.set(eraserPaint);
                strokePaint.setStrokeWidth(strokePaint.getStrokeWidth() / getSupportScale());
                tempMatrix.set(getDrawMatrix());
                tempMatrix.invert(tempMatrix);
                cacheCanvas.save();
                cacheCanvas.clipRect(mapViewRect(tempMatrix));
                cacheCanvas.drawPath(path, strokePaint);
                cacheCanvas.restore();
            }
        } else {
            if (brushType == BrushType.BITMAP) {
                // Stamps brushBitmap into a square of side 2*w around each point. For example,
                // strokeWidth 30 at scale 0.5 gives width 60, w 30, and 60 px squares.
                if (brushBitmap != null && brushPaint != null && brushPoints != null) {
                    tempMatrix.set(getDrawMatrix());
                    tempMatrix.invert(tempMatrix);
                    cacheCanvas.save();
                    float supportScale = getSupportScale();
                    float width = strokeWidth / supportScale;
                    int w = (int) (width / 2);
                    for (int i = 0; i < brushPoints.size(); i++) {
                        brushRect.left = (int) (brushPoints.get(i).x - w);
                        brushRect.top = (int) (brushPoints.get(i).y - w);
                        brushRect.right = brushRect.left + w * 2;
                        brushRect.bottom = brushRect.top + w * 2;
                        cacheCanvas.drawBitmap(brushBitmap, null, brushRect, brushPaint);
                    }
                    cacheCanvas.restore();
                }
            } else {
                // Previews COLOR and mosaic strokes; with a mosaic shader set, the path paints the
                // texture rather than a flat color.
                if (path != null && linePaint != null && cacheCanvas != null) {
                    strokePaint.set(linePaint);
                    strokePaint.setStrokeWidth(strokePaint.getStrokeWidth() / getSupportScale());
                    tempMatrix.set(getDrawMatrix());
                    tempMatrix.invert(tempMatrix);
                    cacheCanvas.save();
                    cacheCanvas.clipRect(mapViewRect(tempMatrix));
                    cacheCanvas.drawPath(path, strokePaint);
                    cacheCanvas.restore();
                }
            }
        }
        // The cache is drawn with the same matrix as the source, so strokes stored in image
        // coordinates line up with the image.
        if (cacheBitmap != null && !cacheBitmap.isRecycled() && bitmapPaint != null) {
            if (clipRect != null) {
                canvas.clipRect(clipRect);
            }
            canvas.drawBitmap(cacheBitmap, getDrawMatrix(), bitmapPaint);
            if (clipRect != null) {
                canvas.save();
            }
        }
    }

    /**
     * Takes a rectangle in view coordinates; null removes the clip.
     */
    public void setClipRect(RectF clipRect) {
        this.clipRect = clipRect;
        invalidate();
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    /**
     * Null or recycled bitmaps are ignored. Before layout, onLayout later reaches setupImage
     * through updateViewBounds.
     */
    public void setSrcBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        srcBitmap = bitmap;
        newStep = true;
        if (laidOut) {
            setupImage();
        }
    }

    /**
     * Builds a new cache for the current source each time, clears it, refits the image and drops
     * all history, since old steps were drawn for the previous cache.
     */
    private void setupImage() {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return;
        }
        createCache();
        if (cacheCanvas != null) {
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            fitBitmap(srcBitmap);
            clearSteps();
            invalidate();
        }
    }

    /**
     * First finds where the bitmap would sit centered in the view and merges a box of the bitmap's
     * own size at that offset into dirtyRect. For a 1080x1920 view and a 2000x1000 bitmap, the
     * ratio 2 exceeds 0.5625, so scaledHeight is 540, x is 0 and y is 690. baseMatrix then scales
     * by min(1080/2000, 1920/1000) = 0.54, giving imageBounds (0, 690, 1080, 1230).
     */
    private void fitBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int x, y;
        if (w <= getWidth() && h <= getHeight()) {
            x = (getWidth() - w) / 2;
            y = (getHeight() - h) / 2;
        } else {
            float bitmapRatio = (float) w / h;
            if (bitmapRatio < (float) getWidth() / getHeight()) {
                int scaledWidth = (int) (getHeight() * bitmapRatio);
                x = (getWidth() - scaledWidth) / 2;
                y = 0;
            } else {
                int scaledHeight = (int) (getWidth() / bitmapRatio);
                x = 0;
                y = (getHeight() - scaledHeight) / 2;
            }
        }
        contentRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dirtyRect.left = Math.min(x, dirtyRect.left);
        dirtyRect.right = Math.max(x + w, dirtyRect.right);
        dirtyRect.top = Math.min(y, dirtyRect.top);
        dirtyRect.bottom = Math.max(y + h, dirtyRect.bottom);

        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        RectF contentBounds = new RectF(contentRect);
        baseMatrix.reset();
        // CENTER scales down large images and scales up small ones, keeping the aspect ratio.
        baseMatrix.setRectToRect(contentBounds, viewBounds, Matrix.ScaleToFit.CENTER);
        imageBounds.set(contentBounds);
        baseMatrix.mapRect(imageBounds);
        // currentMatrix keeps any existing userMatrix, so the new fit is combined with the present
        // pan and zoom.
        setDrawMatrix(currentMatrix());
    }

    /**
     *设置画笔
     */

    public void setBrush(final Brush brush) {
        // ERASER restores eraserWidth and BITMAP stores the stamp. Both mosaic types take the
        // brush color and put a texture into linePaint's shader, and COLOR removes the shader. A
        // null brush throws NullPointerException.
        if (brush.type == BrushType.ERASER) {
            eraserPaint.setStrokeWidth(eraserWidth);
        } else if (brush.type == BrushType.BITMAP) {
            brushBitmap = brush.bitmap;
        } else if (brush.type == BrushType.NORMAL_MOSAIC || brush.type == BrushType.BITMAP_MOSAIC) {
            if (linePaint == null) {
                initLinePaint();
                linePaint.setColor(brush.color);
            }
            color = brush.color;
            if (brush.type == BrushType.NORMAL_MOSAIC) {
                // Runs later on the UI thread. It composites the source with the current cache,
                // scales the result to the image size, pixelates it and uses it as an image-sized
                // shader. Because strokes are drawn on the image-sized cache, shader pixel (x, y)
                // falls on image pixel (x, y).
                post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = getMosaicEffectBitmap();
                        // Any failure along the way leaves linePaint's previous shader in place.
                        if (bitmap == null || imageWidth == 0 || imageHeight == 0) {
                            return;
                        }
                        bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
                        if (bitmap == null) {
                            return;
                        }
                        Bitmap finalBitmap = createMosaicBitmap(bitmap);
                        if (finalBitmap == null) {
                            return;
                        }
                        BitmapShader shader = new BitmapShader(finalBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        linePaint.setShader(shader);
                    }
                });
            } else if (brush.type == BrushType.BITMAP_MOSAIC) {
                // The brush bitmap is tiled in both directions across the cache.
                BitmapShader shader = new BitmapShader(brush.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                linePaint.setShader(shader);
            } else {
                linePaint.setShader(null);
                linePaint.setColor(color);
            }
        } else if (brush.type == BrushType.COLOR) {
            linePaint.setShader(null);
        }
        this.brushType = brush.type;
    }

    /**
     * Fills square cells of offset pixels with the color of each cell's top-left pixel, and trims
     * the last row and column to the bitmap. With a 100 px wide bitmap and offset 24 there are
     * ceil(100/24) = 5 columns, the last covering x 96 to 100. Returns null for a non-positive
     * size.
     */
    private Bitmap createMosaicBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint tempPaint;

        int wOffset;
        int hOffset;
        int offset = DensityUtil.dp2px(MyApplication.getAppContext(), 8.0F);
        wOffset = (int) Math.ceil(width / (float) offset);
        hOffset = (int) Math.ceil(height / (float) offset);
        tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        for (int w = 0; w < wOffset; w++) {
            for (int h = 0; h < hOffset; h++) {
                int left = w * offset;
                int top = h * offset;
                int right = left + offset;
                if (right > width) {
                    right = width;
                }
                int bottom = top + offset;
                if (bottom > height) {
                    bottom = height;
                }
                Rect rect = new Rect(left, top, right, bottom);
                tempPaint.setColor(bitmap.getPixel(left, top));
                canvas.drawRect(rect, tempPaint);
            }
        }
        canvas.save();
        return resultBitmap;
    }

    /**
     * Sets one width, in view pixels, for the line brush, the eraser and the bitmap stamps.
     */
    public void setBrushWidth(float strokeWidth) {
        if (linePaint == null) {
            initLinePaint();
        }
        linePaint.setStrokeWidth(strokeWidth);
        this.eraserWidth = strokeWidth;
        if (eraserPaint != null) {
            eraserPaint.setStrokeWidth(strokeWidth);
        }
        this.strokeWidth = strokeWidth;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change refits the image through setupImage, which also clears the cache and the
        // history.
        if (changed) {
            updateViewBounds();
        }
    }

    /**
     * When false, events are not passed to the gesture handler, so there is no pan, zoom or onUp
     * correction.
     */
    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed while disabled.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        int count = event.getPointerCount();

        // Masking the action is what makes the ACTION_POINTER_* cases reachable.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                if (count == 1) {
                    touchMode = 1;
                    Log.d("Todo" , "draw start");
                    startStroke(x, y);
                    invalidate();
                } else {
                    touchMode = 2;
                }
                break;
            // A second finger ends drawing. With stamps present, the BITMAP stroke is committed
            // and then undone at once, so its marks vanish while the step stays redoable until the
            // next stroke trims it. Other brushes commit only if the finger had moved.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (touchMode == 1) {
                    if (brushType == BrushType.BITMAP) {
                        if (brushPoints != null && brushPoints.size() != 0) {
                            Log.d("Todo" , "draw stop");
                            endStroke();
                            undoStroke();
                            invalidate();
                            if (operationListener != null) {
                                operationListener.onOperationEnd(lastX, lastY);
                            }
                        }
                    } else if (moved) {
                            Log.d("Todo" , "draw stop");
                            endStroke();
                            invalidate();
                    }
                }

                // Exactly two fingers switch to pan and zoom; any other count goes idle.
                if (count == 2) {
                    touchMode = 2;
                } else {
                    touchMode = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchMode == 1) {
                    Log.d("Todo" , "draw stop");
                    endStroke();
                    invalidate();
                }
                moved = false;
                break;
            // The count still includes the lifting pointer, so 2 means one finger remains; going
            // idle stops that finger from drawing.
            case MotionEvent.ACTION_POINTER_UP:
                if (count == 2) {
                    touchMode = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    Log.d("Todo" , "draw move");
                    continueStroke(x, y);
                    invalidate();
                }
                break;
            default:
                break;
        }
        // The handler sees every event, single-finger ones too; onScroll2 and onScale2 act only in
        // mode 2.
        if (scalable) {
            Log.d("Todo" , "do scale rotation");
            gestureHelper.handleTouch(event);
        }
        // Consuming all events keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Starts a stroke at a touch point mapped into image coordinates. BITMAP adds a first stamp;
     * other brushes restart the path there.
     */
    private void startStroke(float x, float y) {
        if (brushType == BrushType.BITMAP && brushPoints == null) {
            return;
        }
        if (path == null) {
            return;
        }
        float[] pointedPositionXy = {x, y};
        tempMatrix.set(getDrawMatrix());
        tempMatrix.invert(tempMatrix);
        tempMatrix.mapPoints(pointedPositionXy);
        x = pointedPositionXy[0];
        y = pointedPositionXy[1];
        if (brushType == BrushType.BITMAP) {
            brushPoints.add(new PointF(x, y));
        } else {
            path.reset();
            path.moveTo(x, y);
        }
        lastX = x;
        lastY = y;
        if (brushType != BrushType.ERASER) {
            expandDirty(x, y);
        }
        // Drops redoable steps above stepIndex, calling prepare on each one popped. With 5 steps
        // and stepIndex 1, the loop pops 3 and leaves steps 0 and 1; with stepIndex -1 it pops all
        // of them.
        if (stepIndex < steps.size() - 1 && steps.size() > 0) {
            for (int i = stepIndex, last = steps.size() - 1; i < last; i++) {
                BoundsDrawable drawable = steps.pop();
                if (drawable != null) {
                    drawable.prepare();
                }
            }
        }
        if (operationListener != null) {
            operationListener.onOperationStart(lastX, lastY);
        }
    }

    /**
     * Extends the stroke with a touch point mapped into image coordinates. Points are accepted
     * only after a minimum movement, so jitter adds nothing.
     */
    private void continueStroke(float x, float y) {
        if (brushType == BrushType.BITMAP && brushPoints == null) {
            return;
        }
        if (path == null) {
            return;
        }
        float[] pointedPositionXy = new float[2];
        pointedPositionXy[0] = x;
        pointedPositionXy[1] = y;
        tempMatrix.set(getDrawMatrix());
        tempMatrix.invert(tempMatrix);
        tempMatrix.mapPoints(pointedPositionXy);
        x = pointedPositionXy[0];
        y = pointedPositionXy[1];
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        if (brushType == BrushType.BITMAP) {
            // Stamp spacing in image pixels: 90% of the brush width at the fitted scale.
            float width = strokeWidth * 0.9f / getSupportScale();
            if (dx >= width || dy >= width) {
                // The four branches below differ only in the signs of their steps. Each lays
                // pointCount stamps along the line from the last point, one spacing apart on the
                // dominant axis and slope-scaled on the other, then moves lastX/lastY to the last
                // stamp so leftover distance carries into the next move. For example, width 18,
                // last (0,0), new (40,10): slope 0.25, two stamps at (18,4.5) and (36,9), last
                // becomes (36,9).
                float slope = dy / dx;
                int pointCount;
                boolean slopeXisGreater;
                if (dx > dy) {
                    pointCount = (int) (dx / width);
                    slopeXisGreater = true;
                } else {
                    pointCount = (int) (dy / width);
                    slopeXisGreater = false;
                }
                if (x <= lastX && y <= lastY) {
                    float tempX = x;
                    float tempY = y;
                    for (int i = 0; i < pointCount; i++) {
                        if (slopeXisGreater) {
                            tempX = lastX - width * (i + 1);
                            tempY = lastY - slope * width * (i + 1);
                        } else {
                            tempX = lastX - (width * (i + 1)) / slope;
                            tempY = lastY - width * (i + 1);
                        }
                        brushPoints.add(new PointF(tempX, tempY));
                    }
                    lastX = tempX;
                    lastY = tempY;
                } else if (x <= lastX && y >= lastY) {
                    float tempX = x;
                    float tempY = y;
                    for (int i = 0; i < pointCount; i++) {
                        if (slopeXisGreater) {
                            tempX = lastX - width * (i + 1);
                            tempY = lastY + slope * width * (i + 1);
                        } else {
                            tempX = lastX - (width * (i + 1)) / slope;
                            tempY = lastY + width * (i + 1);
                        }
                        brushPoints.add(new PointF(tempX, tempY));
                    }
                    lastX = tempX;
                    lastY = tempY;
                } else if (x >= lastX && y <= lastY) {
                    float tempX = x;
                    float tempY = y;
                    for (int i = 0; i < pointCount; i++) {
                        if (slopeXisGreater) {
                            tempX = lastX + width * (i + 1);
                            tempY = lastY - slope * width * (i + 1);
                        } else {
                            tempX = lastX + (width * (i + 1)) / slope;
                            tempY = lastY - width * (i + 1);
                        }
                        brushPoints.add(new PointF(tempX, tempY));
                    }
                    lastX = tempX;
                    lastY = tempY;
                } else if (x >= lastX && y >= lastY) {
                    float tempX = x;
                    float tempY = y;
                    for (int i = 0; i < pointCount; i++) {
                        if (slopeXisGreater) {
                            tempX = lastX + width * (i + 1);
                            tempY = lastY + slope * width * (i + 1);
                        } else {
                            tempX = lastX + (width * (i + 1)) / slope;
                            tempY = lastY + width * (i + 1);
                        }
                        brushPoints.add(new PointF(tempX, tempY));
                    }
                    lastX = tempX;
                    lastY = tempY;
                } else {
                    lastX = x;
                    lastY = y;
                }
                moved = true;
            }
        } else {
            // Paths skip moves under 4 image pixels on both axes. quadTo uses the previous point
            // as control and the midpoint as end, so the curve passes smoothly through segment
            // midpoints.
            if (dx >= 4 || dy >= 4) {
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                moved = true;
            }
        }
        // The dirty box grows by half of strokeWidth around the mapped point; eraser strokes do
        // not grow it.
        if (brushType != BrushType.ERASER) {
            expandDirty(x, y);
        }
    }

    /**
     * Commits the stroke to the cache and the history, then hands the stroke objects to the new
     * step.
     */
    private void endStroke() {
        if (brushType == BrushType.BITMAP && brushPoints == null) {
            return;
        }
        if (path == null) {
            return;
        }
        if (brushType != BrushType.BITMAP) {
            // A path with only moveTo draws nothing; this tiny segment lets a tap without movement
            // leave a round-capped dot.
            path.lineTo(lastX + 0.01f, lastY + 0.01f);
        }
        // Without a cache (no image set) the stroke is not committed and the listener is not told
        // it ended.
        if (cacheCanvas == null) return;
        Paint paint = strokePaint;
        Matrix matrix = new Matrix(getDrawMatrix());
        matrix.invert(matrix);
        // Only the part of the image visible on screen is drawn into.
        RectF clip = mapViewRect(matrix);

        if (brushType == BrushType.ERASER && eraserPaint != null) {
            paint.set(eraserPaint);
            paint.setStrokeWidth(paint.getStrokeWidth() / getSupportScale());
            cacheCanvas.save();
            cacheCanvas.clipRect(clip);
            cacheCanvas.drawPath(path, paint);
            cacheCanvas.restore();
        } else {
            if (brushType == BrushType.BITMAP) {
                if (brushPoints.size() != 0) {
                    int w;
                    // Committed stamps use the 0.9 spacing width as their size, so each square has
                    // side 2*w with w = (0.9 * strokeWidth / scale) / 2.
                    double width = strokeWidth * 0.9;
                    width = width / getSupportScale();
                    w = (int) (width / 2);
                    cacheCanvas.save();
                    for (int i = 0; i < brushPoints.size(); i++) {
                        int left = (int) (brushPoints.get(i).x - w);
                        int top = (int) (brushPoints.get(i).y - w);
                        int right = left + w * 2;
                        int bottom = top + w * 2;
                        Rect rect = new Rect(left, top, right, bottom);
                        cacheCanvas.drawBitmap(brushBitmap, null, rect, brushPaint);
                    }
                    cacheCanvas.restore();
                    newStep = false;
                }
            } else {
                if (linePaint != null) {
                    paint.set(linePaint);
                    paint.setStrokeWidth(paint.getStrokeWidth() / getSupportScale());
                    cacheCanvas.save();
                    cacheCanvas.clipRect(clip);
                    cacheCanvas.drawPath(path, paint);
                    cacheCanvas.restore();
                    newStep = false;
                }
            }
        }
        // PathStroke gets a copy of the paint just used; BitmapStroke gets the live point list,
        // brush paint and stamp.
        if (!newStep) {
            if (brushType == BrushType.BITMAP) {
                steps.push(new BitmapStroke(this, clip, brushPoints, brushPaint, dirtyRect, strokeWidth, brushBitmap));
            } else {
                Paint tempPaint = new Paint(paint);
                steps.push(new PathStroke(clip, path, tempPaint, dirtyRect));
            }
        }
        // The path, point list, line paint and dirty box are replaced with fresh instances, so the
        // objects just passed to the step are not changed by later strokes in this view.
        if (brushType == BrushType.BITMAP) {
            brushPoints = new PointList();
        } else {
            path = new Path();
        }
        linePaint = new Paint(linePaint);
        dirtyRect = new Rect(dirtyRect);
        // The new step is now the top of the stack and the last applied one.
        stepIndex = steps.size() - 1;
        if (operationListener != null) {
            operationListener.onOperationEnd(lastX, lastY);
        }
    }

    private void expandDirty(float x, float y) {
        // Grows dirtyRect to include a square of side strokeWidth around the point, truncated to
        // int.
        dirtyRect.left = (int) Math.min(x - strokeWidth / 2, dirtyRect.left);
        dirtyRect.right = (int) Math.max(x + strokeWidth / 2, dirtyRect.right);
        dirtyRect.top = (int) Math.min(y - strokeWidth / 2, dirtyRect.top);
        dirtyRect.bottom = (int) Math.max(y + strokeWidth / 2, dirtyRect.bottom);
    }

    /**
     * Sets the dirty box to the whole area from (0,0) to the given size.
     */
    private void resetDirty(int width, int height) {
        dirtyRect.left = 0;
        dirtyRect.right = width;
        dirtyRect.top = 0;
        dirtyRect.bottom = height;
    }

    /**
     * Clears strokes and history and sets userMatrix to identity, so the image returns to its
     * fitted position.
     */
    public void reset() {
        clearCanvas();
        clearSteps();
        newStep = true;
        userMatrix.reset();
        setDrawMatrix(currentMatrix());
    }

    private void clearCanvas() {
        if (cacheCanvas != null) {
            // SRC with TRANSPARENT replaces every cache pixel with transparent rather than
            // blending.
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            invalidate();
        }
        resetDirty(getWidth(), getHeight());
        newStep = true;
    }

    /**
     * Undo mosaic operation
     */
    @Override
    public void undo() {
        // Clears the cache and replays steps 0 to stepIndex-1. For 3 steps with stepIndex 2, index
        // becomes 1 and steps 0 and 1 are redrawn. dirtyRect follows the new last step, or becomes
        // the full view size when none remains.
        if (steps == null || steps.isEmpty()) {
            return;
        }
        newStep = true;
        if (cacheCanvas != null) {
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            invalidate();
        }
        if (!steps.isEmpty() && stepIndex > -1) {
            stepIndex--;
            if (stepIndex > -1) {
                dirtyRect = steps.get(stepIndex).getBounds();
                newStep = false;
            } else {
                dirtyRect = new Rect();
                resetDirty(getWidth(), getHeight());
            }
            redrawSteps();
        }
    }

    /**
     * Redo mosaic operation
     */
    @Override
    public void redo() {
        // Moves stepIndex up one, clears the cache and replays from step 0 through the new index.
        if (steps == null ||steps.isEmpty() || stepIndex >= steps.size() - 1) {
            return;
        }
        newStep = true;
        if (cacheCanvas != null) {
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            invalidate();
        }
        if (!steps.isEmpty() && stepIndex < steps.size() - 1) {
            stepIndex++;
            dirtyRect = steps.get(stepIndex).getBounds();
            newStep = false;
            redrawSteps();
        }
    }

    @Override
    public boolean canUndo() {
        // True while at least one step is applied.
        return stepIndex > -1;
    }

    @Override
    public boolean canRedo() {
        // True when a step above stepIndex is still on the stack.
        int size = steps.size();
        return size >= 1 && stepIndex < size - 1;
    }

    public void undoStroke() {
        // Delegates to undo, so it removes the last applied step whether or not it came from the
        // current gesture.
        undo();
    }

    private void redrawSteps() {
        // Replays steps in order onto the cache. Callers clear the cache first, since drawing adds
        // to what is there and eraser steps clear pixels.
        if (cacheCanvas == null) return;
        if (steps == null) return;
        for (int i = 0; i <= stepIndex; i++) {
            BoundsDrawable stroke = steps.get(i);
            if (stroke != null) {
                stroke.draw(cacheCanvas);
            }
        }
        invalidate();
    }

    private void clearSteps() {
        // Each step gets prepare before being dropped, as when startStroke trims redoable steps.
        for (BoundsDrawable drawable : steps) {
            drawable.prepare();
        }
        steps.clear();
        stepIndex = -1;
        newStep = true;
    }

    /**
     * The handler's other single-finger gestures (long press, down, tap, fling) do nothing here.
     */
    @Override
    public void onLongPress2(MotionEvent event) {

    }

    @Override
    public boolean onScroll2(MotionEvent downEvent, MotionEvent currentEvent, float dx, float dy) {
        Log.d("Todo" , "change draw style");
        // Pans only in two-finger mode; the scroll deltas are negated before use as a translation.
        if (touchMode == 2) {
            dx = -dx;
            dy = -dy;
            RectF rect = mapSrcRect(currentMatrix());

            // no move
            if (rect.width() <= getWidth()) {
                dx = 0;
            }

            if (rect.height() <= getHeight()) {
                dy = 0;
            }

            // can not move out
            if (rect.height() > getHeight()) {
                // Example: an image 2000 px wide with left at -300 and dx of +500 gives left + dx
                // = 200 > 0, so dx becomes 300 and the left edge stops at 0.
                if (rect.top + dy > 0) {
                    dy = -rect.top;
                } else if (rect.bottom + dy < getHeight()) {
                    dy = getHeight() - rect.bottom;
                }
            }

            if (rect.width() > getWidth()) {
                if (rect.left + dx > 0) {
                    dx = -rect.left;
                } else if (rect.right + dx < getWidth()) {
                    dx = getWidth() - rect.right;
                }
            }

            if (dx != 0 || dy != 0) {
                userMatrix.postTranslate(dx, dy);
                setDrawMatrix(currentMatrix());
            }
        }
        return true;
    }

    @Override
    public void onDown2(MotionEvent event) {

    }

    @Override
    public boolean onTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onScale2(ScaleGestureDetector detector) {
        // In two-finger mode, scales userMatrix and then recenters it with centerInView.
        float scale = detector.getScaleFactor();
        float focalX = detector.getFocusX();
        float focalY = detector.getFocusY();
        if (touchMode == 2) {
            // matrix is the shared tempMatrix; scaling it only predicts the resulting rectangle,
            // and userMatrix gets the same scale below.
            Matrix matrix = currentMatrix();
            RectF rect = mapSrcRect(matrix);

            // can not small
            if (rect.width() * scale < getWidth() || rect.height() * scale < getHeight()) {
                // Scaling around the view center keeps a shrinking image centered. For example, at
                // 1080x540 in a 1080x1920 view, scale 1.1 still leaves the height under 1920, so
                // this branch runs.
                matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
                rect = mapSrcRect(matrix);
                userMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
                centerInView(rect);
                setDrawMatrix(currentMatrix());
                return true;
            }

            // Once the image covers the view, scaling follows the pinch focal point.
            matrix.postScale(scale, scale, focalX, focalY);
            rect = mapSrcRect(matrix);
            userMatrix.postScale(scale, scale, focalX, focalY);
            centerInView(rect);
            setDrawMatrix(currentMatrix());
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
    public boolean onRotate2(RotateGestureDetector detector) {
        // Rotation is not handled; returning false reports the gesture as unused.
        return false;
    }

    @Override
    public boolean onRotateBegin2(RotateGestureDetector detector) {
        return false;
    }

    @Override
    public void onRotateEnd2(RotateGestureDetector detector) {

    }

    @Override
    public void onUp(MotionEvent event) {
        // After a gesture ends, animates userMatrix back so the image at least covers its fitted
        // rectangle. If it already covers imageBounds on every side, nothing changes.
        Log.d("Todo" , "draw when up Animation");
        RectF scaledRect = mapSrcRect(currentMatrix());
        float width = imageBounds.width();
        float height = imageBounds.height();
        if (scaledRect.width() >= width && scaledRect.height() >= height
                && scaledRect.left <= imageBounds.left && scaledRect.right >= imageBounds.right
                && scaledRect.top <= imageBounds.top && scaledRect.bottom >= imageBounds.bottom) {
            return;
        }

        // Zoomed below the fitted size on either axis: animate back to identity, i.e. the fitted
        // position and scale.
        if (scaledRect.width() < width || scaledRect.height() < height) {
            Matrix matrixSrc = new Matrix(userMatrix);
            userMatrix.reset();
            animateMatrix(matrixSrc, userMatrix);
            return;
        }

        Matrix matrixSrc = new Matrix(userMatrix);
        // Closes gaps at the left and top edges by moving the image back by the gap.
        if (scaledRect.left > 0) {
            userMatrix.postTranslate(-scaledRect.left, 0);
        }
        if (scaledRect.top > 0) {
            userMatrix.postTranslate(0, -scaledRect.top);
        }
        // The right and bottom edges are compared with and corrected to imageBounds' size.
        if (scaledRect.right < width) {
            userMatrix.postTranslate(width - scaledRect.right, 0);
        }
        if (scaledRect.bottom < height) {
            userMatrix.postTranslate(0, height - scaledRect.bottom);
        }
        animateMatrix(matrixSrc, userMatrix);
    }

    private void updateViewBounds() {
        // Records the view size and marks layout done, then sets up any pending image.
        viewBounds.set(0, 0, getWidth(), getHeight());
        laidOut = true;
        setupImage();
    }

    private Matrix currentMatrix() {
        // Returns baseMatrix followed by userMatrix in the shared tempMatrix; callers use or copy
        // it before the next use of tempMatrix.
        tempMatrix.reset();
        tempMatrix.set(baseMatrix);
        tempMatrix.postConcat(userMatrix);
        return tempMatrix;
    }

    private Matrix getDrawMatrix() {
        return drawMatrix;
    }

    private void setDrawMatrix(Matrix matrix) {
        // Copies the matrix, so later changes to tempMatrix do not affect drawing.
        drawMatrix.set(matrix);
        invalidate();
    }

    /**
     * Get current bitmap scale size
     */
    public float getSupportScale() {
        // Ratio of fitted width to image width from baseMatrix alone; user zoom is left out. For a
        // 2000 px image fitted into 1080 px the result is 0.54, so strokes keep the same
        // image-pixel width at any zoom.
        RectF contentDrawRect = new RectF(contentRect);
        baseMatrix.mapRect(contentDrawRect);
        float initWidth = contentDrawRect.width();
        return initWidth * 1f / contentRect.width();
    }

    private RectF mapSrcRect(Matrix matrix) {
        // Returns the image bounds in view coordinates under the given matrix.
        RectF contentDrawRect = new RectF(contentRect);
        matrix.mapRect(contentDrawRect);
        return contentDrawRect;
    }

    private RectF mapViewRect(Matrix matrix) {
        // Given the inverted drawMatrix, returns the visible part of the view in image
        // coordinates.
        RectF viewRectF = new RectF(viewBounds);
        matrix.mapRect(viewRectF);
        return viewRectF;
    }

    /**
     * Works one axis at a time. An axis larger than the view is moved only to close a gap at an
     * edge; a smaller one is centered. For a source 540 tall at top 700 in a 1920 tall view,
     * deltaY = (1920 - 540) / 2 + 0 - 700 = -10. The result is posted onto userMatrix.
     */
    private void centerInView(RectF src) {
        RectF dst = new RectF(viewBounds);
        float viewWidth = viewBounds.width();
        float viewHeight = viewBounds.height();
        float deltaX = 0;
        float deltaY = 0;
        if (src.height() > viewHeight) {
            if (src.top > 0) {
                deltaY = -src.top;
            } else if (src.bottom < viewHeight) {
                deltaY = viewHeight - src.bottom;
            }
        } else {
            deltaY = (dst.height() - src.height()) / 2 + dst.top - src.top;
        }
        if (src.width() > viewWidth) {
            if (src.left > 0) {
                deltaX = -src.left;
            } else if (src.right < viewWidth) {
                deltaX = viewWidth - src.right;
            }
        } else {
            deltaX = (dst.width() - src.width()) / 2 + dst.left - src.left;
        }
        userMatrix.postTranslate(deltaX, deltaY);
    }

    public void animateMatrix(Matrix start, Matrix end) {
        // A call made while an animation runs is ignored; onDraw clears animating once the
        // animation ends.
        if (!animating) {
            animating = true;
            if (transformation == null) {
                transformation = new Transformation();
            }
            if (animation == null) {
                animation = new MatrixAnimation(start, end);
                // 150 ms is set only when the animation is first created; later calls reuse it
                // with new start and end matrices.
                animation.setDuration(150);
            }
            animation.setStartMatrix(start);
            animation.setEndMatrix(end);
            animation.start();
            invalidate();
        }
    }

    /*
     * Create a cache bitmap for graffiti
     */
    private void createCache() {
        // The cache has the source's pixel size, so its coordinates are image coordinates;
        // dirtyRect starts as the view size.
        cacheBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), bitmapConfig);
        cacheCanvas = new Canvas(cacheBitmap);
        resetDirty((int) viewBounds.width(), (int) viewBounds.height());
    }

    public OnOperationListener getOnOperationListener() {
        return operationListener;
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.operationListener = onOperationListener;
    }

    public float getContentLeft() {
        // Left edge of the dirty box less contentPadding, never below 0.
        return Math.max(dirtyRect.left - contentPadding, 0);
    }

    public float getContentTop() {
        return Math.max(dirtyRect.top - contentPadding, 0);
    }

    public float getContentPadding() {
        return contentPadding;
    }

    public void setContentPadding(float contentPadding) {
        this.contentPadding = contentPadding;
    }

    /**
     * Counts every stored step, including redoable ones above stepIndex.
     */
    public int getStepCount() {
        if (steps == null)
            return 0;
        return steps.size();
    }

    /**
     * Listener for drawing operations
     */
    public interface OnOperationListener {
        /**
         * Called when a stroke starts, with its point in image coordinates
         */
        void onOperationStart(float left, float top);

        /**
         * Called when a stroke ends, with its last point in image coordinates
         */
        void onOperationEnd(float left, float top);
    }

    /**
     * Brush
     */
    public static class Brush {
        /**
         * The brush kind read by setBrush.
         */
        private BrushType type;
        private int color;
        private Bitmap bitmap;

        /**
         * For BITMAP and BITMAP_MOSAIC, which read the bitmap in setBrush.
         */
        public Brush(BrushType brushType, Bitmap brushBitmap) {
            type = brushType;
            bitmap = brushBitmap;
        }

        public Brush(BrushType brushType) {
            type = brushType;
        }
    }

    /**
     * COLOR paints solid color, BITMAP_MOSAIC paints a tiled bitmap, NORMAL_MOSAIC paints a
     * pixelated copy of the image, ERASER clears the cache and BITMAP stamps a bitmap along the
     * stroke.
     */
    public enum BrushType {
        COLOR, BITMAP_MOSAIC, NORMAL_MOSAIC, ERASER, BITMAP
    }

    public Bitmap getMosaicEffectBitmap() {
        // Composites the source with the cache, offset by the content origin, into a new bitmap of
        // source size. Any exception while creating or drawing returns null, which the
        // NORMAL_MOSAIC runnable treats as nothing to do.
        try {
            Bitmap bitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), bitmapConfig);
            Canvas canvas = new Canvas(bitmap);
            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                canvas.drawBitmap(srcBitmap, 0, 0, bitmapPaint);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                canvas.drawBitmap(cacheBitmap, 0 - getContentLeft(), 0 - getContentTop(), bitmapPaint);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
