package unnamed;

import java.io.InputStream;

public interface ExtendedHandler<T> extends ModelLoader<T, InputStream> {
}
