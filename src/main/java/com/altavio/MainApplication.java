/*
 * Central application object that starts the app's services, hosts React Native and hands out
 * process-wide helpers through static accessors. attachBaseContext installs MultiDex and Tinker
 * before onCreate runs. onCreate stores the instance in a static field first, because getInstance,
 * initSP and the Bugly crash callback depend on it. It then sets up crash reporting, the
 * ActiveAndroid database and its column upgrades, deep-link and bug-report SDKs, the file cache,
 * shared preferences, push, Retrofit headers, analytics and logging, and finally hooks a listener
 * that captures the React context. The application registers itself for activity lifecycle
 * callbacks so it can keep a count of started activities.
 */
package com.altavio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.magicwindow.MWConfiguration;
import cn.magicwindow.MagicWindowSDK;
import cn.magicwindow.Session;

import com.AlexanderZaytsev.RNI18n.RNI18nPackage;
import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.DeviceUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.bugtags.library.Bugtags;
import com.cmcewen.blurview.BlurViewPackage;
import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.shell.MainReactPackage;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.pojo.Article;
import com.altavio.modules.pojo.book.Book;
import com.altavio.modules.pojo.draft.Draft;
import com.altavio.modules.pojo.letter.ConversationDetail;
import com.altavio.modules.pojo.letter.ConversationMember;
import com.altavio.modules.pojo.media.MediaStorage;
import com.altavio.modules.pojo.org.OrgClass;
import com.altavio.modules.pojo.org.Role;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.pojo.org.UserRelation;
import com.altavio.modules.pojo.slientupload.SlientUploadSchedule;
import com.altavio.modules.pojo.slientupload.SlientUploadStatus;
import com.altavio.modules.pojo.unread.UnReadCount;
import com.altavio.modules.service.BearyChatService;
import com.altavio.react.LetuMainPackages;
import com.altavio.utils.ACache;
import com.altavio.utils.DBUtils;
import com.altavio.utils.LetuUtils;
import com.altavio.utils.StringUtils;
import com.altavio.utils.UmengUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.thefinestartist.Base;
import com.umeng.analytics.MobclickAgent;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import hugo.weaving.DebugLog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainApplication extends Application
        implements ReactApplication, Application.ActivityLifecycleCallbacks {

    /**
     * Assigned at the very start of onCreate and null before that, so getInstance, getProxy and
     * initSP give nothing usable if reached earlier.
     */
    private static MainApplication mContext;

    /**
     * Returns the ACache created by initCache; it stays null until onCreate has reached that step.
     */
    public static synchronized ACache getCache() {
        return mCache;
    }

    /**
     * The cache directory is the app's private files directory, so cached entries last across
     * launches but not across an uninstall.
     */
    private static synchronized void initCache(Context context) {
        mCache = ACache.get(context.getFilesDir());
    }

    private static ACache mCache;
    /**
     * Set by initSP and read through getSP; null until initSP has run in onCreate.
     */
    private static SPUtils mSPUtil;

    /**
     * Reads mContext, so it only works after onCreate has assigned the instance, which the call
     * order there guarantees.
     */
    private static synchronized void initSP() {
        // sp的缓存 ,只能存储基本类型，String，Set<String>
        mSPUtil = new SPUtils(mContext, "santu");
    }

    public static synchronized SPUtils getSP() {
        return mSPUtil;
    }

    public static void showDebugDBAddressLogToast(Context context) {
    }

    public static MainApplication getInstance() {
        return mContext;
    }

    private ReactContext mReactContext;

    /**
     * With developer support off the host uses no packager connection or dev menu, and the package
     * list below decides which native modules the JavaScript side can call.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // ReactNativeHost asks for this list when it builds the instance manager, so a new
            // native package must be added here to be visible to JavaScript.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new LetuMainPackages(),
                    new BlurViewPackage(),
                    new RNViewShotPackage(),
                    new RNI18nPackage()
            );
        }
    };

    private HttpProxyCacheServer proxy;

    /**
     * Creates the video cache proxy on first use and returns the same instance afterwards, which
     * keeps a single cache for the whole process.
     */
    public static HttpProxyCacheServer getProxy() {
        MainApplication app = getInstance();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private ReactContext getReactContext() {
        return mReactContext;
    }

    /**
     * Receives every React context the manager builds, including one rebuilt by
     * reloadReactInstanceManager, so mReactContext always points at the newest context.
     */
    private final ReactInstanceManager.ReactInstanceEventListener mReactInstanceEventListener = new ReactInstanceManager.ReactInstanceEventListener() {
        @Override
        public void onReactContextInitialized(ReactContext context) {
            mReactContext = context;
        }
    };

    private void registerReactInstanceEventListener() {
        // ReactNativeHost creates the instance manager on first request, so this call also builds
        // the manager during onCreate.
        mReactNativeHost.getReactInstanceManager().addReactInstanceEventListener(mReactInstanceEventListener);
    }

    private void unRegisterReactInstanceEventListener() {
        mReactNativeHost.getReactInstanceManager().removeReactInstanceEventListener(mReactInstanceEventListener);
    }

    public void reloadReactInstanceManager() {
        // Rebuilds the React context off the main thread; the listener above then replaces
        // mReactContext once the new context is ready.
        mReactNativeHost.getReactInstanceManager().recreateReactContextInBackground();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;


        // Bugly starts first, so a crash in any later setup step is already reported.
        initBugly();
        // The database has to be ready before anything further down reads model tables.
        initActiveAndroid();

        // Passing this object makes the lifecycle overrides below count activities from here on.
        registerActivityLifecycleCallbacks(this);

        initMoChuang();
        initBugTags();
        initCache(this);
        initSP();

        initJPush();
        // The auth token is read from UserCache once, at startup, and added as a default header.
        initRetrofitToken();
        initStetho();
        initUmeng();

        initLogger();
        initCrashHandler();
        initLeakCanary();

        Base.initialize(this);
        // Registered last, after every service the JavaScript side might use has been set up.
        registerReactInstanceEventListener();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load; Tinker is installed after it.
        MultiDex.install(base);
        Beta.installTinker();
    }

    private void initLogger() {
        // Hides the thread line and the method stack in each log entry, leaving only the message
        // box.
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(2)
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    private void initLeakCanary() {
    }

    private void initUmeng() {
        UmengUtils.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Automatic per-activity duration tracking is turned off, leaving page timing to explicit
        // calls.
        UmengUtils.openActivityDurationTrack(false);
    }

    private void initStetho() {
    }


    private void initBugly() {
        // 设置一些策略
        BuglyStrategy userStrategy = new BuglyStrategy();
        userStrategy.setAppChannel(LetuUtils.getChannelName(this));  //设置渠道
        userStrategy.setAppVersion(AppUtils.getAppVersionName(this));  //App的版本
        userStrategy.setAppPackageName(this.getPackageName());  //App的包名
        userStrategy.setDeviceID(DeviceUtils.getAndroidID(this));  //设备ID
        // Crash reports wait 10000 ms, that is 10 seconds, after startup before they are sent.
        userStrategy.setAppReportDelay(10000L);


        userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                // In test mode the crash text, in the form message, colon, type, CRLF, stack, goes
                // to the chat service; any exception there is caught so the callback can still
                // return its map.
                try {
                    if (LetuUtils.isTestMode(MainApplication.getInstance())) {
                        BearyChatService.THIS.sendCrashStack(errorMessage + ":" + errorType + "\r\n" + errorStack);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The entries of this map are attached to the crash report; when no profile is
                // cached it stays empty, and the LinkedHashMap keeps user-id ahead of user-name.
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                User myProfile = OrgCache.THIS.getMyProfile();
                if (myProfile != null) {
                    map.put("user-id", String.valueOf(myProfile.id));
                    map.put("user-name", myProfile.name);
                }

                return map;
            }
        });

        // The cached profile's id is set before Bugly.init, so reports from this launch carry the
        // user.
        User myProfile = OrgCache.THIS.getMyProfile();
        if (myProfile != null) {
            CrashReport.setUserId(String.valueOf(myProfile.id));
            Bugly.setUserId(this, String.valueOf(myProfile.id));
        }
        // 第三个参数为SDK调试模式开关
        Bugly.init(this, "YOUR_BUGLY_APP_ID", LetuUtils.isTestMode(this), userStrategy);


        // Beta depends on Bugly being initialized above; its debug flag follows test mode as well.
        Beta.init(this, LetuUtils.isTestMode(this));


        // Starts an upgrade check as soon as both Bugly and Beta are ready.
        Beta.checkUpgrade(false, true);
    }

    private void initMoChuang() {
        MWConfiguration config = new MWConfiguration(this);

        // Debug logging and page tracking inside fragments are on; the channel name is the same
        // one used for Bugly.
        config.setChannel(LetuUtils.getChannelName(this))
                .setDebugModel(true)/*开启调试日志*/
                .setPageTrackWithFragment(true)
                .setSharePlatform(0);/*设置分享平台*/

        MagicWindowSDK.initSDK(config);

        // Lets the SDK open and close sessions on its own as activities come and go.
        Session.setAutoSession(this);

    }

    @DebugLog
    private void initActiveAndroid() {
        final Configuration.Builder builder = new Configuration.Builder(this);
        // Each model class is registered explicitly; a model left out of this list is unknown to
        // ActiveAndroid.
        builder.setModelClasses(
                User.class,
                UserRelation.class,
                Role.class,
                OrgClass.class,
                OrgClass.ClassUser.class,
                ConversationMember.class,
                ConversationDetail.class,
                MediaStorage.class,
                SlientUploadSchedule.class,
                Article.class,
                Book.class,
                SlientUploadStatus.class,
                UnReadCount.class,
                Draft.class
        );

        ActiveAndroid.initialize(builder.create());
        ActiveAndroid.setLoggingEnabled(true);

        // Runs after ActiveAndroid.initialize, because every check in it calls
        // ActiveAndroid.getDatabase().
        upgradeDatabase();
    }

    @DebugLog
    private void upgradeDatabase() {

        // Each column is added only if it is missing, so repeated launches never run an ALTER
        // twice. Existing rows get NULL in the new column.
        if (DBUtils.isTableColumnNotExists(ActiveAndroid.getDatabase(), "USER", "is_born")) {
            ActiveAndroid.execSQL(" ALTER TABLE USER ADD COLUMN is_born BOOLEAN ");
        }

        // 名字拼音列
        if (DBUtils.isTableColumnNotExists(ActiveAndroid.getDatabase(), "USER", "username_pinyin")) {
            ActiveAndroid.execSQL(" ALTER TABLE USER ADD COLUMN username_pinyin VERCHAR(1000) ");
        }

        // 表添加the last school字段
        if (DBUtils.isTableColumnNotExists(ActiveAndroid.getDatabase(), "USER", "last_school")) {
            ActiveAndroid.execSQL(" ALTER TABLE USER ADD COLUMN last_school INTEGER ");
        }
        // 用户的英文名字
        if (DBUtils.isTableColumnNotExists(ActiveAndroid.getDatabase(), "USER", "english_name")) {
            ActiveAndroid.execSQL(" ALTER TABLE USER ADD COLUMN english_name VARCHAR(200) ");
        }

        // 表添加class的拼音
        if (DBUtils.isTableColumnNotExists(ActiveAndroid.getDatabase(), "CLASS", "name_pinyin")) {
            ActiveAndroid.execSQL(" ALTER TABLE CLASS ADD COLUMN name_pinyin VARCHAR(200) ");
        }

        // 媒体文件表，添加缩略图列名
        if (DBUtils.isTableColumnNotExists(ActiveAndroid.getDatabase(), "media_storage", "thumbnail_path")) {
            ActiveAndroid.execSQL(" ALTER TABLE media_storage ADD COLUMN thumbnail_path VARCHAR(2000) ");
        }

        // 书籍表 添加 星级评分
        if (DBUtils.isTableColumnNotExists(ActiveAndroid.getDatabase(), "book", "score")) {
            ActiveAndroid.execSQL(" ALTER TABLE book ADD COLUMN score INTEGER ");
        }
        // 书籍表 添加我的评分
        if (DBUtils.isTableColumnNotExists(ActiveAndroid.getDatabase(), "book", "my_rate")) {
            ActiveAndroid.execSQL(" ALTER TABLE book ADD COLUMN my_rate INTEGER ");
        }
        // 用户表 添加顶部背景图
        if (DBUtils.isTableColumnNotExists(ActiveAndroid.getDatabase(), "USER", "banner")) {
            ActiveAndroid.execSQL(" ALTER TABLE USER ADD COLUMN banner VARCHAR(200) ");
        }

        // 用户表 添加头像id
        if (DBUtils.isTableColumnNotExists(ActiveAndroid.getDatabase(), "USER", "avatar_id")) {
            ActiveAndroid.execSQL(" ALTER TABLE USER ADD COLUMN avatar_id VARCHAR(200) ");
        }

        // class的类型
        if (DBUtils.isTableColumnNotExists(ActiveAndroid.getDatabase(), "class", "type")) {
            ActiveAndroid.execSQL(" ALTER TABLE class ADD COLUMN type VARCHAR(200) ");
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    private void initJPush() {

        JPushInterface.setDebugMode(false);

        JPushInterface.init(this);

        // Writes the push registration id to standard output, tagged with a row of equals signs.
        System.out.println("=======" + JPushInterface.getRegistrationID(this));

    }

    private void initRetrofitToken() {

        RetrofitHelper.addHeader("AUTH-TOKEN", UserCache.THIS.getToken());
        // Built from the build role and the app version; with a role of Teacher and version 2.3.0
        // the header is android,spacetime,teacher;2.3.0.
        RetrofitHelper.addHeader("X-Etu-Client",
                StringUtils.join(new String[]{"android", "spacetime", LetuUtils.getCurrentBuildRole().toLowerCase()}, ",")
                        .concat(";")
                        .concat(AppUtils.getAppVersionName(this)));

        // Sends only the language part of the default locale, for example en for en_US.
        RetrofitHelper.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    }

    private void initBugTags() {
        // Test builds and other builds start Bugtags with a different third argument.
        if (LetuUtils.isTestMode(this)) {
            Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 2);
        } else {
            Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0);
        }
    }


    private void initCrashHandler() {
    }


    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // appCount counts activities started but not yet stopped. If A is open (1) and B starts
        // over it, B's onStart gives 2 before A's onStop brings it back to 1.
        appCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Falls back to 0 once the last visible activity is stopped.
        appCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Increased in onActivityStarted and decreased in onActivityStopped; read through
     * getAppCount.
     */
    private int appCount = 0;

    /**
     * Returns the started-activity count; 0 means no activity of the app is currently started.
     */
    public int getAppCount() {
        return this.appCount;
    }

}
