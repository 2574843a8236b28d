package unnamed;

import android.os.Bundle;

public class ActionParams {
    public int actionType;
    public int resultCode;
    public Bundle params;
}
