package unnamed;

public interface ConfigReader {

    String getKey();
    String getValue();
    boolean isEnabled();
    int getInt(String src, int defaultValue);
}
