/*
 * The array is empty, so any loop over the hosts does nothing.
 */
package unnamed;

/** The remote config hosts. None is known here, so the config stays the built-in one. */
public class HostList {
    public static String[] hosts = {};
}
