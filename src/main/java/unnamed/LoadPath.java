package unnamed;

public interface LoadPath<A, T, Z, R> extends ModelLoaderBundle<T, Z> {
    ModelLoader<A, T> getDecodePath();

    Transcoder<Z, R> getTranscoder();
}
