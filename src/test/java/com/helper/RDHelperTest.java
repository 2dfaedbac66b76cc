/*
 * Robolectric tests for RDHelper, the activity the game calls into. Each test gets a freshly
 * set-up activity from UnityMain.start, calls its public methods as the game would and judges the
 * result from log output: messages meant for Unity under "Unity", QuickGame calls under
 * "QuickGameSDK", Helpshift calls under "Helpshift", RDHelper's own lines under "HELPER", and
 * Facebook app events. Most asserts use endsWith, so only the newest lines a call produced count.
 */
package com.helper;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.elbedor.pixel.and.en.resources.R;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.quickgame.android.sdk.QuickGameManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.endsWith;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RDHelperTest {

    /**
     * The stub's lifecycle lines print getLocalClassName, which for this activity is the full
     * class name.
     */
    private static final String ME = "com.helper.RDHelper";
    /**
     * Comma-separated purchase fields; the expected pay line below shows their use: 0 order id, 1
     * server id, 2 server name, 3 role id, 4 level, 5 role name, 8 vip, 9 goods id, 10 amount, 11
     * subject, 13 extras. x, y and z appear nowhere in that line, and no field fills the balance,
     * which stays null.
     */
    private static final String ORDER = "A1,s1,Server One,r1,10,Hero,x,y,3,gem100,4.99,100 Gems,z,ext1";
    private ActivityController<RDHelper> app;
    private RDHelper helper;

    @Before
    public void start() {
        app = UnityMain.start();
        helper = app.get();
        // The current token is static; clearing it stops one test's token from making fbLogin skip
        // the login activity in the next test.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Each message is followed by a newline; the result is empty when nothing was logged under the
     * tag.
     */
    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    private static String unity() {
        return logs("Unity");
    }

    private static String sdk() {
        return logs("QuickGameSDK");
    }

    @Test
    public void startInitsSdkWithQuickKeyAndForwardsLifecycle() {
        // Setup already drove create, start and resume. RDHelper forwards onCreate before calling
        // init, and the stub accepts init for any non-empty product key.
        assertTrue(helper.isSDKInit());
        assertEquals("onCreate " + ME + "\ninit 00000000000000000000000000000000 : true\nonStart " + ME
                + "\nonResume " + ME + "\n", sdk());

        helper.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{0});
        helper.onActivityResult(5, Activity.RESULT_OK, null);
        app.pause().stop().destroy();
        assertThat(sdk(), endsWith("onRequestPermissionsResult 7 [android.permission.CAMERA] [0]\n"
                + "onActivityResult 5 -1 null\nonPause " + ME + "\nonStop " + ME + "\nonDestroy " + ME + "\n"));
    }

    @Test
    public void loginSendsTokenAndUidOrCancel() {
        helper.login();
        // matches needs this to be the only Unity line: a 36-character token, a comma, then the
        // uid, which is guest- plus a UUID.
        assertTrue(unity(),
                unity().matches("SDKClient\\.OnMessage: QK_LOGIN_SUCCEED\\|[0-9a-f-]{36},guest-[0-9a-f-]{36}\n"));

        // The one-shot flag makes the stub return a null user and state code 0, which RDHelper
        // reports as a cancel with an empty payload.
        QuickGameManager.getInstance().cancelNextLogin();
        helper.login();
        assertThat(unity(), endsWith("OnMessage: QK_LOGIN_CANCEL|\n"));
    }

    @Test
    public void freeLoginIsSilentAndAFailedOneDoesNotSwallowTheNextLogin() {
        helper.freeLogin();
        assertEquals("", unity());

        QuickGameManager.getInstance().cancelNextLogin();
        // The failed freeLogin is reported; the stub then clears its flag, and the following
        // login's success must still reach Unity.
        helper.freeLogin();
        assertThat(unity(), endsWith("QK_LOGIN_CANCEL|\n"));
        helper.login();
        assertThat(unity(), containsString("QK_LOGIN_SUCCEED|"));
    }

    @Test
    public void logoutSwitchesAccount() {
        helper.logout();
        assertThat(unity(), endsWith("OnMessage: QK_SWITCH_ACCOUNT|\n"));
    }

    @Test
    public void purchaseIsUnpaidUnlessTheSdkPays() {
        helper.purchase(ORDER);
        assertThat(sdk(), containsString("pay order A1 goods=gem100 subject=100 Gems amount=4.99 extras=ext1"
                + " for role r1 name=Hero level=10 vip=3 balance=null server=s1 Server One"));
        // Orders are unpaid by default, and a failure reaches Unity with no payload.
        assertThat(unity(), endsWith("OnMessage: QK_PURCHASE_FAILED|\n"));

        QuickGameManager.getInstance().payNextOrder();
        helper.purchase(ORDER.replace("A1", "A2"));
        // On success Unity gets the order id and the extras, here A2,ext1.
        assertThat(unity(), endsWith("OnMessage: QK_PURCHASE_SUCCEED|A2,ext1\n"));
    }

    @Test
    public void twoQuickPurchasesFromUnitysThreadPayTheirOwnOrders() throws InterruptedException {
        Thread unityThread = new Thread(new Runnable() {
            @Override
            public void run() {
                helper.purchase(ORDER.replace("A1", "B1"));
                helper.purchase(ORDER.replace("A1", "B2"));
            }
        });
        unityThread.start();
        unityThread.join();
        // idle runs what RDHelper queued on the main looper; each order must then be paid under
        // its own id, not both under the last one.
        shadowOf(Looper.getMainLooper()).idle();
        assertThat(sdk(), containsString("pay order B1 "));
        assertThat(sdk(), containsString("pay order B2 "));
    }

    @Test
    public void setDataUploadsRoleByPhase() {
        String data = "10,r1,Hero,3,500,Server One,s1";
        // Fields in order: level, role id, name, vip, balance, server name, server id. Phase 1
        // gives updateRoleInfo false, 2 gives tdTrackLogin with 11 for level 10, and 9 gives
        // updateRoleInfo true.
        helper.setData(data, 1);
        helper.setData(data, 2);
        helper.setData(data, 9);
        String role = "role r1 name=Hero level=10 vip=3 balance=500 server=s1 Server One";
        assertThat(sdk(), endsWith("\nupdateRoleInfo false " + role + "\ntdTrackLogin " + role + " r1 Hero 11\n"
                + "updateRoleInfo true " + role + "\n"));
    }

    @Test
    public void trackingEventsReachSdk() {
        helper.tdTrackReward(50, "daily");
        helper.tdTrackVirtualPurchase("sword", 2, 30.5);
        helper.tdTrackItemOnUse("potion", 3);
        helper.tdTrackBeginMission("m1");
        helper.tdTrackCompleteMission("m1");
        helper.tdTrackFailMission("m2", "timeout");
        helper.adjustEvent("buy", "4.99", "USD");
        // The int reward arrives as a double (50.0), each mission call sets exactly one flag, an
        // absent reason leaves a trailing space, and the money string 4.99 arrives parsed.
        assertThat(sdk(), endsWith("\ntdTrackReward 50.0 daily\ntdTrackVirtualPurchase sword 2 30.5\n"
                + "tdTrackItemOnUse potion 3\ntdTrackMission m1 begin=true complete=false fail=false \n"
                + "tdTrackMission m1 begin=false complete=true fail=false \n"
                + "tdTrackMission m2 begin=false complete=false fail=true timeout\ntrackAdjustEvent buy 4.99 USD\n"));
    }

    @Test
    public void customEventParsesPairsAndDigitRuns() {
        // Pairs are split on |, key and value on commas: 5 becomes a number (logged unquoted),
        // hard and -3 stay strings, and broken, lacking a comma, is dropped.
        helper.tdTrackCustomEvent("e1", "lv,5|mode,hard|broken|n,-3,extra");
        String event = sdk().substring(sdk().lastIndexOf("tdTrackCustomEvent e1"));
        assertThat(event, containsString(" lv=5"));
        assertThat(event, containsString(" mode='hard'"));
        assertThat(event, containsString(" n='-3'"));
        assertThat(event, not(containsString("broken")));
    }

    @Test
    public void channelAndDeviceIdComeFromTheSdk() {
        helper.getPackageManager().setInstallerPackageName(helper.getPackageName(), "com.android.vending");
        assertEquals("com.android.vending", helper.getChannelId());
        String androidId = Settings.Secure.getString(helper.getContentResolver(), Settings.Secure.ANDROID_ID);
        // UnityMain.start stored 16 hex characters as ANDROID_ID, and getDeviceId_2 must return
        // that same value.
        assertEquals(16, androidId.length());
        assertEquals(androidId, helper.getDeviceId_2());
    }

    @Test
    public void fbLoginUsesACachedTokenElseStartsFacebookAndReportsItsResult() {
        // Without a cached token fbLogin starts Facebook's login activity for a result; a
        // cancelled result becomes FB_LOGIN_CANCEL.
        helper.fbLogin();
        Intent started = shadowOf(helper).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(helper).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertThat(unity(), endsWith("OnMessage: FB_LOGIN_CANCEL|\n"));

        // With a cached token, fbLogin starts nothing and reports the token and the user id at
        // once.
        AccessToken.setCurrentAccessToken(new AccessToken("tok", helper.getString(R.string.facebook_app_id), "fbuid",
                null, null, null, null, null, null, null));
        helper.fbLogin();
        assertThat(unity(), endsWith("OnMessage: FB_LOGIN_SUCCEED|tok,fbuid\n"));
        helper.fbLogout();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void facebookEventsReachTheAppEventsLogger() {
        // Kind 3 passes its argument as fb_level, while kind 4 logs nothing that carries its
        // argument. These events are visible only because UnityMain.start enabled app-event
        // logging.
        helper.logEvent(1, "");
        helper.logEvent(2, "");
        helper.logEvent(3, "7");
        helper.logEvent(4, "ignored");
        helper.logPurchaseEvent("9.99", "USD");
        String events = logs("FacebookSDK.AppEvents");
        assertThat(events, containsString("fb_mobile_complete_registration"));
        assertThat(events, containsString("fb_mobile_tutorial_completion"));
        assertThat(events, containsString("\"fb_level\":\"7\""));
        assertThat(events, not(containsString("ignored")));
        assertThat(events, containsString("\"_valueToSum\":9.99}"));
    }

    @Test
    public void helpshiftInstallsShowsFaqsAndForwardsNotifications() {
        // An empty API key makes install throw; RDHelper logs this and carries on, so the FAQs
        // stay unavailable.
        helper.initHS("", "example.helpshift.com", "app_1");
        assertThat(logs("HELPER"), containsString("invalid install credentials"));
        helper.showFAQs("level,5#vip,3");
        assertThat(logs("Helpshift"), endsWith("showFAQs ignored: not installed\n"));

        helper.initHS("key_1", "example.helpshift.com", "app_1");
        // Metadata comes from key,value pairs joined by #, and a pair without a comma is dropped.
        helper.showFAQs("level,5#vip,3");
        assertThat(logs("Helpshift"), containsString("with metadata {level=5, vip=3}"));
        assertThat(logs("HELPER"), endsWith("Helpshift session began\n"));
        helper.showFAQs("level,5#vip");
        assertThat(logs("Helpshift"), endsWith("with metadata {level=5}\n"));
        helper.didReceiveNotification(3);
        assertThat(unity(), endsWith("OnMessage: HS_NEW_MESSAGE|3\n"));
    }

    @Test
    public void copiesToClipboardAndFindsInstalledApps() {
        helper.copyTextToClipboard("player 42");
        ClipboardManager clipboard = (ClipboardManager) helper.getSystemService(Activity.CLIPBOARD_SERVICE);
        assertEquals("player 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The package lookup ignores case.
        assertTrue(helper.isInstalled("COM.ELBEDOR.PIXEL.AND.EN"));
        assertFalse(helper.isInstalled("com.example.unknown"));
    }
}
