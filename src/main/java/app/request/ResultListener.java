package app.request;

/**
 * The request classes may call onSuccessWithData and then onError for one response.
 */
public interface ResultListener {
    public <T> void onSuccess();
    public <T> void onSuccessWithData(Object items);
    public void onError(String msg);
}
