/*
 * Lets the user pick a horizontal band of a photo and stretch or squeeze it vertically, with undo
 * and redo. The source is drawn centred in a taller working bitmap, and two draggable handles in
 * view coordinates mark the band. When a seek-bar drag starts, the band is mapped back into bitmap
 * coordinates as a new Segment and pushed onto the history. Each progress change rescales that
 * segment, rejects scales that would push the total height outside 0.7 to 1.3 times the source,
 * and replays every active segment onto the working bitmap. The handles are then moved to the last
 * stretched band, and getResultBitmap crops the current image out of the working bitmap.
 */
package com.caltazo.alter.view.beauty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.common.MyApplication;
import com.meltador.appliances.DensityUtil;
import com.meltador.appliances.GeometryUtils;
import com.meltador.photoimageview.OnMatrixChangedListener;
import com.meltador.photoimageview.PhotoView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.Stack;

/**
 * Seek-bar callbacks drive the scale, matrix callbacks supply the on-screen image rect, and
 * HistoryControl exposes the segment stack for undo and redo.
 */
public class LeggyAdjustView extends PhotoView implements SeekBar.OnSeekBarChangeListener, OnMatrixChangedListener, HistoryControl {
    /**
     * Drawing and hit-test sizes are converted once from dp to pixels using the application
     * context.
     */
    private static final int lineStartX = DensityUtil.dpToPx(MyApplication.getAppContext(), 4.0f);
    private static final int lineThickness = DensityUtil.dpToPx(MyApplication.getAppContext(), 2.0f);
    private static final int touchRadius = DensityUtil.dpToPx(MyApplication.getAppContext(), 14.0f);
    /**
     * Minimum vertical gap, in view pixels, that a dragged handle must keep from the other handle.
     */
    private static final int touchTolerance = touchRadius * 2;

    /**
     * Applied segments in order, oldest first; each one's coordinates refer to the working bitmap
     * as it looked after the earlier segments were applied.
     */
    private Stack<Segment> history = new Stack<>();
    /**
     * Index of the last segment that is currently applied; -1 means the plain source is shown.
     */
    private int historyIndex = -1;
    /**
     * When true, the next seek-bar drag creates a fresh Segment instead of continuing to rescale
     * the current one.
     */
    private boolean resetPending = true;
    private Paint bitmapPaint;
    private Paint linePaint = new Paint();
    private Rect lineRect = new Rect();
    // 顶部控制点
    private Point topHandle = new Point();
    // 底部控制点
    private Point bottomHandle = new Point();
    //标记当前是否正在拖动顶部控制点
    private boolean draggingTop;
    //标记当前是否正在拖动底部控制点
    private boolean draggingBottom;
    //标记当前是否正在拖动seekBar的进度条
    private boolean seekingProgress;
    // 上一次触摸事件的X和Y的坐标
    private float lastTouchX;
    private float lastTouchY;
    // 是否显示调整区域和线条
    private boolean linesVisible = true;
    // 当前seekBar的进度条
    private int progress = 50;
    // 绑定的SeekBar
    private SeekBar seekBar;
    /**
     * On-screen rect of the displayed bitmap in view coordinates, as reported by onMatrixChanged;
     * null until the first report.
     */
    private RectF viewBounds;
    private Bitmap sourceBitmap;
    private Bitmap handleBitmap;
    /**
     * Segment that the seek bar is currently rescaling; it is the same object that is stored in
     * the history.
     */
    private Segment currentSegment;
    private int viewHeight;
    /**
     * Working-bitmap height limit: the stretched image must stay between minHeight and viewHeight.
     */
    private int minHeight;
    /**
     * Extent of the current, possibly stretched, image inside the working bitmap, in bitmap
     * coordinates.
     */
    private RectF imageBounds;
    /**
     * Scratch buffer: each segment is rendered from displayBitmap into here and then copied back,
     * because a bitmap cannot be drawn into its own canvas.
     */
    private Bitmap compositeBitmap;
    private Canvas compositeCanvas;
    private Bitmap displayBitmap;
    private Canvas displayCanvas;
    /**
     * Position of the unmodified source, vertically centred in the working bitmap.
     */
    private RectF sourceBounds;
    private boolean preview;

    public LeggyAdjustView(Context context) {
        this(context, null);
    }

