/*
 * Draws a rounded progress bar for one download task, with a white circular thumb at the end of
 * the fill and a percentage label above it. setTaskId seeds the percentage from
 * DLDownLoadManager's task info, and while attached to a window the view listens on ResDownloader,
 * reacting only to events whose task id matches. The label's height is measured in
 * onFinishInflate, onMeasure and onLayout derive the height, width and corner radii from it, and
 * onDraw uses all of them, so the sizing takes effect when the view is inflated from a layout.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.common.MyApplication;
import com.velsania.download.DLDownLoadManager;
import com.velsania.download.DownloadListener;
import com.meltador.appliances.CanvasUtil;
import com.meltador.appliances.DensityUtil;
import com.caltazo.shopmodule.ResDownloader;

import unnamed.DownloadTaskInfo;

/**
 * 定制化的下载进度
 */

public class StickerDownloadProgressView extends View implements DownloadListener {

    /**
     * Colours are ARGB; progressColor is shared by the fill and the label, because the paint is
     * switched back to it before the text is drawn.
     */
    private int progressColor = 0xFFFF6671;
    private int thumbColor = 0xFFFFFFFF;
    private int trackColor = 0xFFD9D9D9;

    /**
     * Sizes in this class are given in dp and converted through DensityUtil once, when the view is
     * constructed.
     */
    private float thumbRadius = DensityUtil.dip2px(MyApplication.getContext(), 3F);

    /**
     * Treated as a percentage: onDraw scales the fill by currentProcess / 100, so 100 fills the
     * whole bar.
     */
    private int currentProcess;

    private float barHeight = DensityUtil.dip2px(MyApplication.getContext(), 10F);

    /**
     * Filled once in onFinishInflate; its height sets the label row and its width clamps the
     * label's x position.
     */
    private Rect textBounds = new Rect();

    private RectF barRect = new RectF();

    /**
     * Eight values, an x and y radius for each corner as Path.addRoundRect expects, all set in
     * onLayout to half the bar height so both ends are fully round.
     */
    private float[] cornerRadii = new float[8];

    private Path clipPath = new Path();

    private float contentWidth;

    private float textMargin = DensityUtil.dip2px(MyApplication.getContext(), 6F);

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Compared with TextUtils.equals in the listener callbacks, so a null id matches only events
     * that also carry a null id.
     */
    private String taskId;

    public StickerDownloadProgressView(Context context) {
        super(context);
    }

    public StickerDownloadProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerDownloadProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The text size must be set before the text bounds are measured below, or the bounds would
        // use the paint's default size.
        paint.setTextSize(DensityUtil.dip2px(MyApplication.getContext(), 10F));
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);

        // 测量文本高度，这个的high都是固定的
        paint.getTextBounds("50%", 0, 3, textBounds);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered only while attached and removed on detach, so the downloader singleton does
        // not keep a detached view alive.
        ResDownloader.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ResDownloader.getInstance().removeListener(this);
    }

    public void setCurrentProcess(int process) {
        this.currentProcess = process;

        invalidate();
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;

        DownloadTaskInfo taskInfo = DLDownLoadManager.getInstance().getTaskInfo(taskId);
        // A zero file size is skipped to avoid dividing by it; e.g. 512 of 2048 bytes gives 0.25 *
        // 100 = 25, and the int cast truncates any fraction.
        if (taskInfo != null && taskInfo.getFileSize() != 0) {
            setCurrentProcess((int) (taskInfo.getDownloadSize() * 1.0F / taskInfo.getFileSize() * 100F));
        }
    }

    @Override
    public void onStart(DownloadTaskInfo info) {
    }

    @Override
    public void onProgress(DownloadTaskInfo info, int process) {
        if (TextUtils.equals(info.getTaskId(), taskId)) {
            setCurrentProcess(process);
        }
    }

    @Override
    public void onSucceed(DownloadTaskInfo info) {
        if (TextUtils.equals(info.getTaskId(), taskId)) {
            // Success forces 100 even if the last progress event reported less.
            setCurrentProcess(100);
        }
    }

    @Override
    public void onError(DownloadTaskInfo info, int errorCode, String msg) {
    }

    @Override
    public void onPause(DownloadTaskInfo info) {
    }

    @Override
    public void onCancel(DownloadTaskInfo info) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is barHeight plus twice (label height + margin): a label row above the bar
        // and an equal space below it. E.g. bar 30 px, text 21 px, margin 18 px gives 30 + 2 * 39
        // = 108 px.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (barHeight
                + (textBounds.height() + textMargin) * 2), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        contentWidth = getMeasuredWidth();

        float radius = barHeight / 2F;
        for (int i = 0; i < cornerRadii.length; i++) {
            cornerRadii[i] = radius;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.save();
        // The whole bar is shifted down past the label row; the outer restore below undoes this
        // before the text is drawn.
        float barTop = (textBounds.height() + textMargin);
        canvas.translate(0, barTop);

        // 画整个bar
        barRect.set(0, 0, (contentWidth), barHeight);
        // 画圆角
        clipPath.reset();
        // Clipping to the rounded path makes the plain drawRect come out with round ends.
        clipPath.addRoundRect(barRect, cornerRadii, Path.Direction.CW);

        canvas.save();
        canvas.clipPath(clipPath);
        paint.setColor(trackColor);
        canvas.drawRect(barRect, paint);
        canvas.restore();

        // 画进度
        float barProgressWidth = contentWidth * (currentProcess * 1F / 100F);
        // At 0% the fill rect has zero width, so nothing is filled.
        barRect.set(0, 0, barProgressWidth, barHeight);

        clipPath.reset();
        clipPath.addRoundRect(barRect, cornerRadii, Path.Direction.CW);

        paint.setColor(progressColor);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawRect(barRect, paint);
        canvas.restore();

        // 画 thumb
        paint.setColor(thumbColor);
        canvas.save();
        // gap is the inset between the thumb and the bar's top and bottom. E.g. bar 30 px with
        // radius 9 px gives gap 6, so the thumb's centre sits at (fill width - 15, 15): vertically
        // centred and just inside the end of the fill.
        float gap = (barHeight - 2 * thumbRadius) * 1F / 2F;
        canvas.translate(barProgressWidth - gap - thumbRadius, gap + thumbRadius);
        canvas.drawCircle(0, 0, thumbRadius, paint);
        canvas.restore();

        canvas.restore();

        // 画文字
        float textX = barProgressWidth - gap - thumbRadius - textBounds.width() / 2;
        // The label is centred over the thumb, then clamped to [0, contentWidth - label width] so
        // it never runs off either side. E.g. at 0% the raw x is negative and becomes 0.
        if (textX < 0) {
            textX = 0;
        } else if (textX > contentWidth - textBounds.width()) {
            textX = contentWidth - textBounds.width();
        }

        paint.setColor(progressColor);

        // The clamping above uses the width measured for "50%", not the width of the string
        // actually drawn.
        CanvasUtil.drawText(canvas, currentProcess + "%", (int) textX, 0, paint);
    }
}
