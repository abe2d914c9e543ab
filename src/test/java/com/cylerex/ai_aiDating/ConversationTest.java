/*
 * Checks the chats screen of MainPageActivity under Robolectric: sessions and messages are written
 * to the local database first, then start() builds the activity, and helpers find the chats pager,
 * the conversation page in view and its rows. Rows are fetched by adapter position, and long-press
 * menus, confirmation dialogs and fragment navigation are driven through clicks, each followed by
 * TestSupport.idle() so posted work and fragment transactions finish before assertions. setUp logs
 * in as ME, so stored messages from ME show on the sender side and FRIEND's on the other. tearDown
 * destroys the activity so its broadcast receivers do not carry into the next test.
 */
package com.cylerex.ai_aiDating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.ai_aiDating.chat.ChattingFragment;
import com.cylerex.ai_aiDating.chat.content.Message;
import com.cylerex.ai_aiDating.chat.conversation.ConversationFragment;
import com.cylerex.ai_aiDating.chat.conversation.drawthis.GuessFragment;
import com.cylerex.ai_aiDating.common.ImagePagerFragment;
import com.cylerex.ai_aiDating.localdatabase.DBAdapter;
import com.cylerex.ai_aiDating.profile.friends.FriendsProfileFragment;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.ai_aiDating.utils.ViewUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Conversations: the chats pager, a conversation's rows and what tapping them opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class ConversationTest {

    /**
     * qr code of the logged-in user; messages whose uid equals it render in the "me" views.
     */
    private static final String ME = "qr-me";
    private static final String FRIEND = "qr-friend";
    /**
     * Session id for FRIEND; store() always writes into this session.
     */
    private static final int CS = 7;

    private Context context;
    private ActivityController<MainPageActivity> controller;
    private MainPageActivity activity;

    @Before
    public void setUp() {
        TestSupport.server();
        context = RuntimeEnvironment.getApplication();
        // Saved before any activity starts, so rows can tell own messages from the friend's.
        UserPreferences.LoggedInUserInfo.save(context, "token-me", ME, "Me");
    }

    /** The fragments' receivers go with the activity (LocalBroadcastManager outlives a test). */
    @After
    public void tearDown() {
        // Null when a test never calls start(), as in the database-only time lookup test.
        if (controller != null) controller.destroy();
    }

    private static void store(long id, String uid, String text, long time, Message.MESSAGE_CONTENT_TYPE type, String keyword) {
        // Every stored message goes into session CS with language "English"; keyword is only used
        // by drawings, as the guess test shows.
        DBRequestHandler.insertMessage(new Message(id, uid, CS, text, time, type, keyword, "English"));
    }

    private void start() {
        // setup() runs create, start and resume; the idle that follows lets the fragments load
        // their sessions and rows.
        controller = Robolectric.buildActivity(MainPageActivity.class).setup();
        activity = controller.get();
        TestSupport.idle();
    }

    private Fragment shown(int containerId) {
        // Idling first commits pending fragment transactions, so the lookup sees the fragment just
        // opened.
        TestSupport.idle();
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    private ViewPager pager() {
        // Works only while the chats fragment fills content_frame, otherwise the view lookup
        // fails.
        return shown(R.id.content_frame).getView().findViewById(R.id.vpChatting);
    }

    /**
     * ViewPager children are not kept in page order, so the page in view is the child whose left
     * edge equals the pager's scroll offset; the first child is the fallback when none matches.
     */
    private RecyclerView rows() {
        ViewPager pager = pager();
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        // Idles after choosing the page so its adapter has bound rows before they are read.
        TestSupport.idle();
        return page.findViewById(R.id.rvConversation);
    }

    private View row(int position) {
        // Returns null for a row not laid out, which would throw here; the tall screen in @Config
        // keeps all test rows on screen.
        return rows().findViewHolderForAdapterPosition(position).itemView;
    }

    private static AlertDialog dialog() {
        TestSupport.idle();
        // Cast to the androidx AlertDialog; any other dialog type fails the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(int which) {
        // Clicks list item which with a null view and id equal to the position; the long-press
        // menu has copy at 0 and delete at 1.
        dialog().getListView().performItemClick(null, which, which);
        TestSupport.idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String time(long millis) {
        // Same pattern and local time zone as the rows use, so expected texts match the rendered
        // time exactly.
        return TaskUtils.getDateInFormat(millis, "dd-MMM-yyyy\nhh:mm a", TaskUtils.LOCAL_TIME_ZONE);
    }

    @Test
    public void mainPageShowsOneConversationPerSessionNewestFirst() {
        DBRequestHandler.insertOrUpdateChatSession(CS, FRIEND, "Friend", "pt-f");
        // Session 8's message at 2000 is newer than session 7's at 1000, so "Other" is the first
        // page.
        DBRequestHandler.insertOrUpdateChatSession(8, "qr-other", "Other", "pt-o");
        store(1, FRIEND, "hello", 1000, Message.MESSAGE_CONTENT_TYPE.TEXT, null);
        DBRequestHandler.insertMessage(new Message(2, "qr-other", 8, "hi", 2000, Message.MESSAGE_CONTENT_TYPE.TEXT, null, null));
        start();

        assertTrue(shown(R.id.content_frame) instanceof ChattingFragment);
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("Other", text(pager().getChildAt(0), R.id.tvConversationName));
        // The page in view is the open chat (push notifications skip it), until the page is left.
        assertEquals(8, UserPreferences.getActiveChatSessionId(context));
        // Moving to page 1 makes session CS the open chat; pausing the activity clears it to -1.
        pager().setCurrentItem(1, false);
        TestSupport.idle();
        assertEquals(CS, UserPreferences.getActiveChatSessionId(context));
        controller.pause();
        assertEquals(-1, UserPreferences.getActiveChatSessionId(context));
    }

    @Test
    public void noStoredSessionShowsTheEmptyText() {
        start();
        // With no sessions stored the chats fragment shows its empty text.
        assertEquals(View.VISIBLE, shown(R.id.content_frame).getView().findViewById(R.id.tvChattingEmpty).getVisibility());
    }

    @Test
    public void rowsShowBothSidesWithTimesGiftPicturesAndTheFriendsPicture() {
        DBRequestHandler.insertOrUpdateChatSession(CS, FRIEND, "Friend", "pt-f");
        // Times 1000 to 4000 place the four messages at positions 0 to 3.
        store(1, FRIEND, "hi from you", 1000, Message.MESSAGE_CONTENT_TYPE.TEXT, null);
        store(2, ME, "hi from me", 2000, Message.MESSAGE_CONTENT_TYPE.TEXT, null);
        // A gift message carries the gift id as its text.
        store(3, ME, "9", 3000, Message.MESSAGE_CONTENT_TYPE.GIFT, null);
        store(4, FRIEND, "img-token", 4000, Message.MESSAGE_CONTENT_TYPE.IMAGE, null);
        start();

        View you = row(0), me = row(1), gift = row(2), image = row(3);
        assertEquals("hi from you", text(you, R.id.tvChatYouMessage));
        assertEquals(time(1000), text(you, R.id.tvChatYouTime));
        assertEquals("hi from me", text(me, R.id.tvChatMeMassage));
        assertEquals(time(2000), text(me, R.id.tvChatMeTime));
        assertEquals(time(3000), text(gift, R.id.tvChatMeTimeMedia));
        // Gift id 9 is the rose.
        ImageView giftImage = gift.findViewById(R.id.ivChatMediaImageMe);
        assertEquals(R.drawable.rose, shadowOf(giftImage.getDrawable()).getCreatedFromResId());
        // A received image shows both the picture and its delete icon.
        assertEquals(View.VISIBLE, image.findViewById(R.id.ivChatMediaImageYou).getVisibility());
        assertEquals(View.VISIBLE, image.findViewById(R.id.ivDeleteMediaImageYou).getVisibility());
        // The friend's picture (from the session's token) opens the friend's profile.
        assertTrue(you.findViewById(R.id.profilePhotoListImageView).hasOnClickListeners());
    }

    @Test
    public void longPressCopiesAndDeletesATextMessage() {
        DBRequestHandler.insertOrUpdateChatSession(CS, FRIEND, "Friend", "pt-f");
        store(1, FRIEND, "copy me", 1000, Message.MESSAGE_CONTENT_TYPE.TEXT, null);
        store(2, ME, "keep me", 2000, Message.MESSAGE_CONTENT_TYPE.TEXT, null);
        start();

        // Long-press on the friend's text opens the copy/delete menu.
        row(0).findViewById(R.id.tvChatYouMessage).performLongClick();
        pick(0);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the message text on the clipboard as the first clip item.
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(0).findViewById(R.id.tvChatYouMessage).performLongClick();
        pick(1);
        // Delete removes the row and the database record, so the remaining message moves to
        // position 0.
        assertEquals(1, rows().getAdapter().getItemCount());
        assertEquals("keep me", text(row(0), R.id.tvChatMeMassage));
        assertFalse(DBRequestHandler.messageAlreadyExist(1));
    }

    @Test
    public void deleteIconAsksAndNoKeepsThePicture() {
        DBRequestHandler.insertOrUpdateChatSession(CS, FRIEND, "Friend", "pt-f");
        store(1, FRIEND, "img-token", 1000, Message.MESSAGE_CONTENT_TYPE.IMAGE, null);
        start();

        row(0).findViewById(R.id.ivDeleteMediaImageYou).performClick();
        assertEquals(context.getString(R.string.delete_photo_warning), text(dialog().getWindow().getDecorView(), android.R.id.message));
        // The negative answer leaves both the row and the stored message.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals(1, rows().getAdapter().getItemCount());
        assertTrue(DBRequestHandler.messageAlreadyExist(1));

        row(0).findViewById(R.id.ivDeleteMediaImageYou).performClick();
        // The positive answer removes the row and the database record.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(0, rows().getAdapter().getItemCount());
        assertFalse(DBRequestHandler.messageAlreadyExist(1));
    }

    @Test
    public void receivedDrawingOpensTheGuessPage() {
        DBRequestHandler.insertOrUpdateChatSession(CS, FRIEND, "Friend", "pt-f");
        // The keyword "House" is the word to guess.
        store(1, FRIEND, "drawing-token", 1000, Message.MESSAGE_CONTENT_TYPE.DRAWING, "House");
        start();

        row(0).findViewById(R.id.ivChatMediaImageYou).performClick();
        View guess = shown(R.id.content_frame).getView();
        assertTrue(shown(R.id.content_frame) instanceof GuessFragment);
        EditText field = guess.findViewById(R.id.etGuess);
        // An empty guess gives the empty message, "tree" a wrong one, and "house" matches "House",
        // so the check ignores letter case.
        guess.findViewById(R.id.btnGuess).performClick();
        assertEquals(context.getString(R.string.guess_empty), text(guess, R.id.tvGuessResult));
        field.setText("tree");
        guess.findViewById(R.id.btnGuess).performClick();
        assertEquals(context.getString(R.string.guess_wrong), text(guess, R.id.tvGuessResult));
        field.setText("house");
        guess.findViewById(R.id.btnGuess).performClick();
        assertEquals(context.getString(R.string.guess_correct), text(guess, R.id.tvGuessResult));
    }

    @Test
    public void imageOpensTheFullScreenPagerAndCloseGoesBack() {
        DBRequestHandler.insertOrUpdateChatSession(CS, FRIEND, "Friend", "pt-f");
        store(1, ME, "img-token", 1000, Message.MESSAGE_CONTENT_TYPE.IMAGE, null);
        start();

        row(0).findViewById(R.id.ivChatMediaImageMe).performClick();
        // The pictures open in the overlay container, above the chats, with one page for the
        // conversation's one image.
        Fragment pictures = shown(R.id.containerForOverlay);
        assertTrue(pictures instanceof ImagePagerFragment);
        assertEquals(1, ((ViewPager) pictures.getView().findViewById(R.id.vpImagePager)).getAdapter().getCount());
        pictures.getView().findViewById(R.id.ivImagePagerClose).performClick();
        // Close removes the overlay fragment.
        assertEquals(null, shown(R.id.containerForOverlay));
    }

    @Test
    public void friendsPictureOpensTheFriendsProfile() {
        DBRequestHandler.insertOrUpdateChatSession(CS, FRIEND, "Friend", "pt-f");
        store(1, FRIEND, "hello", 1000, Message.MESSAGE_CONTENT_TYPE.TEXT, null);
        start();

        row(0).findViewById(R.id.profilePhotoListImageView).performClick();
        Fragment profile = shown(R.id.content_frame);
        assertTrue(profile instanceof FriendsProfileFragment);
        assertEquals("Friend", text(profile.getView(), R.id.tvFriendNickName));
        // Opened from a conversation row, the profile hides its chat icon.
        assertEquals(View.GONE, profile.getView().findViewById(R.id.ivFriendChat).getVisibility());

        // Back returns to the chats with the same conversation.
        activity.onBackPressed();
        assertTrue(shown(R.id.content_frame) instanceof ChattingFragment);
        // The chats come back with the same single session and its message.
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals("hello", text(row(0), R.id.tvChatYouMessage));
    }

    @Test
    public void unknownFriendsProfileComesFromTheServerAndItsChatIconOpensTheConversation() throws Exception {
        // A nanoTime stamp keeps both sign-up emails new on the server.
        String stamp = "" + System.nanoTime();
        JSONObject friend = ServerRequestHandler.signup("f" + stamp + "@example.org", "secret");
        ServerRequestHandler.setNickName(friend.getString("token"), "Faraway");
        JSONObject me = ServerRequestHandler.signup("m" + stamp + "@example.org", "secret");
        UserPreferences.LoggedInUserInfo.save(context, me.getString("token"), me.getString("qrc"), "Me");
        String friendQr = friend.getString("qrc");
        // The session has an empty picture token and the friend's real qrc, so the profile has to
        // come from the server.
        DBRequestHandler.insertOrUpdateChatSession(CS, friendQr, "Faraway", "");
        store(1, friendQr, "hello", 1000, Message.MESSAGE_CONTENT_TYPE.TEXT, null);
        // Called before start(), as BillingTest does in its setUp.
        TestSupport.runTasksInline();
        start();

        ViewUtils.openFriendProfilePage(friendQr, activity, true);
        Fragment profile = shown(R.id.content_frame);
        assertEquals("Faraway", text(profile.getView(), R.id.tvFriendNickName));
        // The nickname fetched from the server is also written to the local friend profile.
        assertEquals("Faraway", DBRequestHandler.getFriendProfileNN(friendQr));

        // Opened with true, the profile shows a chat icon that opens this session's conversation
        // and makes CS the open chat.
        profile.getView().findViewById(R.id.ivFriendChat).performClick();
        Fragment conversation = shown(R.id.content_frame);
        assertTrue(conversation instanceof ConversationFragment);
        assertEquals(1, ((RecyclerView) conversation.getView().findViewById(R.id.rvConversation)).getAdapter().getItemCount());
        assertEquals(CS, UserPreferences.getActiveChatSessionId(context));
    }

    @Test
    public void hiddenReceivedPhotosShowTheNotice() {
        DBRequestHandler.insertOrUpdateChatSession(CS, FRIEND, "Friend", "pt-f");
        // Flag 1 on session "7" hides pictures received in it.
        DBAdapter.getInstance().updateChatSessionHideReceivedImageStatus("" + CS, 1);
        store(1, FRIEND, "img-token", 1000, Message.MESSAGE_CONTENT_TYPE.IMAGE, null);
        start();

        assertEquals(View.GONE, row(0).findViewById(R.id.ivChatMediaImageYou).getVisibility());
        // The hidden picture is replaced by the notice text.
        assertEquals(context.getString(R.string.photo_is_hidden), text(row(0), R.id.tvChatYouMediaMessage));
    }

    @Test
    public void storedChangesShowAfterTheUpdateBroadcasts() {
        DBRequestHandler.insertOrUpdateChatSession(CS, FRIEND, "Friend", "pt-f");
        store(1, FRIEND, "hello", 1000, Message.MESSAGE_CONTENT_TYPE.TEXT, null);
        start();

        store(2, FRIEND, "again", 2000, Message.MESSAGE_CONTENT_TYPE.TEXT, null);
        // The conversation refreshes on a LocalBroadcastManager update, while the session list
        // below refreshes on a system data_changed broadcast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ConversationFragment.ACTION_UPDATE_UI));
        assertEquals(2, rows().getAdapter().getItemCount());

        DBRequestHandler.insertOrUpdateChatSession(8, "qr-other", "Other", "pt-o");
        context.sendBroadcast(new Intent("data_changed"));
        // The new session adds a page, while the page in view still holds session CS's two
        // messages.
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(2, rows().getAdapter().getItemCount());
    }

    @Test
    public void messageIsFoundByTimeWithinItsSession() {
        DBRequestHandler.insertOrUpdateChatSession(CS, FRIEND, "Friend", "pt-f");
        store(1, FRIEND, "hello", 1234, Message.MESSAGE_CONTENT_TYPE.TEXT, null);

        // A match needs both the session and the exact time: another session or 1235 ms finds
        // nothing.
        assertTrue(DBRequestHandler.messageAlreadyExistCheckByTime(CS, 1234));
        assertFalse(DBRequestHandler.messageAlreadyExistCheckByTime(CS + 1, 1234));
        assertFalse(DBRequestHandler.messageAlreadyExistCheckByTime(CS, 1235));
    }
}
