package app.request;

/**
 * The request classes call onError only when a response is not a success, and may call
 * onSuccessWithData with null before it.
 */
public interface ResultListener {
    public <T> void onSuccess();
    public <T> void onSuccessWithData(Object items);
    public void onError(String msg);
}
