package app.core.task;

/**
 * The steps of a BackgroundTask: onPreExecute on the caller's thread, then on the main thread
 * onResult or onError, then onPostExecute.
 */
public interface TaskCallback<T> {
    void onPreExecute();
    void onResult(T result);
    void onError(Exception e);
    void onPostExecute();
}
