/*
 * Applies a radial bulge warp to up to two circular regions of a bitmap, driven by a SeekBar, with
 * linear undo and redo. Two ImageLayer stickers managed by DualLayerHandler mark the regions, and
 * only their rects and active flags are read here. When a drag starts, onStartTrackingTouch pushes
 * a HistoryState, crops each active region out of resultBitmap and precomputes a displacement
 * field. onProgressChanged then scales that field by the progress and draws the warped crop back
 * onto resultBitmap. redraw rebuilds resultBitmap from originalBitmap by replaying the states up
 * to historyIndex in order, so each warp sees the output of the ones before it. setSourceBitmap
 * must be called before any drag or redraw, since both draw through resultCanvas.
 */
package com.caltazo.alter.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.meltador.appliances.DensityUtil;
import com.meltador.appliances.GeometryUtils;
import com.caltazo.attach.view.AdditiveView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.Stack;

import unnamed.BaseOverlayItem;
import unnamed.StickerView;

public class BustyAdjustView extends AdditiveView implements SeekBar.OnSeekBarChangeListener,
        HistoryControl {
    /**
     * Entries 0 to historyIndex are applied to the result; any above it are redo steps, and they
     * are dropped when a new drag starts.
     */
    private Stack<HistoryState> historyStack = new Stack<>();
    /**
     * Index of the last applied entry; -1 means the original image with no warp.
     */
    private int historyIndex = -1;
    private boolean showOrigin;
    private SeekBar seekBar;
    private Bitmap originalBitmap, resultBitmap;
    private Canvas resultCanvas;
    /**
     * While true, a new drag reuses currentState instead of pushing a new entry. The first drag
     * sets it, and only onRemoveItem and undo clear it, so repeated drags on the same layers keep
     * editing one history entry.
     */
    private boolean isTracking;

    private Drawable defaultIcon, addIconDrawable;
    /**
     * Crops of resultBitmap taken when the drag started. Every progress change warps these same
     * crops, so the strength is absolute rather than added on top of the previous step.
     */
    private Bitmap firstSourceBitmap, secondSourceBitmap;
    private Paint paint;

    private Bitmap dummyBitmap;
    private ImageLayer firstLayer, secondLayer;
    /**
     * Interleaved x, y pairs, one pair per mesh vertex, in the crop's pixel space; displacement
     * holds each vertex's offset at full strength, and the warped mesh is rewritten on every
     * progress change.
     */
    private float[] firstDisplacement, firstWarpedMesh, secondDisplacement,
            secondWarpedMesh;
    /**
     * Grid size is the number of mesh cells per side, so each side has one more vertex than that;
     * mesh size is the float length of the arrays above.
     */
    private int firstMeshSize, secondMeshSize,
            firstGridSize, secondGridSize;
    /**
     * Crop width divided by grid size, used as the cell step on both axes.
     */
    private float firstCellSize, secondCellSize;

    public BustyAdjustView(@NonNull Context context) {
        this(context, null);
    }

    public BustyAdjustView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BustyAdjustView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        defaultIcon = deleteDrawable;
        addIconDrawable = getResources().getDrawable(R.drawable.icon_frame_add);

        // The layers only carry a rect and the active flag for this view, so a tiny placeholder
        // bitmap backs them.
        dummyBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        firstLayer = new ImageLayer(dummyBitmap);
        secondLayer = new ImageLayer(dummyBitmap);
    }

    @Override
    public void onRemoveItem(BaseOverlayItem item) {
        super.onRemoveItem(item);
        // Turning a layer off or on changes which regions a drag covers, so the next drag must
        // start a fresh history entry; the bar returns to zero to match.
        isTracking = false;
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
    }

    @Override
    protected StickerView createStickerHelper(Rect rect) {
        // The handler gets the same two layer objects this view reads while warping, so removals
        // and re-adds made through it are seen here.
        return new DualLayerHandler(rect, firstLayer, secondLayer);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code, such as the setProgress(0) calls in undo and redo, are ignored.
        // Nothing happens before the first drag has created currentState.
        if (!fromUser || currentState == null) {
            return;
        }
        // Maps from baseRect, the view-space area the layers live in, to the bitmap's pixel bounds
        // with uniform scaling, so layer rects turn into pixel positions.
        Matrix m = new Matrix();
        RectF base = new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        m.setRectToRect(baseRect, base, Matrix.ScaleToFit.CENTER);

        Canvas canvas = null;
        Bitmap processBitmap = null;
        // firstSize stays zero when the layer was off or too small at drag start, and then there
        // is no crop or mesh for it to warp.
        if (firstLayer.isActive() && currentState.firstSize != 0) {
            currentState.firstStrength = progress;
            // Vertices run row by row. For grid size 12 a row has 13 vertices, so vert 14 sits at
            // column 1, row 1, which is (5, 5) when the cell size is 5.
            for (int i = 0; i < firstMeshSize; i = i + 2) {
                int vert = i / 2;
                float x = vert % (firstGridSize + 1) * firstCellSize;
                float y = vert / (firstGridSize + 1) * firstCellSize;
                // Progress 75 applies the displacement field fully and progress 0 gives the
                // undistorted grid; larger values push vertices past the field itself.
                float distance = currentState.firstStrength / 75f;
                firstWarpedMesh[i] = x + firstDisplacement[i] * distance;
                firstWarpedMesh[i + 1] = y + firstDisplacement[i + 1] * distance;
            }

            // The warp is drawn into a fresh bitmap of the crop's size and pasted over the same
            // area, replacing the pixels of the previous progress step.
            processBitmap = Bitmap.createBitmap(firstSourceBitmap.getWidth(),
                    firstSourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(processBitmap);
            canvas.drawBitmapMesh(firstSourceBitmap, firstGridSize, firstGridSize,
                    firstWarpedMesh, 0, null, 0, paint);

            RectF rect = new RectF(firstLayer.getRect());
            m.mapRect(rect);
            // The layer rect is mapped again here, so the paste goes to the layer's current bitmap
            // position.
            resultCanvas.drawBitmap(processBitmap, rect.left, rect.top, paint);
        }

        if (secondLayer.isActive() && currentState.secondSize != 0) {
            currentState.secondStrength = progress;
            for (int i = 0; i < secondMeshSize; i = i + 2) {
                int vert = i / 2;
                float x = vert % (secondGridSize + 1) * secondCellSize;
                float y = vert / (secondGridSize + 1) * secondCellSize;
                float distance = currentState.secondStrength / 75f;
                secondWarpedMesh[i] = x + secondDisplacement[i] * distance;
                secondWarpedMesh[i + 1] = y + secondDisplacement[i + 1] * distance;
            }

            // The first temporary bitmap is reused, after clearing, when the widths match;
            // otherwise a new one of the second crop's size is made.
            if (processBitmap == null ||
                    secondSourceBitmap.getWidth() != firstSourceBitmap.getWidth()) {
                processBitmap = Bitmap.createBitmap(secondSourceBitmap.getWidth(),
                        secondSourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(processBitmap);
            } else {
                // CLEAR mode erases to transparent whatever the colour, so no pixels of the first
                // warp show through the second.
                canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            }
            canvas.drawBitmapMesh(secondSourceBitmap, secondGridSize, secondGridSize,
                    secondWarpedMesh, 0, null, 0, paint);

            RectF rect = new RectF(secondLayer.getRect());
            m.mapRect(rect);
            resultCanvas.drawBitmap(processBitmap, rect.left, rect.top, paint);
        }
        // Once drawn onto resultCanvas, the temporary bitmap is no longer needed.
        if (processBitmap != null) {
            processBitmap.recycle();
        }
        invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Kept so that undo, redo and onRemoveItem can reset the bar.
        this.seekBar = seekBar;
        if (isTracking) {
            return;
        }
        // Drops redo entries above historyIndex. With 5 entries and historyIndex 2, two pops leave
        // entries 0 to 2, and the new state then becomes index 3.
        if (historyIndex < historyStack.size() - 1) {
            int i = historyStack.size() - 1 - historyIndex;
            while (i > 0) {
                i--;
                historyStack.pop();
            }
        }
        currentState = new HistoryState();
        isTracking = true;
        historyStack.add(currentState);
        historyIndex = historyStack.size() - 1;

        Matrix m = new Matrix();
        // Same view-to-bitmap mapping as in onProgressChanged.
        RectF base = new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
        m.setRectToRect(baseRect, base, Matrix.ScaleToFit.CENTER);

        if (firstLayer.isActive()) {
            RectF rect = new RectF(firstLayer.getRect());
            m.mapRect(rect);
            // A layer under one pixel wide or high after mapping is skipped and its state fields
            // stay zero, which onProgressChanged and redraw both treat as absent.
            if ((int) rect.width() > 0 && (int) rect.height() > 0) {
                int left = (int) rect.left;
                int top = (int) rect.top;
                currentState.firstLeft = left;
                currentState.firstTop = top;
                currentState.firstSize = rect.width();

                firstSourceBitmap = Bitmap.createBitmap((int) rect.width(),
                        (int) rect.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(firstSourceBitmap);
                canvas.drawBitmap(resultBitmap, -left, -top, paint);

                // Roughly one cell per five pixels, at most 15 per side. A 60-pixel crop gives 12
                // cells, 13 vertices per side and 338 floats; a 200-pixel crop is capped at 15
                // cells, 512 floats and a cell size of about 13.3.
                firstGridSize = (int) (rect.width() / 5f);
                if (firstGridSize > 15) {
                    firstGridSize = 15;
                }
                firstMeshSize = (firstGridSize + 1) * (firstGridSize + 1) * 2;
                firstDisplacement = new float[firstMeshSize];
                firstWarpedMesh = new float[firstMeshSize];
                firstCellSize = (float) firstSourceBitmap.getWidth() / firstGridSize;

                // The warp is centred on the crop and confined to its inscribed circle; both
                // centre coordinates use the width, so the crop is treated as square.
                float shortLen = firstSourceBitmap.getWidth() / 2f;
                float xo = firstSourceBitmap.getWidth() / 2f;
                float yo = firstSourceBitmap.getWidth() / 2f;
                for (int i = 0; i < firstMeshSize; i = i + 2) {
                    int vert = i / 2;
                    float xInit = vert % (firstGridSize + 1) * firstCellSize - xo;
                    float yInit = vert / (firstGridSize + 1) * firstCellSize - yo;
                    float dis = (float) Math.sqrt(Math.pow(xInit, 2) +
                            Math.pow(yInit, 2));
                    // Vertices inside the circle are pushed outward along their offset by a factor
                    // falling linearly from 1 at the centre to 0 at the rim. With radius 30, a
                    // vertex 15 pixels right of centre gets d = 0.5 and a displacement of 7.5,
                    // landing 22.5 from centre at progress 75. Vertices on or outside the circle
                    // stay put, so the crop's border never moves.
                    if (dis < shortLen) {
                        float d = (shortLen - dis) / shortLen;
                        firstDisplacement[i] = xInit * d;
                        firstDisplacement[i + 1] = yInit * d;
                    } else {
                        firstDisplacement[i] = 0;
                        firstDisplacement[i + 1] = 0;
                    }
                }
            }
        }

        // Same capture for the second layer, written into the second fields of the same state.
        if (secondLayer.isActive()) {
            RectF rect = new RectF(secondLayer.getRect());
            m.mapRect(rect);
            if ((int) rect.width() > 0 && (int) rect.height() > 0) {
                int left = (int) rect.left;
                int top = (int) rect.top;
                currentState.secondLeft = left;
                currentState.secondTop = top;
                currentState.secondSize = rect.width();

                secondSourceBitmap = Bitmap.createBitmap((int) rect.width(),
                        (int) rect.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(secondSourceBitmap);
                canvas.drawBitmap(resultBitmap, -left, -top, paint);

                secondGridSize = (int) (rect.width() / 5f);
                if (secondGridSize > 15) {
                    secondGridSize = 15;
                }
                secondMeshSize = (secondGridSize + 1) * (secondGridSize + 1) * 2;
                secondDisplacement = new float[secondMeshSize];
                secondWarpedMesh = new float[secondMeshSize];
                secondCellSize = (float) secondSourceBitmap.getWidth() / secondGridSize;

                float shortLen = secondSourceBitmap.getWidth() / 2f;
                float xo = secondSourceBitmap.getWidth() / 2f;
                float yo = secondSourceBitmap.getWidth() / 2f;
                for (int i = 0; i < secondMeshSize; i = i + 2) {
                    int vert = i / 2;
                    float xInit = vert % (secondGridSize + 1) * secondCellSize - xo;
                    float yInit = vert / (secondGridSize + 1) * secondCellSize - yo;
                    float dis = (float) Math.sqrt(Math.pow(xInit, 2) +
                            Math.pow(yInit, 2));
                    if (dis < shortLen) {
                        float d = (shortLen - dis) / shortLen;
                        secondDisplacement[i] = xInit * d;
                        secondDisplacement[i + 1] = yInit * d;
                    } else {
                        secondDisplacement[i] = 0;
                        secondDisplacement[i + 1] = 0;
                    }
                }
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public int getHistoryCount() {
        if (historyStack == null) {
            return 0;
        }
        return historyStack.size();
    }

    @Override
    public int getShowingHistoryIndex() {
        return historyIndex;
    }

    @Override
    public void undo() {
        // Stepping back to -1 is allowed and leaves only the original image. isTracking is cleared
        // so the next drag starts a new entry, which discards the entries above the new index.
        if (historyIndex >= 0) {
            historyIndex--;
            isTracking = false;
            redraw();
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
        }
    }

    @Override
    public void redo() {
        // Moves forward onto an entry that undo kept, then replays up to it.
        if (historyIndex < historyStack.size() - 1) {
            historyIndex++;
            redraw();
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
        }
    }

    @Override
    public void onUpdate(BaseOverlayItem item) {
        super.onUpdate(item);
        updateIcon();
    }

    private void updateIcon() {
        // With both layers present, the corner button deletes the selected one. With one left it
        // shows the add icon, since DualLayerHandler then restores the other layer instead of
        // removing.
        if (stickerHelper.getStickers().size() > 1) {
            deleteDrawable = defaultIcon;
        } else {
            deleteDrawable = addIconDrawable;
        }
        invalidate();
    }

    @Override
    public void setShowOrigin(boolean showOrigin) {
        // While the flag is on, redraw leaves resultBitmap as the plain original.
        this.showOrigin = showOrigin;
        setShowOriginOnly(showOrigin);
        redraw();
    }

    private HistoryState currentState;

    /**
     * One seekbar drag: each layer's bitmap-space origin, crop width and strength. A layer that
     * took no part keeps all zeros, which fails the left > -size test in redraw, so it is skipped.
     */
    private class HistoryState {
        float firstLeft, firstTop, firstSize;
        float secondLeft, secondTop, secondSize;
        float firstStrength, secondStrength;
    }

    @Override
    protected Paint getBorderPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 2f));
        return paint;
    }

    /*
    when history or show origin changed, redraw
     */
    public void redraw() {
        // Starts from the untouched original, so the result is rebuilt from scratch every time.
        resultCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        resultCanvas.drawBitmap(originalBitmap, 0, 0, paint);
        if (showOrigin) {
            invalidate();
            return;
        }
        // States replay in order, each cropping from the output of the earlier ones, so the result
        // matches what was on screen when each state was made.
        for (int i = 0; i <= historyIndex; i++) {
            HistoryState state = historyStack.get(i);
            // Uses the stored state rather than the layers' current rects, so later moves do not
            // affect replay. The crop is square, with the stored width used for both sides.
            if (state.firstLeft > -state.firstSize && state.firstTop > -state.firstSize) {
                firstSourceBitmap = Bitmap.createBitmap((int) state.firstSize,
                        (int) state.firstSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(firstSourceBitmap);
                canvas.drawBitmap(resultBitmap, -state.firstLeft, -state.firstTop, paint);

                firstGridSize = (int) (state.firstSize / 5f);
                if (firstGridSize > 15) {
                    firstGridSize = 15;
                }
                firstMeshSize = (firstGridSize + 1) * (firstGridSize + 1) * 2;
                firstDisplacement = new float[firstMeshSize];
                firstWarpedMesh = new float[firstMeshSize];
                firstCellSize = (float) firstSourceBitmap.getWidth() / firstGridSize;

                float shortLen = firstSourceBitmap.getWidth() / 2f;
                float xo = firstSourceBitmap.getWidth() / 2f;
                float yo = firstSourceBitmap.getWidth() / 2f;
                for (int k = 0; k < firstMeshSize; k = k + 2) {
                    int vert = k / 2;
                    float xInit = vert % (firstGridSize + 1) * firstCellSize - xo;
                    float yInit = vert / (firstGridSize + 1) * firstCellSize - yo;
                    float dis = (float) Math.sqrt(Math.pow(xInit, 2) +
                            Math.pow(yInit, 2));
                    if (dis < shortLen) {
                        float d = (shortLen - dis) / shortLen;
                        firstDisplacement[k] = xInit * d;
                        firstDisplacement[k + 1] = yInit * d;
                    } else {
                        firstDisplacement[k] = 0;
                        firstDisplacement[k + 1] = 0;
                    }
                }
            }
            if (state.secondLeft > -state.secondSize && state.secondTop > -state.secondSize) {
                secondSourceBitmap = Bitmap.createBitmap((int) state.secondSize,
                        (int) state.secondSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(secondSourceBitmap);
                canvas.drawBitmap(resultBitmap, -state.secondLeft, -state.secondTop, paint);

                secondGridSize = (int) (state.secondSize / 5f);
                if (secondGridSize > 15) {
                    secondGridSize = 15;
                }
                secondMeshSize = (secondGridSize + 1) * (secondGridSize + 1) * 2;
                secondDisplacement = new float[secondMeshSize];
                secondWarpedMesh = new float[secondMeshSize];
                secondCellSize = (float) secondSourceBitmap.getWidth() / secondGridSize;

                float shortLen = secondSourceBitmap.getWidth() / 2f;
                float xo = secondSourceBitmap.getWidth() / 2f;
                float yo = secondSourceBitmap.getWidth() / 2f;
                for (int k = 0; k < secondMeshSize; k = k + 2) {
                    int vert = k / 2;
                    float xInit = vert % (secondGridSize + 1) * secondCellSize - xo;
                    float yInit = vert / (secondGridSize + 1) * secondCellSize - yo;
                    float dis = (float) Math.sqrt(Math.pow(xInit, 2) +
                            Math.pow(yInit, 2));
                    if (dis < shortLen) {
                        float d = (shortLen - dis) / shortLen;
                        secondDisplacement[k] = xInit * d;
                        secondDisplacement[k + 1] = yInit * d;
                    } else {
                        secondDisplacement[k] = 0;
                        secondDisplacement[k + 1] = 0;
                    }
                }
            }

            // Warping and pasting work as in onProgressChanged, but at the stored origin and
            // strength.
            Canvas canvas = null;
            Bitmap processBitmap = null;
            if (state.firstLeft > -state.firstSize && state.firstTop > -state.firstSize) {
                for (int k = 0; k < firstMeshSize; k = k + 2) {
                    int vert = k / 2;
                    float x = vert % (firstGridSize + 1) * firstCellSize;
                    float y = vert / (firstGridSize + 1) * firstCellSize;
                    float dis = state.firstStrength / 75f;
                    firstWarpedMesh[k] = x + firstDisplacement[k] * dis;
                    firstWarpedMesh[k + 1] = y + firstDisplacement[k + 1] * dis;
                }

                processBitmap = Bitmap.createBitmap(firstSourceBitmap.getWidth(),
                        firstSourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(processBitmap);
                canvas.drawBitmapMesh(firstSourceBitmap, firstGridSize, firstGridSize,
                        firstWarpedMesh, 0, null, 0, paint);

                resultCanvas.drawBitmap(processBitmap, state.firstLeft, state.firstTop, paint);
            }

            if (state.secondLeft > -state.secondSize && state.secondTop > -state.secondSize) {
                for (int k = 0; k < secondMeshSize; k = k + 2) {
                    int vert = k / 2;
                    float x = vert % (secondGridSize + 1) * secondCellSize;
                    float y = vert / (secondGridSize + 1) * secondCellSize;
                    float dis = state.secondStrength / 75f;
                    secondWarpedMesh[k] = x + secondDisplacement[k] * dis;
                    secondWarpedMesh[k + 1] = y + secondDisplacement[k + 1] * dis;
                }

                if (processBitmap == null ||
                        secondSourceBitmap.getWidth() != firstSourceBitmap.getWidth()) {
                    processBitmap = Bitmap.createBitmap(secondSourceBitmap.getWidth(),
                            secondSourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(processBitmap);
                } else {
                    canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
                }
                canvas.drawBitmapMesh(secondSourceBitmap, secondGridSize, secondGridSize,
                        secondWarpedMesh, 0, null, 0, paint);

                resultCanvas.drawBitmap(processBitmap, state.secondLeft, state.secondTop, paint);
            }

            if (processBitmap != null) {
                processBitmap.recycle();
            }
        }
        invalidate();
    }

    @Override
    protected void drawBorder(Canvas canvas, RectF rect) {
        // The circle passes through the rect's corners, so its radius is half the diagonal: a 100
        // by 100 rect gives about 70.7.
        float radius = (float) GeometryUtils.distanceBetween(rect.left, rect.top,
                rect.centerX(), rect.centerY());
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, borderPaint);
    }

    /*
    provide a original bitmap, used as result bitmap
     */
    @Override
    public void setSourceBitmap(Bitmap sourceBitmap) {
        // The caller's bitmap is kept untouched as originalBitmap for redraw. A mutable ARGB_8888
        // copy receives the warps and is what the view shows.
        resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        resultCanvas = new Canvas(resultBitmap);
        originalBitmap = sourceBitmap;
        super.setImageBitmap(resultBitmap);
    }

    @Override
    public Bitmap getResultBitmap() {
        // The same live bitmap this view draws on, not a copy.
        return resultBitmap;
    }
}
