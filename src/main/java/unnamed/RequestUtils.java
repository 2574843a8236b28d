package unnamed;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestUtils {
    /**
     * 将 params 作为参数拼接在 url 之后
     */
    public static String appendQuery(String url, Map<String, List<String>> params) {
        try {
            StringBuilder baseUrl = new StringBuilder();
            baseUrl.append(url);
            if (url.indexOf('&') > 0 || url.indexOf('?') > 0) {
                baseUrl.append("&");
            } else {
                baseUrl.append("?");
            }

            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    String encodedValue = URLEncoder.encode(value, "UTF-8");
                    baseUrl.append(entry.getKey()).append("=").append(encodedValue).append("&");
                }
            }
            baseUrl.deleteCharAt(baseUrl.length() - 1);
            return baseUrl.toString();
        } catch (UnsupportedEncodingException e) {
            ExceptionLogger.report(e);
            return url;
        }
    }

    public static Request.Builder applyHeaders(Request.Builder builder, HttpHeaders headers) {
        if (headers.headersMap.isEmpty()) {
            return builder;
        }
        Headers.Builder newHeaderBuilder = new Headers.Builder();
        try {
            for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
                newHeaderBuilder.add(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            ExceptionLogger.report(e);
        }
        //apply headers
        builder.headers(newHeaderBuilder.build());
        return builder;
    }

    public static RequestBody buildRequestBody(HttpParams params, boolean isMultipart) {
        //构建请求体
        if (params.fileParamsMap.isEmpty() && !isMultipart) { //表单提交
            FormBody.Builder FormBody = new FormBody.Builder();
            for (String key : params.urlParamsMap.keySet()) {
                for (String value : params.urlParamsMap.get(key)) {
                    FormBody.add(key, value);
                }
            }
            return FormBody.build();
        } else {   //表单分块
            MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (!params.urlParamsMap.isEmpty()) {
                for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                    for (String value : entry.getValue()) {
                        multipartBody.addFormDataPart(entry.getKey(), value);
                    }
                }
            }
            for (Map.Entry<String, List<HttpParams.FileWrapper>> entry : params.fileParamsMap.entrySet()) {
                for (HttpParams.FileWrapper file : entry.getValue()) {
                    RequestBody fileBody = RequestBody.create(file.contentType, file.file);
                    multipartBody.addFormDataPart(entry.getKey(), file.fileName, fileBody);
                }
            }
            return multipartBody.build();
        }
    }

    public static MediaType guessMediaType(String url) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(url.replace("#", ""));
        if (type == null) {
            return HttpParams.MEDIA_TYPE_STREAM;
        } else {
            return MediaType.parse(type);
        }
    }

    public static <T> T requireNonNull(T obj, String tip) {
        if (obj == null) {
            throw new NullPointerException(tip);
        }
        return obj;
    }

    public static void runOnMainThread(Runnable runnable) {
        HttpClient.getInstance().getHandler().post(runnable);
    }
}
