/*
 * Widens two marked regions of a photo by pushing mesh vertices outward, driven by a SeekBar. Two
 * overlay layers mark a left and a right box. When a seek starts, each active layer's box is
 * mapped into bitmap pixels and widened. It is then cut out of the working bitmap with the layer's
 * rotation undone and covered by a grid with sideways offsets per vertex. Progress changes scale
 * those offsets, warp the cut, and paste one half back, rotated, onto the working bitmap. Each
 * seek session is one EditState in a history stack; undo, redo and show-original redraw the
 * untouched input and replay states in order up to historyIndex.
 */
package com.caltazo.alter.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.meltador.appliances.DensityUtil;
import com.caltazo.attach.view.AdditiveView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.Stack;

import unnamed.BaseOverlayItem;
import unnamed.StickerView;

/**
 * 丰胯功能view
 */
public class ButtockAdjustView extends AdditiveView implements SeekBar.OnSeekBarChangeListener, HistoryControl {

    /**
     * Draws straight into sourceBitmap, so every warp pasted through it changes the displayed and
     * returned image; it is null until setSourceBitmap runs.
     */
    private Canvas canvas;
    private Bitmap sourceBitmap;
    /**
     * True while one seek session keeps editing the same history entry, so later touches reuse the
     * meshes and state. onRemoveItem and undo clear it, so the next touch opens a new entry.
     */
    private boolean isTracking;
    /**
     * Top-left corner of the current cut in bitmap pixels, clamped to zero when the widened box
     * starts outside the image.
     */
    private int leftX, leftY;
    private int rightX, rightY;
    /**
     * Vertex grids for drawBitmapMesh hold interleaved x,y pairs, (rows+1)*(cols+1) vertices, row
     * by row. A null grid means no mesh is prepared for that side, and onProgressChanged skips it.
     */
    private float[] leftMeshPoints, rightMeshPoints;
    /**
     * Same layout as the meshes, but only the x entries of interior columns on the outer half are
     * nonzero; y entries stay 0, so vertices move only sideways.
     */
    private float[] leftMeshOffsets, rightMeshOffsets;
    private int leftMeshCols, leftMeshRows, leftMeshLength;
    private int rightMeshCols, rightMeshRows, rightMeshLength;
    /**
     * originalBitmap is the unedited input used to restart replays. The cut bitmaps hold the box
     * contents taken when a seek starts, so repeated progress changes warp the same pixels instead
     * of compounding.
     */
    private Bitmap originalBitmap, leftCutBitmap, rightCutBitmap;
    private Paint bitmapPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable singleImageIcon;
    private Drawable multiImageIcon;
    /**
     * Entries 0..historyIndex are applied and those above it are redo entries, dropped when a new
     * seek starts; -1 means nothing is applied.
     */
    private Stack<EditState> history = new Stack<>();
    private int historyIndex = -1;
    private EditState currentState;
    /**
     * Remembered from the first touch so that undo, redo and removal can reset it to 0; null
     * before any touch.
     */
    private SeekBar seekBar;
    private ImageLayer leftSide;
    private ImageLayer rightSide;
    private boolean showOriginal;

    public ButtockAdjustView(@NonNull Context context) {
        this(context, null);
    }

    public ButtockAdjustView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtockAdjustView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CLEAR mode erases the pixels it covers; it blanks the left half of the right-side warp
        // before that warp is pasted.
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


        // Mutable ARGB copies of the two marker images become the left and right overlay layers.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_buttock_left).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.view_buttock_right).copy(Bitmap.Config.ARGB_8888, true);

