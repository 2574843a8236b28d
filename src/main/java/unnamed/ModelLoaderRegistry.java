/*
 * Looks up the model loader for a given model class and resource class.
 */
package unnamed;

public interface ModelLoaderRegistry {
    <T, Y> ModelLoader<T, Y> getLoader(Class<T> modelClass, Class<Y> resourceClass);
}
