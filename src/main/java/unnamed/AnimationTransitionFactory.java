/*
 * Picks the transition for a loaded image: a no-op when it came from the memory cache, and
 * otherwise a new animated transition built from the stored provider.
 */
package unnamed;

public class AnimationTransitionFactory<T> implements ConditionalFactory<T> {
    private final AnimationTransition.AnimationProvider provider;

    AnimationTransitionFactory(AnimationTransition.AnimationProvider provider) {
        this.provider = provider;
    }

    @Override
    public ViewTransitionHandler<T> create(boolean isFromMemoryCache, boolean isFirstImage) {
        return isFromMemoryCache ? NoOpTransition.<T>get() : new AnimationTransition<T>(provider);
    }
}
