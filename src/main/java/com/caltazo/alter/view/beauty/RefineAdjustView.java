/*
 * Lets the user push parts of an image by dragging, which warps a grid mesh laid over the source
 * bitmap. Setting a source builds the grid on a background executor. It then posts the creation of
 * paints, the working copy and its canvas to the UI thread, which is also where touch handling
 * gets attached. A drag previews a ring and line over a snapshot of the working bitmap. On
 * release, the snapshot is restored, mesh vertices near the start point are shifted, and the
 * source is redrawn through the mesh. Each stroke's per-vertex offsets go into a history list that
 * undo and redo subtract or add back, and the slider resizes the brush with a preview at the image
 * center.
 */
package com.caltazo.alter.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.common.MyApplication;
import com.meltador.appliances.DensityUtil;
import com.meltador.appliances.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class RefineAdjustView extends ScaleImage implements SeekBar.OnSeekBarChangeListener, HistoryControl, ScaleImage.TouchListener {
    /**
     * Draws into originalBitmap, the working bitmap that is displayed and returned as the result;
     * sourceBitmap is only read, as the input to every mesh redraw.
     */
    private Canvas canvas;
    private Paint ringPaint, fillPaint, linePaint;
    private Bitmap backupBitmap, originalBitmap, sourceBitmap;
    private int radius, maxDragDistance;
    private int gridRows, gridColumns;
    private float cellWidth, cellHeight;
    private float startX, startY;
    private boolean isDragging;
    /**
     * Index of the last applied stroke in history; -1 means none is applied, and entries above it
     * are redo steps.
     */
    private int historyIndex = -1;
    private List<HistoryEntry> history = new ArrayList<>();

    /**
     * Vertex positions as x,y pairs stored row by row, with gridColumns + 1 vertices per row and
     * gridRows + 1 rows.
     */
    private float[] meshVerts;


    /**
     * One stroke: the inclusive vertex rectangle it touched and the x/y offset added to each
     * vertex, indexed [row - minRow][col - minCol]; vertices outside the brush keep 0, so
     * replaying the whole rectangle moves only those that moved.
     */
    class HistoryEntry {
        int minCol;
        int minRow;
        int maxCol;
        int maxRow;
        float[][][] deltas;

        HistoryEntry(int col, int row, int col2, int row2, float[][][] dArr) {
            this.deltas = dArr;
            this.minCol = col;
            this.maxCol = col2;
            this.maxRow = row2;
            this.minRow = row;
        }
    }

    public RefineAdjustView(Context context) {
        this(context, null);
    }

    public RefineAdjustView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefineAdjustView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initCanvas() {
        float lineWidth = DensityUtil.dp2px(MyApplication.getContext(), 2.0F);
        this.ringPaint = new Paint();
        this.ringPaint.setStrokeWidth(lineWidth);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setFlags(1);
        this.ringPaint.setColor(-1);
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setFlags(1);
        this.fillPaint.setColor(0x4CFF6671);
        this.linePaint = new Paint();
        this.linePaint.setStrokeWidth(lineWidth);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setFlags(1);
        this.linePaint.setColor(-1);
        this.originalBitmap = this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A recycled 1x1 placeholder keeps backupBitmap non-null, so the isRecycled checks
        // elsewhere mean "no snapshot held".
        this.backupBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        this.backupBitmap.recycle();
        this.canvas = new Canvas(this.originalBitmap);
        setOnTouchInterface(this);
        setImageBitmap(this.originalBitmap);
    }


    @Override
    public int getHistoryCount() {
        if (this.history == null) {
            return 0;
        }
        return this.history.size();
    }

    @Override
    public int getShowingHistoryIndex() {
        return this.historyIndex;
    }

    @Override
    public void undo() {
        // Subtracts the current entry's offsets from the mesh and redraws, then steps back; does
        // nothing when no stroke is applied.
        if (this.historyIndex > -1) {
            HistoryEntry last = this.history.get(this.historyIndex);
            applyDeform(last.minCol, last.minRow, last.maxCol, last.maxRow, last.deltas, -1);
            this.historyIndex--;
        }
    }

    @Override
    public void redo() {
        // Steps forward and re-adds that entry's offsets; does nothing when no undone stroke
        // remains.
        if (this.historyIndex < this.history.size() - 1) {
            this.historyIndex++;
            HistoryEntry last = this.history.get(this.historyIndex);
            applyDeform(last.minCol, last.minRow, last.maxCol, last.maxRow, last.deltas, 1);
        }
    }

    @Override
    public void setShowOrigin(boolean isTrue) {
        // Swaps only what is displayed; the working bitmap and mesh are untouched.
        if (isTrue) {
            setImageBitmap(this.sourceBitmap);
        } else {
            setImageBitmap(this.originalBitmap);
        }
    }

    @Override
    public void onTouch(int type, float x, float y, float scale) {
        // Type 0 starts a drag, 1 updates it, 2 ends it; x and y are drawn straight onto the
        // bitmap canvas, so they are taken as bitmap pixels.
        switch (type) {
            case 0:
                this.isDragging = true;
                this.startX = x;
                this.startY = y;
                // The snapshot is taken before drawing the ring, so moves and the release can
                // erase the preview by drawing it back.
                this.backupBitmap = this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                canvas.drawCircle(x, y, radius, ringPaint);
                invalidate();
                return;
            case 1:
                if (this.isDragging) {
                    canvas.drawBitmap(this.backupBitmap, 0.0F, 0.0F, null);
                    canvas.drawCircle(this.startX, this.startY, radius, ringPaint);
                    canvas.drawLine(this.startX, this.startY, x, y, this.linePaint);
                    invalidate();
                    return;
                }
                return;
            case 2:
                // The release always removes the preview and frees the snapshot, even when no warp
                // follows.
                if (!this.backupBitmap.isRecycled()) {
                    canvas.drawBitmap(this.backupBitmap, 0.0F, 0.0F, null);
                    this.backupBitmap.recycle();
                }
                // An x of -1 ends the drag without warping.
                if (this.isDragging && x != -1.0F) {
                    // Drag length relative to half the image size, split into a mesh offset along the drag direction
                    float scale2 = ((float) Math.sqrt(Math.pow(this.startY - y, 2.0D) + Math.pow(this.startX - x, 2.0D))) / this.maxDragDistance;
                    // For a 1000x800 image (maxDragDistance 500, cells 10x10), dragging 250 px
                    // right gives scale2 0.5 and a 0°, so actureX 5 and actureY 0. Dragging 250 px
                    // down gives a -90° and actureY 5. Screen y grows downward, hence the flipped
                    // sign in atan2 and on actureY.
                    float a = (float) Math.toDegrees(Math.atan2(this.startY - y, x - this.startX));
                    float actureX = this.cellWidth * scale2 * ((float) Math.cos(Math.toRadians(a)));
                    float actureY = (-scale2) * this.cellHeight * ((float) Math.sin(Math.toRadians(a)));
                    // Vertex rectangle around the start point, one cell past the brush on the high
                    // side and clamped to the grid; with startX 505, radius 100 and cellWidth 10
                    // it spans columns 40 to 61.
                    int minCol = Math.max((int)((startX - radius) / cellWidth), 0);
                    int maxCol = Math.min((int)((startX + radius) / cellWidth) + 1, gridColumns);
                    int minRow = Math.max((int)((startY - radius) / cellHeight), 0);
                    int maxRow = Math.min((int)((startY + radius) / cellHeight) + 1, gridRows);
                    // A brush that misses the grid entirely records no history.
                    if (maxCol - minCol <= 0 || maxRow - minRow <= 0) {
                        this.isDragging = false;
                        return;
                    }
                    // Advancing the index and trimming the list to that size drops any redo steps,
                    // so the add in warpRegion lands exactly at historyIndex.
                    this.historyIndex++;
                    while (this.history.size() > this.historyIndex) {
                        this.history.remove(this.history.size() - 1);
                    }
                    warpRegion(minCol, minRow, maxCol, maxRow, actureX, actureY);
                }
                this.isDragging = false;
                return;
            default:
                return;
        }
    }

    private void initGrid() {
        // The longer side gets 100 cells; the shorter side gets as many whole cells of that size
        // as fit, then its cell size is stretched to tile exactly. For 1000x755: 100 columns of
        // 10, (int)75.5 = 75 rows, cellHeight about 10.07.
        if (this.sourceBitmap.getWidth() > this.sourceBitmap.getHeight()) {
            this.gridColumns = 100;
            this.cellWidth = (float) this.sourceBitmap.getWidth() / this.gridColumns;
            this.gridRows = (int) (this.sourceBitmap.getHeight() / this.cellWidth);
            this.cellHeight = (float) this.sourceBitmap.getHeight() / this.gridRows;
        } else {
            this.gridRows = 100;
            this.cellHeight = (float) this.sourceBitmap.getHeight() / this.gridRows;
            this.gridColumns = (int) (this.sourceBitmap.getWidth() / this.cellHeight);
            this.cellWidth = (float) this.sourceBitmap.getWidth() / this.gridColumns;
        }
        // The default brush is 10 cell widths, the same value the slider formula gives at progress
        // 50; a drag of half the longer side moves the brush center by one cell.
        this.radius = (int) (this.cellWidth * 10.0F);
        this.maxDragDistance = Math.max(this.sourceBitmap.getHeight(), this.sourceBitmap.getWidth()) / 2;

        int len = (gridColumns + 1) * (gridRows + 1) * 2;
        meshVerts = new float[len];
        for (int i = 0; i < len; i += 2) {
            // Vertex k = i/2 sits at column k % (gridColumns + 1) and row k / (gridColumns + 1).
            meshVerts[i] = ((i / 2) % (gridColumns + 1)) * cellWidth;
            meshVerts[i + 1] = ((i / 2) / (gridColumns + 1)) * cellHeight;
        }
    }

    /**
     * Adds (direction 1) or subtracts (direction -1) a stored stroke's offsets over the inclusive
     * rectangle, then redraws the whole source through the mesh onto the working bitmap.
     */
    private void applyDeform(int minCol, int minRow, int maxCol, int maxRow, float[][][] deltas, int direction) {
        for (int y = minRow; y <= maxRow; y++) {
            for (int x = minCol; x <= maxCol; x++) {
                int p = ((gridColumns + 1) * y + x) * 2;
                meshVerts[p] += direction * deltas[y - minRow][x - minCol][0];
                meshVerts[p + 1] += direction * deltas[y - minRow][x - minCol][1];
            }
        }

        canvas.drawBitmapMesh(sourceBitmap, gridColumns, gridRows, meshVerts,
                0, null, 0, null);

        invalidate();
    }


    /**
     * Shifts each vertex within radius of the drag start by the offset times (radius - dis) /
     * radius, for example half the offset at half the radius. It stores the applied offsets as a
     * new history entry and redraws.
     */
    private void warpRegion(int minCol, int minRow, int maxCol, int maxRow, float offsetX, float offsetY) {
        float[][][] mDeltas = new float[maxRow - minRow + 1][maxCol - minCol + 1][2];

        for (int y = minRow; y <= maxRow; y++) {
            for (int x = minCol; x <= maxCol; x++) {
                int p = ((gridColumns + 1) * y + x) * 2;
                float px = meshVerts[p];
                float py = meshVerts[p + 1];
                float dx = Math.abs(startX - px);
                float dy = Math.abs(startY - py);
                float dis = (float) Math.sqrt(dx * dx + dy * dy);
                if (dis < radius) {
                    // Offset fades out linearly towards the brush edge; border vertices only slide along the border
                    float scale = (radius - dis) / radius;
                    // The column test comes first, so the four corner vertices move only
                    // vertically.
                    if (x == 0 || x == this.gridColumns) {
                        meshVerts[p + 1] += offsetY * scale;
                        mDeltas[y - minRow][x - minCol][1] = offsetY * scale;
                    } else if (y == 0 || y == this.gridRows) {
                        meshVerts[p] += offsetX * scale;
                        mDeltas[y - minRow][x - minCol][0] = offsetX * scale;
                    } else {
                        meshVerts[p] += offsetX * scale;
                        meshVerts[p + 1] += offsetY * scale;
                        mDeltas[y - minRow][x - minCol][0] = offsetX * scale;
                        mDeltas[y - minRow][x - minCol][1] = offsetY * scale;
                    }
                }
            }
        }
        history.add(new HistoryEntry(minCol, minRow, maxCol, maxRow, mDeltas));

        canvas.drawBitmapMesh(sourceBitmap, gridColumns, gridRows, meshVerts,
                0, null, 0, null);

        invalidate();
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reacts only to user changes, and only while a snapshot is held, which
        // onStartTrackingTouch ensures.
        if (fromUser && this.canvas != null && this.backupBitmap != null && !this.backupBitmap.isRecycled()) {
            this.canvas.drawBitmap(this.backupBitmap, 0.0F, 0.0F, null);
            // Progress 0 gives 5 cell widths and 50 gives 10.
            this.radius = (int) (this.cellWidth * 5.0F * (progress / 50.0F + 1.0F));
            // The preview is drawn at the bitmap center and is erased on the next change by
            // restoring the snapshot first.
            this.canvas.drawCircle(this.sourceBitmap.getWidth() / 2, this.sourceBitmap.getHeight() / 2, this.radius, this.fillPaint);
            this.canvas.drawCircle(this.sourceBitmap.getWidth() / 2, this.sourceBitmap.getHeight() / 2, this.radius, this.ringPaint);
            invalidate();
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.originalBitmap != null && !this.originalBitmap.isRecycled() && this.canvas != null) {
            if (this.backupBitmap == null || this.backupBitmap.isRecycled()) {
                this.backupBitmap = this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            // Touch input is detached while the slider moves, and onStopTrackingTouch reattaches
            // it.
            setOnTouchInterface(null);
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.backupBitmap != null && !this.backupBitmap.isRecycled() && this.canvas != null) {
            this.canvas.drawBitmap(this.backupBitmap, 0.0F, 0.0F, null);
            // If a touch drag is still open, its release needs the snapshot, so the snapshot is
            // kept then.
            if (!this.isDragging) {
                this.backupBitmap.recycle();
            }
            invalidate();
            setOnTouchInterface(this);
        }
    }

    @Override
    public void setSourceBitmap(Bitmap bm) {
        this.sourceBitmap = bm;
        // initCanvas is posted only after initGrid finishes, so the touch listener attaches once
        // the grid, radius and mesh exist.
        TaskExecutor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                RefineAdjustView.this.initGrid();
                RefineAdjustView.this.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        RefineAdjustView.this.initCanvas();
                    }
                });
            }
        });
    }

    @Override
    public Bitmap getResultBitmap() {
        // Returns the working bitmap itself; during an open touch drag it still carries the ring
        // and line preview.
        return originalBitmap;
    }
}
