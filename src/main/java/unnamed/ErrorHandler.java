/*
 * One-method sink that receives each ErrorEvent the app reports.
 */
package unnamed;

import com.belrolin.error.ErrorEvent;

/** Takes errors the app reports on its own. */
public interface ErrorHandler {
    void report(ErrorEvent error);
}
