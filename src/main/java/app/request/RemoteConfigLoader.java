/*
 * Runs one GET in a BackgroundTask, parses the reply as JSON, and copies its "config" values into
 * the ViewSettings made by init() when the "summery" result is success. init() must run before
 * load(), because the background call writes into that object. setUrl, setParams and setListener
 * also belong before load(), which returns at once while the request is in flight.
 */
package app.request;

import android.util.Log;

import java.util.concurrent.Callable;

import kr.ds.handler.ViewSettings;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.task.BackgroundTask;
import app.core.task.TaskCallback;
import app.core.http.HttpClient;

/**
 * Loads the remote settings. The listener gets a ViewSettings, or null when the reply is not
 * "success" or cannot be had, and then, for those, the message through onError.
 */
public class RemoteConfigLoader {

    private ViewSettings settings;
    private ResultListener listener;
    /**
     * The request goes to url and params joined as they stand, with no separator added between
     * them.
     */
    private String url = "";
    private String params = "";

    public RemoteConfigLoader init() {
        settings = new ViewSettings();
        return this;
    }

    public RemoteConfigLoader load() {

        final TaskCallback callback = new TaskCallback<String[]>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onSuccessWithData(null);
                    // The "" prefix turns a null exception message into the text "null" instead of
                    // passing null on.
                    listener.onError("" + e.getMessage());
                }
            }

            @Override
            public void onResult(String[] result) {
                if (listener != null) {
                    // matches compares the whole text, so only exactly success passes. A result of
                    // "fail" sends null and then the server's msg.
                    listener.onSuccessWithData(result[0].matches("success") ? settings : null);
                    if (!result[0].matches("success")) listener.onError(result[1]);
                }
            }

            @Override
            public void onPostExecute() {
            }
        };

        BackgroundTask<String[]> task = new BackgroundTask<String[]>();
        task.setCallable(new Callable<String[]>() {
            public String[] call() throws JSONException {

                Log.i("TEST", url + params);
                String data = HttpClient.get(url + params, "utf-8");
                JSONObject object = new JSONObject(data);
                // A body that is not JSON, or one missing "summery" or its keys, throws a
                // JSONException, which BackgroundTask hands to onError.
                JSONObject summery = object.getJSONObject("summery");
                String[] summeryValues = {summery.getString("result"), summery.getString("msg")};
                if (summeryValues[0].matches("success")) {
                    // Every config key is required. A missing one throws before the later setters
                    // run, and the listener then gets null.
                    JSONObject config = object.getJSONObject("config");
                    settings.setVersionName(config.getString("version_name"));
                    settings.setEnabled(config.getBoolean("enabled"));
                    settings.setNoticeTitle(config.getString("notice_title"));
                    settings.setNoticeText(config.getString("notice_text"));
                    settings.setAgreed(config.getBoolean("agreed"));
                    settings.setUserId(config.getString("user_id"));
                    settings.setUserToken(config.getString("user_token"));
                    settings.setDebugMode(config.getBoolean("debug_mode"));
                    settings.setAppCode(config.getString("app_code"));
                }
                return summeryValues;
            }
        });

        task.setCallback(callback);
        task.execute();

        return this;
    }

    public <T> RemoteConfigLoader setListener(T listener) {
        // The unchecked cast means any object that is not a ResultListener fails here with a
        // ClassCastException.
        this.listener = (ResultListener) listener;
        return this;
    }

    public RemoteConfigLoader setUrl(String url) {
        this.url = url;
        return this;
    }

    public RemoteConfigLoader setParams(String params) {
        this.params = params;
        return this;
    }
}
