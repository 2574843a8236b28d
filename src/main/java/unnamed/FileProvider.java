package unnamed;

import java.io.File;

public interface FileProvider {
  File getFile();
}
