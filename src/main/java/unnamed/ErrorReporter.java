package unnamed;

import com.belrolin.error.ErrorDispatcher;
import com.belrolin.error.ErrorEvent;

public class ErrorReporter implements ErrorHandler {
    private static volatile ErrorReporter instance;

    private ErrorReporter() {
    }

    public static ErrorHandler getInstance() {
        if (instance == null) {
            synchronized(ErrorReporter.class) {
                if (instance == null) {
                    instance = new ErrorReporter();
                }
            }
        }

        return instance;
    }

    @Override
    public void report(ErrorEvent error) {
        ErrorDispatcher.dispatch(error);
    }
}
