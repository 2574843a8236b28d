package unnamed;

import android.content.Context;

public interface Loader<T> {
    T load(Context context) throws Exception;
}
