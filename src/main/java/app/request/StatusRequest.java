/*
 * Asks the server for a status with a GET on a background task and reports only pass or fail to a
 * ResultListener. The callable returns summery's result and msg, and the callback calls onSuccess
 * when the result is exactly "success" and onError with msg otherwise; no list or data is passed
 * on.
 */
package app.request;

import android.content.Context;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;
import app.core.task.BackgroundTask;
import app.core.task.TaskCallback;
import app.core.http.HttpClient;

public class StatusRequest extends BaseRequest {

    private ResultListener listener;
    private String basePath = "";
    private String suffix = "";

    public StatusRequest(Context context) {
    }

    public BaseRequest execute() {

        final TaskCallback callback = new TaskCallback<String[]>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onError(Exception e) {
                if (listener != null)
                    listener.onError("" + e.getMessage());
            }

            @Override
            public void onResult(String[] result) {
                // Unlike the list requests, a failure here never calls onSuccessWithData; the
                // listener sees only onSuccess or onError.
                if (result[0].matches("success")) {
                    if (listener != null)
                        listener.onSuccess();
                } else {
                    if (listener != null)
                        listener.onError(result[1]);
                }
            }

            @Override
            public void onPostExecute() {
            }
        };

        BackgroundTask task = new BackgroundTask<String[]>();
        task.setCallable(new Callable<String[]>() {
            public String[] call() throws JSONException {

                // Read as UTF-8 from basePath plus suffix, with the path fixed after the first
                // setPath.
                String data = HttpClient.get(basePath + suffix, "utf-8");
                JSONObject object = new JSONObject(data);
                JSONObject summery = object.getJSONObject("summery");

                // Both keys are required: a summery without msg throws even when result is
                // "success".
                return new String[]{summery.getString("result"), summery.getString("msg")};
            }
        });

        task.setCallback(callback);

        task.execute();

        return this;
    }

    public <T> BaseRequest executeWithParams(T params) {

        return this;
    }

    public BaseRequest setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    /**
     * Holds no data between runs, so it only returns this.
     */
    public BaseRequest reset() {

        return this;
    }

    public <T> BaseRequest setListener(T listener) {
        this.listener = (ResultListener) listener;
        return this;
    }

    // Only the first path that is set is kept.
    public BaseRequest setPath(String url) {
        if (StringUtils.isEmpty(this.basePath)) {
            this.basePath = url;
        }
        return this;
    }
}
