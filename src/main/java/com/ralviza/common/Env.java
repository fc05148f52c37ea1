/*
 * Holds the app's process-wide configuration and shared state as static members. It builds server
 * URLs by joining the server address with the relative paths in the nested constant classes, and
 * it keeps fixed numeric settings. It also holds mutable values that other code sets and reads at
 * any time: the share flags, the day and balance figures, the cached SimpleUser and the
 * position-keyed image map. Nothing here is per-instance, so every read sees whatever was last
 * written.
 */
package com.ralviza.common;

import android.graphics.Bitmap;

import com.elrelin.toolkit.extent.util.StringUtil;
import com.ralviza.weme.model.SimpleUser;

import java.util.HashMap;
import java.util.Map;

public final class Env {
    public static boolean preSina = false;
    private static final boolean useDomain = true;

    /**
     * Read once when the class loads, from the weme.server system property with a built-in
     * fallback, so later property changes have no effect on URLs.
     */
    private static final String Domain = System.getProperty("weme.server", "app-server.example");
    private static final String ServerPort = "8001";
    private static final long timeOut = 15000;
    private static final long postDelayed = 650;

    /**
     * Filled in the static block below; getAdminMapping hands out this same map, so entries a
     * caller adds or removes are seen by every other caller.
     */
    private static final Map<String, String> adminMapping = new HashMap<String, String>();

    static {
        adminMapping.put("10000000000", "admin");
    }

    public static Map<String, String> getAdminMapping() {
        return adminMapping;
    }

    public static boolean isInShare = false;
    public static int LeftCount = 0;

    private static String ServerIP = "192.168.1.112";
    /**
     * Shared bitmap cache keyed by list row position; ArticleAdapter writes a rounded icon here
     * after each download, or the launcher icon on failure, replacing the previous entry for that
     * position.
     */
    public static final Map<Integer, Bitmap> images = new HashMap<Integer, Bitmap>();
    private static int dayUp = 3;
    private static double lastBalance = 0;

    public static String getServerIP() {
        return ServerIP;
    }

    public static String getServerPort() {
        return ServerPort;
    }

    public static String getDomain() {
        return Domain;
    }

    public static String getServerUrl(String url) {
        return useDomain ? getServerUrlByDomain(url) : getServerUrlByIP(url);
    }

    /**
     * Joins the fixed IP, the port and the path with slashes, so paths are passed without a
     * leading slash.
     */
    public static String getServerUrlByIP(String url) {
        return String.format("http://%s:%s/%s", ServerIP, ServerPort, url);
    }

    public static String getServerUrlByDomain(String url) {
        return StringUtil.format("http://%s/%s", Domain, url);
    }

    public static long getTimeOut() {
        return timeOut;
    }

    public static int getDayUp() {
        return dayUp;
    }

    public static double getLastBalance() {
        return lastBalance;
    }

    public static void setLastBalance(double lastBalance) {
        Env.lastBalance = lastBalance;
    }

    public static void setDayUp(int dayUp) {
        Env.dayUp = dayUp;
    }

    public static long getPostDelayed() {
        return postDelayed;
    }

    /**
     * Static holder for the current SimpleUser; getSimpleUser returns null until setSimpleUser has
     * been called, and each set replaces it for every reader.
     */
    public static class DBData {
        public static Map<Integer, String> KeyMap = new HashMap<Integer, String>();
        private static SimpleUser simpleUser;

        public static SimpleUser getSimpleUser() {
            return simpleUser;
        }

        public static void setSimpleUser(SimpleUser simpleUser) {
            DBData.simpleUser = simpleUser;
        }
    }

    public static class Settings {
        public static final int PushTs = 300;
        public static final int MessageTs = 60;
        public static final int MajorVersion = 1;
        public static final int MinorVersion = 1;
    }

    public static class FILE {
        public static class ASSETS {
            public static final String SysDict = "SysDict.txt";
            public static final String Agreement = "Agreement.txt";
            public static final String Rule = "Rule.txt";
        }
    }

    /**
     * Endpoint paths are relative and carry no leading slash, because getServerUrl and its
     * variants insert the slash between host and path themselves.
     */
    public static class API {
        public static class User {
            public static final String PreLogin = "api/P/UserLoginPrePublsih";
            public static final String Login = "api/P/UserLogin";
            public static final String ReLogin = "api/User/UserReLogin";
            public static final String PostUser = "api/User/UpdateUserInfo";
            public static final String ChangePass = "api/User/ChangePass";
            public static final String CurrentUser = "api/User/GetCurrentUserInfo";
            public static final String GetServerCheck = "api/User/GetUserTokenCheck";
        }

        public static class Article {
            public static final String PreArticles = "api/User/GetArticleInfoPrePublsih";
            public static final String Articles = "api/User/GetArticleInfo";
            public static final String ReadArticle = "home/ViewArticle";
            public static final String HistoryArticle = "api/User/GetHistoryArticleReview";
            public static final String PreForwardArticle = "home/ReadArticle2";
            public static final String ForwardArticle = "home/ReadArticle";
            public static final String ForwardComplete = "api/User/UserForwardArticle";
        }

        public static class Other {
            public static final String VersionCheck = "api/P/CheckUpdate";
            public static final String Feedback = "api/User/Feedback";
            public static final String FeedbackMsg = "api/User/GetMessages";
            public static final String PushMsg = "api/User/GetServerConnect";
            public static final String RegUser = "api/P/RegUserByPhoneNum";
            public static final String RegisterMsg = "api/P/RegsUserByPhoneNum";
            public static final String ForgetMsg = "api/P/ResetUserByPhoneNum";
            public static final String PhoneCheck = "api/P/CheckUserPhone";
            public static final String RetUser = "api/P/CheckUserResetVerifyCode";
        }

        public static class Withdraw {
            public static final String PinkUp = "api/User/UserWithdraw";
            public static final String History = "api/User/GetWithdrawRecord";
        }
    }

    /**
     * These are relative paths too, meant for the same URL builders as the API constants.
     */
    public static class Res {
        public static class Web {
            public static final String Logo = "res/img/ic_launc.png";
            public static final String APK = "download/ralviza.apk";
        }
    }

    /**
     * Key strings for stored values; SyncUserKey is the cache key under which ArticleAdapter looks
     * up the SimpleUser.
     */
    public static class KEY {
        public static final String VersionKey = "settings.version.last";
        public static final String InitKey = "settings.first.init";
        public static final String PushKey = "settings.push.enable";
        public static final String DownloadKey = "settings.download.local";
        public static final String DownloadingKey = "settings.download.downloading";
        public static final String GestureKey = "settings.gesture.enable";
        public static final String SyncUserKey = "SyncUser";
        public static final String DataKey = "data";
        public static final String uNameKey = "userName";
        public static final String uPassKey = "pass";
        public static final String uTokenKey = "token";
        public static final String SignInKey = "SignIn";
        public static final String RestPassKey = "isRestPass";
    }
}
