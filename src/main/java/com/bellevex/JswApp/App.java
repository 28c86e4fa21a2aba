package com.bellevex.JswApp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.arialyy.aria.core.Aria;
import com.bellevex.JswApp.activitys.AlertActivity;
import com.bellevex.JswApp.activitys.SmsLoginActivity;
import com.bellevex.JswApp.entity.RespTodayCourseBean;
import com.bellevex.JswApp.entity.RespUserBean;
import com.bellevex.JswApp.event.LoginOutEvent;
import com.bellevex.JswApp.greenDao.DaoMaster;
import com.bellevex.JswApp.greenDao.DaoSession;
import com.bellevex.JswApp.utils.AppManager;
import com.bellevex.JswApp.utils.DownLoadListener;
import com.bokecc.sdk.mobile.live.DWLiveEngine;
import com.google.gson.Gson;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.jpush.android.api.JPushInterface;
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils;

/**
 * The application: holds the session (token, ccToken, the saved user), the greenDAO sessions and
 * app-wide values, restores the session saved in the "jswApp" preferences at start, and starts the
 * outside SDKs only once the user has agreed to the privacy terms (ChooseGuideActivity).
 */
public class App extends Application {
    public static App instance;

    private String token;
    private String ccToken;
    /**
     * The saved user, read and written as a field: a getUser() getter would clash with
     * Context.getUser() (a UserHandle) of the platform classes the app runs on.
     */
    public RespUserBean.DataBean user;
    private int loginType;
    private long startTime;
    private String devId;
    private String sayTagId;
    private String sayTagName;
    private final List<String> newsPraiseList = new ArrayList<>();
    private ExecutorService singleThreadExecutor;
    private DaoSession daoSession;
    private DaoSession progressDaoSession;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startTime = System.currentTimeMillis();
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        ARouter.init(this);
        Aria.init(this);
        Aria.download(DownLoadListener.INSTANCE).register();
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "download.db").getWritableDb()).newSession();
        progressDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "progress.db").getWritableDb()).newSession();
        token = SPUtils.getStringPreference(this, "jswApp", "token", "");
        ccToken = SPUtils.getStringPreference(this, "jswApp", "ccToken", "");
        String saved = SPUtils.getStringPreference(this, "jswApp", "user", "");
        if (!TextUtils.isEmpty(saved)) {
            user = new Gson().fromJson(saved, RespUserBean.DataBean.class);
        }
        if (SPUtils.getBooleanPreference(this, "jswApp", "isAgree", false)) {
            initJiGuang();
            initUmeng();
            initCc();
        }
    }

    public void initJiGuang() {
        JPushInterface.init(this);
    }

    public void initUmeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public void initCc() {
        DWLiveEngine.init(this);
    }

    /** Logs out: clears the session in memory and in the preferences, then opens the login. */
    public void exitLogin() {
        token = "";
        ccToken = "";
        user = null;
        newsPraiseList.clear();
        for (String key : new String[]{"user", "token", "ccToken", "refreshToken"}) {
            SPUtils.setStringPreferences(this, "jswApp", key, "");
        }
        EventBus.getDefault().post(new LoginOutEvent());
        startActivity(new Intent(this, SmsLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The server refused the session (code, e.g. 401): log out; a live room on top is closed first. */
    public void startToLogin(int code) {
        startToLogin(code, false);
    }

    public void startToLogin(int code, boolean fromLive) {
        if (fromLive) {
            Activity live = AppManager.getInstance().getTopActivity();
            if (live != null) {
                live.finish();
            }
        }
        exitLogin();
    }

    /** Shows the lessons about to start over whatever screen is open. */
    public void startAlert(ArrayList<RespTodayCourseBean.DataBean> alertList) {
        startActivity(new Intent(this, AlertActivity.class)
                .putParcelableArrayListExtra("alertList", alertList)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** The logged-in account: the saved user while a token is held; null when logged out. */
    public RespUserBean.DataBean getUser_2() {
        return TextUtils.isEmpty(token) ? null : user;
    }

    public String getUserId_2() {
        RespUserBean.DataBean account = getUser_2();
        return account == null ? null : account.getId();
    }

    public String getCacUserId() {
        return getUserId_2();
    }

    public void setUser(RespUserBean.DataBean user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCcToken() {
        return ccToken;
    }

    public void setCcToken(String ccToken) {
        this.ccToken = ccToken;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /** The current time, in milliseconds. */
    public long getTime() {
        return System.currentTimeMillis();
    }

    /** When the app started, in milliseconds. */
    public long getStartTime() {
        return startTime;
    }

    public String getDevId() {
        return devId;
    }

    public void setSayTagId(String sayTagId) {
        this.sayTagId = sayTagId;
    }

    public void setSayTagName(String sayTagName) {
        this.sayTagName = sayTagName;
    }

    public List<String> getNewsPraiseList() {
        return newsPraiseList;
    }

    public ExecutorService getSingleThreadExecutor() {
        return singleThreadExecutor;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public DaoSession getProgressDaoSession() {
        return progressDaoSession;
    }
}
