package unnamed;

import android.view.View;
import android.view.animation.Animation;

public class AnimationTransition<R> implements ViewTransitionHandler<R> {
    private final AnimationProvider animationProvider;

    AnimationTransition(AnimationProvider provider) {
        this.animationProvider = provider;
    }

    @Override
    public boolean animateView(R model, ViewDrawableHolder target) {
        View view = target.getView();
        if (view != null) {
            view.clearAnimation();
            view.startAnimation(this.animationProvider.createAnimation());
        }

        return false;
    }

    interface AnimationProvider {
        Animation createAnimation();
    }
}
