package top.zibin.luban;

import java.io.IOException;
import java.io.InputStream;

/**
 * Source of an image to be compressed
 */

public interface InputStreamProvider {

    /**
     * Returns an InputStream for the file
     */
    InputStream open() throws IOException;

    /**
     * Returns path for the file
     */
    String getPath();
}
