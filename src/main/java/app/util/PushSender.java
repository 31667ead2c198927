package app.util;

import java.util.HashMap;

import app.core.http.HttpClient;

/**
 * Posts a device's push setting; flag "" only asks for the stored state.
 */
public class PushSender {

    /**
     * Returns the server's reply text, or an empty text when there is none.
     */
    public String send(String androidId, String token, String flag, String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("android_id", androidId);
        params.put("token", token);
        params.put("flag", flag);
        try {
            return HttpClient.post(params, url, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }
}
