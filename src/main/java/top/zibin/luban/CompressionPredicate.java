package top.zibin.luban;

/**
 * if or not compress when img file compressing
 */

public interface CompressionPredicate {

    /**
     * Called with the source image path; answers with one yes/no decision.
     */
    boolean apply(String path);
}
