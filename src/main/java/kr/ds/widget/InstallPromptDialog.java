/*
 * Builds a two-button alert that offers the app download. The positive button opens
 * DownWebViewActivity on the download page, with the user's id and token in its query string; the
 * negative button just dismisses. The id and token come in through the constructor and are read
 * only when the positive button is tapped.
 */
package kr.ds.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.config.ServerConfig;
import kr.ds.baduk.DownWebViewActivity;
import kr.ds.handler.WebHandler;

/**
 * Asks the user to install the app; the download page gets the user's id and token.
 */
@SuppressLint("ValidFragment")
public class InstallPromptDialog extends DialogFragment {

    private String userId;
    private String userToken;

    /**
     * Because this constructor takes arguments, the ValidFragment lint check is suppressed on the
     * class.
     */
    public InstallPromptDialog(String userId, String userToken) {
        this.userId = userId;
        this.userToken = userToken;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("전용 앱을 설치해 주세요.");
        builder.setPositiveButton("설치하기", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Both values are form-encoded, so a space becomes + and & becomes %26; id u 1
                    // and token t&2 give user_id=u+1&user_token=t%262, and the token cannot split
                    // into another parameter.
                    String url = ServerConfig.serverUrl + ServerConfig.appFolder + ServerConfig.downloadPage
                            + "?user_id=" + URLEncoder.encode(userId, "utf-8")
                            + "&user_token=" + URLEncoder.encode(userToken, "utf-8");
                    Intent intent = new Intent(getActivity(), DownWebViewActivity.class);
                    intent.putExtra("data", new WebHandler(url));
                    startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the stack trace is printed and no page opens.
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        return builder.create();
    }
}
