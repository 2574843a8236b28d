/*
 * Displays a zoomable photo and draws a layered set of stickers and handle frames over it, kept by
 * a StickerView helper that is created on the first layout. Touch events go either to the photo
 * attacher (pan and zoom) or to the helper. Each change of the displayed image rectangle is turned
 * into a matrix and handed to the helper. onDraw paints selected stickers with their control
 * icons, while drawOnBitmap and renderCurrentImage reuse the same drawing with the rendering flag
 * set to bake the stickers, without handles, into a bitmap. The helper reports edits through
 * StateListener callbacks: most of them close the opacity popup, and onAdd opens it for the new
 * sticker's alpha.
 */
package com.caltazo.attach.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.meltador.appliances.DensityUtil;
import com.meltador.photoimageview.OnMatrixChangedListener;
import com.meltador.photoimageview.PhotoView;
import com.caltazo.alter.view.SeekBarPopup;

import faceart.photo.editor.pro.face.camera.R;

import java.util.LinkedList;

import unnamed.BaseOverlayItem;
import unnamed.BitmapSticker;
import unnamed.HandleFrame;
import unnamed.StateListener;
import unnamed.StickerView;

public class AdditiveView extends PhotoView implements StateListener, OnMatrixChangedListener {

    /**
     * Null until the first onLayout creates it. Every caller in this class checks for null first,
     * or, like drawStickers, is only reached after such a check.
     */
    protected StickerView stickerHelper;
    /**
     * Decoded top-handle icon. The left, right and bottom icons are rotated copies of it, so it
     * must be loaded before they are built.
     */
    private Bitmap iconBitmap;
    private Drawable labelDrawable;
    protected Drawable deleteDrawable;
    private Drawable settingDrawable;
    private Drawable flipDrawable;
    private Drawable operationDrawable;
    private Drawable touchLeftDrawable;
    private Drawable touchRightDrawable;
    private Drawable touchBottomDrawable;
    /**
     * Its alpha is overwritten for each sticker before each bitmap draw, so no alpha carries over
     * between stickers.
     */
    private Paint bitmapPaint;
    protected Paint borderPaint;
    private Path path;
    /**
     * Set once on the first layout and never refreshed. Sticker and handle rects are shifted by
     * its left and top to get canvas coordinates.
     */
    private Rect viewRect;
    /**
     * Last image rectangle passed to onMatrixChanged. It is the default clip and the source rect
     * of the next change matrix.
     */
    protected RectF baseRect;
    /**
     * Optional clip set by setClipRect; when it is null, drawing clips to baseRect instead.
     */
    private RectF clipRect;
    /**
     * Scratch rect reused for each sticker's shifted bounds, so no rect is allocated per sticker
     * per frame.
     */
    private RectF stickerRect;
    private RectF lineRect = new RectF();
    protected SeekBarPopup opacityPopup;
    /**
     * True only while a bitmap is being rendered. It forces every item to draw as unselected and
     * stops onCancel from invalidating.
     */
    private boolean rendering;
    private boolean showOriginOnly;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; onDraw reads it to decide whether
     * to hide stickers in edit mode.
     */
    private boolean touchDown;
    /**
     * When false, dispatchTouchEvent drops every event.
     */
    private boolean touchEnabled = true;

    public AdditiveView(@NonNull Context context) {
        this(context, null);
    }

    public AdditiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdditiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters here: getTouchTopDrawable decodes iconBitmap, and the three rotated handle
     * icons fall back to the launcher icon if they are built before it.
     */
    private void init() {
        operationDrawable = getOperationDrawable();
        deleteDrawable = getDeleteDrawable();
        labelDrawable = getTouchTopDrawable();
        touchLeftDrawable = getTouchLeftDrawable();
        touchRightDrawable = getTouchRightDrawable();
        touchBottomDrawable = getTouchBottomDrawable();
        settingDrawable = getSettingDrawable();
        flipDrawable = getFlipDrawable();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        borderPaint = getBorderPaint();
        path = new Path();
        stickerRect = new RectF();
        getAttacher().setOnMatrixChangeListener(this);
    }

