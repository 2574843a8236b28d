package unnamed;

import com.lzy.okgo.model.Response;

public interface RequestTask<T> {
    Response<T> execute() throws Exception;

    void executeAsync(ResponseCallback<T> callback);

    void cancel();
}
