/*
 * Posts form parameters to the server on a background task and turns the reply's summery result
 * into a success or error callback. executeWithParams builds the URL from the first path set plus
 * the suffix, passes "euc-kr" as the charset to HttpClient.post, and the callback maps the result
 * string to onSuccess or onError.
 */
package app.request;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;
import app.core.task.BackgroundTask;
import app.core.task.TaskCallback;
import app.core.http.HttpClient;

/**
 * Sends a POST built from executeWithParams' parameters and reports only whether the server answered
 * "success". execute does nothing here.
 */
public class ResultRequest extends BaseRequest {

    private Context context;
    private String buffer;
    private ResultListener listener;
    private String basePath = "";
    private String suffix = "";

    public ResultRequest(Context context) {
        this.context = context;
    }

    public BaseRequest execute() {

        return this;
    }

    public <T> BaseRequest executeWithParams(final T params) {
        final TaskCallback callback = new TaskCallback<String>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onError(Exception e) {
                if (listener != null)
                    listener.onError("" + e.getMessage());
            }

            @Override
            public void onResult(String result) {
                Log.i("TEST", "" + result);
                if (result.matches("success")) {
                    if (listener != null)
                        listener.onSuccess();
                } else {
                    // Any result other than exactly "success" gives the fixed message
                    // "result_error"; the server's msg is not read.
                    if (listener != null)
                        listener.onError("result_error");
                }
            }

            @Override
            public void onPostExecute() {
            }
        };

        BackgroundTask task = new BackgroundTask<String>();
        task.setCallable(new Callable<String>() {
            public String call() throws JSONException {

                // params is cast to HashMap<String, String>, so any other type fails with
                // ClassCastException inside the task.
                String data = HttpClient.post((HashMap<String, String>) params, basePath + suffix, "euc-kr");
                JSONObject object = new JSONObject(data);
                // summery is read as text and parsed again, so it may arrive either as a nested
                // object or as a string holding JSON.
                JSONObject summery = new JSONObject(object.getString("summery"));

                return summery.getString("result");
            }
        });

        task.setCallback(callback);

        task.execute();

        return this;
    }

    public BaseRequest setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public BaseRequest reset() {

        if (buffer != null) {
            buffer = null;
        }
        buffer = new String();

        return this;
    }

    public <T> BaseRequest setListener(T listener) {
        this.listener = (ResultListener) listener;
        return this;
    }

    // Only the first path that is set is kept.
    public BaseRequest setPath(String url) {
        // The context is handed to StringUtils on every call, even when the path itself is not
        // replaced.
        StringUtils.setContext(context);
        if (StringUtils.isEmpty(this.basePath)) {
            this.basePath = url;
        }
        return this;
    }
}
