/*
 * Runs one Callable on a shared thread pool and posts the outcome to the main thread. setCallable
 * and setCallback must both be called before execute. onPreExecute runs at once on the calling
 * thread; then exactly one of onResult or onError runs on the main looper, followed by
 * onPostExecute.
 */
package app.core.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a callable off the main thread and hands its value or its exception to the callback on
 * the main thread.
 */
public class BackgroundTask<T> {

    /**
     * One cached pool serves all tasks: idle threads are reused, and new ones are made when all
     * are busy.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private Callable<T> callable;
    private TaskCallback<T> callback;

    public void setCallable(Callable<T> callable) {
        this.callable = callable;
    }

    public void setCallback(TaskCallback<T> callback) {
        this.callback = callback;
    }

    public void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        callback.onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T value = null;
                Exception error = null;
                try {
                    value = callable.call();
                } catch (Exception e) {
                    error = e;
                }
                // The values are copied into finals so the posted Runnable can read them. A
                // callable that returns null still counts as a result.
                final T result = value;
                final Exception exception = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (exception == null) {
                            callback.onResult(result);
                        } else {
                            callback.onError(exception);
                        }
                        callback.onPostExecute();
                    }
                });
            }
        });
    }
}
