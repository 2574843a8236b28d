package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import com.util.StringDecoder;
import com.utils.sdk.SdkLog;
import com.utils.sdk.ReflectUtils;

import java.util.concurrent.TimeUnit;

public class TaskDispatcher{

    private static TaskDispatcher instance;

    private int threadCount = 1;
    private DefaultExecutorProvider executor;
    private Handler mainHandler;
    private Handler workerHandler;
    private HandlerThread workerThread;
    private MessageQueue mainQueue;

    private static final String poolName = (StringDecoder.decode(""));
    private static final String tag = (StringDecoder.decode(""));



    private class DefaultExecutorProvider extends ExecutorProvider{
        @Override
        protected ThreadPoolManager createExecutor(){
            ThreadPoolManager executor = ThreadPoolManager.create(poolName,threadCount,6,60, TimeUnit.SECONDS,false, getRejectionHandler());
            executor.setCoreThreadTimeout(true);
            return executor;
        }
    }




    private TaskDispatcher(){
        threadCount = 2;
        if(threadCount <1){
            threadCount = 1;
        }
        if(threadCount >6){
            threadCount = 6;
        }
        executor = new DefaultExecutorProvider();
        workerThread = new HandlerThread(tag);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        if(Looper.getMainLooper() == Looper.myLooper()){
            mainQueue = Looper.myQueue();
        }else {
            // 通过反射读取主线程 Looper 的消息队列
            Object queue = null;
            try{
                queue = ReflectUtils.getFieldValue(Looper.getMainLooper(), StringDecoder.decode(""));
            }catch (Throwable throwable){
                SdkLog.error(StringDecoder.decode(""),StringDecoder.decode(""),throwable);
            }
            if(queue instanceof MessageQueue){
                mainQueue = (MessageQueue)queue;
            }else{
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        mainQueue = Looper.myQueue();
                    }
                });
            }
        }


    }


    public static TaskDispatcher getInstance(){
        if (instance == null){
            instance = new TaskDispatcher();
        }
        return instance;
    }

    public void execute(Runnable runnable){
        executor.execute(runnable);
        }

        public void postToMain(Runnable runnable){
        mainHandler.post(runnable);
        }


}
