/*
 * Declares the chainable request contract: every setter and run method returns a BaseRequest, so
 * calls can be strung together.
 */
package app.request;

public abstract class BaseRequest {

    public abstract BaseRequest execute();
    public abstract <T> BaseRequest executeWithParams(T params);
    public abstract BaseRequest setPath(String url);
    public abstract BaseRequest setSuffix(String suffix);
    public abstract <T> BaseRequest setListener(T listener);
}
