/*
 * Draws face detection results: a box and a score label for each face, plus an optional white
 * target rectangle. setFaces stores the list and requests a redraw. setFaceTarget only stores its
 * rectangle, which then appears on the next redraw. A box is green only when the score exceeds 70
 * and the face is marked valid; otherwise it is red. The label is white whenever the score alone
 * exceeds 70. All three constructors share one paint setup.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class FaceTestDetectionView extends View {

    Paint boxPaint;
    Paint targetPaint;
    Paint textPaint;
    private List<FaceResult> faces;
    private RectF faceTarget;

    public void setFaceTarget(RectF faceTarget) {
        this.faceTarget = faceTarget;
    }

    public FaceTestDetectionView(@NonNull Context context) {
        super(context);
        initPaints();
    }

    public FaceTestDetectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public FaceTestDetectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setColor(Color.BLUE);
        // This 10 px stroke width also sets the label's offset inside the box in onDraw.
        boxPaint.setStrokeWidth(10);
        boxPaint.setStyle(Paint.Style.STROKE);

        targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        targetPaint.setColor(Color.WHITE);
        targetPaint.setStrokeWidth(10);
        targetPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(50);
    }

    public void setFaces(List<FaceResult> faces) {
        this.faces = faces;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (faces != null) {
            for (FaceResult face : faces) {
                // Null entries are skipped, so one missing result does not stop the rest from
                // drawing.
                if (face == null) {
                    continue;
                }
                // Example: a score of 71 with valid false gives a red box but a white label; a
                // score of 70 makes both red.
                boolean hit = face.score > 70;
                boolean keypointValid = face.valid;
                boxPaint.setColor(hit && keypointValid ? Color.GREEN : Color.RED);
                textPaint.setColor(hit ? Color.WHITE : Color.RED);
                canvas.drawRect(face.bounds, boxPaint);
                // The label is inset one stroke width from the left edge and four stroke widths
                // (40 px) below the top, which places its baseline inside the box.
                canvas.drawText("Score:" + face.score, face.bounds.left + boxPaint.getStrokeWidth(), face.bounds.top + boxPaint.getStrokeWidth() * 4, textPaint);
            }
        }
        if (faceTarget != null) {
            canvas.drawRect(faceTarget, targetPaint);
        }
    }

    /**
     * A fixed detection record; onDraw reads its private fields directly, which Java allows
     * because the class is nested.
     */
    public static class FaceResult {
        private RectF bounds;
        private int score;
        private boolean valid;

        public FaceResult(RectF bounds, int score, boolean valid) {
            this.bounds = bounds;
            this.score = score;
            this.valid = valid;
        }

        public int getScore() {
            return score;
        }

    }
}
