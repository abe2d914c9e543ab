/*
 * Drives FCMMessagingService under Robolectric with data messages shaped as FCM delivers them,
 * then checks what reaches the local database, the shadow NotificationManager and the MediaPlayer
 * shadows. setUp signs up a fresh account on the test server, stores it as the logged-in user and
 * makes background tasks run inline, so each receive call has finished its work once
 * TestSupport.idle returns. Pushes are JSON objects holding a type code and string fields.
 * chatFrom first sends a real message through the server, so the push names a message id that the
 * app can actually fetch. Notifications pile up within a test, and last() reads the final one.
 */
package com.cylerex.ai_aiDating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.cylerex.ai_aiDating.chat.content.Message;
import com.cylerex.ai_aiDating.fcm.FCMMessagingService;
import com.cylerex.ai_aiDating.localdatabase.DBAdapter;
import com.cylerex.ai_aiDating.profile.shout.Shout;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Push messages as FCM delivers them, through FCMMessagingService -> FCMProcessMessage ->
 * PushNotificationHandler, and the dismissed-notification receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Id under which storeShout saves the shout; the shout pushes send it as a string under
     * shoutid so that the handler finds the stored row.
     */
    private static final long SHOUT_ID = 77;

    private Application app;
    private FCMMessagingService service;
    private JSONObject me;
    /**
     * Shadows of the MediaPlayers created during a test, filled by the create listener in setUp,
     * so the chat test can check that a notification sound was started.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws JSONException {
        app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.runTasksInline();
        // Every media source reports a duration of 150 and no preparation delay, so a sound player
        // can prepare and start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Mia is the receiving user, so pushes that name Mia as the actor count as her own
        // actions.
        me = account("Mia");
        UserPreferences.LoggedInUserInfo.save(app, me.getString("token"), me.getString("qrc"), "Mia");
        // Built and created once per test and reused by every receive call.
        service = Robolectric.buildService(FCMMessagingService.class).create().get();
    }

    private static JSONObject account(String nickName) throws JSONException {
        // nanoTime in the address keeps repeated signups distinct, so several accounts with the
        // same nickname can exist across tests.
        JSONObject account = ServerRequestHandler.signup(nickName.toLowerCase() + System.nanoTime() + "@push.test", "secret");
        ServerRequestHandler.setNickName(account.getString("token"), nickName);
        // The nickname is stored under nn in the returned JSON so that helpers such as chatFrom
        // can read it back.
        return account.put("nn", nickName);
    }

    /** Delivers {"content": content} the way FCM hands a data message to the service. */
    private void receive(Object content) throws JSONException {
        Bundle bundle = new Bundle();
        // The whole payload travels as one JSON string under the body key; content is a JSONObject
        // for typed pushes or a plain String for free-format ones.
        bundle.putString("body", new JSONObject().put("content", content).toString());
        service.onMessageReceived(new RemoteMessage(bundle));
        // Lets queued looper work and tasks finish before the caller asserts.
        TestSupport.idle();
    }

    private static JSONObject content(String type, String... keysAndValues) throws JSONException {
        JSONObject content = new JSONObject().put("type", type);
        // Reads the arguments two at a time as key and value, e.g. ("nn","Bella","mid","5") gives
        // {type, nn: Bella, mid: 5}; an odd count throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            content.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return content;
    }

    /** A message that sender really sent to the user, announced as a type 1 push. */
    private JSONObject chatFrom(JSONObject sender) throws JSONException {
        // The server's reply supplies the mid and csid that the push then announces, so the app
        // fetches a message that exists on the server.
        JSONObject sent = ServerRequestHandler.sendMessage(sender.getString("token"), me.getString("qrc"), "Hi from " + sender.getString("nn"), 0);
        receive(content("1", "nn", sender.getString("nn"), "mid", sent.getString("mid"),
                "csid", sent.getString("csid"), "uids", sender.getString("qrc")));
        return sent;
    }

    private List<Notification> notifications() {
        // last() treats the final element of this list as the newest post.
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private Notification last() {
        List<Notification> all = notifications();
        // Throws when nothing has been posted, so callers use it only after a post is expected.
        return all.get(all.size() - 1);
    }

    private static Shout storeShout() {
        // Saved straight into the local database rather than through the server; the assertions
        // below treat its stored like, hug and comment counts as 1, 2 and 3.
        Shout shout = new Shout(SHOUT_ID, "my shout", "", 1, "2024-01-01", "qr-owner", 1, 2, 3, false, false, false, "Mia", "", 0);
        DBRequestHandler.insertOrUpdateShout(shout);
        return shout;
    }

    @Test
    public void chatPushFetchesTheMessageAndNotifiesWithSoundThenSummarises() throws JSONException {
        JSONObject bella = account("Bella");
        JSONObject sent = chatFrom(bella);

        // The push alone made the app fetch and store the message and name the chat session after
        // the sender.
        assertTrue(DBRequestHandler.messageAlreadyExist(sent.getLong("mid")));
        assertEquals("Bella", DBRequestHandler.getChatSessionNN(sent.getInt("csid")));
        assertEquals(1, notifications().size());
        assertEquals("Bella", title(last()));
        assertEquals("Bella " + app.getString(R.string.notification_received_message), text(last()));
        // One player was created for the notification sound, and it is playing.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // A second sender while the first push is still pending turns the post into a summary
        // titled with the app name and counting 2 messages.
        chatFrom(account("Carl"));
        assertEquals(2, notifications().size());
        assertEquals(app.getString(R.string.app_name), title(last()));
        assertEquals(app.getString(R.string.notification_multiple_msg_part1) + " 2 "
                + app.getString(R.string.notification_multiple_msg_part2), text(last()));
        // The summary's content intent carries multipleUsers=true inside the NOTIFICATION_EXTRA
        // bundle.
        Bundle tapped = shadowOf(last().contentIntent).getSavedIntent().getBundleExtra("NOTIFICATION_EXTRA");
        assertTrue(tapped.getBoolean("multipleUsers"));
    }

    @Test
    public void readingAChatClearsItsPushesAndItsOpenChatIsStoredButNotNotified() throws JSONException {
        JSONObject bella = account("Bella");
        chatFrom(bella);
        assertEquals(1, notifications().size());

        // Mia reads Bella's chat on the main page.
        ActivityController<MainPageActivity> mainPage = Robolectric.buildActivity(MainPageActivity.class).setup();
        // Once the main page is set up and idled, the count of pending pushes is back to zero.
        TestSupport.idle();
        assertEquals(0, DBRequestHandler.getNumberOfPushNotification());

        // A new message from Bella while her chat is open is still stored, but no second
        // notification is posted and no pending push is recorded.
        JSONObject second = chatFrom(bella);
        assertTrue(DBRequestHandler.messageAlreadyExist(second.getLong("mid")));
        assertEquals(1, notifications().size());
        assertEquals(0, DBRequestHandler.getNumberOfPushNotification());

        // After the page is paused, a message from another sender is notified normally.
        mainPage.pause();
        chatFrom(account("Carl"));
        assertEquals("Carl", title(last()));
        assertEquals("Carl " + app.getString(R.string.notification_received_message), text(last()));
        mainPage.stop().destroy();
    }

    @Test
    public void nothingIsPostedWhileNotificationsAreOff() throws JSONException {
        // With pushes switched off, neither a typed push nor a plain-text one is posted.
        UserPreferences.setPushNotificationOn(app, false);
        receive(content("10"));
        receive("Hello everyone");
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void giftPushStoresTheGiftAndNotifies() throws JSONException {
        JSONObject bella = account("Bella");
        // A real message first creates a chat session on the server, which gives the csid that the
        // gift push names.
        int csId = ServerRequestHandler.sendMessage(bella.getString("token"), me.getString("qrc"), "hello", 0).getInt("csid");

        // Type 2 carries the gift fields itself: mid 900, the sender's qrc, a datetime and gid.
        receive(content("2", "nn", "Bella", "mid", "900", "csid", "" + csId, "qrc", bella.getString("qrc"),
                "datetime", "2024-05-01 10:00:00", "gid", "3"));

        // get(0) is expected to be the pushed gift, since the earlier text message was never
        // announced to the device.
        Message gift = DBRequestHandler.getMessagesByCsId(csId).get(0);
        assertEquals(900, gift.getMsgId());
        assertEquals(Message.MESSAGE_CONTENT_TYPE.GIFT, gift.getContentType());
        // The text is the receive_gift string with its user_name_placeholder replaced by the
        // sender's nickname.
        assertEquals(app.getString(R.string.receive_gift).replace(app.getString(R.string.user_name_placeholder), "Bella"), text(last()));
    }

    @Test
    public void shoutLikeHugAndCommentRaiseTheStoredCounts() throws JSONException {
        storeShout();
        // By the assertions below, types 4, 5 and 7 are a like, a hug and a comment on the stored
        // shout, each raising its own count by one.
        receive(content("4", "nn", "Bella", "shoutid", "" + SHOUT_ID));
        receive(content("5", "nn", "Bella", "shoutid", "" + SHOUT_ID));
        receive(content("7", "nn", "Bella", "shoutid", "" + SHOUT_ID));

        Shout shout = DBRequestHandler.getShoutDetailById(SHOUT_ID);
        assertEquals(2, shout.getLikeCount());
        assertEquals(3, shout.getHugCount());
        assertEquals(4, shout.getCommentCount());
        // Each of the three pushes posts its own notification.
        assertEquals(3, notifications().size());
        assertEquals("Bella " + app.getString(R.string.notification_commented_your_shout), text(last()));
    }

    @Test
    public void commentOnACommentedShoutFillsBothNicknames() throws JSONException {
        storeShout();
        // The padded othernn " Bella " comes out trimmed in the text, and the comment count rises
        // from 3 to 4.
        receive(content("6", "othernn", " Bella ", "ownernn", "Carl", "shoutid", "" + SHOUT_ID));

        assertEquals("Bella also commented on Carl's shout", text(last()));
        assertEquals(4, DBRequestHandler.getShoutDetailById(SHOUT_ID).getCommentCount());
    }

    @Test
    public void pictureApprovalAndDeclinePostTheApprovalNotification() throws JSONException {
        // Types 10 and 11 are the approval and the decline of a picture; both post under the title
        // Picture Approval.
        receive(content("10"));
        receive(content("11"));

        assertEquals(2, notifications().size());
        assertEquals("Picture Approval", title(notifications().get(0)));
        assertEquals(app.getString(R.string.notification_pic_approved), text(notifications().get(0)));
        assertEquals(app.getString(R.string.notification_pic_declined), text(last()));
    }

    @Test
    public void profileVisitIsStoredAndNotified() throws JSONException {
        // Type 17 adds one row to the local table of viewed profiles.
        receive(content("17", "nn", "Bella", "qrc", "qr-bella", "pToken", "pt-1"));

        assertEquals(1, DBAdapter.getInstance().getAllViewedUserProfile().getCount());
        assertEquals(app.getString(R.string.visited_profile_notification_message), text(last()));
    }

    @Test
    public void plainTextContentPostsOneFreeFormatNotification() throws JSONException {
        // Two plain-text pushes leave a single notification that shows the second text, so the
        // second post replaces the first.
        receive("Maintenance tonight");
        receive("Maintenance done");

        assertEquals(1, notifications().size());
        assertEquals(app.getString(R.string.app_name), title(last()));
        assertEquals("Maintenance done", text(last()));
    }

    @Test
    public void dataKeysBesideTheBodyAreNotPartOfTheMessage() throws JSONException {
        Bundle bundle = new Bundle();
        // An extra data key beside body must not end up in the shown text.
        bundle.putString("priority", "high");
        bundle.putString("body", new JSONObject().put("content", "Maintenance tonight").toString());
        service.onMessageReceived(new RemoteMessage(bundle));
        TestSupport.idle();

        assertEquals("Maintenance tonight", text(last()));
    }

    @Test
    public void ownActionsAndIncompletePushesPostNothing() throws JSONException {
        storeShout();
        // Mia's own like, her own comment, her comment on a commented shout, a gift from Mia
        // herself, a chat push with empty uids and an unknown type 99 must each post nothing.
        receive(content("4", "nn", "Mia", "shoutid", "" + SHOUT_ID));
        receive(content("7", "nn", "Mia", "shoutid", "" + SHOUT_ID));
        receive(content("6", "othernn", "Mia", "ownernn", "Carl", "shoutid", "" + SHOUT_ID));
        // This push also has an empty datetime; mid 901 is checked below to remain unstored.
        receive(content("2", "nn", "Mia", "mid", "901", "csid", "3", "qrc", me.getString("qrc"), "datetime", "", "gid", "1"));
        receive(content("1", "nn", "Bella", "mid", "902", "csid", "3", "uids", ""));
        receive(content("99"));

        // The user's own like is still counted, the own comment is not.
        Shout shout = DBRequestHandler.getShoutDetailById(SHOUT_ID);
        assertEquals(2, shout.getLikeCount());
        assertEquals(3, shout.getCommentCount());
        assertFalse(DBRequestHandler.messageAlreadyExist(901));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void shoutOwnerIsNotifiedOfACommentWithoutRaisingTheCount() throws JSONException {
        storeShout();
        // Here Mia owns the commented shout: she is notified, but the count stays at 3, unlike the
        // type 6 test above where it rises to 4.
        receive(content("6", "othernn", "Bella", "ownernn", "Mia", "shoutid", "" + SHOUT_ID));

        assertEquals(3, DBRequestHandler.getShoutDetailById(SHOUT_ID).getCommentCount());
        assertEquals(1, notifications().size());
    }

    @Test
    public void dismissingANotificationClearsThePendingPushes() throws Exception {
        chatFrom(account("Bella"));
        assertEquals(1, DBRequestHandler.getNumberOfPushNotification());

        // Sending the delete intent does what the system does when the user swipes the
        // notification away.
        last().deleteIntent.send();
        TestSupport.idle();

        assertEquals(0, DBRequestHandler.getNumberOfPushNotification());
    }

    @Test
    public void notificationIdsComeFromTheStoredCounter() throws JSONException {
        // With the counter at 41 the next post uses id 42: the counter is raised first and the new
        // value becomes the notification id.
        UserPreferences.setNotificationCounter(app, 41);
        receive(content("10"));

        assertEquals(42, UserPreferences.getNotificationCounter(app));
        assertTrue(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(42) != null);
    }

    @Test
    public void newTokenIsStoredAsNotYetRegistered() {
        // Starts out registered so that the test shows a new token clearing the flag.
        UserPreferences.setIsGcmRegisteredToFcServer(app, true);

        service.onNewToken("push-token-1");

        assertEquals("push-token-1", UserPreferences.getGcmRegistrationId(app));
        assertFalse(UserPreferences.isGcmRegisteredToFcServer(app));
        Intent broadcast = null;
        // Keeps the last gcmRegistered broadcast; if none was sent, broadcast stays null and the
        // assertion below throws NullPointerException.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("gcmRegistered".equals(intent.getAction())) broadcast = intent;
        }
        assertEquals("push-token-1", broadcast.getStringExtra("gcmRegistrationId"));
    }
}
