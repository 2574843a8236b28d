package top.zibin.luban;

import java.io.IOException;
import java.io.InputStream;

/**
 * Source of an image to be compressed
 */

public interface YUGgvuB {

    /**
     * Returns an InputStream for the file
     */
    InputStream KQqTrfH() throws IOException;

    /**
     * Returns path for the file
     */
    String qyzGjlO();
}
