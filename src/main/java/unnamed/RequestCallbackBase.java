package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

public abstract class RequestCallbackBase<T> implements CacheableCall<T> {

  protected Request<T, ? extends Request> request;
  protected CacheEntity<T> cacheEntity;
  protected boolean executed;
  protected volatile boolean canceled;
  protected volatile int retryCount = 0;
  protected Call call;
  protected ResponseCallback<T> callback;

  public RequestCallbackBase(Request<T, ? extends Request> request) {
    this.request = request;
  }

  @Override
  public CacheEntity<T> loadCache() {
    String url = request.getBaseUrl();
    Map<String, List<String>> urlParamsMap = request.getParams().urlParamsMap;
    if (request.getCacheKey() == null) request.cacheKey(RequestUtils.appendQuery(url, urlParamsMap));
    if (request.getCacheMode() == null) request.cacheMode(CacheMode.NO_CACHE);

    CacheMode cacheMode = request.getCacheMode();
    if (cacheMode != CacheMode.NO_CACHE) {
      //noinspection unchecked
      cacheEntity = (CacheEntity<T>) CacheManager.getInstance().get(request.getCacheKey());
      CacheStore.prepareCache(request, cacheEntity, cacheMode);
      if (cacheEntity != null && cacheEntity.checkExpire(cacheMode, request.getCacheTime(), System.currentTimeMillis())) { //检查缓存是否过期
        cacheEntity.setExpire(true); //设置为缓存已经过期
      }
    }
    if (cacheEntity == null || cacheEntity.isExpire() || cacheEntity.getData() == null || cacheEntity.getResponseHeaders() == null) {
      cacheEntity = null;
    }
    return cacheEntity;
  }

  public synchronized Call prepareCall() throws Throwable {
    if (executed) throw HttpException.COMMON("Already executed!");
    executed = true;

    call = request.getRawCall();

    if (canceled) {
      call.cancel();
    }
    return call;
  }

  protected com.lzy.okgo.model.Response<T> doExecute() { //注意是同步的
    try {
      Response rawResponse = FirebasePerfOkHttpClient.execute(call);
      
      int responseCode = rawResponse.code();
     
      if (responseCode == 404 || responseCode >= 500) { 
        com.lzy.okgo.model.Response<T> h = com.lzy.okgo.model.Response.error(false, call,
                rawResponse, HttpException.NET_ERROR());
        return h;
      } else {
      
        T body = request.getConverter().parse(rawResponse);
        Headers responseHeaders = rawResponse.headers();
        saveCache(responseHeaders, body);

        com.lzy.okgo.model.Response<T> h = com.lzy.okgo.model.Response.success(false, body, call, rawResponse);
        return h;

      }
    } catch (Throwable throwable) {
      if (throwable instanceof SocketTimeoutException && retryCount < request.getRetryCount()) {
        retryCount++;
        call = request.getRawCall();
        if (canceled) {
          call.cancel();
        } else {
          return doExecute();
        }
      }
      com.lzy.okgo.model.Response<T> h = com.lzy.okgo.model.Response.error(false, call, null, throwable);
      return h;
    }
  }

  protected void enqueueCall() {//进行异步操作
    FirebasePerfOkHttpClient.enqueue(call, new Callback() {
      @Override //请求错误
      public void onFailure(Call call, IOException e) {
        if (e instanceof SocketTimeoutException && retryCount < request.getRetryCount()) {//进行超时重试
          retryCount++; //重试次数+1
          RequestCallbackBase.this.call = request.getRawCall();
          if (canceled) {
            RequestCallbackBase.this.call.cancel();
          } else {
            FirebasePerfOkHttpClient.enqueue(RequestCallbackBase.this.call, this); //进行重试机制
          }
        } else if (!call.isCanceled()) {
          com.lzy.okgo.model.Response<T> h = com.lzy.okgo.model.Response.error(false, call, null, e);
          onError(h);
        }
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        int responseCode = response.code();
        if (responseCode == 404 || responseCode >= 500) { //响应错误
          com.lzy.okgo.model.Response<T> h = com.lzy.okgo.model.Response.error(false, call, response, HttpException.NET_ERROR());
          onError(h);
          return;
        }

      
        if (intercept(call, response)) return; //是否拦截

        try {
          T body = request.getConverter().parse(response);
          Headers responseHeaders = response.headers();
          saveCache(responseHeaders, body);
          com.lzy.okgo.model.Response<T> h = com.lzy.okgo.model.Response.success(false, body, call, response);
          onSuccess(h);
        } catch (Throwable e) {
          com.lzy.okgo.model.Response<T> h = com.lzy.okgo.model.Response.error(false, call, response, e);
          onError(h);
        }
      }
    });
  }

  private void saveCache(Headers responseHeaders, T body) {
    if (request.getCacheMode() == CacheMode.NO_CACHE) return;
    if (body instanceof Bitmap) return; //不支持Bitmap的缓存
    CacheEntity<T> cacheEntity = CacheStore.createCacheEntity(responseHeaders, body, request.getCacheMode(), request.getCacheKey());
    if (cacheEntity == null) {
      CacheManager.getInstance().remove(request.getCacheKey());
    } else {
      CacheManager.getInstance().put(request.getCacheKey(), cacheEntity);
    }
    
  }

  protected void runOnMainThread(Runnable runnable) { //通过 HttpClient 的 Handler 执行任务
    Handler handler = HttpClient.getInstance().getHandler();
    handler.post(runnable);
  }

  @Override
  public void cancel() {
    canceled = true;
    if (call != null) {
      call.cancel();
    }
  }

  public boolean intercept(Call call, Response response) { //子类可重写以拦截响应，默认不拦截
    return false;
  }
}
