/*
 * At process start, stores a generated device id under "android_id" only when none is saved yet.
 * It also runs a one-time setup: while the marker key is empty it writes "ok" there and turns
 * "youtube_auto_play" on, so later starts skip both steps.
 */
package kr.ds.baduk;

import app.util.DeviceIdUtils;
import app.util.PrefsHelper;
import app.util.StringUtils;
import base.app.BaseApplication;

public class BadukApplication extends BaseApplication {

    @Override
    public void onCreate()
    {
        super.onCreate();
        
        if ( StringUtils.isEmpty(PrefsHelper.getString(getApplicationContext(), "android_id")))
        {
            String android_id = DeviceIdUtils.createId();
            PrefsHelper.putString(getApplicationContext(), "android_id", android_id);
        }
        
        if ( StringUtils.isEmpty(PrefsHelper.getString(getApplicationContext(), "2017-09-11-01")))
        {
            PrefsHelper.putString(getApplicationContext(), "2017-09-11-01", "ok");
            PrefsHelper.putBoolean(getApplicationContext(), "youtube_auto_play", true);
        }
    }
}
