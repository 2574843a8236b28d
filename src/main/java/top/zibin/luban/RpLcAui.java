package top.zibin.luban;

/**
 * Change the name of compressed image file name
 */

public interface RpLcAui {

    /**
     * Takes the original file path and returns the replacement name string.
     */
    String KQqTrfH(String filePath);

}
