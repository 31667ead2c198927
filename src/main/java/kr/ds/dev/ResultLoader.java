/*
 * Sends a GET request on a background task and reports only whether the server's summery object
 * says success. It passes either the string success or the server message to a ResultListener.
 * Setup follows the same order as the list loader: set path, suffix and listener, then call
 * execute. The request URL is the path followed by the suffix, and the item list and current item
 * are touched only by reset.
 */
package kr.ds.dev;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.http.HttpClient;
import app.request.BaseRequest;
import app.request.ResultListener;
import app.core.task.BackgroundTask;
import app.core.task.TaskCallback;
import app.util.StringUtils;

public class ResultLoader extends BaseRequest {

	// base url
	private String url = "";

	private String suffix = "";

	// callback
	private ResultListener callback;

	// item list
	private ArrayList<DevItem> items;

	// current data
	private DevItem currentItem;

	/**
	 * start request
	 */
	@Override
	public BaseRequest execute() {

		BackgroundTask<String[]> task = new BackgroundTask<>();
		task.setCallable(new Callable<String[]>() {
			@Override
			public String[] call() throws JSONException {

				// A response body without a summery object holding both result and msg makes these
				// JSON calls throw JSONException.
				String result = HttpClient.get(url + suffix, "utf-8");
				JSONObject jsonObject = new JSONObject(result);

				// summary
				JSONObject summery = jsonObject.getJSONObject("summery");
				String[] resultValues = {summery.getString("result"),
						summery.getString("msg")};


				return resultValues;
			}
		});

		task.setCallback(new TaskCallback<String[]>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onError(Exception e) {
				if (callback != null) {
					callback.onError("" + e.getMessage());
				}
			}

			@Override
			public void onResult(String[] result) {

				// matches needs the whole result string to be exactly success; on failure the
				// listener gets null data first, then the message.
				if (!result[0].matches("success")) {
					if (callback == null) {
						return;
					}
					callback.onSuccessWithData(null);
					callback.onError(result[1]);
				} else {
					if (callback == null) {
						return;
					}
					// Success carries the literal string success as its data, not a list.
					callback.onSuccessWithData("success");
				}

			}

			@Override
			public void onPostExecute() {
			}
		});

		task.execute();

		return this;
	}

	/**
	 * does nothing
	 *
	 * @param object ignored
	 */
	@Override
	public <T> BaseRequest executeWithParams(T object) {
		return this;
	}
	/**
	 * set suffix
	 *
	 * @param suffix appended to the url
	 */
	@Override
	public BaseRequest setSuffix(String suffix) {

		this.suffix = suffix;
		return this;

	}



	/**
	 * reset the item list and the current item
	 */
	public BaseRequest reset() {
		if (items != null) {
			items = null;
		}

		items = new ArrayList<DevItem>();

		if (currentItem != null) {
			currentItem = null;
		}

		currentItem = new DevItem();

		return this;
	}

	/**
	 * set callback
	 *
	 * @param callback a ResultListener
	 */
	@Override
	public <T> BaseRequest setListener(T callback) {
		this.callback = (ResultListener) callback;

		return this;
	}

	/**
	 * set url, only if none is set yet
	 *
	 * @param url base url
	 */
	@Override
	public BaseRequest setPath(String url) {
		// Only the first non-empty path is kept; once url has a value, later calls are ignored.
		if (StringUtils.isEmpty(this.url)) {
			this.url = url;
		}
		return this;
	}
}
