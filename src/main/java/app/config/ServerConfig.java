/*
 * Keeps app-wide server addresses, page paths, feature flags and user identity as public static
 * fields that any class can read or overwrite at run time. Because they are static, a change made
 * anywhere is seen by every later reader in the same process.
 */
package app.config;

public class ServerConfig {

    /**
     * Both this and appFolder end in "/", while most page names after them do not start with one.
     */
    public static String serverUrl = "http://server.example/app/";
    public static String appFolder = "baduk/";

    public static String listPage = "list.php";
    public static String searchPage = "search.php";
    public static String bookmarkPage = "bookmark.php";
    public static String recommendPage = "recom.php";
    public static String logPage = "log.php";

    public static String downloadPage = "/link/down.php";

    public static String mainPage1 = "main_1.php";
    public static String mainPage3 = "main_3.php";
    public static String mainPage4 = "main_4.php";

    public static String searchLogPage = "search_log.php";
    public static String devAppPage = "dev_app.php";

    public static String gcmPage = "gcm/gcm.php";
    public static String gcmSendCheckPage = "gcm/gcm_send_check.php";
    public static String gcmSendUpdatePage = "gcm/gcm_send_update.php";
    public static boolean debugMode = false;
    public static String appCode = "tnk";

    public static String packageName = "kr.ds.baduk";

    public static boolean enabled = true;

    public static String appPage = "app.php";
    public static String agreePage = "/agree/agree.php";

    public static boolean agreed = false;

    public static String userId = "";
    public static String userToken = "";
}
