/*
 * Fetches a JSON list over HTTP on a background task and turns each entry into a DevItem. It then
 * reports either the parsed list or the server message to a ResultListener. A caller sets the
 * path, an optional suffix and the listener, calls reset to create an empty list, and then calls
 * execute. The response must hold a summery object with result and msg, and a list array when
 * result is success.
 */
package kr.ds.dev;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.http.HttpClient;
import app.request.BaseRequest;
import app.request.ResultListener;
import app.core.task.BackgroundTask;
import app.core.task.TaskCallback;
import app.util.StringUtils;

public class ListLoader extends BaseRequest {

	// base url
	private String url = "";

	/**
	 * Appended to url on every execute, so it can change between requests while url stays fixed.
	 */
	private String suffix = "";

	// callback
	private ResultListener callback;

	// parsed items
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

				Log.i("TEST", url + suffix);

				// The request URL is the path followed directly by the suffix; for example, path
				// "a/" and suffix "b" request "a/b".
				String result = HttpClient.get(url + suffix, "utf-8");
				JSONObject jsonObject = new JSONObject(result);

				// summary
				JSONObject summery = jsonObject.getJSONObject("summery");
				String requestResult = summery.getString("result");
				String[] resultValues = {summery.getString("result"),
						summery.getString("msg")};

				// matches treats its argument as a regular expression that must cover the whole
				// string, so only a result of exactly success passes.
				if (requestResult.matches("success")) {

					JSONArray jArray = jsonObject.getJSONArray("list");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jsonItem = jArray.getJSONObject(i);

						// Items are appended to the list created by reset, which must have run
						// first; without another reset, a second execute adds to the earlier
						// entries.
						items.add(new DevItem());
						if (items.size() > 0) {
							currentItem = items.get((items.size() - 1));

							// Each getString throws JSONException when its key is absent, ending
							// the whole parse instead of skipping that entry.
							currentItem.setUid(jsonItem.getString("dd_uid"));
							currentItem.setImage(jsonItem.getString("image"));
							currentItem.setTitle(jsonItem.getString("name"));
							currentItem.setLink(jsonItem.getString("link"));
							currentItem.setSubName(jsonItem.getString("sub_name"));
						}
					}
				}

				// The summary is returned even when the list was not parsed, so onResult decides
				// from result[0].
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

				if (!result[0].matches("success")) {
					if (callback == null) {
						return;
					}
					// On failure the listener first gets a null data call, then the error message
					// from result[1].
					callback.onSuccessWithData(null);
					callback.onError(result[1]);
				} else {
					if (callback == null) {
						return;
					}
					// Hands over the loader's own list, so a later reset replaces the loader's
					// reference while the listener keeps the old list.
					callback.onSuccessWithData(items);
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

		// A fresh list drops the entries of earlier requests; the previous list object is left
		// unchanged for anyone still holding it.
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
		// The cast throws ClassCastException here if the argument is not a ResultListener.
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