    public LeggyAdjustView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeggyAdjustView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnMatrixChangeListener(this);
        setZoomable(false);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(0xffffffff);
        handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_frame_up);
    }

    public boolean hasHistory() {
        return !history.empty();
    }

    @Override
    public int getHistoryCount() {
        if (history == null) {
            return 0;
        } else {
            return history.size();
        }
    }

    @Override
    public int getShowingHistoryIndex() {
        return historyIndex;
    }

    /**
     * Stepping back to -1 leaves only the source drawn. The seek bar is reset to its neutral 50,
     * and resetPending makes the next drag start a new segment rather than rescaling one that is
     * no longer shown.
     */
    @Override
    public void undo() {
        if (hasHistory()) {
            clampHistoryIndex();
            if (historyIndex >= 0) {
                historyIndex--;
                renderComposite();
                resetPending = true;
                if (seekBar != null) {
                    seekBar.setProgress(50);
                }
            }
        }
    }

    @Override
    public void redo() {
        clampHistoryIndex();
        // Nothing to redo when the history is empty or the last entry is already applied.
        if (history.size() < 1 || historyIndex >= history.size() - 1) {
            return;
        }
        historyIndex++;
        renderComposite();
        resetPending = true;
        if (seekBar != null) {
            seekBar.setProgress(50);
        }
    }

    /**
     * In preview mode renderComposite draws only the source and skips all segments.
     */
    @Override
    public void setShowOrigin(boolean preview) {
        this.preview = preview;
        renderComposite();
    }

    /**
     * 如果历史操作的索引超出了正常范围
     * 即指向一个越界的索引位置
     * 那么就强制矫正为一个合适的位置，保证索引不越界
     */
    private void clampHistoryIndex() {
        if (history.size() == 0) {
            historyIndex = -1;
        }
        // For example, with three entries an index of 5 or -2 becomes 2.
        if (historyIndex < -1 || historyIndex >= history.size()) {
            historyIndex = history.size() - 1;
        }
    }

    /**
     * 当前历史操作中，如果已经执行了一个撤销操作
     * 撤销操作之后执行了任意的其他动作
     * 则清除当前位置之后的那些已经被撤销的曾经的操作
     */
    private void discardRedoHistory() {
        if (historyIndex < history.size() - 1) {
            // For example, with 4 entries and historyIndex 1, left is 2, so the two undone entries
            // are popped and 2 remain.
            int left = history.size() - 1 - historyIndex;
            while (left > 0) {
                left--;
                history.pop();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Any new touch drops undone history and puts the seek bar back to neutral before testing
        // whether a handle was hit.
        if (action == MotionEvent.ACTION_DOWN) {
            discardRedoHistory();
            if (seekBar != null) {
                seekBar.setProgress(50);
            }
            float dist = (float) GeometryUtils.distanceBetween(x, y, topHandle.x, topHandle.y);
            if (dist < touchRadius) {
                draggingTop = true;
                resetPending = true;
                linesVisible = false;
                return true;
            }
            dist = (float) GeometryUtils.distanceBetween(x, y, bottomHandle.x, bottomHandle.y);
            if (dist < touchRadius) {
                draggingBottom = true;
                resetPending = true;
                linesVisible = false;
                return true;
            }
            // Returning false outside the handles lets this gesture's touches go elsewhere.
            resetPending = true;
            return false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The blank margin above or below the image inside the working bitmap, converted to
            // view pixels. For example, a working height of 1300 and an image height of 1000 give
            // a margin of 150, scaled by the view-to-bitmap height ratio.
            float boundsCheck = (displayBitmap.getHeight() - imageBounds.height()) / 2 * (1.0f * viewBounds.height() / displayBitmap.getHeight());
            if (draggingTop) {
                // A move is ignored if it would enter the top margin, cross the bottom handle, or
                // come closer to it than touchTolerance; the event is still consumed.
                if (y - viewBounds.top < boundsCheck || y > bottomHandle.y || Math.abs(y - bottomHandle.y) < touchTolerance)
                    return true;
                topHandle.y = (int) y;
                invalidate();
                return true;
            }
            if (draggingBottom) {
                if (viewBounds.bottom - y < boundsCheck || y < topHandle.y || Math.abs(y - topHandle.y) < touchTolerance)
                    return true;
                bottomHandle.y = (int) y;
                invalidate();
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            draggingTop = false;
            draggingBottom = false;
            invalidate();
        }
        lastTouchX = x;
        lastTouchY = y;
        return true;
    }

    private void renderComposite() {
        // Before any edit the working bitmaps may not exist yet, so they are built from the source
        // instead of being replayed.
        if (history.size() == 0 && displayBitmap == null) {
            initBitmaps(sourceBitmap);
            invalidate();
            return;
        }
        imageBounds = new RectF(sourceBounds);
        // Replay always starts from the plain source centred in the working bitmap.
        displayCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        displayCanvas.drawBitmap(sourceBitmap, 0, imageBounds.top, bitmapPaint);
        if (preview) {
            invalidate();
            return;
        }
        int index = 0;
        Rect lastRect = new Rect();
        // Segments are applied in history order, stopping after historyIndex, so undone entries
        // stay stored but are not drawn.
        for (Segment segment : history) {
            if (index > historyIndex) {
                break;
            }
            // Source height 1000 in a 1300 canvas gives imageBounds 150..1150. A segment 450..750
            // with scale 1.3 yields 300 + 390 + 400 = 1090, so destScale is 1.09.
            float expectHeight = (segment.top - imageBounds.top) + (segment.bottom - segment.top) * 1.0f * segment.scale + (imageBounds.bottom - segment.bottom);
            float destScale = expectHeight / imageBounds.height();
            RectF maxRect = new RectF();
            Matrix matrix = new Matrix();
            // The scale is applied about the image centre, so the image grows or shrinks equally
            // up and down. In the example the centre is 650 and maxRect becomes 105..1195.
            matrix.postTranslate(-imageBounds.centerX(), -imageBounds.centerY());
            matrix.postScale(1.0f, destScale);
            matrix.postTranslate(imageBounds.centerX(), imageBounds.centerY());
            matrix.mapRect(maxRect, imageBounds);
            Rect sourceTop = new Rect((int) imageBounds.left, (int) imageBounds.top, (int) imageBounds.right, segment.top);
            Rect sourceSegment = new Rect((int) imageBounds.left, segment.top, (int) imageBounds.right, segment.bottom);
            Rect sourceBottom = new Rect((int) imageBounds.left, segment.bottom, (int) imageBounds.right, (int) imageBounds.bottom);
            // The part above the band is copied unscaled, the band is stretched, and the part
            // below is fitted into what remains. In the example these are 105..405, 405..795 and
            // 795..1195.
            Rect destTop = new Rect((int) maxRect.left, (int) maxRect.top, (int) maxRect.right, (int) maxRect.top + (segment.top - (int) imageBounds.top));
            Rect destSegment = new Rect((int) maxRect.left, destTop.bottom, (int) maxRect.right, destTop.bottom + (int) ((segment.bottom - segment.top) * 1.0f * segment.scale));
            Rect destBottom = new Rect((int) maxRect.left, destSegment.bottom, (int) maxRect.right, (int) maxRect.bottom);
            compositeCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            compositeCanvas.drawBitmap(displayBitmap, sourceTop, destTop, bitmapPaint);
            compositeCanvas.drawBitmap(displayBitmap, sourceSegment, destSegment, bitmapPaint);
            compositeCanvas.drawBitmap(displayBitmap, sourceBottom, destBottom, bitmapPaint);
            // The stretched band of the last applied segment is kept so the handles can follow it.
            lastRect = destSegment;
            displayCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            displayCanvas.drawBitmap(compositeBitmap, 0, 0, bitmapPaint);
            // The next segment is measured against the image as it stands after this one.
            imageBounds = maxRect;
            index++;
        }
        invalidate();

        final Rect finalLastRect = lastRect;
        // Handle placement is deferred to the UI queue. An empty lastRect, when no segment was
        // applied, makes updateHandles fall back to the middle third of the source.
        post(new Runnable() {
            @Override
            public void run() {
                updateHandles(finalLastRect);
            }
        });
    }

    private void initBitmaps(Bitmap srcBitmap) {
        sourceBitmap = srcBitmap;
        // For a 1000 px tall source the canvas is 1300 tall, the minimum image height is 700, and
        // the source starts at 150.
        viewHeight = (int) (sourceBitmap.getHeight() * 1.3f);
        minHeight = (int) (sourceBitmap.getHeight() * 0.70000005f);
        int iv_min_y = (viewHeight - sourceBitmap.getHeight()) / 2;
        sourceBounds = new RectF(0, iv_min_y, sourceBitmap.getWidth(), iv_min_y + sourceBitmap.getHeight());
        imageBounds = new RectF(sourceBounds);
        // Both working bitmaps are created on the first call only and reused after that.
        if (compositeBitmap == null) {
            compositeBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), viewHeight, Bitmap.Config.ARGB_8888);
            compositeCanvas = new Canvas(compositeBitmap);
        }
        if (displayBitmap == null) {
            displayBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), viewHeight, Bitmap.Config.ARGB_8888);
            displayCanvas = new Canvas(displayBitmap);
        }
        displayCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        displayCanvas.drawBitmap(sourceBitmap, 0, iv_min_y, bitmapPaint);
    }

    @Override
    public void onMatrixChanged(RectF bounds) {
        viewBounds = bounds;
    }

    private void updateHandles(Rect regionRect) {
        if (viewBounds == null) {
            return;
        }
        // A 0×0 rect means no stretched band exists, so the handles go to the middle third of the
        // source.
        if (regionRect.width() == 0 && regionRect.height() == 0) {
            regionRect = new Rect((int) sourceBounds.left, (int) (sourceBounds.top + sourceBounds.height() / 3), (int) sourceBounds.right, (int) (sourceBounds.bottom - sourceBounds.height() / 3));
        }
        RectF src = new RectF(0, 0, displayBitmap.getWidth(), displayBitmap.getHeight());
        RectF dest = new RectF(viewBounds);
        Matrix matrix = new Matrix();
        // Maps bitmap coordinates into the on-screen image rect, keeping the aspect ratio and
        // centring.
        matrix.setRectToRect(src, dest, Matrix.ScaleToFit.CENTER);
        RectF destRect = new RectF(regionRect);
        matrix.mapRect(destRect);
        // Handles sit at the band's top and bottom edges, inset from its right side by
        // touchRadius.
        topHandle = new Point((int) destRect.right - touchRadius, (int) destRect.top);
        bottomHandle = new Point((int) destRect.right - touchRadius, (int) destRect.bottom);
        invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        linesVisible = false;
        discardRedoHistory();
        this.seekBar = seekBar;
        // Dragging a handle, undoing or redoing sets resetPending, so the band marked by the
        // handles becomes a new segment at neutral scale 1.
        if (resetPending || currentSegment == null) {
            resetPending = false;
            RectF src = new RectF(0, 0, displayBitmap.getWidth(), displayBitmap.getHeight());
            RectF dest = new RectF(viewBounds);
            Matrix matrix = new Matrix();
            // This is the reverse of the mapping in updateHandles: view coordinates of the handles
            // are turned into working-bitmap rows.
            matrix.setRectToRect(dest, src, Matrix.ScaleToFit.CENTER);
            RectF editRegion = new RectF(viewBounds.left, topHandle.y, viewBounds.right, bottomHandle.y);
            matrix.mapRect(editRegion);
            currentSegment = new Segment((int) editRegion.top, (int) editRegion.bottom, 1);
            if (!history.contains(currentSegment)) {
                history.add(currentSegment);
            }
        }
        seekingProgress = true;
        // Marks every stored entry, including the new one, as applied.
        historyIndex = history.size() - 1;
        invalidate();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int currentProgress, boolean fromUser) {
        this.seekBar = seekBar;
        // Changes made by code, such as the resets to 50, only record the value and do not rescale
        // anything.
        if (!fromUser || currentSegment == null) {
            progress = currentProgress;
        } else {
            float prevScale = currentSegment.scale;
            // Maps 0..100 linearly onto scales 0.7..1.3; for example, 50 gives 1.0 and 100 gives
            // 1.3.
            float nextScale = (currentProgress - 50) * 0.3f / 50 + 1;
            currentSegment.setScale(nextScale);
            // If any step of the replay would leave the height range, the old scale is restored
            // and the bar snaps back to the last accepted progress. That call arrives with
            // fromUser false and so only records the value.
            if (hasOutOfRangeSegment()) {
                currentSegment.setScale(prevScale);
                seekBar.setProgress(progress);
            } else {
                this.progress = currentProgress;
                currentSegment.setScale(nextScale);
                renderComposite();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.seekBar = seekBar;
        seekingProgress = false;
        invalidate();
    }

    @Override
    public void setSourceBitmap(Bitmap bitmap) {
        initBitmaps(bitmap);
        super.setImageBitmap(displayBitmap);
        // Posted so that it runs after the new image has been set; until onMatrixChanged has
        // supplied viewBounds, updateHandles returns without placing the handles.
        post(new Runnable() {
            @Override
            public void run() {
                Rect regionRect = new Rect((int) sourceBounds.left, (int) (sourceBounds.top + sourceBounds.height() / 3), (int) sourceBounds.right, (int) (sourceBounds.bottom - sourceBounds.height() / 3));
                updateHandles(regionRect);
            }
        });
    }

    @Override
    public Bitmap getResultBitmap() {
        if (sourceBitmap == null || displayBitmap == null) {
            return null;
        }
        // If the height is unchanged and sourceBitmap can be drawn into, the result is written back
        // into it, so no new bitmap is allocated. Otherwise a bitmap of the result size is created.
        if (sourceBitmap.getHeight() == imageBounds.height() && sourceBitmap.isMutable()) {
            Canvas canvas = new Canvas(sourceBitmap);
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            Rect resultRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            // Crops the current image extent from the working bitmap; in the stretch example that
            // is rows 105..1195, giving a 1090 px tall result.
            Rect imageRect = new Rect((int) imageBounds.left, (int) imageBounds.top, (int) imageBounds.right, (int) imageBounds.bottom);
            canvas.drawBitmap(displayBitmap, imageRect, resultRect, bitmapPaint);
            return sourceBitmap;
        } else {
            Bitmap bitmap = Bitmap.createBitmap((int) imageBounds.width(), (int) imageBounds.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Rect resultRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect imageRect = new Rect((int) imageBounds.left, (int) imageBounds.top, (int) imageBounds.right, (int) imageBounds.bottom);
            canvas.drawBitmap(displayBitmap, imageRect, resultRect, bitmapPaint);
            return bitmap;
        }
    }

    private boolean hasOutOfRangeSegment() {
        // Replays the height change of every stored segment, starting from the source bounds, in
        // the same way as renderComposite but without drawing, and stops at the first step whose
        // height is out of range.
        RectF tempCircleStrip = new RectF(sourceBounds);
        for (Segment segment : history) {
            float expectHeight = (segment.top - tempCircleStrip.top) + (segment.bottom - segment.top) * 1.0f * segment.scale + (tempCircleStrip.bottom - segment.bottom);
            float destScale = expectHeight / tempCircleStrip.height();
            Matrix matrix = new Matrix();
            matrix.postTranslate(-tempCircleStrip.centerX(), -tempCircleStrip.centerY());
            matrix.postScale(1.0f, destScale);
            matrix.postTranslate(tempCircleStrip.centerX(), tempCircleStrip.centerY());
            matrix.mapRect(tempCircleStrip);
            // For a 1000 px source the height must stay between 700 and 1300 after every step, not
            // just the last one.
            if (tempCircleStrip.height() < minHeight || tempCircleStrip.height() > viewHeight) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Handle points start at (0,0), so nothing is drawn until updateHandles has placed them.
        if (topHandle.x > 0 && bottomHandle.x > 0) {
            // The tinted band and the two guide lines appear only while a handle or the seek bar
            // is in use, or while linesVisible is still true.
            if (draggingTop || draggingBottom || seekingProgress || linesVisible) {
                canvas.save();
                canvas.clipRect(viewBounds.left, topHandle.y, viewBounds.right, bottomHandle.y);
                canvas.drawColor(0x4DFF6671);
                canvas.restore();
                lineRect.set(lineStartX, topHandle.y - lineThickness / 2, getWidth() - touchRadius, topHandle.y + lineThickness / 2);
                canvas.drawRect(lineRect, linePaint);
                lineRect.set(lineStartX, bottomHandle.y - lineThickness / 2, getWidth() - touchRadius, bottomHandle.y + lineThickness / 2);
                canvas.drawRect(lineRect, linePaint);
            }
            // Each handle icon is drawn centred on its point.
            int halfWidth = handleBitmap.getWidth() / 2;
            int halfHeight = handleBitmap.getHeight() / 2;
            canvas.drawBitmap(handleBitmap, topHandle.x - halfWidth, topHandle.y - halfHeight, linePaint);
            canvas.drawBitmap(handleBitmap, bottomHandle.x - halfWidth, bottomHandle.y - halfHeight, linePaint);
        }
    }

    /**
     * One recorded band edit: the top and bottom rows in working-bitmap coordinates at the time it
     * was made, and a vertical scale where values above 1 stretch and values below 1 squeeze.
     */
    class Segment {
        int top, bottom; // 腿部的上下边界的分割起始位置，顶部的Y坐标值与底部的Y坐标值
        float scale; // 当前这部分腿的纵向缩放倍数，>1拉长，<1压缩

        Segment(int top, int bottom, float scale) {
            setRange(top, bottom, scale);
        }

        void setRange(int top, int bottom, float scale) {
            this.top = top;
            this.bottom = bottom;
            this.scale = scale;
        }

        void setScale(float scale) {
            this.scale = scale;
        }
    }

}
