/*
 * Turns an Android resource id into a resource Uri and hands it to a Uri loader, so resource ids
 * load through whatever loader handles Uris.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

public class ResourceUriLoader<T> implements ModelLoader<Integer, T> {
    private final ModelLoader<Uri, T> uriLoader;
    private final Resources resources;

    public ResourceUriLoader(Context context, ModelLoader<Uri, T> uriLoader) {
        this.resources = context.getResources();
        this.uriLoader = uriLoader;
    }

    @Override
    public DataFetcher<T> buildLoadData(Integer model, int width, int height) {
        try {
            Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(model)
                    + '/' + resources.getResourceTypeName(model) + '/' + resources.getResourceEntryName(model));
            return uriLoader.buildLoadData(uri, width, height);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
