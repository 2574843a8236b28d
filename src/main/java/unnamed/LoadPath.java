package unnamed;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public interface LoadPath<A, T, Z, R> extends ModelLoaderBundle<T, Z> {
    ModelLoader<A, T> getDecodePath();

    ResourceTranscoder<Z, R> getTranscoder();
}
