package top.zibin.luban;

/**
 * if or not compress when img file compressing
 */

public interface KQqTrfH {

    /**
     * Called with the source image path; answers with one yes/no decision.
     */
    boolean KQqTrfH(String path);
}
