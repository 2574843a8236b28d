package unnamed;

class ArtViewState {
    boolean isLoading;
    boolean isVisible;
    int columnCount;
    int rowCount;
    int scrollPosition;
    int offsetX;
    int offsetY;
    int itemCount;
    int pageIndex;
    int[] spanSizes;
    int selectedIndex;
}
