package unnamed;

import com.belrolin.error.ErrorInfo;

public interface ErrorCallback {
    void onError(ErrorInfo errorInfo);
}
