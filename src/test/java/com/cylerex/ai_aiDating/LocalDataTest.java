/*
 * Exercises the local SQLite store through `DBAdapter` and `DBRequestHandler`, plus the
 * `ViewUtils` dialogs and file helpers, under Robolectric. Setup saves a signed-in user whose QR
 * code is `ME`, so messages from `ME` count as the user's own and are never unread. Messages go
 * into sessions, and the tests then read each session row through `summary`, checking what the
 * database keeps up to date after inserts, deletes, seen updates and a schema upgrade. Dialog
 * tests show a dialog and fetch it after idling the main looper. They then press a button, while
 * `recorder` notes which callback fired.
 */
package com.cylerex.ai_aiDating;

import static com.cylerex.ai_aiDating.localdatabase.DBAdapter.*;
import static com.cylerex.ai_aiDating.utils.DBRequestHandler.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cylerex.ai_aiDating.chat.content.Message;
import com.cylerex.ai_aiDating.common.FcsActivity;
import com.cylerex.ai_aiDating.interfaces.DialogCallback;
import com.cylerex.ai_aiDating.localdatabase.DBAdapter;
import com.cylerex.ai_aiDating.purchaseCoin.model.PurchaseCoinInfo;
import com.cylerex.ai_aiDating.purchaseSubscription.model.PurchaseSubscriptionInfo;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.ai_aiDating.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Local database (DBAdapter through DBRequestHandler) and the ViewUtils dialogs and helpers. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    private static final String ME = "qr-me";
    private static final String PEER = "qr-peer";
    /**
     * Milliseconds in one day, used to place messages a set number of days before now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        UserPreferences.LoggedInUserInfo.save(context, "token-me", ME, "Me");
        UserPreferences.LoggedInUserInfo.getUser(context);
    }

    private static void message(long id, String uid, int csId, String text, long time) {
        // Every message here is plain text with no extra fields; text shows as content type `0` in
        // the summaries.
        insertMessage(new Message(id, uid, csId, text, time, Message.MESSAGE_CONTENT_TYPE.TEXT, null, null));
    }

    /** A stored session's last message id, text, time, type and sender, and its unread count. */
    private static String summary(int csId) {
        Cursor c = getInstance().getChatSession(csId);
        // The session must already exist; the cursor is moved onto its single row before reading.
        c.moveToFirst();
        String summary = "";
        for (String column : new String[]{CHAT_SESSION_LAST_MSG_ID, CHAT_SESSION_LAST_UNREAD_MSG, CHAT_SESSION_LAST_MSG_TIME,
                CHAT_SESSION_LAST_MSG_CONTENT_TYPE, CHAT_SESSION_LAST_MSG_SENDER_ID, CHAT_SESSION_UNREAD_MESSAGE_COUNT}) {
            // A bar goes before every column but the first, giving
            // "id|text|time|type|sender|unread".
            summary += (summary.isEmpty() ? "" : "|") + c.getString(c.getColumnIndex(column));
        }
        c.close();
        return summary;
    }

    private static String messageIds(int csId) {
        List<Long> ids = new ArrayList<>();
        // The ids come back in the order the store returns them, which the tests show is by time
        // ascending.
        for (Message m : getMessagesByCsId(csId)) ids.add(m.getMsgId());
        return ids.toString();
    }

    private static JSONObject signup() {
        return ServerRequestHandler.signup("u" + System.nanoTime() + "@local.test", "secret1");
    }

    private static Activity activity() {
        return Robolectric.buildActivity(FcsActivity.class).setup().get();
    }

    private static Dialog latestDialog() {
        // Idling runs the posted `show` first, so the latest dialog is the one just requested.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static DialogCallback recorder(final StringBuilder pressed) {
        return new DialogCallback() {
            public void OnPressedYesButton() { pressed.append("yes"); }
            public void OnPressedNoButton() { pressed.append("no"); }
            public void OnPressedNeutralButton() { pressed.append("neutral"); }
        };
    }

    @Test
    public void sessionsAndMessagesKeepTheirSummaryThroughTheTriggers() {
        insertOrUpdateChatSession(5, PEER, "Peer", "pt");
        insertOrUpdateChatSession(6, "qr-other", "Other", "pt");
        message(51, PEER, 5, "first", 1000);
        message(61, "qr-other", 6, "other chat", 3000);
        message(52, PEER, 5, "second", 2000);
        message(53, ME, 5, "mine", 1500);
        message(50, PEER, 5, "late arrival", 500);

        // Session 6's only message has time 3000, later than any in session 5, so it heads the
        // list ordered by time descending.
        assertEquals(6, getModifiedChatSessionsOrderByTimeDesc().get(0).getId());
        // Ordered by time: 500, 1000, 1500, 2000, whatever the insert order was.
        assertEquals("[50, 51, 53, 52]", messageIds(5));
        // An older message does not move the summary; the user's own message is not unread.
        assertEquals("52|second|2000|0|qr-peer|3", summary(5));

        getInstance().updateMessageStatusToSeen(5, ME);
        // Marking the peer's messages seen zeroes the unread count but leaves the last-message
        // fields alone.
        assertEquals("52|second|2000|0|qr-peer|0", summary(5));
    }

    @Test
    public void deletingAMessageRefreshesItsSession() {
        insertOrUpdateChatSession(5, PEER, "Peer", "pt");
        message(51, PEER, 5, "first", 1000);
        message(52, PEER, 5, "second", 2000);

        deleteMessage(52);
        // With 52 gone the summary falls back to 51, and unread drops from 2 to 1.
        assertEquals("51|first|1000|0|qr-peer|1", summary(5));

        // The last one gone: id and text are cleared, the time stays.
        deleteMessage(51);
        assertEquals("0||1000|0|qr-peer|0", summary(5));
    }

    @Test
    public void version6DatabaseUpgradesKeepingItsRows() {
        // The singleton is closed before its file is deleted, so the next `init` opens the
        // old-format file written below.
        getInstance().close();
        context.deleteDatabase("aiaiDatingDB");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("aiaiDatingDB"), null);
        // Tables and rows are written directly in SQL in their version 6 layout, without going
        // through `DBAdapter`.
        old.execSQL("CREATE TABLE table_chat_session (csId INTEGER PRIMARY KEY, lastMsgId INTEGER, membersId TEXT, name TEXT,"
                + " chatSessionToken TEXT, lastUnreadMessage TEXT, date INTEGER, unreadMessageCount INTEGER DEFAULT 0, fullJSON TEXT)");
        old.execSQL("CREATE TABLE table_messages (messageRowNo INTEGER PRIMARY KEY autoincrement, messageId INTEGER, senderId TEXT,"
                + " csId INTEGER, messageContent TEXT, status INTEGER, sendStatus INTEGER DEFAULT 4, date INTEGER,"
                + " contentType INTEGER, keyword TEXT, language TEXT, fullJSON TEXT)");
        old.execSQL("CREATE TABLE table_block (blockId INTEGER PRIMARY KEY autoincrement, blockUid TEXT)");
        old.execSQL("INSERT INTO table_chat_session (csId, membersId, name) VALUES (5, 'qr-peer', 'Peer')");
        old.execSQL("INSERT INTO table_messages (messageId, senderId, csId, messageContent, status, date, contentType) VALUES"
                + " (51, 'qr-peer', 5, 'old', 0, 1000, 0), (52, 'qr-peer', 5, 'newest', 0, 3000, 1), (53, 'qr-me', 5, 'mine', 0, 2000, 0)");
        old.execSQL("INSERT INTO table_block (blockUid) VALUES ('qr-blocked')");
        // Stamping version 6 makes the following `init` upgrade the file instead of creating it.
        old.setVersion(6);
        old.close();

        getInstance().init(context);

        // Rows kept; the new session columns filled from the messages.
        assertEquals("[51, 53, 52]", messageIds(5));
        assertEquals("[qr-blocked]", getAllBlockedUsers().toString());
        // Message 52 has the latest date, 3000, and content type 1; unread is 2 because 51 and 52
        // come from the peer and 53 from `ME`.
        assertEquals("52|newest|3000|1|qr-peer|2", summary(5));
        // Upgraded sessions start with received photos shown.
        assertFalse(isHideReceivedPhotos(5));

        // The new message column and the triggers are in place.
        message(54, PEER, 5, "after upgrade", 4000);
        // Unread rises to 3 (51, 52, 54), so the upgraded tables keep updating the summary.
        assertEquals("54|after upgrade|4000|0|qr-peer|3", summary(5));
    }

    @Test
    public void olderThanThreeAndSevenDaysDeletesRefreshSessions() {
        // One `now` is used for every time here, so each message lies clearly on one side of the
        // 3- and 7-day cutoffs.
        long now = System.currentTimeMillis();
        insertOrUpdateChatSession(5, PEER, "Peer", "pt");
        insertOrUpdateChatSession(6, "qr-other", "Other", "pt");
        message(51, PEER, 5, "two days", now - 2 * DAY);
        message(52, PEER, 5, "five days", now - 5 * DAY);
        message(61, "qr-other", 6, "eight days", now - 8 * DAY);

        deleteMessageThatsOlderthenSevenDays();
        // Only the 8-day message is removed; 52 (five days old) sorts before 51 (two days old).
        assertEquals("[52, 51]", messageIds(5));
        assertEquals("[]", messageIds(6));
        // Session 6 lost its only message, so its last id is back to 0 and its text is empty.
        assertTrue(summary(6).startsWith("0||"));

        deleteMessageThatsOlderthenThreeDays(context);
        assertEquals("[51]", messageIds(5));
        // Only the two-day message is left; it becomes the session's last message with one unread.
        assertEquals("51|two days|" + (now - 2 * DAY) + "|0|qr-peer|1", summary(5));
    }

    @Test
    public void purchaseViewedFriendAndBlockRecordsRoundTrip() {
        insertPurchaseCoinInfo(3, "order-1", "gtoken-1", 1234L);
        PurchaseCoinInfo coin = getAllPurchaseCoinInfo().get(0);
        assertEquals("3 order-1 1234", coin.getPackageId() + " " + coin.getGoogleOrderId() + " " + coin.getTime());
        deletePurchaseCoinInfo(coin.getId());
        insertPurchaseSubscriptionInfo("sub_week", "order-2", "gtoken-2", 99L, "Fail");
        PurchaseSubscriptionInfo sub = getAllPurchaseSubscriptionInfo().get(0);
        assertEquals("sub_week order-2 Fail", sub.getPackageId() + " " + sub.getGoogleOrderId() + " " + sub.getResult());
        deletePurchaseSubscriptionInfo(sub.getId());
        assertEquals(0, getAllPurchaseCoinInfo().size() + getAllPurchaseSubscriptionInfo().size());

        // A second visit by the same user updates the stored one.
        insertViewedUserProfile(PEER, "pt-1", "Peer", "100");
        insertViewedUserProfile(PEER, "pt-2", "Peer", "200");
        // Both visits share the peer's id, so a single row remains.
        assertEquals(1, DBAdapter.getInstance().getAllViewedUserProfile().getCount());

        insertFriendProfile(PEER, "Peer", "pt-9", "{}", 5L);
        assertEquals("Peer pt-9", getFriendProfileNN(PEER) + " " + getFriendProfilePToken(PEER));

        DBAdapter.getInstance().insertBlockUser(PEER);
        assertEquals("[" + PEER + "]", getAllBlockedUsers().toString());
        deleteBlockUserByUid(PEER);
        // Deleting by uid removes the only blocked user.
        assertTrue(getAllBlockedUsers().isEmpty());
    }

    @Test
    public void giftAlertShowsPriceAndBalanceAndCallsBackOnOk() {
        StringBuilder pressed = new StringBuilder();
        ViewUtils.show_gift_alert(activity(), 30, 120, recorder(pressed));
        Dialog dialog = latestDialog();
        // The dialog shows the price (30) and the balance (120) passed in.
        assertEquals("30", text(dialog, R.id.tv_price));
        assertEquals("120", text(dialog, R.id.tv_account));

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("yes", pressed.toString());
    }

    @Test
    public void reportDialogCountsCharactersAndHandsBackTheText() {
        Activity activity = activity();
        List<String> reports = new ArrayList<>();
        ViewUtils.show_report_alert_dialog(activity, "Report", "Why?", reports::add);
        Dialog dialog = latestDialog();
        assertEquals("Report", text(dialog, R.id.tv_title));
        ((EditText) dialog.findViewById(R.id.ed_report)).setText("rude words");
        // "rude words" is 10 characters, shown against a limit of 100.
        assertEquals("10/100", text(dialog, R.id.tv_counter));
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        // A second report confirmed without typing hands back an empty string, which is why the
        // list ends with an empty entry.
        ViewUtils.show_report_alert_dialog(activity, "Report", "Why?", reports::add);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("[rude words, ]", reports.toString());
    }

    @Test
    public void sendToAllNewUsersSendsOnlyNonBlankTextToEachNewUser() throws Exception {
        // The server is prepared here, since only this test makes requests.
        TestSupport.server();
        JSONObject me = signup(), first = signup(), second = signup();
        UserPreferences.LoggedInUserInfo.save(context, me.getString("token"), me.getString("qrc"), "Sender");
        // Both users are stored locally as new registrations, the recipients of the send-to-all
        // dialog.
        for (JSONObject user : new JSONObject[]{first, second}) getInstance().insertNewRegUser(user.getString("qrc"), "{}");
        Activity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();

        // The whitespace-only text comes first and must not be sent; "Welcome!" must reach each
        // user.
        for (String text : new String[]{"   ", "Welcome!"}) {
            ViewUtils.show_alert_for_send_message_all_new_user(main);
            Dialog dialog = latestDialog();
            ((EditText) dialog.findViewById(R.id.ed_message)).setText(text);
            click(dialog, AlertDialog.BUTTON_POSITIVE);
        }

        for (JSONObject user : new JSONObject[]{first, second}) {
            JSONArray received = new JSONArray();
            // Sending happens in the background, so this polls up to 100 times at 50 ms, about 5
            // s, until a message arrives.
            for (int i = 0; i < 100 && received.length() == 0; i++) {
                Thread.sleep(50);
                received = ServerRequestHandler.getNewMessages(user.getString("token"), 0).getJSONArray("messages");
            }
            // Exactly one message shows the blank text was never sent.
            assertEquals(1, received.length());
            assertEquals("Welcome!", received.getJSONObject(0).getString("content"));
        }
    }

    @Test
    public void showAlertShowsOnlyTheButtonsGiven() {
        StringBuilder pressed = new StringBuilder();
        // The negative label is `null`, so that button is hidden while the positive and neutral
        // ones show.
        ViewUtils.showAlert(activity(), "Title", "Message", "Yes", null, "Later", true, recorder(pressed));
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("neutral", pressed.toString());
    }

    @Test
    public void cameraHelperReturnsAFileServedByTheFileProvider() {
        // As on a device, the public Pictures folder lies under the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        Activity activity = activity();

        // `7` is the request code passed on to the camera request.
        File file = ViewUtils.takeImageFromCamera(activity, 7);

        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI comes from the app's file provider, whose authority is the package name plus
        // this suffix.
        assertEquals(context.getPackageName() + ".com.cylerex.ai_aiDating.provider", uri.getAuthority());
        // The URI's path ends with the returned file's name, so the camera writes to that file.
        assertTrue(uri.getPath().endsWith("/" + file.getName()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery copy decodes the file with ImageDecoder
    public void laidOutViewSavesToAJpeg() throws Exception {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(0xFF3366CC);
        // Laying out at 120 by 80 gives the view a size to draw, which it would not have
        // unmeasured.
        view.layout(0, 0, 120, 80);

        byte[] jpeg = Files.readAllBytes(ViewUtils.saveImageToDevice(context, view).toPath());

        // The first two bytes `0xFF 0xD8` are the JPEG start-of-image marker.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
    }

    @Test
    public void viewIsNotSavedWhenItsFileCannotBeCreated() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A file stands where the app's picture folder would be.
        assertTrue(new File(pictures, "aiaiDating").createNewFile());
        FrameLayout view = new FrameLayout(context);
        view.layout(0, 0, 120, 80);

        // When the folder cannot be made, no image is written and `null` is returned.
        assertNull(ViewUtils.saveImageToDevice(context, view));
    }

    @Test
    public void friendProfileWithEmptyIdShowsTheNotFoundDialog() {
        // An empty id leads straight to the not-found dialog instead of a profile page.
        ViewUtils.openFriendProfilePage("", activity(), true);
        assertEquals(context.getString(R.string.email_not_found), text(latestDialog(), android.R.id.message));
    }
}
