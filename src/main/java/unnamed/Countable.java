package unnamed;

public interface Countable extends ResSource {

    int loadResources();
}
