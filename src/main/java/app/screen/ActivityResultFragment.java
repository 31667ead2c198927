/*
 * Handles the recorder tab's button and the recording it returns. onClick only launches the
 * recorder. All saving happens in onActivityResult, which copies the audio from its content URI
 * into a private file named by the current time, inserts a LocalDatabase row and shows the outcome
 * in resultView.
 */
package app.screen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.db.LocalDatabase;
import app.util.PrefsHelper;
import kr.ds.baduk.R;

/**
 * Tab 4: records a song through the device's sound recorder and keeps it for the records tab.
 * The recorder is started through the activity, which forwards its result here.
 */
public class ActivityResultFragment extends BaseFragment implements View.OnClickListener {

    public static final int REQUEST_RECORD = 1;

    private Context context;
    private TextView resultView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_record, container, false);
        rootView.findViewById(R.id.button_record).setOnClickListener(this);
        resultView = rootView.findViewById(R.id.textView_result);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The context is kept from attach time, so onClick and onActivityResult can use it without
        // calling getActivity again.
        context = getActivity();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onClick(View v) {
        try {
            // A device with no app for RECORD_SOUND_ACTION throws ActivityNotFoundException, which
            // is shown as a short toast instead.
            getActivity().startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), REQUEST_RECORD);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.recorder_null, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A good result is copied into the app's files and added to LocalDatabase; the records tab
     * reloads when it is next selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests, cancelled recordings and replies without a URI are ignored,
        // so no file or row is made for them.
        if (requestCode != REQUEST_RECORD || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        Date now = new Date();
        // One Date serves the title, the file name and the stored date, so all three match. The
        // title is the label followed by yyyy-MM-dd HH:mm:ss.
        String title = "녹음 " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(now);
        File file = new File(context.getFilesDir(), "record_" + now.getTime());
        // Try-with-resources closes both streams before the size is read below, so file.length()
        // counts every copied byte.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // A failed copy stops here with the error text shown, and nothing is written to the
            // database.
            resultView.setText(e.getMessage());
            return;
        }
        LocalDatabase database = new LocalDatabase(context).open();
        // getType gives the provider's MIME type, which may be null. The source column keeps the
        // original URI as text.
        database.insert(title, file.getPath(), new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(now),
                context.getContentResolver().getType(uri), String.valueOf(file.length()), uri.toString());
        database.close();
        // The flag is raised only once the row is stored, so anything reading the flag will find
        // the row in the table.
        PrefsHelper.putBoolean(context, "record_refrash", true);
        resultView.setText(getString(R.string.record_saved, title));
    }
}
