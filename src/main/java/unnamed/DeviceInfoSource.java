/*
 * Reports whether it is ready and supplies a URL and an id.
 */
package unnamed;

public interface DeviceInfoSource {
    boolean isReady();

    String getUrl();

    String getId();
}
