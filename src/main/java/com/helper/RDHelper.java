/*
 * Bridges Unity game script calls to the QuickGame SDK (login, payment, role data, analytics),
 * Facebook login and event logging, and Helpshift support screens. Every asynchronous result goes
 * back to Unity through sendMessageToUnity as one "method|param" string. onCreate must run first,
 * because it sets mActivity, sdkInstance, logger and callbackManager, which the public methods use
 * without null checks. freeLogin and the login callback share the mIsFreeLogin flag, and the SDK
 * init callback sets mIsInit, which isSDKInit reads. Activity lifecycle, activity result and
 * permission events are forwarded to the QuickGame SDK.
 */
package com.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.elbedor.pixel.and.en.resources.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.HelpshiftUser;
import com.helpshift.InstallConfig;
import com.helpshift.delegate.AuthenticationFailureReason;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Metadata;
import com.helpshift.support.Support;
import com.quickgame.android.sdk.QuickGameManager;
import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * As the Support.Delegate, this activity receives Helpshift session and message events once initHS
 * has registered it. Each event is logged, and only didReceiveNotification also notifies Unity.
 */
public class RDHelper extends UnityPlayerActivity implements
        Support.Delegate {

    private static final String TAG = "HELPER";
    private static final String GO_NAME = "SDKClient"; // Unity 中接收消息的游戏物体名
    private static final String METHOD_NAME = "OnMessage"; // Unity 中接收消息的方法名
    /**
     * Set to this in onCreate and null before that, so any bridge call made earlier throws a
     * NullPointerException.
     */
    private Activity mActivity;
    /**
     * Created in onCreate and fed every activity result in onActivityResult, which is how the
     * Facebook login callback gets its outcome.
     */
    private CallbackManager callbackManager;

    // 标记免登录：免登录成功时不向 Unity 发送登录成功消息
    private boolean mIsFreeLogin = false;
    // QuickGameSDK
    private QuickGameManager sdkInstance;
    /**
     * Created in onCreate and used only by logEvent and logPurchaseEvent.
     */
    private AppEventsLogger logger;
    /**
     * Stays false until the init callback reports success, and is set false again if init reports
     * failure.
     */
    private boolean mIsInit = false;

    /**
     * Logs at verbose level under the HELPER tag.
     */
    private void log(String msg) {
        Log.v(TAG, msg);
    }

    /**
     * 发消息给 Unity，格式为 "method|param"
     */
    private void sendMessageToUnity(final String method, final String param) {
        // The parameter is not escaped. For example, a cancelled login sends "QK_LOGIN_CANCEL|",
        // with an empty part after the bar.
        UnityPlayer.UnitySendMessage(GO_NAME, METHOD_NAME, method + "|" + param);
    }

    /**
     * 复制文本到剪贴板
     */
    public void copyTextToClipboard(String text) {
        // Places the text on the system clipboard under the label "playerId".
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        //copy to clipboard
        ClipData clipData = ClipData.newPlainText("playerId", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * 渠道登录
     */
    public void login() {
        // The SDK call is posted to the UI thread, and its outcome arrives later through
        // onLoginFinished in the callback registered in onCreate.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInstance.login(mActivity);
            }
        });
    }

    /**
     * 渠道登出
     */
    public void logout() {
        // Any account switch is reported to Unity by the onLogout callback in onCreate, not by
        // this method.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInstance.logout(mActivity);
            }
        });
    }

    /**
     * 分享（空实现）
     */
    public void share(String sid, String roleid) {
    }

    /**
     * 渠道支付
     */
    public void purchase(final String params) {
        // The posted Runnable keeps this call's params, so each call pays its own order.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Expects at least 14 comma-separated fields: 0 order id, 1 server id, 2 server
                // name, 3 role id, 4 level, 5 role name, 8 vip, 9 goods id, 10 amount, 11 subject,
                // 13 extras. Fields 6, 7 and 12 are not read. With fewer fields this throws
                // ArrayIndexOutOfBoundsException on the UI thread, and a comma inside any value
                // shifts every later index.
                String[] p = params.split(",");

                QGOrderInfo orderInfo = new QGOrderInfo();
                orderInfo.setOrderSubject(p[11]); //商品名称
                orderInfo.setProductOrderId(p[0]); //游戏内的唯一订单号
                orderInfo.setGoodsId(p[9]); //商品id
                // A non-numeric amount throws NumberFormatException before pay is called. For
                // example, "6.99" becomes 6.99f.
                orderInfo.setAmount(Float.parseFloat(p[10])); //充值金额
                orderInfo.setExtrasParams(p[13]); //透传参数段

                QGRoleInfo roleInfo = new QGRoleInfo();
                roleInfo.setRoleId(p[3]); //角色id
                roleInfo.setRoleName(p[5]); //角色名称
                roleInfo.setRoleLevel(p[4]); //角色等级
                roleInfo.setServerName(p[2]); //服务器名称
                roleInfo.setVipLevel(p[8]); //vip等级
                roleInfo.setServerId(p[1]); //服务器id

                sdkInstance.pay(mActivity, orderInfo, roleInfo, new QuickGameManager.QGPaymentCallback() {

                    // For example, orderId "A1" with extras "x" sends "QK_PURCHASE_SUCCEED|A1,x".
                    // orderNo is not forwarded.
                    @Override
                    public void onPaySuccess(String orderId, String orderNo, String extrasParams) {
                        //发送给 Unity：orderId,extrasParams
                        sendMessageToUnity("QK_PURCHASE_SUCCEED", orderId + "," + extrasParams);
                    }

                    @Override
                    public void onPayFailed(String orderId, String orderNo, String errorMessage) {
                        // Failure and cancel both send an empty parameter, so Unity never sees
                        // orderId, orderNo or errorMessage.
                        sendMessageToUnity("QK_PURCHASE_FAILED", "");
                    }

                    @Override
                    public void onPayCancel(String orderId, String orderNo, String errorMessage) {
                        sendMessageToUnity("QK_PURCHASE_CANCEL", "");
                    }
                });
            }
        });

    }

    /**
     * talkingdata
     * <p>
     * 奖励追踪
     */
    public void tdTrackReward(double amount, String ritualName) {
        // Passes the values straight through, with no validation here.
        sdkInstance.tdTrackReward(amount, ritualName);
    }

    /**
     * talkingdata
     * <p>
     * 虚拟货币（钻石 水晶 钞票...）消耗追踪
     *
     * @param item   物品
     * @param number 数量
     * @param price  价格
     */
    public void tdTrackVirtualPurchase(String item, int number, double price) {
        sdkInstance.tdTrackVirtualPurchase(item, number, price);
    }

    /**
     * talkingdata
     * <p>
     * 物品使用追踪
     *
     * @param item   物品
     * @param number 数量
     */
    public void tdTrackItemOnUse(String item, int number) {
        sdkInstance.tdTrackItemOnUse(item, number);
    }

    /**
     * talkingdata
     * <p>
     * 任务开始追踪
     *
     * @param missionid 任务ID
     */
    public void tdTrackBeginMission(String missionid) {
        // The three booleans select begin, complete or fail. Each of the three mission methods
        // sets exactly one of them, and only the fail variant passes a non-empty reason.
        sdkInstance.tdTrackMission(missionid, true, false, false, "");
    }

    /**
     * talkingdata
     * <p>
     * 任务完成追踪
     *
     * @param missionid 任务ID
     */
    public void tdTrackCompleteMission(String missionid) {
        sdkInstance.tdTrackMission(missionid, false, true, false, "");
    }

    /**
     * talkingdata
     * <p>
     * 任务失败追踪
     *
     * @param missionid 任务ID
     * @param reason    失败原因
     */
    public void tdTrackFailMission(String missionid, String reason) {
        sdkInstance.tdTrackMission(missionid, false, false, true, reason);
    }

    /**
     * talkingdata
     * <p>
     * 自定义事件
     *
     * @param eventid 自定义事件ID
     * @param event   自定义事件内容，格式为 "key,value|key,value"
     */
    public void tdTrackCustomEvent(String eventid, String event) {
        // Example: event "level,12|mode,hard|bad" gives {level: 12 as Integer, mode: "hard"}, and
        // "bad" is dropped because it has no comma. "a,1,2" keeps only "1", and a repeated key
        // keeps its last value.
        Map<String, Object> map = new HashMap<String, Object>();

        // The bar is escaped because split takes a regex, where an unescaped | is alternation and
        // would split between every character.
        String[] segments = event.split("\\|");
        for (int i = 0; i < segments.length; i++) {
            String[] keyValue = segments[i].split(",");
            if (keyValue.length >= 2) {
                // Only plain digit runs become Integer, so "-3" and "1.5" stay strings. A digit
                // run beyond int range, such as a timestamp, stays a string too.
                if (keyValue[1].matches("\\d+")) {
                    try {
                        map.put(keyValue[0], Integer.parseInt(keyValue[1]));
                    } catch (NumberFormatException e) {
                        map.put(keyValue[0], keyValue[1]);
                    }
                } else {
                    map.put(keyValue[0], keyValue[1]);
                }
            }
        }
        sdkInstance.tdTrackCustomEvent(eventid, map);
    }

    /**
     * phase 1：登录成功后上传角色信息 / 角色升级后上传角色信息
     * 2：创建角色后上传角色信息
     * 3：游戏退出 上传的角色信息
     */
    public void setData(String extraInfo, int phase) {
        // Needs at least seven comma fields, in an order different from purchase: 0 level, 1 role
        // id, 2 role name, 3 vip, 4 balance, 5 server name, 6 server id. Fewer fields throw before
        // any SDK call.
        String[] p = extraInfo.split(",");

        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId(p[1]); //角色id
        roleInfo.setRoleName(p[2]); //角色名称
        roleInfo.setRoleLevel(p[0]); //角色等级
        roleInfo.setVipLevel(p[3]); //vip等级
        roleInfo.setServerName(p[5]); //服务器名称
        roleInfo.setServerId(p[6]); //服务器id
        roleInfo.setRoleBalance(p[4]); //游戏虚拟币余额
        // Only phase 2 passes true to updateRoleInfo. Phase 1 also records a login with the role
        // id, role name and the constant 11. Any phase outside 1 to 3 builds roleInfo but sends
        // nothing.
        if (phase == 1) {
            sdkInstance.updateRoleInfo(false, roleInfo);
            sdkInstance.tdTrackLogin(roleInfo, p[1], p[2], 11);
        }
        if (phase == 2) {
            sdkInstance.updateRoleInfo(true, roleInfo);
        }
        if (phase == 3) {
            sdkInstance.updateRoleInfo(false, roleInfo);
        }
    }

    /**
     * 免登陆
     */
    public void freeLogin() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set before the SDK call so onLoginFinished can tell this login
                // apart. Any login result clears it.
                mIsFreeLogin = true;
                sdkInstance.freeLogin(mActivity, true);
            }
        });
    }

    /**
     * 逻辑：在 onCreate 中注册 facebook 登录的回调函数，当有登录行为时回调，并发消息给 Unity
     */
    public void fbLogin() {
        // An unexpired cached token is reported at once, with no dialog shown. Otherwise the login
        // screen opens and its result reaches Unity through the callback registered in onCreate.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            String token = accessToken.getToken(), uid = accessToken.getUserId();
            sendMessageToUnity("FB_LOGIN_SUCCEED", token + "," + uid);
        } else {
            // Only the public_profile permission is requested.
            LoginManager.getInstance().logInWithReadPermissions(
                    this, Arrays.asList("public_profile"));
        }
    }

    public void fbLogout() {
        // Clears the Facebook session without sending any message to Unity.
        LoginManager.getInstance().logOut();
    }

    /**
     * 获取渠道
     */
    public String getChannelId() {
        return sdkInstance.getChannelId();
    }

    /**
     * 获取设备 ID
     */
    public String getDeviceId_2() {
        // Passes the activity as the context the SDK needs.
        return sdkInstance.getDeviceId(mActivity);
    }

    /**
     * 查询应用是否已安装
     */
    public boolean isInstalled(String packagename) {
        // Scans every package the PackageManager returns and compares names case-insensitively, so
        // "COM.EXAMPLE" matches "com.example".
        PackageManager manager = this.getPackageManager();
        List<PackageInfo> pinfo = manager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packagename))
                return true;
        }
        return false;
    }

    public boolean isSDKInit() {
        return mIsInit;
    }

    /**
     * 1, 2 and 3 map to Facebook's standard registration, tutorial and level events. name is used
     * only for 3, as fb_level, and any other fbtype logs nothing.
     */
    public void logEvent(int fbtype, String name) {
        if (fbtype == 1) {
            logger.logEvent("fb_mobile_complete_registration");
        } else if (fbtype == 2) {
            logger.logEvent("fb_mobile_tutorial_completion");
        } else if (fbtype == 3) {
            Bundle params = new Bundle();
            params.putString("fb_level", name);
            logger.logEvent("fb_mobile_level_achieved", params);
        }
    }

    /**
     * Currency.getInstance needs an ISO 4217 code such as "USD" and throws
     * IllegalArgumentException for an unknown code. A non-numeric amount makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    public void logPurchaseEvent(String amount, String currency) {
        // The decimal string is kept exactly, so "9.99" stays 9.99.
        BigDecimal bigA = new BigDecimal(amount);
        Currency curr = Currency.getInstance(currency);
        logger.logPurchase(bigA, curr);
    }

    public void adjustEvent(String type, String money, String currency) {
        // money is parsed as a double, so "abc" throws NumberFormatException. type is passed
        // through as the event identifier.
        sdkInstance.trackAdjustEvent(type, Double.parseDouble(money), currency);
    }

    /**
     * =======================================================================
     * helpshift
     * =======================================================================
     */
    public void initHS(String APIKey, String domain, String appID) {
        // Default install options are used. Core.init registers the All provider before install,
        // the order the Helpshift Core API expects.
        InstallConfig installConfig = new InstallConfig.Builder().build();
        Core.init(All.getInstance());
        try {
            Core.install(mActivity.getApplication(), APIKey, domain, appID, installConfig);
            // The delegate is registered only when install succeeds. On invalid credentials the
            // error is only logged, and no delegate callbacks follow.
            Support.setDelegate(this);
        } catch (InstallException exception) {
            log("invalid install credentials : " + exception.getMessage());
        }
    }

    /**
     * Example: "level,5#vip,2" attaches {level: "5", vip: "2"} as custom metadata to the FAQ
     * screen.
     */
    public void showFAQs(String para) {
        HashMap<String, Object> cfg = new HashMap<String, Object>();

        // The format is "k,v#k,v". Segments with no comma are skipped, as in tdTrackCustomEvent. A
        // repeated key keeps the last value, and all values stay strings.
        String[] segments = para.split("#");
        for (int i = 0; i < segments.length; i++) {
            String[] keyValue = segments[i].split(",");
            if (keyValue.length >= 2) {
                cfg.put(keyValue[0], keyValue[1]);
            }
        }

        Metadata metadata = new Metadata(cfg);
        ApiConfig config = new ApiConfig.Builder()
                .setCustomMetadata(metadata)
                .build();
        Support.showFAQs(mActivity, config);
    }

    // region -- HelpShift Delegations

    @Override
    public void sessionBegan() {
        log("Helpshift session began");
    }

    @Override
    public void sessionEnded() {
        log("Helpshift session ended");
    }

    @Override
    public void newConversationStarted(String newConversationMessage) {
        log("new conversation started with message : " + newConversationMessage);
    }

    @Override
    public void conversationEnded() {
        log("conversationEnded");
    }

    @Override
    public void userRepliedToConversation(String newMessage) {
        log("user replied with message : " + newMessage);
    }

    @Override
    public void userCompletedCustomerSatisfactionSurvey(int rating, String feedback) {
        log("user completed csat with rating " + rating + " and feedback : " + feedback);
    }

    @Override
    public void displayAttachmentFile(File attachmentFile) {
        log("no apps can open this file " + attachmentFile.getAbsolutePath());
    }

    @Override
    public void didReceiveNotification(int newMessagesCount) {
        log("new messages count : " + newMessagesCount);
        // The count is sent as decimal text, so 3 new messages send "HS_NEW_MESSAGE|3".
        sendMessageToUnity("HS_NEW_MESSAGE", "" + newMessagesCount);
    }

    @Override
    public void authenticationFailed(HelpshiftUser user, AuthenticationFailureReason reason) {
        log("Authentication failed for the user, identifier : "
                + user.getIdentifier() + ", email : " + user.getEmail() +
                " and reason : " + reason);
    }

    /**
     * =======================================================================
     * activity lifecycle & override methods
     * =======================================================================
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mActivity is assigned first because the SDK callbacks and public bridge methods all go
        // through it.
        super.onCreate(savedInstanceState);
        mActivity = this;

        logger = AppEventsLogger.newLogger(this);

        // region -- QuickGameSDK related
        sdkInstance = QuickGameManager.getInstance();
        // The lifecycle onCreate is forwarded before init, matching the later forwarding of
        // onStart, onResume and the other lifecycle methods.
        sdkInstance.onCreate(this);

        // The SDK key is read from the quick_key string resource.
        String key = getString(R.string.quick_key);
        sdkInstance.init(this, key, "", new QuickGameManager.SDKCallback() {
            @Override
            public void onInitFinished(boolean success) {
                if (success) {
                    // isSDKInit reflects only the last reported init result.
                    mIsInit = true;
                    log("quick sdk init succeed!");
                } else {
                    mIsInit = false;
                    log("quick sdk init failed!");
                }
            }

            /**
             * userData：用户登录后返回的参数
             * loginState：用户登录返回的状态
             */
            public void onLoginFinished(QGUserData userData, QGUserHolder loginState) {
                // stateCode 为 1 表示登录成功，其余视为取消
                if (loginState.getStateCode() == 1) {
                    // A successful free login is consumed silently and the flag reset, so the next
                    // ordinary login is reported to Unity again.
                    if (mIsFreeLogin) {
                        mIsFreeLogin = false;
                    } else {
                        String uid = userData.getUid();
                        String token = userData.getToken();
                        sendMessageToUnity("QK_LOGIN_SUCCEED", token + "," + uid);
                    }
                } else {
                    // Every non-1 state clears the flag and reports a cancel, including when a
                    // free login fails.
                    mIsFreeLogin = false;
                    sendMessageToUnity("QK_LOGIN_CANCEL", "");
                }
            }

            /**
             * 账号登出，通知 Unity 切换账号
             */
            public void onLogout() {
                // Unity is expected to react by switching accounts. No user data comes with the
                // message.
                sendMessageToUnity("QK_SWITCH_ACCOUNT", "");
            }
        });

        // endregion

        // region -- facebook related

        callbackManager = CallbackManager.Factory.create();
        // Registered once here, so both fbLogin paths depend on onCreate having run.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    public void onSuccess(LoginResult result) {
                        AccessToken accessToken = result.getAccessToken();
                        String token = accessToken.getToken(), uid = accessToken.getUserId();
                        sendMessageToUnity("FB_LOGIN_SUCCEED", token + "," + uid);
                    }

                    public void onCancel() {
                        sendMessageToUnity("FB_LOGIN_CANCEL", "");
                    }

                    public void onError(FacebookException e) {
                        // The exception message becomes the parameter, as in "FB_LOGIN_ERROR|"
                        // followed by the message.
                        sendMessageToUnity("FB_LOGIN_ERROR", e.getMessage());
                    }
                });

        // endregion

    }

    @Override
    protected void onStart() {
        super.onStart();
        sdkInstance.onStart(this);
    }

    @Override
    protected void onResume() {
        // Unlike the other lifecycle methods, which call super first, this one notifies the SDK
        // before super.onResume.
        sdkInstance.onResume(this);
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkInstance.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkInstance.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkInstance.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkInstance.onActivityResult(requestCode, resultCode, data);

        // The QuickGame SDK and callbackManager both see each result. Without the callbackManager
        // call, the Facebook login callbacks registered in onCreate would not fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the SDK after the activity's own handling.
        sdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
