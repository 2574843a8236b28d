/*
 * Draws touch ripples and a focus highlight, keeping at most one active ripple, up to ten exiting
 * ripples and one lazily created focus ripple, all placed relative to the center of hotspotBounds.
 * setState turns Android state arrays into press and hover changes, which start or exit ripples
 * and fade the focus ripple in or out; setHotspot chooses where the next ripple starts. draw clips
 * to the area ripples covered this frame and the last, then paints each ripple with one shared
 * Paint, optionally masked by an alpha bitmap of the background drawable. removeExitingRipple
 * drops a finished ripple and notifies the weakly held EffectListener.
 */
package com.caltazo.core.view.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class RippleEffect{

    private int maxRadius;

    /**
     * Starts as StateSet.WILD_CARD, so the first setState with any different array content runs
     * updateState.
     */
    private int[] stateSet;
    private Paint paint;
    private float pendingX;
    private float pendingY;
    private final Rect hotspotBounds;
    /**
     * Live entries of exitingRipples sit in slots 0 to exitingCount - 1 with no gaps;
     * removeExitingRipple shifts later entries down to keep it so.
     */
    private int exitingCount;
    private boolean pressed;
    private boolean hovered;
    private boolean hasPendingPosition;
    private int rippleColor;
    private Drawable backgroundDrawable;
    private Rect bounds;

    private Context context;
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private BitmapShader maskShader;
    private Matrix shaderMatrix;
    private PorterDuffColorFilter maskFilter;
    /**
     * Once updateMask has built or cleared the mask this is true and later calls return at once;
     * only setBackground sets it back to false.
     */
    private boolean maskDirty;

    private FocusRipple focusRipple;
    private Ripple[] exitingRipples;
    private Ripple activeRipple;

    private final Rect tempBounds;

    private float  density;

    /**
     * unionBounds keeps the ripple area found by the previous getDirtyBounds call; resultBounds is
     * reused as that method's return value, so a caller must not hold it across draws.
     */
    private final Rect unionBounds;
    private final Rect resultBounds ;
    /**
     * Weak, so registering a listener does not keep it alive through this effect.
     */
    private WeakReference<EffectListener> callbackRef;

    public RippleEffect(Context context){
        stateSet = StateSet.WILD_CARD;
        exitingCount = 0;
        // White with alpha 0x4C; drawRipples halves that alpha before painting.
        rippleColor = 0x4CFFFFFF;
        tempBounds = new Rect();
        unionBounds = new Rect();
        resultBounds = new Rect();
        hotspotBounds = new Rect();
        maxRadius = -1;
        this.context = context;
        this.density = 1f;

    }

    /**
     * Cleanup hook first, then the clip to the dirty area; save and restoreToCount ensure the clip
     * and any translation do not leak into the caller's canvas.
     */
    public void draw(Canvas canvas) {
        onRippleHidden();
        Rect rect = getDirtyBounds();
        int saveCount = canvas.save();
        canvas.clipRect(rect);
        prepareDraw(canvas);
        drawRipples(canvas);
        canvas.restoreToCount(saveCount);
    }

    private boolean canUseRipples() {
        return true;
    }

    /**
     * canUseRipples returns true, so the union path always runs and getBounds is not reached here.
     */
    private Rect getDirtyBounds() {
        if (canUseRipples()) {
            Rect rect = unionBounds;
            Rect result = resultBounds;
            result.set(rect);
            rect.setEmpty();
            // Ripple bounds are relative to the hotspot center and are shifted by it; with
            // hotspotBounds (0,0,100,60) a ripple box (-10,-10,10,10) becomes (40,20,60,40).
            int centerX = (int) hotspotBounds.exactCenterX();
            int centerY = (int) hotspotBounds.exactCenterY();
            Rect tempRect = tempBounds;
            Ripple[] ripples = exitingRipples;
            int count = exitingCount;
            for (int i = 0; i < count; i++) {
                ripples[i].getBounds(tempRect);
                tempRect.offset(centerX, centerY);
                rect.union(tempRect);
            }
            // The active ripple is not added to the dirty area, only exiting ripples and the focus
            // ripple.
            FocusRipple focusRipple = this.focusRipple;
            if (focusRipple != null) {
                focusRipple.getCircleBounds(tempRect);
                tempRect.offset(centerX, centerY);
                rect.union(tempRect);
            }
            // Adding last call's area means pixels that a shrinking or removed ripple covered
            // before are also redrawn.
            result.union(rect);
            return result;
        }
        return getBounds();
    }

    private Rect getBounds() {
        if (bounds == null) {
            bounds = new Rect();
        }
        return bounds;
    }

    /**
     * Nothing is drawn and the canvas is left untranslated when there is no active ripple, no
     * exiting ripple, and no drawable focus ripple.
     */
    private void drawRipples(Canvas canvas) {
        Ripple ripple = activeRipple;
        FocusRipple focus = focusRipple;
        int count;

        count = exitingCount;
        if (ripple == null && count <= 0) {
            if (focus == null || !focus.isDrawable()) {
                return;
            }
        }
        float exactCenterX = hotspotBounds.exactCenterX();
        float exactCenterY = hotspotBounds.exactCenterY();
        // Ripples draw around the origin, so the canvas is moved to the hotspot center for them.
        canvas.translate(exactCenterX, exactCenterY);
        updateMask();
        BitmapShader bitmapShader = maskShader;
        if (bitmapShader != null) {
            Matrix matrix = shaderMatrix;
            // The negative translation keeps the mask bitmap aligned with the untranslated canvas
            // while ripples draw in center-relative coordinates.
            matrix.setTranslate(-exactCenterX, -exactCenterY);
            bitmapShader.setLocalMatrix(matrix);
        }
        int color = rippleColor;
        // Half the ripple alpha moved to the top byte with zero RGB; for 0x4CFFFFFF this is 76 / 2
        // = 38, giving 0x26000000.
        int halfAlpha = ((Color.alpha(color) / 2) << 24);
        Paint paint = getPaint();
        // With a mask the paint carries only alpha and the color filter supplies the color inside
        // the mask; without one the RGB is kept and the alpha replaced, so 0x4CFFFFFF paints as
        // 0x26FFFFFF.
        if (maskFilter != null) {
            paint.setColor(halfAlpha);
            paint.setColorFilter(maskFilter);
            paint.setShader(bitmapShader);
        } else {
            paint.setColor((color & 16777215) | halfAlpha);
            paint.setColorFilter(null);
            paint.setShader(null);
        }
        // Drawn in order focus, exiting, active, so the active ripple ends up on top.
        if (focus != null && focus.isDrawable()) {
            focus.draw(canvas, paint);
        }
        if (count > 0) {
            Ripple[] ripples = exitingRipples;
            for (int i = 0; i < count; i++) {
                ripples[i].draw(canvas, paint);
            }
        }
        if (ripple != null) {
            ripple.draw(canvas, paint);
        }
        canvas.translate(-exactCenterX, -exactCenterY);
    }

    /**
     * Chooses a mask from computeMaskType, then drops all mask objects for type 0 or empty bounds,
     * or renders the background into an ALPHA_8 bitmap the size of bounds.
     */
    private void updateMask() {
        if (maskDirty) {
            return;
        }
        int cpt = computeMaskType();
        if (cpt == -1) {
            return;
        }
        maskDirty = true;
        Rect bounds = getBounds();
        // getBounds creates an empty Rect when none exists yet, so the mask stays off until bounds
        // are set.
        if (cpt == 0 || bounds.isEmpty()) {
            if (maskBitmap != null) {
                maskBitmap.recycle();
                maskBitmap = null;
                maskShader = null;
                maskCanvas = null;
            }
            shaderMatrix = null;
            maskFilter = null;
            return;
        }
        // A bitmap of matching size is reused and cleared instead of reallocated.
        if (maskBitmap == null || maskBitmap.getWidth() != bounds.width() || maskBitmap.getHeight() != bounds.height()) {
            if (maskBitmap != null) maskBitmap.recycle();
            maskBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ALPHA_8);
            maskShader = new BitmapShader(maskBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            maskCanvas = new Canvas(maskBitmap);
        } else {
            maskBitmap.eraseColor(Color.TRANSPARENT);
        }
        if (shaderMatrix == null) {
            shaderMatrix = new Matrix();
        } else {
            shaderMatrix.reset();
        }
        if (maskFilter == null) {
            // The filter color is the ripple color forced opaque; SRC_IN keeps it only where the
            // mask bitmap has alpha.
            int color = rippleColor | 0xFF000000;
            maskFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        int left = bounds.left;
        int top = bounds.top;

        Canvas canvas = maskCanvas;
        // Shifts drawing so the top left corner of bounds lands at pixel 0,0 of the mask; the
        // later translate undoes it because maskCanvas is kept between calls.
        canvas.translate(-left, -top);

        if (cpt == 2) {
            drawBackground(canvas);
        } else if (cpt == 1) {
            prepareDraw(canvas);
        }
        canvas.translate(left, top);
    }

    private void drawBackground(Canvas canvas) {
        Drawable drawable = backgroundDrawable;
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    private void prepareDraw(Canvas canvas) {
    }

    /**
     * Returns -1 when nothing would be drawn, 0 for no mask (no background, or background opacity
     * -1) and 2 to mask by the background.
     */
    private int computeMaskType() {
        if (!(activeRipple != null || exitingCount > 0 || (focusRipple != null && focusRipple.isVisible()))) {
            return -1;
        }
        Drawable drawable = backgroundDrawable;
        if (drawable != null) {
            return drawable.getOpacity() == -1 ? 0 : 2;
        } else {
            return 0;
        }
    }

    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        return paint;
    }

    /**
     * Returns false without updating when the new array has the same contents as the stored one.
     */
    public boolean setState(int[] states) {
        if (!Arrays.equals(stateSet, states)) {
            stateSet = states;
            return updateState(states);
        }
        return false;
    }

    /**
     * Pressed needs both state_enabled and state_pressed; hovered is set by focus alone or by an
     * enabled press. For {state_focused, state_pressed} without state_enabled: pressed false,
     * hovered true with focused true. Always returns true.
     */
    protected boolean updateState(int[] states) {
        int enabled = 0;
        boolean focused = false;
        boolean pressedState = false;
        for (int state : states) {
            boolean isEnabled = state == android.R.attr.state_enabled;
            boolean isFocused = state == android.R.attr.state_focused;
            boolean isPressed = state == android.R.attr.state_pressed;
            if (isEnabled) {
                enabled = 1;
            }
            if (isFocused) {
                focused = true;
            }
            if (isPressed) {
                pressedState = true;
            }
        }
        setPressed(enabled != 0 && pressedState);
        setHovered(focused || (enabled != 0 && pressedState), focused);
        return true;
    }


    /**
     * Acts only on a change, so repeated identical states neither restart nor exit a ripple.
     */
    protected void setPressed(boolean state) {
        if (pressed != state) {
            pressed = state;
            if (state) {
                showRipple();
            } else {
                exitRipple();
            }
        }
    }

    /**
     * Acts only on a change of the hovered flag; a change of focused alone while hovered is
     * ignored.
     */
    protected void setHovered(boolean state, boolean focused) {
        if (hovered != state) {
            hovered = state;
            if (state) {
                showFocusRipple(focused);
            } else {
                hideFocusRipple();
            }
        }
    }

    private void hideFocusRipple() {
        if (focusRipple != null) {
            focusRipple.fadeOut();
        }
    }

    private void showFocusRipple(boolean focused) {
        if (focusRipple == null) {
            focusRipple = new FocusRipple(this, hotspotBounds);
        }
        focusRipple.setup(maxRadius, density);
        focusRipple.fadeIn(focused);
    }

    private void showRipple() {

        // Starts no ripple while ten are exiting, which also keeps exitRipple within the ten-slot
        // array.
        if (exitingCount >= 10) {
            return;
        }
        // An existing active ripple is reused and restarted; a pending hotspot is used only once,
        // otherwise the ripple starts at the hotspot center.
        if (activeRipple == null) {
            float x;
            float y;
            boolean hasPending = hasPendingPosition;
            if (hasPending) {
                hasPendingPosition = false;
                x = pendingX;
                y = pendingY;
            } else {
                x = hotspotBounds.exactCenterX();
                y = hotspotBounds.exactCenterY();
            }
            activeRipple = new Ripple(this, hotspotBounds, x, y);
        }
        activeRipple.setup(maxRadius, density);
        activeRipple.start();
    }

    /**
     * Moves the active ripple to the end of the exiting array and tells it to exit; it stays there
     * until removeExitingRipple takes it out.
     */
    private void exitRipple() {
        if (activeRipple != null) {
            if (exitingRipples == null) {
                exitingRipples = new Ripple[10];
            }
            Ripple[] ripples = exitingRipples;
            int count = exitingCount;
            exitingCount = count + 1;
            ripples[count] = activeRipple;
            activeRipple.exit();
            activeRipple = null;
        }
    }

    private void onRippleHidden() {
    }

    public void notifyListener() {
        EffectListener callback = getCallback();
        if (callback != null) {
            callback.onChanged(this);
        }
    }

    /**
     * Removes by shifting later entries left: with three exiting ripples and the first removed,
     * two entries move down, slot 2 is nulled and the count drops to 2. An unknown ripple changes
     * nothing and sends no notification.
     */
    void removeExitingRipple(Ripple ripple) {
        Ripple[] ripples = exitingRipples;
        int count = exitingCount;
        int indexOfExitingRipple = indexOfExitingRipple(ripple);
        if (indexOfExitingRipple >= 0) {
            System.arraycopy(ripples, indexOfExitingRipple + 1, ripples, indexOfExitingRipple, count - (indexOfExitingRipple + 1));
            ripple.cancel();
            ripples[count - 1] = null;
            exitingCount--;
            notifyListener();
        }
    }

    /**
     * The position is stored as pending whenever either ripple is missing, so the next new ripple
     * starts there; an active ripple is also moved at once.
     */
    public void setHotspot(float x, float y) {
        if (activeRipple == null || focusRipple == null) {
            pendingX = x;
            pendingY = y;
            hasPendingPosition = true;
        }
        if (activeRipple != null) {
            activeRipple.moveTo(x, y);
        }
    }

    /**
     * Marks the mask for rebuilding and copies bounds to the drawable only when both exist; with
     * no bounds yet the drawable keeps its own bounds and maskDirty is unchanged.
     */
    public void setBackground(Drawable drawable) {
        backgroundDrawable = drawable;
        if (bounds != null && drawable != null) {
            maskDirty = false;
            backgroundDrawable.setBounds(bounds);
        }
    }

    private int indexOfExitingRipple(Ripple ripple) {
        Ripple[] ripples = exitingRipples;
        int count = exitingCount;
        for (int i = 0; i < count; i++) {
            if (ripples[i] == ripple) {
                return i;
            }
        }
        return -1;
    }

    public void setCallback(EffectListener drawableCallback) {
        callbackRef = new WeakReference<>(drawableCallback);
    }

    public EffectListener getCallback() {
        if (callbackRef != null) {
            return callbackRef.get();
        }
        return null;
    }

    public interface EffectListener{
        void onChanged(RippleEffect effect);
    }
}
