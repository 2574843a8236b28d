/*
 * Chooses how a drawable appears once loading finishes: images from the memory cache get no
 * animation, and all others get a CrossFadeTransition wrapping a fade-in from
 * AnimationTransitionFactory. Each of the two non-cache cases builds its transition once, on first
 * use, and reuses it afterwards.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class CrossFadeTransitionFactory<T extends Drawable> implements ConditionalFactory<T> {
    private final int duration;
    private final AnimationTransitionFactory<T> transitionFactory;
    private CrossFadeTransition<T> defaultTransitionCache;
    private CrossFadeTransition<T> crossFadeTransitionCache;

    public CrossFadeTransitionFactory() {
        // The default fade length is 300, passed on as the AlphaAnimation duration in
        // milliseconds.
        this(300);
    }

    public CrossFadeTransitionFactory(int duration) {
        this(new AnimationTransitionFactory<T>(new CrossFadeAnimationFactory(duration)), duration);
    }

    CrossFadeTransitionFactory(AnimationTransitionFactory<T> transitionFactory, int duration) {
        this.transitionFactory = transitionFactory;
        this.duration = duration;
    }

    @Override
    public ViewTransitionHandler<T> create(boolean isFromMemoryCache, boolean isFirstImageInDataSet) {
        // A memory-cache hit shows at once; for example create(true, true) returns the no-op
        // transition before the second flag is looked at.
        if (isFromMemoryCache) {
            return NoOpTransition.get();
        } else if (isFirstImageInDataSet) {
            return buildCrossFadeTransition();
        } else {
            return buildDefaultTransition();
        }
    }

    private ViewTransitionHandler<T> buildCrossFadeTransition() {
        // Built lazily and kept; the inner transition is requested with isFromMemoryCache false
        // and the first-image flag true, while the default case below passes false for both.
        if (crossFadeTransitionCache == null) {
            ViewTransitionHandler<T> transition = transitionFactory.create(false, true);
            crossFadeTransitionCache = new CrossFadeTransition<T>(transition, duration);
        }
        return crossFadeTransitionCache;
    }

    private ViewTransitionHandler<T> buildDefaultTransition() {
        if (defaultTransitionCache == null) {
            ViewTransitionHandler<T> transition = transitionFactory.create(false, false);
            defaultTransitionCache = new CrossFadeTransition<T>(transition, duration);
        }
        return defaultTransitionCache;
    }

    private static class CrossFadeAnimationFactory implements AnimationTransition.AnimationProvider {
        private final int duration;

        CrossFadeAnimationFactory(int duration) {
            this.duration = duration;
        }

        @Override
        public Animation createAnimation() {
            // Fades the view from fully transparent to opaque.
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(duration);
            return animation;
        }
    }
}
