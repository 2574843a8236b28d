package top.zibin.luban;

/**
 * Change the name of compressed image file name
 */

public interface OnRenameListener {

    /**
     * Takes the original file path and returns the replacement name string.
     */
    String rename(String filePath);

}
