package unnamed;

import android.os.ParcelFileDescriptor;

public interface ModelMarker<T> extends ModelLoader<T, ParcelFileDescriptor> { }
