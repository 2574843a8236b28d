/*
 * Immutable event whose package name tells subscribers which package became available.
 */
package unnamed;

/** Posted by a detail screen's button when its package has been downloaded and installed. */
public class PackageInstalledEvent {
    public final String packageName;

    public PackageInstalledEvent(String packageName) {
        this.packageName = packageName;
    }
}
