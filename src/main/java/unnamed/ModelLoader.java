/*
 * Turns a model plus target width and height into a DataFetcher.
 */
package unnamed;

public interface ModelLoader<T, Y> {
  DataFetcher<Y> buildLoadData(T model, int width, int height);
}
