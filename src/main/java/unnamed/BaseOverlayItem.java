/*
 * Base of the items laid over an image, holding the geometry and the icon rects that other views
 * lay out and draw. A subclass supplies only width and height; by default every action is allowed,
 * no edge handles are shown and the item is not locked. The icon rects are final and are filled in
 * place, while rect and baseRect are replaced by reference through their setters. Many getters are
 * second names for one rect, so writing through one changes what the others return.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * An item laid over an image (sticker, text, body region): its rect in view coordinates, rotation
 * about the rect centre, scale (-1 mirrors), alpha and the rects of its icons and edge handles,
 * which StickerView lays out and AdditiveView draws.
 */
public abstract class BaseOverlayItem {

    /**
     * getRect, getBounds and getItemBounds all return this same object, so mutating it moves the
     * item for every reader; setRect stores the caller's rect as given.
     */
    private RectF rect = new RectF();
    private RectF baseRect = new RectF();
    /**
     * Degrees, as Matrix.setRotate takes them; getInverseMatrix negates the value.
     */
    private float rotation;
    private float rawRotation;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float alpha = 1f;
    private final RectF scaleIconRect = new RectF();
    private final RectF deleteIconRect = new RectF();
    private final RectF topRightIconRect = new RectF();
    private final RectF bottomLeftIconRect = new RectF();
    private final RectF leftHandleRect = new RectF();
    private final RectF rightHandleRect = new RectF();
    private final RectF topHandleRect = new RectF();
    private final RectF bottomHandleRect = new RectF();

    public abstract float getWidth();

    public abstract float getHeight();

    public float getContentWidth() {
        return getWidth();
    }

    public float getContentHeight() {
        return getHeight();
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public RectF getBounds() {
        return rect;
    }

    public RectF getItemBounds() {
        return rect;
    }

    public RectF getBaseRect() {
        return baseRect;
    }

    public void setBaseRect(RectF baseRect) {
        this.baseRect = baseRect;
    }

    /**
     * Maps view points into the item's unrotated frame.
     */
    public Matrix getInverseMatrix() {
        // Example: rotation 30 with the rect centred at (100, 100) gives a -30 degree rotation
        // about (100, 100), so a touch point mapped through it can be tested against the unrotated
        // rect. The matrix is built new on each call and carries no scale.
        Matrix matrix = new Matrix();
        matrix.setRotate(-rotation, rect.centerX(), rect.centerY());
        return matrix;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRawRotation() {
        return rawRotation;
    }

    public void setRawRotation(float rawRotation) {
        this.rawRotation = rawRotation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setSkewX(float skewX) {
        // Stores the argument as scaleX, the value getScaleX returns.
        this.scaleX = skewX;
    }

    public void setSkewY(float skewY) {
        this.scaleY = skewY;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isMovable() {
        return true;
    }

    public boolean isFlippedHorizontally() {
        return true;
    }

    public boolean isFlippedVertically() {
        return true;
    }

    public boolean isRemovable() {
        return true;
    }

    public boolean isRotatable() {
        return true;
    }

    public boolean isLocked() {
        return false;
    }

    // icons: bottom-right scale/rotate, top-left delete, top-right flip, bottom-left opacity
    public RectF getScaleIconRect() {
        return scaleIconRect;
    }

    public RectF getDeleteIconRect() {
        return deleteIconRect;
    }

    public RectF getTopRightIconRect() {
        return topRightIconRect;
    }

    public RectF getBottomLeftIconRect() {
        return bottomLeftIconRect;
    }

    public boolean hasTopRightIcon() {
        // With the defaults both flip flags are true, so the top-right icon shows; a subclass
        // returning false for both hides it, along with hasFlip, isFlipVisible and
        // isSymmetryVisible, which all come here.
        return isFlippedHorizontally() || isFlippedVertically();
    }

    public boolean hasBottomLeftIcon() {
        // The bottom-left icon needs an item that is unlocked and removable; with the defaults
        // (isLocked false, isRemovable true) it shows.
        return !isLocked() && isRemovable();
    }

    public RectF getLeftHandleRect() {
        return leftHandleRect;
    }

    public RectF getRightHandleRect() {
        return rightHandleRect;
    }

    public RectF getTopHandleRect() {
        return topHandleRect;
    }

    public RectF getBottomHandleRect() {
        return bottomHandleRect;
    }

    public boolean hasLeftHandle() {
        // All four handles are off by default, so isRotateLeftVisible, isRotateRightVisible and
        // isLabelVisible report false unless a subclass returns true.
        return false;
    }

    public boolean hasRightHandle() {
        return false;
    }

    public boolean hasTopHandle() {
        return false;
    }

    public boolean hasBottomHandle() {
        return false;
    }

    // the names AdditiveView and HandleFrame draw by
    public RectF getOperationRect() {
        // getOperationRect and getDragRect both return scaleIconRect, so dragging and the
        // scale/rotate icon share one hit area.
        return scaleIconRect;
    }

    public RectF getDragRect() {
        return scaleIconRect;
    }

    public RectF getDeleteRect() {
        return deleteIconRect;
    }

    public RectF getSettingRect() {
        return bottomLeftIconRect;
    }

    public RectF getTransparencyRect() {
        return bottomLeftIconRect;
    }

    public RectF getFlipRect() {
        return topRightIconRect;
    }

    public RectF getSymmetryRect() {
        return topRightIconRect;
    }

    public RectF getRotateLeftRect() {
        return leftHandleRect;
    }

    public RectF getRotateRightRect() {
        return rightHandleRect;
    }

    public RectF getLabelRect() {
        return topHandleRect;
    }

    public boolean hasSetting() {
        return hasBottomLeftIcon();
    }

    public boolean hasFlip() {
        return hasTopRightIcon();
    }

    public boolean isTransparencyVisible() {
        return hasBottomLeftIcon();
    }

    public boolean isSymmetryVisible() {
        return hasTopRightIcon();
    }

    public boolean isFlipVisible() {
        return hasTopRightIcon();
    }

    public boolean isRotateLeftVisible() {
        return hasLeftHandle();
    }

    public boolean isRotateRightVisible() {
        return hasRightHandle();
    }

    public boolean isLabelVisible() {
        return hasTopHandle();
    }
}
