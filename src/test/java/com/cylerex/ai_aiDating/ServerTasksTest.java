/*
 * Runs the app's background server tasks against the test server through its own client code, then
 * checks what they leave in UserPreferences, in the local database and in the broadcasts they
 * send. setUp makes tasks run inline, signs up a fresh account and logs it in, and counts the
 * conversation UI-update broadcasts in uiUpdates. Failing-server cases go through withServerDown,
 * which points the fcs.server.url property at a loopback port that was just freed and restores the
 * property afterwards.
 */
package com.cylerex.ai_aiDating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylerex.ai_aiDating.chat.content.Message;
import com.cylerex.ai_aiDating.common.InstallAppIdRetrieverTask;
import com.cylerex.ai_aiDating.common.LastSyncUpdateAsyncTask;
import com.cylerex.ai_aiDating.common.asyncTask.NewGiftRetrieverAsyncTask;
import com.cylerex.ai_aiDating.common.asyncTask.NewMessageRetriverAsyncTask;
import com.cylerex.ai_aiDating.fcm.FCMMessagingService;
import com.cylerex.ai_aiDating.giftAndCoin.task.GiftBalanceAsyncTask;
import com.cylerex.ai_aiDating.purchaseSubscription.asyncTask.SubscriptionLastSyncUpdateAsyncTask;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.model.PurchaseAttemptDetail;
import com.cylerex.model.PurchaseResultDetail;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

