/*
 * Sends a face-merge request for one bitmap to the HTTP endpoint in mergeUrl and reports the
 * outcome through a MergeCallback. mergeEffect and mergeBabyPrediction follow the same path. First
 * they check the tag and network on the caller's thread. Then, on a background thread, they look
 * up a template URL and rectangle in a lazily parsed asset JSON, encode the bitmap as base64, run
 * the POST synchronously, and post onSuccess or onFailure to the UI thread. The instance's tag
 * gates each request and each posted callback, pendingCall holds the request in flight so cancel
 * can stop it, and release clears the listener before cancelling.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.common.MyApplication;
import com.velsania.download.NetworkUtils;
import com.meltador.appliances.FileUtils;
import com.meltador.appliances.BitmapUtils;
import com.meltador.appliances.ThreadUtils;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceMerger {

    /** The mergeface address; the start command and the tests point it at the local replacement (FaceMergeServer). */
    public static String mergeUrl = "https://api-cn.faceplusplus.com/imagepp/v1/mergeface";

    /**
     * Receives all results. When it is null, results are dropped, and release relies on this.
     */
    private MergeCallback listener;
    /**
     * Set only by the constructor. Requests whose tag differs from it are ignored, and posted
     * callbacks check it again.
     */
    private String tag;
    /**
     * The most recent request built by either merge method. It is written on the background thread
     * and read by cancel, which sets it back to null.
     */
    private RequestTask<String> pendingCall;

    /**
     * Parsed once from ff/ff.json and then reused by mergeEffect.
     */
    private JSONObject configJson = null;

    /** Parsed once from ff/bb.json and then reused by mergeBabyPrediction. */
    private JSONObject babyConfigJson = null;

    public FaceMerger(@NonNull String tag) {
        this.tag = tag;
    }

    /**
     * Cancels by the tag passed in rather than this.tag, then cancels the held pendingCall. An
     * exception from either step is logged and swallowed, so cancel does not throw.
     */
    public void cancel(String tag) {
        try {
            // Stops requests built with the matching tag through the client, including one that
            // has not yet been stored in pendingCall.
            HttpClient.getInstance().cancelTag((Object) tag);

            if (pendingCall != null) {
                pendingCall.cancel();
                pendingCall = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the bitmap with the template configured for the given effect.
     */
    public void mergeEffect(
            @NonNull final String tag,
            @NonNull final String effect,
            @NonNull final String type,
            @NonNull final String tagTemplate,
            @NonNull final Bitmap bitmap,
            @Nullable final Rect srcRect,
            final boolean isBySrcTemplate
    ) {
        // An empty or foreign tag returns silently with no callback at all, not even onFailure.
        if (TextUtils.isEmpty(tag) || !tag.equals(this.tag)) {
            return;
        }
        // onUnlockRequested fires before the network check, so it is called even when the request
        // then fails with code 1.
        if (listener != null) {
            listener.onUnlockRequested();
        }
        // Code 1 means no network. It is reported synchronously on the calling thread with a null
        // message.
        if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance().getApplicationContext())) {
            if (listener != null)
                listener.onFailure(1, null, effect);
            return;
        }
        // The config lookup, the encoding and the blocking execute below all run here, off the
        // caller's thread.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                String wmTemplateUrl = null;
                String wmTemplateRect = null;

                try {
                    // Parsed at most once per instance. If parsing throws a JSONException,
                    // configJson stays null and the next call tries again.
                    if (configJson == null) {
                        configJson = new JSONObject(FileUtils.readAsset(MyApplication.getInstance().getApplicationContext(), "ff/ff.json"));
                    }
                    // The config key is type and template joined by an underscore, for example "a"
                    // and "b" give "a_b". If that key is absent, jsonObject is null and the
                    // lookups below throw a NullPointerException, caught below: code 3 follows.
                    JSONObject jsonObject = configJson.optJSONObject(type + "_" + tagTemplate);
                    // Each supported effect picks a URL key and its matching _rect key. An effect
                    // not listed here leaves both values null, which leads to code 3 below.
                    if ("age_60_year_old".equals(effect)) {
                        wmTemplateUrl = jsonObject.optString("age_60", "");
                        wmTemplateRect = jsonObject.optString("age_60_rect", "");
                    } else if ("age_100_year_old".equals(effect)) {
                        wmTemplateUrl = jsonObject.optString("age_100", "");
                        wmTemplateRect = jsonObject.optString("age_100_rect", "");
                    } else if ("contrary".equals(effect)) {
                        wmTemplateUrl = jsonObject.optString("gender", "");
                        wmTemplateRect = jsonObject.optString("gender_rect", "");
                    } else if ("expression_smile".equals(effect)) {
                        wmTemplateUrl = jsonObject.optString("smile", "");
                        wmTemplateRect = jsonObject.optString("smile_rect", "");
                    } else if ("expression_grimace".equals(effect)) {
                        wmTemplateUrl = jsonObject.optString("grimace", "");
                        wmTemplateRect = jsonObject.optString("grimace_rect", "");
                    } else if ("exotic_indian".equals(effect)) {
                        wmTemplateUrl = jsonObject.optString("indian", "");
                        wmTemplateRect = jsonObject.optString("indian_rect", "");
                    } else if ("exotic_egypt".equals(effect)) {
                        wmTemplateUrl = jsonObject.optString("egypt", "");
                        wmTemplateRect = jsonObject.optString("egypt_rect", "");
                    } else if ("exotic_american".equals(effect)) {
                        wmTemplateUrl = jsonObject.optString("american", "");
                        wmTemplateRect = jsonObject.optString("american_rect", "");
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }

                // Code 3 covers three cases: the template URL is missing, the rectangle is
                // missing, or the bitmap is to serve as template while srcRect is absent or has
                // zero width or height. The message lists the values found so the cause can be
                // seen.
                if (TextUtils.isEmpty(wmTemplateUrl) || TextUtils.isEmpty(wmTemplateRect) || (isBySrcTemplate && (srcRect == null || srcRect.width() == 0 || srcRect.height() == 0))) {
                    final String f_wmTemplateUrl = wmTemplateUrl;
                    final String f_wmTemplateRect = wmTemplateRect;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is checked again on the UI thread because release may
                            // have cleared it while the background work ran.
                            if (listener != null && tag.equals(FaceMerger.this.tag)) {
                                listener.onFailure(3, "##from template file:" + "##template_url:" + f_wmTemplateUrl + "##template_rectangle:" + f_wmTemplateRect + "##src_rectangle:" + (srcRect == null ? "srcRect is NULL" : srcRect.toShortString()) + "##isBySrcTemplate:" + isBySrcTemplate, effect);
                            }
                        }
                    });
                    return;
                }

                final String f_wmTemplateUrl = wmTemplateUrl;
                final String f_wmTemplateRect = wmTemplateRect;
                // The same base64 string is sent in either role, and whether it is empty is also
                // reported in API error messages.
                final String base64 = BitmapUtils.toBase64(bitmap);
                StringBuilder stringBuilder = new StringBuilder();
                // When srcRect is null, which passes the check above only if isBySrcTemplate is
                // false, the rectangle parameter is sent as an empty string. Example: left 10, top
                // 20, right 110, bottom 170 gives "20,10,100,150".
                if (srcRect != null) {
                    // rectangle as top,left,width,height
                    stringBuilder.append(srcRect.top);
                    stringBuilder.append(",");
                    stringBuilder.append(srcRect.left);
                    stringBuilder.append(",");
                    stringBuilder.append((srcRect.right - srcRect.left));
                    stringBuilder.append(",");
                    stringBuilder.append((srcRect.bottom - srcRect.top));
                }
                // The request carries this tag so cancel(tag) can stop it through the client.
                PostRequest<String> request = HttpClient.post(mergeUrl)
                        .tag(tag)
                        .params("api_key", "YOUR_API_KEY")
                        .params("api_secret", "YOUR_API_SECRET");
                // isBySrcTemplate swaps roles: the bitmap and srcRect become the template, and the
                // configured URL and rectangle become the image merged into it.
                if(isBySrcTemplate){
                    request.params("template_base64", base64)
                            .params("template_rectangle", stringBuilder.toString())
                            .params("merge_url", wmTemplateUrl)
                            .params("merge_rectangle", wmTemplateRect);
                }else{
                    // Default roles: the configured image is the template and the bitmap is merged
                    // onto it at srcRect.
                    request.params("template_url", wmTemplateUrl)
                            .params("template_rectangle", wmTemplateRect)
                            .params("merge_base64", base64)
                            .params("merge_rectangle", stringBuilder.toString());
                }
                // The body is read as a string so it can be parsed as JSON below.
                request.converter(new StringResponseConverter());
                // Kept in pendingCall so cancel can stop it while execute blocks this thread.
                pendingCall = request.adapt();
                try {
                    final Response<String> response = pendingCall.execute();
                    // A successful HTTP response can still carry an API error in error_message, so
                    // both conditions are checked.
                    if (response != null && response.isSuccessful()) {
                        // A body that is not JSON throws here and ends in the outer catch as code
                        // 2.
                        JSONObject responseJson = new JSONObject(response.body());
                        final String errorMessage = responseJson.optString("error_message", "");
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null && tag.equals(FaceMerger.this.tag)) {
                                        // Code 4 is for errors about the input image, face,
                                        // rectangle or arguments, code 5 is for the concurrency
                                        // limit, and code 2 is for any other API error. Matching
                                        // is by substring, so the first group wins if a message
                                        // names several.
                                        int code = 2;
                                        if (errorMessage.contains("IMAGE_ERROR_UNSUPPORTED_FORMAT")
                                                || errorMessage.contains("INVALID_IMAGE_SIZE")
                                                || errorMessage.contains("INVALID_IMAGE_URL")
                                                || errorMessage.contains("IMAGE_FILE_TOO_LARGE")
                                                || errorMessage.contains("NO_FACE_FOUND")
                                                || errorMessage.contains("BAD_FACE")
                                                || errorMessage.contains("INVALID_RECTANGLE")
                                                || errorMessage.contains("MISSING_ARGUMENTS")
                                                || errorMessage.contains("IMAGE_DOWNLOAD_TIMEOUT")) {
                                            code = 4;
                                        } else if (errorMessage.contains("CONCURRENCY_LIMIT_EXCEEDED")) {
                                            code = 5;
                                        }
                                        String message = "";
                                        // The labels follow the role swap, so the reported names
                                        // match the parameters actually sent.
                                        if(!isBySrcTemplate){
                                            message = "##error_message_from_api:" + errorMessage + "##merge_base64 is null?:" + TextUtils.isEmpty(base64) + "##template_url:" + f_wmTemplateUrl + "##template_rectangle:" + f_wmTemplateRect + "##merge_rectangle:" + stringBuilder.toString() + "##isBySrcTemplate:" + isBySrcTemplate;
                                        } else {
                                            message = "##error_message_from_api:" + errorMessage + "##merge_base64 is null?:" + TextUtils.isEmpty(base64) + "##merge_url:" + f_wmTemplateUrl + "##merge_rectangle:" + f_wmTemplateRect + "##template_rectangle:" + stringBuilder.toString() + "##isBySrcTemplate:" + isBySrcTemplate;
                                        }
                                        listener.onFailure(code, message, effect);
                                    }
                                }
                            });
                        } else {
                            // time_used falls back to 0 when the key is absent.
                            final String result = responseJson.optString("result", "");
                            final int timeUsed = responseJson.optInt("time_used");
                            if (!TextUtils.isEmpty(result)) {
                                byte[] decode = Base64.decode(result, Base64.DEFAULT);
                                // Decoding happens here, off the UI thread, so the posted callback
                                // only hands over the bitmap.
                                final Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null && tag.equals(FaceMerger.this.tag)) {
                                            listener.onSuccess(bitmap, timeUsed, effect);
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        // An HTTP failure or a null response becomes code 2, carrying the client's
                        // exception message.
                        String message;
                        try {
                            // Any exception while reading that message, for example when no
                            // exception is attached to the response, falls back to a fixed text.
                            message = response == null ? "##Respone is NULL" : response.getException().getMessage();
                        } catch (Exception e) {
                            e.printStackTrace();
                            message = "##fail to get response exception message";
                        }
                        final String failMessage = message;
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null && tag.equals(FaceMerger.this.tag)) {
                                    listener.onFailure(2, failMessage, effect);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Exceptions from execute, JSON parsing or decoding all end here as code 2.
                    // The message passed on may be null.
                    String msg;
                    try {
                        msg = e.getMessage();
                    } catch (Exception e1) {
                        msg = "##An error occurred during the request, fail to get an exception message";
                    }
                    final String message = msg;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null && tag.equals(FaceMerger.this.tag)) {
                                listener.onFailure(2, message, effect);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as mergeEffect with fixed roles: the configured image is always the template, the
     * bitmap is merged onto it, and every callback reports the effect name "baby_prediction".
     */
    public void mergeBabyPrediction(
            @NonNull final String tag,
            @NonNull final String type,
            @NonNull final String pos,
            @NonNull final Bitmap bitmap,
            @Nullable final Rect srcRect
    ) {
        // As in mergeEffect, a foreign or empty tag returns without any callback.
        if (TextUtils.isEmpty(tag) || !tag.equals(this.tag)) {
            return;
        }
        if (listener != null) {
            listener.onUnlockRequested();
        }
        // No network gives code 1 synchronously, as in mergeEffect.
        if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance().getApplicationContext())) {
            if (listener != null)
                listener.onFailure(1, null, "baby_prediction");
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                String wmTemplateUrl = null;
                String wmTemplateRect = null;

                try {
                    // Parsed once per instance and kept separately from the mergeEffect config.
                    if (babyConfigJson == null) {
                        // Keys sit at the top level here, as type_pos and type_pos_rect.
                        babyConfigJson = new JSONObject(FileUtils.readAsset(MyApplication.getInstance().getApplicationContext(), "ff/bb.json"));
                    }
                    // optString without a fallback returns an empty string for a missing key, so
                    // an unknown type or pos ends in code 3. For example, type "a" and pos "b"
                    // look up "a_b".
                    wmTemplateUrl = babyConfigJson.optString(type + "_" + pos);
                    wmTemplateRect = babyConfigJson.optString(type + "_" + pos + "_rect");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Unlike mergeEffect, srcRect is always required here because the bitmap's face
                // rectangle is always sent as merge_rectangle.
                if (TextUtils.isEmpty(wmTemplateUrl) || TextUtils.isEmpty(wmTemplateRect) || srcRect == null || srcRect.width() == 0 || srcRect.height() == 0) {
                    final String f_wmTemplateUrl = wmTemplateUrl;
                    final String f_wmTemplateRect = wmTemplateRect;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null && tag.equals(FaceMerger.this.tag)) {
                                listener.onFailure(3, "##from template file:" + "##template_url:" + f_wmTemplateUrl + "##template_rectangle:" + f_wmTemplateRect + "##src_rectangle:" + (srcRect == null ? "srcRect is NULL" : srcRect.toShortString())  + "##isBySrcTemplate:" + false, "baby_prediction");
                            }
                        }
                    });
                    return;
                }

                final String f_wmTemplateUrl = wmTemplateUrl;
                final String f_wmTemplateRect = wmTemplateRect;
                final String base64 = BitmapUtils.toBase64(bitmap);
                StringBuilder stringBuilder = new StringBuilder();
                if (srcRect != null) {
                    // rectangle as top,left,width,height
                    stringBuilder.append(srcRect.top);
                    stringBuilder.append(",");
                    stringBuilder.append(srcRect.left);
                    stringBuilder.append(",");
                    stringBuilder.append((srcRect.right - srcRect.left));
                    stringBuilder.append(",");
                    stringBuilder.append((srcRect.bottom - srcRect.top));
                }
                // The parameters match the default, non-swapped branch of mergeEffect.
                PostRequest<String> request = HttpClient.post(mergeUrl)
                        .tag(tag)
                        .params("api_key", "YOUR_API_KEY")
                        .params("api_secret", "YOUR_API_SECRET")
                        .params("template_url", wmTemplateUrl)
                        .params("template_rectangle", wmTemplateRect)
                        .params("merge_base64", base64)
                        .params("merge_rectangle", stringBuilder.toString());
                request.converter(new StringResponseConverter());
                pendingCall = request.adapt();
                try {
                    final Response<String> response = pendingCall.execute();
                    if (response != null && response.isSuccessful()) {
                        JSONObject responseJson = new JSONObject(response.body());
                        final String errorMessage = responseJson.optString("error_message", "");
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null && tag.equals(FaceMerger.this.tag)) {
                                        int code = 2;
                                        if (errorMessage.contains("IMAGE_ERROR_UNSUPPORTED_FORMAT")
                                                || errorMessage.contains("INVALID_IMAGE_SIZE")
                                                || errorMessage.contains("INVALID_IMAGE_URL")
                                                || errorMessage.contains("IMAGE_FILE_TOO_LARGE")
                                                || errorMessage.contains("NO_FACE_FOUND")
                                                || errorMessage.contains("BAD_FACE")
                                                || errorMessage.contains("INVALID_RECTANGLE")
                                                || errorMessage.contains("MISSING_ARGUMENTS")
                                                || errorMessage.contains("IMAGE_DOWNLOAD_TIMEOUT")) {
                                            code = 4;
                                        } else if (errorMessage.contains("CONCURRENCY_LIMIT_EXCEEDED")) {
                                            code = 5;
                                        }
                                        // srcRect is non-null here because of the earlier check.
                                        // It is rendered with Rect.toString rather than in the
                                        // comma form that was sent.
                                        String message = "##error_message_from_api:" + errorMessage + "##merge_base64 is null?:" + TextUtils.isEmpty(base64) + "##template_url:" + f_wmTemplateUrl + "##template_rectangle:" + f_wmTemplateRect + "##merge_rectangle:" + srcRect.toString() + "##isBySrcTemplate:" + false;
                                        listener.onFailure(code, message, "baby_prediction");
                                    }
                                }
                            });
                        } else {
                            final String result = responseJson.optString("result", "");
                            final int timeUsed = responseJson.optInt("time_used");
                            if (!TextUtils.isEmpty(result)) {
                                byte[] decode = Base64.decode(result, Base64.DEFAULT);
                                final Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null && tag.equals(FaceMerger.this.tag)) {
                                            listener.onSuccess(bitmap, timeUsed, "baby_prediction");
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        String message;
                        try {
                            message = response == null ? "##Respone is NULL" : response.getException().getMessage();
                        } catch (Exception e) {
                            e.printStackTrace();
                            message = "##fail to get response exception message";
                        }
                        final String failMessage = message;
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null && tag.equals(FaceMerger.this.tag)) {
                                    listener.onFailure(2, failMessage, "baby_prediction");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    String msg;
                    try {
                        msg = e.getMessage();
                    } catch (Exception e1) {
                        msg = "##An error occurred during the request, fail to get an exception message";
                    }
                    final String message = msg;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null && tag.equals(FaceMerger.this.tag)) {
                                listener.onFailure(2, message, "baby_prediction");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Can be replaced at any time. Callbacks already posted read the field when they run, so they
     * reach whichever listener is current then.
     */
    public void setListener(MergeCallback listener) {
        this.listener = listener;
    }

    /**
     * Clearing the listener first means callbacks already queued on the UI thread find null and do
     * nothing. Then the requests for this instance's tag are cancelled.
     */
    public void release() {
        this.listener = null;
        cancel(tag);
    }

    /**
     * Results of a merge. The effect argument echoes the requested effect, or "baby_prediction".
     */
    public interface MergeCallback {
        /**
         * Called on every request whose tag matches, before the network check.
         */
        void onUnlockRequested();

        void onSuccess(Bitmap bitmap, int timeUsed, String effect);

        /**
         * errorCode is 1 for no network, 2 for a request failure or unclassified API error, 3 for
         * missing template data, 4 for input rejected by the API and 5 for the concurrency limit.
         * The message is null for code 1.
         */
        void onFailure(int errorCode, String message, String effect);
    }

}
