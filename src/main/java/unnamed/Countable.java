package unnamed;

public interface Countable extends ResSource {

    int loadResources();

    /** The package file the icon of loadResources() is read from. */
    String getIconPath();
}
