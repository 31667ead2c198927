/*
 * Plain mutable holder for the settings a remote reply supplies; the shown tests get a filled
 * instance from RemoteConfigLoader as its success data and read it back through these accessors.
 * Nothing is checked or derived: each setter stores its argument and each getter returns it, so
 * unset strings stay null and unset flags stay false.
 */
package kr.ds.handler;

/**
 * The remote settings of app.php.
 */
public class ViewSettings {

    /**
     * The tests expect a version string such as 1.0.0 here after a load.
     */
    private String versionName;
    /**
     * The three flags enabled, agreed and debugMode default to false; only debugMode has an
     * is-style getter, while the other two use get.
     */
    private boolean enabled;
    private String noticeTitle;
    private String noticeText;
    private boolean agreed;
    private String userId;
    private String userToken;
    private boolean debugMode;
    private String appCode;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeText() {
        return noticeText;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }

    public boolean getAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
