package unnamed;

public interface DimensionsSource extends ResSource {
    Double[] getColumnWidths();

    int getMinValue();

    int getMaxValue();

    int loadAppInfo();

    int loadResources();

    int getScale();
}
