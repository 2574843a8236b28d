package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SlotState {
    int width;
    int height;
    int offset;
    int count;
    int index;
    int maxSize;
    int minSize;
    boolean dirty;
    int[] sizeArray = null;
    int pending = 0;
    int current = 0;

    List<SlotItem> entries = new ArrayList<>();

    SlotItem holder;

    public int getCurrent() {
        return current;
    }

    public int getPending() {
        return this.pending;
    }
}
