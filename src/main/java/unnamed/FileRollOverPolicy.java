package unnamed;

import java.io.IOException;

public interface FileRollOverPolicy {

    boolean rollFileOver() throws IOException;

    void cancelTimeBasedFileRollOver();

}
