package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class StringUriLoader extends BaseModelLoader<InputStream> implements ExtendedHandler<String> {
    public StringUriLoader(ModelLoader<Uri, InputStream> uriDataLoader) {
        super(uriDataLoader);
    }

    public static class StringUriLoaderFactory implements ModelLoaderFactory<String, InputStream> {
        @Override
        public ModelLoader<String, InputStream> build(Context context, ModelLoaderRegistry registry) {
            return new StringUriLoader(registry.getLoader(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