        leftSide = new ImageLayer(bitmap);
        rightSide = new ImageLayer(bitmap1);
        // deleteDrawable as it stands at construction is kept as the icon for when more than one
        // overlay is shown; see updateIcon.
        multiImageIcon = deleteDrawable;
        singleImageIcon = getResources().getDrawable(R.drawable.icon_frame_add);
    }

    @Override
    protected Paint getBorderPaint() {
        // White outline, 2dp wide, dashed with 8dp dashes and gaps a third of that; a new Paint is
        // built on each call.
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(DensityUtil.dip(getContext(), 2.0F));
        float dip = DensityUtil.dip(getContext(), 8.0F);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{dip, dip / 3}, 0));
        return borderPaint;
    }

    @Override
    public void onRemoveItem(BaseOverlayItem sticker) {
        super.onRemoveItem(sticker);
        // Closing the session makes the next seek open a fresh history entry instead of editing
        // the old one.
        isTracking = false;
        if (seekBar != null)
            seekBar.setProgress(0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.seekBar = seekBar;
        // A touch during an open session keeps the existing entry and meshes, so only the progress
        // changes.
        if (isTracking)
            return;

        // A new edit after undo drops the redo entries above historyIndex. Example: 5 entries at
        // index 2 pops 2, leaving 3 before the new entry is pushed.
        if (historyIndex < history.size() - 1) {
            int count = history.size() - 1 - historyIndex;
            for (int i = count; i > 0; i--) {
                history.pop();
            }
        }
        currentState = new EditState();
        isTracking = true;
        history.add(currentState);
        historyIndex = history.size() - 1;
        // Nulled first so that an inactive or too-small side leaves no stale mesh for
        // onProgressChanged.
        leftMeshPoints = null;
        rightMeshPoints = null;

        Matrix matrix = new Matrix();
        // Maps the layer rects, which are in the same space as baseRect, to bitmap pixels with a
        // centred fit.
        matrix.setRectToRect(baseRect, new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), Matrix.ScaleToFit.CENTER);

        if (leftSide.isActive()) {
            RectF rect = new RectF(leftSide.getRect());
            float width = rect.width();
            float v = rect.height() / 10;
            // The left box is widened rightward by its own width and grown by a tenth of its
            // height above and below. Example: a 100x200 rect becomes 200x240 before mapping.
            rect.right += width;
            rect.top -= v;
            rect.bottom += v;
            matrix.mapRect(rect);
            // Stored after mapping, so replay reuses coordinates that are already in bitmap
            // pixels.
            currentState.leftRect = rect;
            currentState.leftRotation = leftSide.getRotation();
            leftX = (int) rect.left;
            leftY = (int) rect.top;
            float boxWidth = rect.width();
            float boxHeight = rect.height();
            float halfWidth = boxWidth / 2;
            float halfHeight = boxHeight / 2;
            float centerX = halfWidth;
            // A negative left edge shrinks the box and moves centerX left by the same amount,
            // keeping the warp centred on the unclipped box. Example: left -30, width 200 gives
            // boxWidth 170 and centerX 70.
            if (leftX < 0) {
                boxWidth = boxWidth + leftX;
                centerX = leftX + halfWidth;
                leftX = 0;
            }
            float centerY = 0;
            // centerY keeps the clipped amount at the top, so the sine profile below is still
            // measured from the unclipped top.
            if (leftY < 0) {
                centerY = -leftY;
                boxHeight = boxHeight + leftY;
                leftY = 0;
            }
            // Also clips the box at the right and bottom edges of the bitmap.
            float resultWidth = Math.min(boxWidth, sourceBitmap.getWidth() - leftX);
            float resultHeight = Math.min(boxHeight, sourceBitmap.getHeight() - leftY);

            // too small regions are skipped, the other side is still prepared
            if (resultWidth >= 50 && resultHeight >= 50) {
                leftCutBitmap = Bitmap.createBitmap(((int) resultWidth), ((int) resultHeight), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(leftCutBitmap);
                canvas.save();
                // Rotating by the negative layer angle about the cut centre straightens tilted
                // content, so the grid lines up with the layer; the paste rotates it back.
                canvas.rotate(-leftSide.getRotation(), canvas.getWidth() / 2, canvas.getHeight() / 2);
                canvas.translate(-leftX, -leftY);
                canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint2);
                canvas.restore();

                // About one cell per 20 px of the mapped box, capped at 30. The 50 px check means
                // the rect is at least 50 px, so there are at least 2 cells each way and the
                // divisions below never divide by zero. Example: 400x300 gives 20 cols, 15 rows
                // and 672 floats.
                leftMeshCols = ((int) (rect.width() / 20));
                leftMeshRows = ((int) (rect.height() / 20));
                leftMeshCols = leftMeshCols > 30 ? 30 : leftMeshCols;
                leftMeshRows = leftMeshRows > 30 ? 30 : leftMeshRows;

                float widthSpace = resultWidth / leftMeshCols;
                float heightSpace = resultHeight / leftMeshRows;
                leftMeshLength = 2 * (leftMeshRows + 1) * (leftMeshCols + 1);
                leftMeshPoints = new float[leftMeshLength];
                leftMeshOffsets = new float[leftMeshLength];
                for (int i = 0; i < leftMeshLength; i += 2) {
                    int j = i / 2;
                    int col = j % (leftMeshCols + 1);
                    float srcX = col * widthSpace;
                    float srcY = (j / (leftMeshCols + 1)) * heightSpace;
                    leftMeshPoints[i] = srcX;
                    leftMeshPoints[i + 1] = srcY;
                    // Only interior columns in the left half move, so the edge columns stay
                    // pinned. The shift is the sine of the height position (0 at top and bottom, 1
                    // at mid-height), times one cell width, times the signed distance to centerX
                    // over halfWidth. Left-half points therefore move left. Example: 400x300 box,
                    // col 5, row 7: sin(0.467π)≈0.995, times 20·(100−200)/200, gives about −9.9
                    // px.
                    if (col != 0 && col != leftMeshCols && srcX <= resultWidth / 2) {
                        leftMeshOffsets[i] = (float) Math.sin(Math.PI * (srcY + centerY) / (2 * halfHeight)) * widthSpace * (srcX - centerX) / halfWidth;
                    }
                }
            }
        }
        if (rightSide.isActive()) {

            // Mirror of the left side. The box grows leftward by its own width, and only
            // right-half columns get offsets, which are positive and push points right.
            RectF rect = new RectF(rightSide.getRect());
            float width = rect.width();
            float v = rect.height() / 10;
            rect.left -= width;
            rect.top -= v;
            rect.bottom += v;
            matrix.mapRect(rect);
            currentState.rightRect = rect;
            currentState.rightRotation = rightSide.getRotation();
            rightX = (int) rect.left;
            rightY = (int) rect.top;
            float boxWidth = rect.width();
            float boxHeight = rect.height();
            float halfWidth = boxWidth / 2;
            float halfHeight = boxHeight / 2;
            float centerX = halfWidth;
            float centerY = 0;
            if (rightX < 0) {
                boxWidth = boxWidth + rightX;
                centerX = rightX + halfWidth;
                rightX = 0;
            }
            if (rightY < 0) {
                centerY = -rightY;
                boxHeight = boxHeight + rightY;
                rightY = 0;
            }
            float resultWidth = Math.min(boxWidth, sourceBitmap.getWidth() - rightX);
            float resultHeight = Math.min(boxHeight, sourceBitmap.getHeight() - rightY);

            // Returning here only skips the rest of the right side, since nothing follows it in
            // this method.
            if (resultWidth < 50 || resultHeight < 50)
                return;

            rightCutBitmap = Bitmap.createBitmap((int) (resultWidth), ((int) resultHeight), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rightCutBitmap);
            canvas.save();
            canvas.rotate(-rightSide.getRotation(), canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.translate(-rightX, -rightY);
            canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint2);
            canvas.restore();

            rightMeshCols = ((int) (rect.width() / 20));
            rightMeshRows = ((int) (rect.height() / 20));
            rightMeshCols = rightMeshCols > 30 ? 30 : rightMeshCols;
            rightMeshRows = rightMeshRows > 30 ? 30 : rightMeshRows;

            float widthSpace = resultWidth / rightMeshCols;
            float heightSpace = resultHeight / rightMeshRows;
            rightMeshLength = 2 * (rightMeshRows + 1) * (rightMeshCols + 1);
            rightMeshPoints = new float[rightMeshLength];
            rightMeshOffsets = new float[rightMeshLength];
            for (int i = 0; i < rightMeshLength; i += 2) {
                int j = i / 2;
                int col = j % (rightMeshCols + 1);
                float srcX = col * widthSpace;
                float srcY = (j / (rightMeshCols + 1)) * heightSpace;
                rightMeshPoints[i] = srcX;
                rightMeshPoints[i + 1] = srcY;
                if (col != 0 && col != rightMeshCols && srcX >= resultWidth / 2) {
                    rightMeshOffsets[i] = (float) Math.sin(Math.PI * (srcY + centerY) / (2 * halfHeight)) * widthSpace * (srcX - centerX) / halfWidth;
                }
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Acts only on user drags, and only after a touch has prepared at least one mesh and a
        // history entry.
        if (!fromUser || (leftMeshPoints == null && rightMeshPoints == null) || currentState == null)
            return;

        Matrix matrix = new Matrix();
        matrix.setRectToRect(baseRect, new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()), Matrix.ScaleToFit.CENTER);

        if (leftSide.isActive() && leftMeshPoints != null) {
            // Progress is stored per side so renderHistory can replay the same strength.
            currentState.progress = progress;
            // Offsets go onto a copy, so the base grid can be reused. Progress 50 applies them
            // once, 25 half and 100 twice. Example: an offset of −9.9 at progress 100 moves the
            // vertex 19.8 px.
            float[] leftMeshPoints2 = leftMeshPoints.clone();
            for (int i = 0; i < leftMeshLength; i += 2) {
                leftMeshPoints2[i] += leftMeshOffsets[i] * progress / 50;
            }
            // The target is half the cut's width, so only the warped left half is kept and the
            // rest of the mesh falls outside it.
            Bitmap leftBitmap2 = Bitmap.createBitmap(leftCutBitmap.getWidth() / 2, leftCutBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(leftBitmap2);
            canvas.drawBitmapMesh(leftCutBitmap, leftMeshCols, leftMeshRows, leftMeshPoints2, 0, null, 0, bitmapPaint2);
            this.canvas.save();
            // Rotating the working canvas by the layer angle about the cut centre undoes the
            // straightening done when cutting; the half is then drawn over the existing pixels.
            this.canvas.rotate(leftSide.getRotation(), leftX + leftCutBitmap.getWidth() / 2, leftY + leftCutBitmap.getHeight() / 2);
            this.canvas.drawBitmap(leftBitmap2, leftX, leftY, bitmapPaint2);
            this.canvas.restore();
        }
        if (rightSide.isActive() && rightMeshPoints != null) {
            currentState.rightProgress = progress;
            float[] rightMeshPoints2 = rightMeshPoints.clone();
            for (int i = 0; i < rightMeshLength; i += 2) {
                rightMeshPoints2[i] += rightMeshOffsets[i] * progress / 50;
            }
            // The target is full width because the kept half is on the right; the left half is
            // then erased with clearPaint, so only the warped right half is pasted.
            Bitmap rightBitmap2 = Bitmap.createBitmap(rightCutBitmap.getWidth(), rightCutBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rightBitmap2);
            canvas.drawBitmapMesh(rightCutBitmap, rightMeshCols, rightMeshRows, rightMeshPoints2, 0, null, 0, bitmapPaint2);
            canvas.drawRect(new Rect(0, 0, rightCutBitmap.getWidth() / 2, rightCutBitmap.getHeight()), clearPaint);
            this.canvas.save();
            this.canvas.rotate(rightSide.getRotation(), rightX + rightCutBitmap.getWidth() / 2, rightY + rightCutBitmap.getHeight() / 2);
            this.canvas.drawBitmap(rightBitmap2, rightX, rightY, bitmapPaint2);
            this.canvas.restore();
        }
        invalidate();
    }


    /**
     * Releasing does nothing; the entry stays open until removal or undo closes it.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public int getHistoryCount() {
        // Counts all entries, including redo entries above historyIndex.
        if (history == null)
            return 0;
        return history.size();
    }

    @Override
    public int getShowingHistoryIndex() {
        return historyIndex;
    }

    @Override
    public void undo() {
        // Can step down to -1, which replays nothing and shows only the unedited input.
        if (historyIndex >= 0) {
            historyIndex = historyIndex - 1;
            isTracking = false;
            renderHistory();
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
        }
    }

    @Override
    public void redo() {
        if (historyIndex < history.size() - 1) {
            historyIndex = historyIndex + 1;
            renderHistory();
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
        }
    }

    @Override
    public void setShowOrigin(boolean showOrigin) {
        // The flag makes renderHistory stop after drawing the input, so switching it off replays
        // the history again.
        showOriginal = showOrigin;
        setShowOriginOnly(showOrigin);
        renderHistory();
    }

    public void renderHistory() {
        // CLEAR mode ignores the colour and wipes the working bitmap before the unedited input is
        // drawn back.
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint2);
        if (showOriginal) {
            invalidate();
            return;
        }

        // Each state cuts from the working bitmap as the earlier replayed states left it, so edits
        // stack in the order they were made.
        for (int i = 0; i <= historyIndex; i++) {
            EditState temp = history.get(i);
            // Cleared for each state so that a side missing from this state, or too small in it,
            // does not reuse a mesh left by an earlier one.
            leftMeshPoints = null;
            rightMeshPoints = null;
            if (temp.leftRect != null){
                RectF rect = new RectF(temp.leftRect);
                // The replayed state is only read here; no state's rect or rotation is written.
                // The stored rect is already in bitmap pixels, so it is not mapped again, unlike
                // in onStartTrackingTouch.
                leftX = (int) rect.left;
                leftY = (int) rect.top;
                float boxWidth = rect.width();
                float boxHeight = rect.height();
                float halfWidth = boxWidth / 2;
                float halfHeight = boxHeight / 2;
                float centerX = halfWidth;
                if (leftX < 0) {
                    boxWidth = boxWidth + leftX;
                    centerX = leftX + halfWidth;
                    leftX = 0;
                }
                float centerY = 0;
                if (leftY < 0) {
                    centerY = -leftY;
                    boxHeight = boxHeight + leftY;
                    leftY = 0;
                }
                float resultWidth = Math.min(boxWidth, sourceBitmap.getWidth() - leftX);
                float resultHeight = Math.min(boxHeight, sourceBitmap.getHeight() - leftY);

                if (resultWidth >= 50 && resultHeight >= 50) {
                    leftCutBitmap = Bitmap.createBitmap(((int) resultWidth), ((int) resultHeight), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(leftCutBitmap);
                    canvas.save();
                    canvas.rotate(-temp.leftRotation, canvas.getWidth() / 2, canvas.getHeight() / 2);
                    canvas.translate(-leftX, -leftY);
                    canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint2);
                    canvas.restore();

                    // The grid size comes from the full stored rect, as in onStartTrackingTouch,
                    // so replay rebuilds the same grid.
                    leftMeshCols = ((int) (rect.width() / 20));
                    leftMeshRows = ((int) (rect.height() / 20));
                    leftMeshCols = leftMeshCols > 30 ? 30 : leftMeshCols;
                    leftMeshRows = leftMeshRows > 30 ? 30 : leftMeshRows;

                    float widthSpace = resultWidth / leftMeshCols;
                    float heightSpace = resultHeight / leftMeshRows;
                    leftMeshLength = 2 * (leftMeshRows + 1) * (leftMeshCols + 1);
                    leftMeshPoints = new float[leftMeshLength];
                    leftMeshOffsets = new float[leftMeshLength];
                    for (int j = 0; j < leftMeshLength; j += 2) {
                        int k = j / 2;
                        int col = k % (leftMeshCols + 1);
                        float srcX = col * widthSpace;
                        float srcY = (k / (leftMeshCols + 1)) * heightSpace;
                        leftMeshPoints[j] = srcX;
                        leftMeshPoints[j + 1] = srcY;
                        if (col != 0 && col != leftMeshCols && srcX <= resultWidth / 2) {
                            leftMeshOffsets[j] = (float) Math.sin(Math.PI * (srcY + centerY) / (2 * halfHeight)) * widthSpace * (srcX - centerX) / halfWidth;
                        }
                    }
                }
            }
            if (temp.rightRect != null){
                RectF rect = new RectF(temp.rightRect);
                rightX = (int) rect.left;
                rightY = (int) rect.top;
                float boxWidth = rect.width();
                float boxHeight = rect.height();
                float halfWidth = boxWidth / 2;
                float halfHeight = boxHeight / 2;
                float centerX = halfWidth;
                float centerY = 0;
                if (rightX < 0) {
                    boxWidth = boxWidth + rightX;
                    centerX = rightX + halfWidth;
                    rightX = 0;
                }
                if (rightY < 0) {
                    centerY = -rightY;
                    boxHeight = boxHeight + rightY;
                    rightY = 0;
                }
                float resultWidth = Math.min(boxWidth, sourceBitmap.getWidth() - rightX);
                float resultHeight = Math.min(boxHeight, sourceBitmap.getHeight() - rightY);

                if (resultWidth >= 50 && resultHeight >= 50) {
                    rightCutBitmap = Bitmap.createBitmap((int) (resultWidth), ((int) resultHeight), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(rightCutBitmap);
                    canvas.save();
                    canvas.rotate(-temp.rightRotation, canvas.getWidth() / 2, canvas.getHeight() / 2);
                    canvas.translate(-rightX, -rightY);
                    canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint2);
                    canvas.restore();

                    rightMeshCols = ((int) (rect.width() / 20));
                    rightMeshRows = ((int) (rect.height() / 20));
                    rightMeshCols = rightMeshCols > 30 ? 30 : rightMeshCols;
                    rightMeshRows = rightMeshRows > 30 ? 30 : rightMeshRows;

                    float widthSpace = resultWidth / rightMeshCols;
                    float heightSpace = resultHeight / rightMeshRows;
                    rightMeshLength = 2 * (rightMeshRows + 1) * (rightMeshCols + 1);
                    rightMeshPoints = new float[rightMeshLength];
                    rightMeshOffsets = new float[rightMeshLength];
                    for (int j = 0; j < rightMeshLength; j += 2) {
                        int k = j / 2;
                        int col = k % (rightMeshCols + 1);
                        float srcX = col * widthSpace;
                        float srcY = (k / (rightMeshCols + 1)) * heightSpace;
                        rightMeshPoints[j] = srcX;
                        rightMeshPoints[j + 1] = srcY;
                        if (col != 0 && col != rightMeshCols && srcX >= resultWidth / 2) {
                            rightMeshOffsets[j] = (float) Math.sin(Math.PI * (srcY + centerY) / (2 * halfHeight)) * widthSpace * (srcX - centerX) / halfWidth;
                        }
                    }
                }
            }
            if (temp.leftRect != null && leftMeshPoints != null){
                // Uses the mesh from the block above. If this state's box was under 50 px, no
                // mesh was built and this side is skipped.
                float[] leftMeshPoints2 = leftMeshPoints.clone();
                for (int j = 0; j < leftMeshLength; j += 2) {
                    // The long cast truncates the stored float; the stored values come from int
                    // seek progress, so nothing is lost.
                    leftMeshPoints2[j] += leftMeshOffsets[j] * (long) temp.progress / 50;
                }
                Bitmap leftBitmap2 = Bitmap.createBitmap(leftCutBitmap.getWidth() / 2, leftCutBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(leftBitmap2);
                canvas.drawBitmapMesh(leftCutBitmap, leftMeshCols, leftMeshRows, leftMeshPoints2, 0, null, 0, bitmapPaint2);
                this.canvas.save();
                this.canvas.rotate(temp.leftRotation, leftX + leftCutBitmap.getWidth() / 2, leftY + leftCutBitmap.getHeight() / 2);
                this.canvas.drawBitmap(leftBitmap2, leftX, leftY, bitmapPaint2);
                this.canvas.restore();

            }
            // Same right-half paste as in onProgressChanged, using this state's stored strength
            // and rotation.
            if (temp.rightRect != null && rightMeshPoints != null){
                float[] rightMeshPoints2 = rightMeshPoints.clone();
                for (int j = 0; j < rightMeshLength; j += 2) {
                    rightMeshPoints2[j] += rightMeshOffsets[j] * (long) temp.rightProgress / 50;
                }
                Bitmap rightBitmap2 = Bitmap.createBitmap(rightCutBitmap.getWidth(), rightCutBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(rightBitmap2);
                canvas.drawBitmapMesh(rightCutBitmap, rightMeshCols, rightMeshRows, rightMeshPoints2, 0, null, 0, bitmapPaint2);
                canvas.drawRect(new Rect(0, 0, rightCutBitmap.getWidth() / 2, rightCutBitmap.getHeight()), clearPaint);
                this.canvas.save();
                this.canvas.rotate(temp.rightRotation, rightX + rightCutBitmap.getWidth() / 2, rightY + rightCutBitmap.getHeight() / 2);
                this.canvas.drawBitmap(rightBitmap2, rightX, rightY, bitmapPaint2);
                this.canvas.restore();
            }
        }
        // After the loop, the meshes, cuts and corner fields hold the data of the last replayed
        // state.
        invalidate();
    }

    @Override
    protected StickerView createStickerHelper(Rect baseRect) {
        // Hands both overlay layers to the helper built on the view's image rect.
        return new DualLayerHandler(baseRect, leftSide, rightSide);
    }

    @Override
    public void onUpdate(BaseOverlayItem sticker) {
        super.onUpdate(sticker);
        updateIcon();
    }

    private void updateIcon() {
        // With more than one overlay, the icon kept in the constructor is used; with one or none,
        // the add-frame icon is used.
        if (stickerHelper.getStickers().size() > 1) {
            deleteDrawable = multiImageIcon;
        } else {
            deleteDrawable = singleImageIcon;
        }
        invalidate();
    }

    @Override
    public void setSourceBitmap(Bitmap bitmap) {
        // Edits go into a mutable ARGB copy that is shown and returned; the passed bitmap is kept
        // as originalBitmap for replays.
        sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(sourceBitmap);
        originalBitmap = bitmap;
        super.setImageBitmap(sourceBitmap);
    }

    @Override
    public Bitmap getResultBitmap() {
        // The same working bitmap the view displays, with all applied edits drawn in.
        return sourceBitmap;
    }

    /**
     * One seek session. The rects are the mapped, widened boxes in bitmap pixels, null for a side
     * that was inactive at touch start. The rotations are in degrees, as passed to Canvas.rotate,
     * and the progress fields hold the last progress for each side.
     */
    private class EditState {
        RectF leftRect;
        RectF rightRect;
        float leftRotation;
        float rightRotation;
        float progress;
        float rightProgress;
    }
}
