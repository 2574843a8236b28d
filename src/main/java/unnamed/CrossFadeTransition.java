/*
 * Animates a new drawable into a view holder by cross-fading from the drawable the holder already
 * shows, and hands off to the wrapped handler when there is nothing to fade from.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition<T extends Drawable> implements ViewTransitionHandler<T> {

    private final ViewTransitionHandler<T> delegate;
    private final int crossFadeDuration;

    public CrossFadeTransition(ViewTransitionHandler<T> delegate, int crossFadeDuration) {
        this.delegate = delegate;
        this.crossFadeDuration = crossFadeDuration;
    }

    @Override
    public boolean animateView(T resourceDrawable, ViewDrawableHolder viewDrawableHolder) {
        Drawable currentDrawable = viewDrawableHolder.getDrawable();
        if (currentDrawable != null) {
            // The current drawable is layer 0 and the new one is layer 1, so startTransition fades
            // from the old image to the new one over crossFadeDuration milliseconds.
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{currentDrawable,resourceDrawable});
            // With cross-fade on, the old layer fades out as the new one fades in, instead of the
            // new layer being drawn over an opaque old one.
            transition.setCrossFadeEnabled(true);
            transition.startTransition(crossFadeDuration);
            viewDrawableHolder.setDrawable(transition);
            return true;
        } else {
            // No current drawable to fade from: let the wrapped handler animate
            delegate.animateView(resourceDrawable, viewDrawableHolder);
            // Returns false whatever the wrapped handler did.
            return false;
        }
    }

}