/**
 * The server tasks against the stand-in server, through the app's own client code.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTasksTest {

    private Application app;
    private JSONObject me;
    /**
     * Number of local broadcasts received on the conversation UI-update action during one test.
     */
    private int uiUpdates;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.runTasksInline();
        // Drains pending looper work before the account is created.
        TestSupport.idle();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        me = account("Mia");
        UserPreferences.LoggedInUserInfo.save(app, me.getString("token"), me.getString("qrc"), "Mia");
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager
        // raise uiUpdates.
        LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                uiUpdates++;
            }
        }, new IntentFilter("com.cylerex.ai_aiDating.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI"));
    }

    private static JSONObject account(String nickName) throws Exception {
        // The email is kept in the result because deletedAccountsTokenIsRefused later tries to log
        // in with it.
        String email = nickName.toLowerCase() + System.nanoTime() + "@server.test";
        JSONObject account = ServerRequestHandler.signup(email, "secret");
        ServerRequestHandler.setNickName(account.getString("token"), nickName);
        return account.put("nn", nickName).put("email", email);
    }

    /** Runs the body with the server address pointing at a port where nothing listens. */
    private static void withServerDown(ThrowingRunnable body) throws Exception {
        String url = System.getProperty("fcs.server.url");
        int port;
        // Binding to port 0 asks the system for a free port; the socket closes at once, which
        // leaves the port with no listener.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty("fcs.server.url", "http://localhost:" + port + "/");
        try {
            body.run();
        } finally {
            // Restored even when the body throws, so later tests reach the server again.
            System.setProperty("fcs.server.url", url);
        }
    }

    private interface ThrowingRunnable {
        void run() throws Exception;
    }

    private long dataChangedCount() {
        // Counts every data_changed broadcast sent on the application so far; tests compare the
        // value before and after a task.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "data_changed".equals(i.getAction())).count();
    }

    @Test
    public void appStartUploadsStoredCoinRecordsAndShowsTheServerBalance() {
        // Two coin purchase records wait on the device before the application starts.
        DBRequestHandler.insertPurchaseCoinInfo(3, "GPA.11", "g-token-1", 1000L);
        DBRequestHandler.insertPurchaseCoinInfo(1, "GPA.12", "g-token-2", 2000L);

        ((FcsApplication) app).onCreate();
        TestSupport.idle();

        // Start-up uploaded both records and removed them, and the stored balance is the total
        // given in the assertion.
        assertTrue(DBRequestHandler.getAllPurchaseCoinInfo().isEmpty());
        assertEquals(1447 + 148, UserPreferences.getGiftBalance(app));

        // An order the server already counted is taken off the device without counting again.
        DBRequestHandler.insertPurchaseCoinInfo(1, "GPA.12", "g-token-2", 2000L);
        ((FcsApplication) app).onCreate();
        TestSupport.idle();
        assertTrue(DBRequestHandler.getAllPurchaseCoinInfo().isEmpty());
        // The balance has not changed, so the repeated order added nothing.
        assertEquals(1447 + 148, UserPreferences.getGiftBalance(app));
    }

    @Test
    public void messageFromASecondAccountReachesTheLocalDatabaseAfterATypeOnePush() throws Exception {
        JSONObject bella = account("Bella");
        // An earlier message in the same session that the push does not announce.
        ServerRequestHandler.sendMessage(bella.getString("token"), me.getString("qrc"), "seen before", 0);
        JSONObject sent = ServerRequestHandler.sendMessage(bella.getString("token"), me.getString("qrc"), "hello Mia", 0);
        JSONObject content = new JSONObject().put("type", "1").put("nn", "Bella").put("mid", sent.getString("mid"))
                .put("csid", sent.getString("csid")).put("uids", bella.getString("qrc"));
        Bundle data = new Bundle();
        data.putString("body", new JSONObject().put("content", content).toString());

        // A service built just for this test receives the push directly.
        Robolectric.buildService(FCMMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        TestSupport.idle();

        // The push asks for the messages after mid - 1: only the announced one is fetched.
        List<Message> stored = DBRequestHandler.getMessagesByCsId(sent.getInt("csid"));
        assertEquals(1, stored.size());
        assertEquals("hello Mia", stored.get(0).getMessage());
        assertEquals(bella.getString("qrc"), stored.get(0).getUid());
        assertEquals(sent.getLong("mid"), stored.get(0).getMsgId());
        assertEquals("Bella", DBRequestHandler.getChatSessionNN(sent.getInt("csid")));
        // Exactly one UI-update broadcast follows the stored message.
        assertEquals(1, uiUpdates);
    }

    @Test
    public void deletedAccountsTokenIsRefused() throws Exception {
        UserPreferences.setGiftBalance(app, 5);
        // The deletion has to succeed before the old token is used below.
        assertEquals("1", ServerRequestHandler.deleteAccount(me.getString("token")).getString("result"));

        new GiftBalanceAsyncTask(app).execute();
        TestSupport.idle();

        // The refused balance request leaves the stored balance of 5 as it was instead of
        // resetting it.
        assertEquals(5, UserPreferences.getGiftBalance(app));
        // Both a direct balance query and a login with the deleted account's email are answered
        // with result 0.
        assertEquals(0, ServerRequestHandler.getGiftBalance(me.getString("token"), me.getString("qrc")).getResult());
        assertEquals(0, ServerRequestHandler.login(me.getString("email"), "secret").getInt("result"));
    }

    @Test
    public void installIdIsFetchedOnceAndKept() {
        // An empty iaId lets the task fetch a new id.
        UserPreferences.setIaId(app, "");
        new InstallAppIdRetrieverTask(app, 1).execute();
        TestSupport.idle();
        String iaId = UserPreferences.getIaId(app);
        assertNotEquals("", iaId);

        // A second run keeps the first id rather than replacing it.
        new InstallAppIdRetrieverTask(app, 1).execute();
        TestSupport.idle();
        assertEquals(iaId, UserPreferences.getIaId(app));
    }

    @Test
    public void installIdStaysUnsetWhileTheServerIsDown() throws Exception {
        UserPreferences.setIaId(app, "");
        withServerDown(() -> {
            new InstallAppIdRetrieverTask(app, 2).execute();
            TestSupport.idle();
        });
        assertEquals("", UserPreferences.getIaId(app));
    }

    @Test
    public void purchaseResultAndAttemptAreReported() throws Exception {
        PurchaseResultDetail result = new PurchaseResultDetail();
        result.setResult("fail");
        result.setPackageId("weekly");
        PurchaseAttemptDetail attempt = new PurchaseAttemptDetail();
        attempt.setPackageId("weekly");

        // execute().get() blocks until the task returns; both a purchase result and an attempt get
        // result 1, and result 0 once the stored token is one the server does not know.
        assertEquals(1, new LastSyncUpdateAsyncTask(app, result).execute().get().getInt("result"));
        assertEquals(1, new LastSyncUpdateAsyncTask(app, attempt).execute().get().getInt("result"));

        UserPreferences.setToken(app, "stale-token");
        assertEquals(0, new LastSyncUpdateAsyncTask(app, attempt).execute().get().getInt("result"));
    }

    @Test
    public void subscriptionRecordsAreUploadedOneByOneAndDeleted() {
        DBRequestHandler.insertPurchaseSubscriptionInfo("weekly", "GPA.21", "g-token", 1000L, "success");
        // A failed record with an empty order id and token is removed after the upload as well.
        DBRequestHandler.insertPurchaseSubscriptionInfo("monthly", "", "", 2000L, "Fail");

        // The task is given the full list read from the database.
        new SubscriptionLastSyncUpdateAsyncTask(app, DBRequestHandler.getAllPurchaseSubscriptionInfo(), 0).execute();
        TestSupport.idle();

        assertTrue(DBRequestHandler.getAllPurchaseSubscriptionInfo().isEmpty());
    }

    @Test
    public void subscriptionRecordsStayWhileTheServerIsDown() throws Exception {
        DBRequestHandler.insertPurchaseSubscriptionInfo("weekly", "GPA.22", "g-token", 1000L, "success");
        withServerDown(() -> {
            new SubscriptionLastSyncUpdateAsyncTask(app, DBRequestHandler.getAllPurchaseSubscriptionInfo(), 0).execute();
            TestSupport.idle();
        });
        // The record stays on the device.
        assertEquals(1, DBRequestHandler.getAllPurchaseSubscriptionInfo().size());
    }

    @Test
    public void refusedMessageFetchStoresNothing() throws Exception {
        JSONObject sent = ServerRequestHandler.sendMessage(account("Cara").getString("token"), me.getString("qrc"), "hi", 0);
        // Replaces the logged-in token so that the server refuses the fetch.
        UserPreferences.setToken(app, "stale-token");

        new NewMessageRetriverAsyncTask(app, 0).execute();
        TestSupport.idle();

        assertTrue(DBRequestHandler.getMessagesByCsId(sent.getInt("csid")).isEmpty());
        // A refused fetch sends no UI-update broadcast.
        assertEquals(0, uiUpdates);
    }

    @Test
    public void giftIsStoredInANewSessionNamedByTheServer() throws Exception {
        JSONObject gina = account("Gina");
        // The text "4" is what the stored gift message is expected to hold.
        JSONObject sent = ServerRequestHandler.sendMessage(gina.getString("token"), me.getString("qrc"), "4", 2);
        long before = dataChangedCount();

        // The session exists only on the server, so the nickname checked below has to come from
        // the server.
        new NewGiftRetrieverAsyncTask(app, gina.getString("qrc"), sent.getLong("mid"), "2024-05-01 10:00:00",
                sent.getInt("csid"), 4).execute();
        TestSupport.idle();

        List<Message> stored = DBRequestHandler.getMessagesByCsId(sent.getInt("csid"));
        assertEquals(1, stored.size());
        assertEquals("4", stored.get(0).getMessage());
        assertEquals(Message.MESSAGE_CONTENT_TYPE.GIFT, stored.get(0).getContentType());
        // The stored time is a millisecond value derived from the datetime string passed to the
        // task.
        assertEquals(1714557600000L, stored.get(0).getTime());
        assertEquals("Gina", DBRequestHandler.getChatSessionNN(sent.getInt("csid")));
        // Storing the gift sends exactly one data_changed broadcast.
        assertEquals(before + 1, dataChangedCount());
    }

    @Test
    public void giftForAnUnknownSessionIsNotStoredWhileTheServerIsDown() throws Exception {
        long before = dataChangedCount();
        withServerDown(() -> {
            // Here the datetime is passed as a numeric string and csid 12 has no local session;
            // with the server unreachable, nothing can name the session.
            new NewGiftRetrieverAsyncTask(app, "QR-SENDER", 90, "1714557600000", 12, 4).execute();
            TestSupport.idle();
        });
        assertTrue(DBRequestHandler.getMessagesByCsId(12).isEmpty());
        assertNull(DBRequestHandler.getChatSession(12));
        // Nothing stored means no data_changed broadcast is sent.
        assertEquals(before, dataChangedCount());
    }
}
