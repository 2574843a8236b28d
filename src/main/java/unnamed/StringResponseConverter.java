/*
 * Reads the whole body into a String, which also closes it, and returns null when the response has
 * no body.
 */
package unnamed;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a response body as a String (OkGo's StringConvert).
 */
public class StringResponseConverter implements ResponseParser<String> {
    @Override
    public String parse(Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