    /**
     * Stroke-only paint, 1.33dp wide, in partly transparent white. It is protected so subclasses
     * can restyle the handle outline.
     */
    protected Paint getBorderPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xccffffff);
        paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1.33f));
        return paint;
    }

    /**
     * Rotates the label icon by -90 degrees about its centre to make the left handle icon. It
     * returns the launcher icon instead if the label icon has not been decoded yet.
     */
    private Drawable getTouchLeftDrawable() {
        if (iconBitmap == null)
            return getResources().getDrawable(R.mipmap.ic_launcher);

        Matrix matrix = new Matrix();
        matrix.setRotate(-90, iconBitmap.getWidth() / 2, iconBitmap.getHeight() / 2);
        Bitmap bitmap = Bitmap.createBitmap(iconBitmap,
                0, 0, iconBitmap.getWidth(), iconBitmap.getHeight(), matrix, false);
        return new BitmapDrawable(getResources(), bitmap);

    }

    /**
     * Decodes the label icon and, as a side effect, keeps the bitmap in iconBitmap for the rotated
     * handle icons.
     */
    private Drawable getTouchTopDrawable() {
        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_frame_icon_label);
        return new BitmapDrawable(getResources(), iconBitmap);
    }

    /**
     * Same as the left icon, but rotated +90 degrees.
     */
    private Drawable getTouchRightDrawable() {
        if (iconBitmap == null)
            return getResources().getDrawable(R.mipmap.ic_launcher);

        Matrix matrix = new Matrix();
        matrix.setRotate(90, iconBitmap.getWidth() / 2, iconBitmap.getHeight() / 2);
        Bitmap bitmap = Bitmap.createBitmap(iconBitmap, 0, 0, iconBitmap.getWidth(),
                iconBitmap.getHeight(), matrix, false);
        return new BitmapDrawable(getResources(), bitmap);

    }

    /**
     * Rotated 180 degrees. Each call builds a new bitmap and drawable.
     */
    public Drawable getTouchBottomDrawable() {
        if (iconBitmap == null)
            return getResources().getDrawable(R.mipmap.ic_launcher);

        Matrix matrix = new Matrix();
        matrix.setRotate(180, iconBitmap.getWidth() / 2, iconBitmap.getHeight() / 2);
        Bitmap bitmap = Bitmap.createBitmap(iconBitmap,
                0, 0, iconBitmap.getWidth(), iconBitmap.getHeight(), matrix, false);
        return new BitmapDrawable(getResources(), bitmap);
    }

    protected Drawable getOperationDrawable() {
        return getResources().getDrawable(R.drawable.icon_frame_drag);
    }

    public Drawable getDeleteDrawable() {
        return getResources().getDrawable(R.drawable.icon_frame_delete);
    }

    public Drawable getSettingDrawable() {
        return getResources().getDrawable(R.drawable.icon_frame_transparency);
    }

    public Drawable getFlipDrawable() {
        return getResources().getDrawable(R.drawable.icon_frame_symmetry);
    }


    /**
     * Move events go to exactly one receiver: the photo attacher when no sticker is selected,
     * otherwise the sticker helper, so dragging a sticker does not also pan the photo. Other
     * actions update touchDown, trigger a repaint and reach both receivers.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!touchEnabled) return false;

        int action = e.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            if (stickerHelper == null || stickerHelper.getCurrentSticker() == null) {
                Log.d("Todo", "outSide View select");
                return getAttacher().onTouch(this, e);
            }else{
                Log.d("Todo", "Sticker select");
                return stickerHelper.onTouchEvent(e);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            touchDown = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchDown = false;
        }
        invalidate();
        Log.d("Todo", "if view select");
        // The non-short-circuit | makes sure the attacher still receives the event when the helper
        // has consumed it. The event counts as handled if either receiver took it.
        return (stickerHelper != null && stickerHelper.onTouchEvent(e)) | getAttacher().onTouch(this, e);
    }

    /**
     * Draws the stickers onto the given bitmap, or onto a mutable ARGB_8888 copy if it is
     * immutable, and returns the bitmap that was drawn on; a null input gives null. With no helper
     * or no stickers, the bitmap comes back unchanged apart from the possible copy.
     */
    public Bitmap drawOnBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (opacityPopup != null) {
            opacityPopup.dismiss();
        }
        // Setting rendering makes drawStickers treat every item as unselected, so no outlines or
        // handle icons end up in the output.
        rendering = true;
        if (stickerHelper != null && stickerHelper.getStickers().size() > 0) {
            // Reports the bitmap's full bounds as the new image rect, so the helper gets a matrix
            // from the on-screen image rect to bitmap pixels. For example, an image shown at
            // (0,0,540,540) and a 1080x1080 bitmap give a 2x scale. baseRect is left as the bitmap
            // bounds afterwards.
            onMatrixChanged(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            Canvas canvas = new Canvas(bitmap);
            drawStickers(canvas);
        }
        rendering = false;

        return bitmap;
    }

    /**
     * Render stickers on current image.
     *
     * @return result image.
     */
    public Bitmap renderCurrentImage() {
        // The cast assumes the drawable is a BitmapDrawable and throws otherwise. From here on the
        // steps match drawOnBitmap.
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        if (bitmap == null) {
            return null;
        }

        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (opacityPopup != null) {
            opacityPopup.dismiss();
        }
        rendering = true;
        if (stickerHelper != null && stickerHelper.getStickers().size() > 0) {
            onMatrixChanged(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            Canvas canvas = new Canvas(bitmap);
            drawStickers(canvas);
        }
        rendering = false;

        return bitmap;
    }

    /**
     * The superclass draws the photo first, so stickers sit on top. Stickers are skipped before
     * the first layout, when only the original should show, and in edit mode while a finger is
     * down with no sticker selected.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stickerHelper == null || showOriginOnly || (stickerHelper.isEditMode() && touchDown && stickerHelper.getCurrentSticker() == null)) {
            return;
        }
        drawStickers(canvas);
    }

    /**
     * Paints items in list order, so later items cover earlier ones. A bitmap sticker counts as
     * selected when it is the current one, or when edit mode is on, but never while rendering.
     * Selected stickers get the bitmap plus an outline and handle icons, and unselected ones get
     * only the bitmap. HandleFrame items draw themselves, and other item types are skipped.
     */
    protected void drawStickers(Canvas canvas) {
        LinkedList<BaseOverlayItem> stickers = stickerHelper.getStickers();

        int stickSize = stickers.size();

        for (int i = 0; i < stickSize; i++) {

            BaseOverlayItem sticker = stickers.get(i);

            if (sticker instanceof BitmapSticker) {


                boolean isSelected = !rendering && (sticker == stickerHelper.getCurrentSticker()
                        || stickerHelper.isEditMode());

                if (isSelected) {
                    // Shifts the sticker's bounds by the viewRect origin into canvas coordinates;
                    // with the default viewRect of (0,0,w,h), the shift is zero.
                    RectF stickerRect = sticker.getBounds();
                    this.stickerRect.left = stickerRect.left - viewRect.left;
                    this.stickerRect.top = stickerRect.top - viewRect.top;
                    this.stickerRect.right = stickerRect.right - viewRect.left;
                    this.stickerRect.bottom = stickerRect.bottom - viewRect.top;

                    // The bitmap is drawn inside its own save and restore, so its scale does not
                    // enlarge the handle icons drawn afterwards.
                    int saveCount = canvas.save();
                    if (clipRect != null) {
                        canvas.clipRect(clipRect);
                    } else if (baseRect != null) {
                        canvas.clipRect(baseRect);
                    }
                    // Rotation and scale both pivot on the sticker's centre, so the sticker turns
                    // and grows in place.
                    canvas.rotate(sticker.getRotation(), this.stickerRect.centerX(), this.stickerRect.centerY());
                    canvas.scale(sticker.getScaleX(), sticker.getScaleY(), this.stickerRect.centerX(), this.stickerRect.centerY());
                    // Sticker alpha runs from 0 to 1 and paint alpha from 0 to 255, so 0.5 becomes
                    // 127 after truncation.
                    bitmapPaint.setAlpha((int) (sticker.getAlpha() * 255f));
                    Bitmap bitmap = ((BitmapSticker) sticker).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        canvas.drawBitmap(((BitmapSticker) sticker).getBitmap(), null,
                                this.stickerRect, bitmapPaint);
                    }
                    canvas.restoreToCount(saveCount);

                    RectF operationDrawRect = sticker.getOperationRect();
                    RectF deleteDrawRect = sticker.getDeleteRect();
                    RectF settingDrawRect= sticker.getSettingRect();
                    RectF flipDrawRect = sticker.getFlipRect();
                    RectF touchLeftDrawRect = sticker.getLeftHandleRect();
                    RectF touchRightDrawLeft = sticker.getRightHandleRect();
                    RectF touchTopDrawLeft = sticker.getTopHandleRect();
                    RectF touchBottomDrawLeft = sticker.getBottomHandleRect();

                    // Handles are drawn under rotation only, not scale, so the icons keep their
                    // size while following the sticker's angle.
                    saveCount = canvas.save();
                    if (clipRect != null) {
                        canvas.clipRect(clipRect);
                    } else if (baseRect != null) {
                        canvas.clipRect(baseRect);
                    }
                    canvas.rotate(sticker.getRotation(), this.stickerRect.centerX(), this.stickerRect.centerY());

                    // outline spanning the delete and operation handles
                    lineRect.set(deleteDrawRect.centerX(), deleteDrawRect.centerY(), operationDrawRect.centerX(), operationDrawRect.centerY());
                    drawBorder(canvas, lineRect);

                    // Each icon rect is shifted into canvas coordinates like the bounds, then
                    // truncated to ints for setBounds; for example, a left edge of 120.7 with
                    // viewRect.left 0 becomes 120.
                    operationDrawable.setBounds((int) (operationDrawRect.left-viewRect.left),
                            (int) (operationDrawRect.top - viewRect.top),
                            (int) (operationDrawRect.right - viewRect.left),
                            (int) (operationDrawRect.bottom - viewRect.top));
                    operationDrawable.draw(canvas);

                    deleteDrawable.setBounds((int) (deleteDrawRect.left-viewRect.left),
                            (int) (deleteDrawRect.top - viewRect.top),
                            (int) (deleteDrawRect.right - viewRect.left),
                            (int) (deleteDrawRect.bottom - viewRect.top));
                    deleteDrawable.draw(canvas);

                    // The drag and delete icons are always drawn; the setting, flip and four edge
                    // icons are drawn only when the sticker reports that it has them.
                    if (sticker.hasSetting()) {
                        settingDrawable.setBounds((int) (settingDrawRect.left - viewRect.left),
                                (int) (settingDrawRect.top - viewRect.top),
                                (int) (settingDrawRect.right - viewRect.left),
                                (int) (settingDrawRect.bottom - viewRect.top));
                        settingDrawable.draw(canvas);
                    }

                    if (sticker.hasFlip()) {
                        flipDrawable.setBounds((int) (flipDrawRect.left - viewRect.left),
                                (int) (flipDrawRect.top - viewRect.top),
                                (int) (flipDrawRect.right - viewRect.left),
                                (int) (flipDrawRect.bottom - viewRect.top));
                        flipDrawable.draw(canvas);
                    }

                    if (sticker.hasLeftHandle()) {
                        touchLeftDrawable.setBounds((int) (touchLeftDrawRect.left - viewRect.left),
                                (int) (touchLeftDrawRect.top - viewRect.top),
                                (int) (touchLeftDrawRect.right - viewRect.left),
                                (int) (touchLeftDrawRect.bottom - viewRect.top));
                        touchLeftDrawable.draw(canvas);

                    }

                    if (sticker.hasRightHandle()) {
                        touchRightDrawable.setBounds((int) (touchRightDrawLeft.left - viewRect.left),
                                (int) (touchRightDrawLeft.top - viewRect.top),
                                (int) (touchRightDrawLeft.right - viewRect.left),
                                (int) (touchRightDrawLeft.bottom - viewRect.top));
                        touchRightDrawable.draw(canvas);
                    }

                    if (sticker.hasTopHandle()) {
                        // The top handle uses the unrotated label icon itself.
                        labelDrawable.setBounds((int) (touchTopDrawLeft.left - viewRect.left),
                                (int) (touchTopDrawLeft.top - viewRect.top),
                                (int) (touchTopDrawLeft.right - viewRect.left),
                                (int) (touchTopDrawLeft.bottom - viewRect.top));
                        labelDrawable.draw(canvas);
                    }

                    if (sticker.hasBottomHandle()) {
                        touchBottomDrawable.setBounds((int) (touchBottomDrawLeft.left - viewRect.left),
                                (int) (touchBottomDrawLeft.top - viewRect.top),
                                (int) (touchBottomDrawLeft.right - viewRect.left),
                                (int) (touchBottomDrawLeft.bottom - viewRect.top));
                        touchBottomDrawable.draw(canvas);
                    }

                    canvas.restoreToCount(saveCount);

                } else {
                    // Unselected stickers get only their bitmap, with the same shift, rotation,
                    // scale and alpha but no outline or icons.
                    if (clipRect != null) {
                        canvas.clipRect(clipRect);
                    } else if (baseRect != null) {
                        canvas.clipRect(baseRect);
                    }
                    RectF stickerRect = sticker.getBounds();
                    this.stickerRect.left = stickerRect.left - viewRect.left;
                    this.stickerRect.top = stickerRect.top - viewRect.top;
                    this.stickerRect.right = stickerRect.right - viewRect.left;
                    this.stickerRect.bottom = stickerRect.bottom - viewRect.top;

                    int saveCount = canvas.save();
                    canvas.rotate(sticker.getRotation(), this.stickerRect.centerX(), this.stickerRect.centerY());
                    canvas.scale(sticker.getScaleX(), sticker.getScaleY(), this.stickerRect.centerX(), this.stickerRect.centerY());
                    bitmapPaint.setAlpha((int) (sticker.getAlpha() * 255f));
                    Bitmap bitmap = ((BitmapSticker) sticker).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        canvas.drawBitmap(((BitmapSticker) sticker).getBitmap(), null, this.stickerRect, bitmapPaint);
                    }
                    canvas.restoreToCount(saveCount);
                }
            } else if (sticker instanceof HandleFrame) {
                // A HandleFrame uses the same selection rule and receives clipRect, or baseRect
                // when no clip is set.
                boolean isSelected = !rendering && (sticker == stickerHelper.getCurrentSticker()
                        || stickerHelper.isEditMode());

                ((HandleFrame) sticker).draw(canvas, viewRect, clipRect != null ? clipRect : baseRect, isSelected);
            }


        }
    }

    /**
     * Traces the rect's four sides as a closed path and strokes it with borderPaint; the one path
     * object is reset and reused on each call.
     */
    protected void drawBorder(Canvas canvas, RectF borderRect) {
        path.reset();
        path.moveTo(borderRect.left, borderRect.top);
        path.lineTo(borderRect.right, borderRect.top);
        path.lineTo(borderRect.right, borderRect.bottom);
        path.lineTo(borderRect.left, borderRect.bottom);
        path.lineTo(borderRect.left, borderRect.top);
        path.close();
        canvas.drawPath(path, borderPaint);

    }

    /**
     * Setup runs only on the first layout, while viewRect is still null. Later layouts, even with
     * a new size, keep the first viewRect and helper.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (viewRect == null) {
            viewRect = getViewRect();
            stickerHelper = createStickerHelper(viewRect);
            stickerHelper.setHandleRadius(DensityUtil.dp2px(getContext(), 14));
            stickerHelper.setHandleLength(DensityUtil.dp2px(getContext(), 14));
            stickerHelper.setHandleOffset(DensityUtil.dp2px(getContext(), 9));
            stickerHelper.setCallback(this);
            // Hook for subclasses, called once the helper exists, has its handle sizes and has
            // this view as its callback.
            onSetupComplete();
        }
    }

    /**
     * Factory hook so subclasses can supply a different helper for the same view rect.
     */
    protected StickerView createStickerHelper(Rect viewRect) {
        return new StickerView(viewRect);
    }

    /**
     * Builds a new rect from the current size. Its origin is (0,0), so the shifts in drawStickers
     * are zero unless a subclass overrides this.
     */
    public Rect getViewRect() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    protected void onSetupComplete() {
    }

    /**
     * Repaints on cancel, except while a bitmap render is in progress.
     */
    @Override
    public void onCancel() {
        if (rendering) {
            return;
        }
        invalidate();
    }

    /**
     * Removal, reset, failed loads and updates all just close the opacity popup, if it has been
     * created.
     */
    @Override
    public void onRemoveItem(BaseOverlayItem sticker) {
        if (opacityPopup != null) {
            opacityPopup.dismiss();
        }
    }

    @Override
    public void onReset() {
        if (opacityPopup != null) {
            opacityPopup.dismiss();
        }
    }

    @Override
    public void onLoadFailed(BaseOverlayItem sticker) {
        if (opacityPopup != null) {
            opacityPopup.dismiss();
        }
    }

    @Override
    public void onUpdate(BaseOverlayItem sticker) {
        if (opacityPopup != null) {
            opacityPopup.dismiss();
        }
    }

    @Override
    public void onLoadSucceeded(BaseOverlayItem sticker) {

    }

    /**
     * Opens the opacity popup for a newly added sticker and ignores null. The popup is built once
     * and reused, and its listener maps progress from 0–100 to helper alpha from 0–1, so 40 gives
     * 0.4.
     */
    @Override
    public void onAdd(BaseOverlayItem sticker) {
        if (sticker == null) {
            return;
        }
        if (opacityPopup == null) {
            SeekBarPopup.ProgressListener listener = new SeekBarPopup.ProgressListener() {
                @Override
                public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                    stickerHelper.setStickerAlpha(progress * 1f / 100f);
                }
            };
            opacityPopup = new SeekBarPopup(getContext(), listener);
        }
        // Seeds the slider from the sticker's current alpha, so 0.75 shows as 75.
        opacityPopup.setProgress((int) (sticker.getAlpha() * 100));
        opacityPopup.showWithDelay(this, 0L, 80);
    }

    /**
     * Closes the popup whenever the window stops being visible, so it isn't left showing over a
     * hidden view.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != VISIBLE && opacityPopup != null) {
            opacityPopup.dismiss();
        }
    }

    /**
     * Ignores null and closes the popup. It then passes the sticker's horizontal scale negated and
     * its vertical scale unchanged to setStickerSkew, so scales of (1, 1) become (-1, 1).
     */
    @Override
    public void onLoadStarted(BaseOverlayItem sticker) {
        if (sticker == null) {
            return;
        }
        if (opacityPopup != null) {
            opacityPopup.dismiss();
        }
        if (stickerHelper != null) {
            stickerHelper.setStickerSkew(-1 * sticker.getScaleX(), sticker.getScaleY());
        }
    }

    /**
     * Turns each image-rect change into a matrix that maps the previous rect to the new one. On
     * the first call there is no previous rect, so the rect maps to itself, which is the identity.
     * CENTER keeps the aspect ratio: (0,0,100,100) to (50,50,250,250) is a 2x scale plus a 50px
     * shift.
     */
    @Override
    public void onMatrixChanged(RectF rect) {
        if (baseRect == null) {
            baseRect = new RectF(rect);
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(baseRect, rect, Matrix.ScaleToFit.CENTER);
        if (this.stickerHelper != null) {
            this.stickerHelper.applyMatrix(matrix);
        }
        // Stored as a copy, so later changes to the caller's rect do not alter it.
        baseRect = new RectF(rect);
    }

    /**
     * Passing null makes drawing clip to baseRect instead.
     */
    public void setClipRect(RectF clipRect) {
        this.clipRect = clipRect;
        invalidate();
    }

    /**
     * Remove current selected sticker.
     */
    public void deleteSelectedSticker() {
        // Does nothing before the first layout or when no sticker is selected.
        if (stickerHelper != null && stickerHelper.getCurrentSticker() != null) {
            stickerHelper.clearSelection();
        }
    }

    /** Leaves editing: no sticker stays selected (so no handles show). */
    public void exitEdit() {
        // Before the first layout there is no helper, so this does nothing.
        if (stickerHelper != null) {
            stickerHelper.clearSelection();
        }
    }

    /**
     * When true, onDraw shows only the photo. Stickers are not removed from the helper and show
     * again once this is set back to false.
     */
    public void setShowOriginOnly(boolean showOriginOnly) {
        this.showOriginOnly = showOriginOnly;
        invalidate();
    }
}
