/*
 * Overlay that draws a slide handle icon centered on each change point, rotated 90 degrees for
 * horizontal points, and hit-tests touches against those points. setCollageChangePointList keeps
 * the caller's list by reference and redraws. findNearestPoint also reports the offset from the
 * touch to the matched point.
 */
package com.caltazo.pasteup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.caltazo.pasteup.bean.CollageChangePoint;
import com.caltazo.pasteup.bean.FloatPoint;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

import unnamed.DensityUtil;

public class CollageChangePointView extends View {
    private Paint paint;
    private List<CollageChangePoint> changePoints;
    private int bitmapHalfWidth;
    private int bitmapHalfHeight;
    /**
     * A 20 dp touch radius converted to pixels once, shared by all instances.
     */
    private static final int touchRadius = DensityUtil.dp(20.0F);
    private Bitmap slideBitmap;

    public CollageChangePointView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);

        slideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_collage_slide);
        // The half sizes are used to center the icon on each point.
        bitmapHalfWidth = slideBitmap.getWidth() / 2;
        bitmapHalfHeight = slideBitmap.getHeight() / 2;
    }

    public void setCollageChangePointList(List<CollageChangePoint> points) {
        this.changePoints = points;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (changePoints != null && changePoints.size() > 0) {
            for (CollageChangePoint point : changePoints) {
                canvas.save();
                // The canvas moves to the point first, so rotate turns around the point. Shifting
                // back by half the bitmap's size in the current frame then centers the icon,
                // whether or not it was rotated.
                canvas.translate(point.xCoord, point.yCoord);
                if (point.orientation == CollageChangePoint.Orientation.horizontal) {
                    canvas.rotate(90);
                    canvas.translate(-bitmapHalfWidth, -bitmapHalfHeight);
                } else {
                    canvas.translate(-bitmapHalfWidth, -bitmapHalfHeight);
                }
                canvas.drawBitmap(slideBitmap, 0, 0, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Returns the index of the closest point if it lies within touchRadius, otherwise -1, which is
     * also the result for null arguments or an empty list. On a hit, fp receives the point minus
     * the touch. For example, touch (100,50) and point (110,40) give fp (10,-10).
     */
    public int findNearestPoint(Point point, FloatPoint fp) {
        if (point == null || fp == null) {
            return -1;
        }
        int index = -1;
        float nearest = -1;
        float distance;
        if (changePoints != null && changePoints.size() > 0) {
            for (int i = 0; i < changePoints.size(); i++) {
                distance = (float) Math.sqrt(
                        Math.pow((Math.abs(point.x - changePoints.get(i).xCoord)), 2) +
                                Math.pow((Math.abs(point.y - changePoints.get(i).yCoord)), 2)
                );
                // -1 marks that no distance has been recorded yet, and on a tie the earlier index
                // is kept.
                if (nearest == -1 || distance < nearest) {
                    nearest = distance;
                    index = i;
                }
            }
        }

        if (nearest <= touchRadius && index != -1) {
            fp.set(changePoints.get(index).xCoord - point.x, changePoints.get(index).yCoord - point.y);
            return index;
        }
        return -1;
    }
}
