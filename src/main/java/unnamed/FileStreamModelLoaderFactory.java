package unnamed;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.NullResourceEncoder;
import com.bumptech.glide.load.resource.file.FileDecoder;

import java.io.File;
import java.io.InputStream;

/**
 * Provides the decoders and encoders for loading {@link File}s from {@link InputStream}s.
 * Decoding a File directly from an InputStream is not supported.
 */
public class FileStreamModelLoaderFactory implements ModelLoaderBundle<InputStream, File> {
    private static final DefaultStreamFileDecoder emptyStreamDecoder = new DefaultStreamFileDecoder();

    private final ResourceDecoder<File, File> fileCacheDecoder;
    private final Encoder<InputStream> streamLoader;

    public FileStreamModelLoaderFactory() {
        this.fileCacheDecoder = new FileDecoder();
        this.streamLoader = new StreamEncoder();
    }

    @Override
    public ResourceDecoder<File, File> getFileDecoder() {
        return fileCacheDecoder;
    }

    @Override
    public ResourceDecoder<InputStream, File> getDecoder() {
        return emptyStreamDecoder;
    }

    @Override
    public Encoder<InputStream> getModelKey() {
        return streamLoader;
    }

    @Override
    public ResourceEncoder<File> getEncoder() {
        return NullResourceEncoder.<File>get();
    }

    private static class DefaultStreamFileDecoder implements ResourceDecoder<InputStream, File> {
        @Override
        public Resource<File> decode(InputStream source, int width, int height) {
            throw new Error(
                    "You cannot decode a File from an InputStream by default, try either"
                            + " #diskCacheStratey(DiskCacheStrategy.SOURCE) to avoid this call or"
                            + " #decoder(ResourceDecoder) to replace this Decoder"
            );
        }

        @Override
        public String getId() {
            return "";
        }
    }
}
