package unnamed;

import java.util.List;

public interface IndexedInfo extends ResSource {

    int getColumns();
    List<Integer> getIndexes();
    int loadResources();
    int getLimit();

}
