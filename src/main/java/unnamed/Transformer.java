/*
 * Turns a request task for T, together with options, into a result R.
 */
package unnamed;

public interface Transformer<T, R> {
    R apply(RequestTask<T> requestTask, Options options);
}
