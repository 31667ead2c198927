/*
 * Fetches a list of messages over HTTP on a background task and stores each entry's message text
 * as a TextHolder name in a shared list. The callable parses summery and list from the reply, and
 * the callback passes the list, or null and the server message, to the ResultListener. Path,
 * suffix, listener and reset are set before execute, which reads them when the task runs.
 */
package app.request;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import kr.ds.handler.TextHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;
import app.core.task.BackgroundTask;
import app.core.task.TaskCallback;
import app.core.http.HttpClient;

/**
 * reset must be called before execute. items starts null, so a successful reply with entries would
 * throw on items.add. Entries are appended across executes until reset is called again.
 */
public class MessageListRequest extends BaseRequest {

    /**
     * Given to the listener as this same object, so entries from a later execute show up in a list
     * the listener already holds.
     */
    private ArrayList<TextHolder> items;
    private ResultListener listener;
    private TextHolder currentItem;
    private String basePath = "";
    private String suffix = "";

    public BaseRequest execute() {

        final TaskCallback callback = new TaskCallback<String[]>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onError(Exception e) {
                // A failed request only reports the error text; unlike a reply that is not
                // "success", onSuccessWithData is not called first.
                if (listener != null)
                    listener.onError("" + e.getMessage());
            }

            @Override
            public void onResult(String[] result) {
                // The server message is passed on after the data when the result is not "success".
                if (result[0].matches("success")) {
                    if (listener != null) {
                        listener.onSuccessWithData(items);
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccessWithData(null);
                        listener.onError(result[1]);
                    }
                }
            }

            @Override
            public void onPostExecute() {
            }
        };

        BackgroundTask<String[]> task = new BackgroundTask<String[]>();
        task.setCallable(new Callable<String[]>() {
            public String[] call() throws JSONException {

                Log.i("TEST", basePath + suffix);
                String data = HttpClient.get(basePath + suffix, "utf-8");
                JSONObject object = new JSONObject(data);
                JSONObject summery = object.getJSONObject("summery");
                String result = summery.getString("result");
                // msg is required even on success; without it getString throws and nothing is
                // parsed.
                String[] summeryValues = {summery.getString("result"), summery.getString("msg")};
                if (result.matches("success")) {
                    JSONArray list = object.getJSONArray("list");

                    for (int i = 0; i < list.length(); i++) {
                        JSONObject entry = list.getJSONObject(i);

                        // Only the "message" key of each entry is used; a missing key throws and
                        // leaves the just-added empty TextHolder at the end of items.
                        items.add(new TextHolder());

                        if (items.size() > 0) {
                            currentItem = items.get(items.size() - 1);

                            currentItem.setName(entry.getString("message"));
                        }
                    }
                }
                return summeryValues;
            }

        });

        task.setCallback(callback);
        task.execute();

        return this;
    }

    /**
     * Returns this without sending anything; the request goes out only through execute.
     */
    public <T> BaseRequest executeWithParams(T params) {

        return this;
    }

    public BaseRequest setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    /**
     * Replaces the list with a new empty one instead of clearing it, which starts a fresh
     * accumulation for the next execute.
     */
    public BaseRequest reset() {

        if (items != null) {
            items = null;
        }
        items = new ArrayList<>();

        if (currentItem != null) {
            currentItem = null;
        }
        currentItem = new TextHolder();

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
