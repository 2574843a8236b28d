/*
 * Lists the keeping kinds as plain constants with no fields or methods.
 */
package unnamed;

/** How an analytics event is kept: cache policy (FULL, NONE, LIMITED), source (EVENT, SESSION, REQUEST), queue priority (LOW, NORMAL, URGENT). */
public enum CacheKind {
    FULL, NONE, LIMITED, EVENT, SESSION, REQUEST, LOW, NORMAL, URGENT
}
