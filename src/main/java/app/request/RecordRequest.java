/*
 * Loads every row of the local database into RecordHandler objects on a background task and hands
 * the list to a ResultListener. reset creates the list and the LocalDatabase, execute opens the
 * database, walks the cursor from selectAll and closes both, and the callback reports "success"
 * with the records. basePath and suffix are only written to the log; no network request is made.
 */
package app.request;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import kr.ds.handler.RecordHandler;

import app.util.StringUtils;
import app.core.task.BackgroundTask;
import app.core.task.TaskCallback;
import app.core.db.LocalDatabase;

public class RecordRequest extends BaseRequest {

    /**
     * Appended to by each execute and passed to the listener as this same object; two executes
     * without reset over three rows give six records.
     */
    private ArrayList<RecordHandler> records;
    private ResultListener listener;
    private RecordHandler currentRecord;
    private LocalDatabase database;
    private Cursor cursor;
    /**
     * Kept for reset, which builds a new LocalDatabase from it each time.
     */
    private Context context;
    private String basePath = "";
    private String suffix = "";

    public RecordRequest(Context context) {
        this.context = context;
    }

    /**
     * reset must run first. database and records are created only there, so execute without reset
     * throws NullPointerException inside the task.
     */
    public BaseRequest execute() {

        final TaskCallback callback = new TaskCallback<String[]>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    // A read that fails hands on no data, as a result that is not "success" does.
                    listener.onSuccessWithData(null);
                    listener.onError("" + e.getMessage());
                }
            }

            @Override
            public void onResult(String[] result) {
                // The message is passed on after the data when the result is not "success".
                if (result[0].matches("success")) {
                    if (listener != null) {
                        listener.onSuccessWithData(records);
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
            public String[] call() {

                Log.i("TEST", basePath + suffix);
                database.open();
                cursor = database.selectAll();
                // On an empty result moveToFirst finds no row and isAfterLast is already true, so
                // the loop adds nothing and the listener still gets an empty list.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    records.add(new RecordHandler());

                    if (records.size() > 0) {
                        currentRecord = records.get(records.size() - 1);

                        // Column 0 is skipped; columns 1 to 6 fill title, path, date, MIME type,
                        // size and source in that order, so the column order from selectAll
                        // decides which field gets which value.
                        currentRecord.setTitle(cursor.getString(1));
                        currentRecord.setPath(cursor.getString(2));
                        currentRecord.setDate(cursor.getString(3));
                        currentRecord.setMimeType(cursor.getString(4));
                        currentRecord.setSize(cursor.getString(5));
                        currentRecord.setSource(cursor.getString(6));
                    }

                    cursor.moveToNext();
                }
                // Closing comes only after the last row is read, so the records hold plain strings
                // copied out of the cursor.
                cursor.close();
                database.close();

                // The result is always "success", so the listener gets the records alone.
                return new String[]{"success", ""};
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
     * Also replaces the LocalDatabase with a new instance on each call, so execute after any reset
     * opens a fresh one.
     */
    public BaseRequest reset() {

        if (records != null) {
            records = null;
        }
        records = new ArrayList<>();

        if (currentRecord != null) {
            currentRecord = null;
        }
        currentRecord = new RecordHandler();
        database = new LocalDatabase(context);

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
