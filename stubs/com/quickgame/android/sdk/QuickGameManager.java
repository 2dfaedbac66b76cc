// Stand-in for the QuickGame SDK (sign-in, billing and analytics service, not served). It signs the player in as a
// guest without any screen, answers every payment unpaid and logs each call under the tag "QuickGameSDK".
package com.quickgame.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

public class QuickGameManager {

    private static final QuickGameManager INSTANCE = new QuickGameManager();
    private final String guestId = "guest-" + UUID.randomUUID();
    private Activity activity;
    private SDKCallback callback;
    private boolean cancelNextLogin;
    private boolean payNextOrder;

    public interface SDKCallback {
        void onInitFinished(boolean success);

        void onLoginFinished(QGUserData userData, QGUserHolder loginState);

        void onLogout();
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String orderNo, String extrasParams);

        void onPayFailed(String orderId, String orderNo, String errorMessage);

        void onPayCancel(String orderId, String orderNo, String errorMessage);
    }

    public static QuickGameManager getInstance() {
        return INSTANCE;
    }

    private static void log(String msg) {
        Log.i("QuickGameSDK", msg);
    }

    /** For tests only: the next login fails, as when the player cancels it. */
    public void cancelNextLogin() {
        cancelNextLogin = true;
    }

    /** For tests only: the next order is paid. */
    public void payNextOrder() {
        payNextOrder = true;
    }

    public void init(Activity activity, String productKey, String channel, SDKCallback callback) {
        this.activity = activity;
        this.callback = callback;
        boolean success = productKey != null && !productKey.isEmpty();
        log("init " + productKey + " " + channel + ": " + success);
        callback.onInitFinished(success);
    }

    public void login(Activity activity) {
        signIn("login");
    }

    public void freeLogin(Activity activity, boolean silent) {
        signIn("freeLogin " + silent);
    }

    private void signIn(String how) {
        boolean success = !cancelNextLogin;
        cancelNextLogin = false;
        QGUserData user = success ? new QGUserData(guestId, UUID.randomUUID().toString()) : null;
        log(how + (success ? " as " + guestId : " cancelled"));
        // No screen is shown and the callback runs before the call returns, whereas the QuickGame
        // SDK shows its login screen and reports later.
        callback.onLoginFinished(user, new QGUserHolder(success ? 1 : 0));
    }

    public void logout(Activity activity) {
        log("logout");
        callback.onLogout();
    }

    public void pay(Activity activity, QGOrderInfo order, QGRoleInfo role, QGPaymentCallback paymentCallback) {
        String orderNo = UUID.randomUUID().toString();
        boolean paid = payNextOrder;
        payNextOrder = false;
        log("pay " + order + " for " + role + " as " + orderNo + (paid ? ": paid" : ": unpaid"));
        // The payment callback likewise runs at once, on the caller's thread, with no payment
        // screen.
        if (paid) {
            paymentCallback.onPaySuccess(order.getProductOrderId(), orderNo, order.getExtrasParams());
        } else {
            paymentCallback.onPayFailed(order.getProductOrderId(), orderNo, "unpaid");
        }
    }

    public void updateRoleInfo(boolean created, QGRoleInfo role) {
        log("updateRoleInfo " + created + " " + role);
    }

    public void tdTrackLogin(QGRoleInfo role, String roleId, String roleName, int value) {
        log("tdTrackLogin " + role + " " + roleId + " " + roleName + " " + value);
    }

    public void tdTrackReward(double amount, String reason) {
        log("tdTrackReward " + amount + " " + reason);
    }

    public void tdTrackVirtualPurchase(String item, int number, double price) {
        log("tdTrackVirtualPurchase " + item + " " + number + " " + price);
    }

    public void tdTrackItemOnUse(String item, int number) {
        log("tdTrackItemOnUse " + item + " " + number);
    }

    public void tdTrackMission(String missionId, boolean begin, boolean complete, boolean fail, String reason) {
        log("tdTrackMission " + missionId + " begin=" + begin + " complete=" + complete + " fail=" + fail
                + " " + reason);
    }

    public void tdTrackCustomEvent(String eventId, Map<String, Object> event) {
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, Object> entry : event.entrySet()) {
            Object value = entry.getValue();
            values.append(' ').append(entry.getKey()).append('=')
                    .append(value instanceof String ? "'" + value + "'" : value);
        }
        log("tdTrackCustomEvent " + eventId + values);
    }

    public void trackAdjustEvent(String type, double money, String currency) {
        log("trackAdjustEvent " + type + " " + money + " " + currency);
    }

    public String getDeviceId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getChannelId() {
        String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        return installer == null ? "" : installer;
    }

    public void onCreate(Activity activity) {
        log("onCreate " + activity.getLocalClassName());
    }

    public void onStart(Activity activity) {
        log("onStart " + activity.getLocalClassName());
    }

    public void onResume(Activity activity) {
        log("onResume " + activity.getLocalClassName());
    }

    public void onPause(Activity activity) {
        log("onPause " + activity.getLocalClassName());
    }

    public void onStop(Activity activity) {
        log("onStop " + activity.getLocalClassName());
    }

    public void onDestroy(Activity activity) {
        log("onDestroy " + activity.getLocalClassName());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
                + Arrays.toString(grantResults));
    }
}
