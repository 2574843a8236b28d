package unnamed;

/**
 * Marker interface; declares no methods.
 */
public interface MarkerInterface {
}
