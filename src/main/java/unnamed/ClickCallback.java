/*
 * Generic one-method callback that takes a P and returns an R.
 */
package unnamed;

/** A click handed to the dialogs' buttons: invoke(view) runs it. */
public interface ClickCallback<P, R> {
    R invoke(P p);
}
