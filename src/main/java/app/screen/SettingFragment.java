/*
 * Settings screen that shows the app version, lets the user switch server push notifications and a
 * local YouTube autoplay preference, and opens a terms page. When a token and android_id are
 * stored, onActivityCreated sends a check through PushUpdateTask and sets the push box from the
 * reply. Toggling the box sends "Y" or "N" to the update URL. The checkbox always ends up in
 * whatever state the server reply gives.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.config.ServerConfig;
import app.util.AppInfo;
import app.util.PrefsHelper;
import app.util.PushSender;
import app.util.StringUtils;

import kr.ds.baduk.R;
import kr.ds.dev.DevView;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private CheckBox pushCheckBox;
    private CheckBox youtubeAutoPlayCheckBox;
    private LinearLayout pushLayout;
    private View rootView;
    private ScrollView scrollView;
    private String token;
    private String androidId;
    private Context context;
    private TextView versionText;
    /**
     * Endpoint that reports the current push setting; the check is sent with an empty flag.
     */
    private String pushCheckUrl = ServerConfig.serverUrl+ServerConfig.appFolder+ServerConfig.gcmSendCheckPage;
    /**
     * Endpoint that stores a new push setting, sent with flag "Y" or "N".
     */
    private String pushUpdateUrl = ServerConfig.serverUrl+ServerConfig.appFolder+ServerConfig.gcmSendUpdatePage;
    private DevView devView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting, container, false);
        devView = rootView.findViewById(R.id.devView);
        // The developer view is made visible only when ServerConfig.enabled is set; otherwise it
        // keeps the visibility given in the layout.
        if(ServerConfig.enabled) devView.setVisibility(View.VISIBLE);
        scrollView = rootView.findViewById(R.id.scrollView);
        pushLayout = rootView.findViewById(R.id.linearLayout_push);
        pushCheckBox = rootView.findViewById(R.id.checkBox_push);
        pushCheckBox.setOnClickListener(this);
        youtubeAutoPlayCheckBox = rootView.findViewById(R.id.checkBox_youtube_auto_play);
        youtubeAutoPlayCheckBox.setOnClickListener(this);
        versionText = rootView.findViewById(R.id.textView_version);
        rootView.findViewById(R.id.linearLayout_agree).setOnClickListener(this);

        return rootView;
    }
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getContext();
    }
    public void setCheckState(CheckBox checkBox, boolean state){
        checkBox.setChecked(state);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        versionText.setText(new AppInfo().getVersionName(context));
        StringUtils.prepare(getContext());
        // The push section appears only when a token is stored. A check with an empty flag is then
        // sent to pushCheckUrl, and the reply sets the push box.
        if(!StringUtils.isEmpty(PrefsHelper.getString(getContext(), "token"))){
            pushLayout.setVisibility(View.VISIBLE);
            token = PrefsHelper.getString(context, "token");
            // Both token and androidId must be non-empty before the check is sent. The same fields
            // are reused later by the push checkbox clicks.
            androidId = PrefsHelper.getString(context, "android_id");
            Log.i("TEST", "" + androidId);
            StringUtils.prepare(context);
            if(!StringUtils.isEmpty(token)) {
                StringUtils.prepare(context);
                if(!StringUtils.isEmpty(androidId)) {
                    new PushUpdateTask().execute(androidId, token, "", pushCheckUrl);
                }
            }
        }else{
            pushLayout.setVisibility(View.GONE);
        }
        // The autoplay box mirrors the stored "youtube_auto_play" flag written in onClick.
        if(PrefsHelper.getBoolean(context, "youtube_auto_play")){
            setCheckState(youtubeAutoPlayCheckBox, true);
        }else{
            setCheckState(youtubeAutoPlayCheckBox, false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Returns the settings to the top whenever this page is selected.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.checkBox_push:
                // The click has already toggled the box, so its new state decides the flag sent.
                // onPostExecute then overrides the box with the server's answer.
                if(pushCheckBox.isChecked()){
                    new PushUpdateTask().execute(androidId, token, "Y", pushUpdateUrl);
                    setCheckState(pushCheckBox, true);
                }else{
                    new PushUpdateTask().execute(androidId, token, "N", pushUpdateUrl);
                    setCheckState(pushCheckBox, false);
                }
                break;
            case R.id.checkBox_youtube_auto_play:
                if(youtubeAutoPlayCheckBox.isChecked()){
                    setCheckState(youtubeAutoPlayCheckBox, true);
                    // Saves the choice locally; it is read back in onActivityCreated.
                    PrefsHelper.putBoolean(context, "youtube_auto_play", true);
                }else{
                    setCheckState(youtubeAutoPlayCheckBox, false);
                    PrefsHelper.putBoolean(context, "youtube_auto_play", false);
                }
                break;
            case R.id.linearLayout_agree:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ServerConfig.serverUrl+ServerConfig.appFolder+ServerConfig.agreePage)));
                break;
        }
    }

    /**
     * Runs PushSender off the main thread. The parameters are ordered androidId, token, flag and
     * URL, and the result is applied to the push box on the main thread.
     */
    private class PushUpdateTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return new PushSender().send(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // matches("Y") needs the whole trimmed reply to be exactly "Y". Any other reply, such
            // as "N" or an empty string, unchecks the box.
            if(result.trim().matches("Y")) {
                setCheckState(pushCheckBox, true);
            }else{
                setCheckState(pushCheckBox, false);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
