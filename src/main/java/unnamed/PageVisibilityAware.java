/*
 * Implemented by screens to supply the name their page statistics use.
 */
package unnamed;

/** A screen that the page statistics track under its name. */
public interface PageVisibilityAware {
    String getPageName();
}
