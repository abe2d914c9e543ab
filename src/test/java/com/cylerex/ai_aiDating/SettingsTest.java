/*
 * Drives MainPageActivity's settings menu, share list and the ProfileLoveGuruActivity tips pages
 * under Robolectric, against the in-memory server that TestSupport.server() starts. setUp signs up
 * a new account on that server, stores it as the logged-in user and builds the main activity, so
 * every test opens settings as a fresh user. The helpers idle the main looper before they read
 * anything, so that fragment changes, posted work and AsyncTask results have landed first. Rows
 * are read through the list adapter and clicked by position, which ties the tests to the settings
 * order: 0 feedback, 2 notifications, 3 sound, 4 love guru, 5 block list, 6 clear chat, 7 delete
 * account, 8 version.
 */
package com.cylerex.ai_aiDating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.ai_aiDating.chat.content.Message;
import com.cylerex.ai_aiDating.environment.FcsEnvironment;
import com.cylerex.ai_aiDating.localdatabase.DBAdapter;
import com.cylerex.ai_aiDating.profileloveguru.ProfileLoveGuruActivity;
import com.cylerex.ai_aiDating.settings.SettingsBlocklistFragment;
import com.cylerex.ai_aiDating.settings.SettingsFeedbackFragment;
import com.cylerex.ai_aiDating.settings.SettingsFragment;
import com.cylerex.ai_aiDating.signup.LoginActivity;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.UserPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Collections;

/**
 * Settings, share and the love guru tips, opened from the main page's menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class SettingsTest {

    /**
     * The exact text the share test expects as EXTRA_TEXT of every share intent.
     */
    private static final String PLAY_LINK = "https://play.google.com/store/apps/details?id=com.cylerex.ai_aiDating";

    private Context context;
    private MainPageActivity activity;
    /**
     * Token and QR code of the account signed up in setUp, used later to ask the server about that
     * account directly.
     */
    private String token;
    private String qrc;

    /**
     * The order matters: the server must run before the signup request, and AsyncTasks must be
     * made inline before the activity is built so its tasks finish deterministically.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.runTasksInline();
        context = RuntimeEnvironment.getApplication();
        // The server lives once per JVM and refuses an e-mail that is already registered, so each
        // test makes its address unique with nanoTime.
        JSONObject account = ServerRequestHandler.signup("settings" + System.nanoTime() + "@example.com", "secret");
        token = account.getString("token");
        qrc = account.getString("qrc");
        UserPreferences.LoggedInUserInfo.save(context, token, qrc, "Me");
        activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        TestSupport.idle();
    }

    /**
     * Idles first so a fragment just committed is found in content_frame rather than the previous
     * one.
     */
    private Fragment shown() {
        TestSupport.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private ListView openSettings() {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertTrue(shown() instanceof SettingsFragment);
        return activity.findViewById(R.id.fragmentSettingsList);
    }

    /** The row as the list shows it (built by the list's adapter). */
    private static View row(ListView list, int position) {
        TestSupport.idle();
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(ListView list, int position) {
        // The position doubles as the row id.
        list.performItemClick(row(list, position), position, position);
        TestSupport.idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /**
     * Registers a fake activity and an intent filter with the shadow package manager so the app's
     * intent queries find it; a null type or scheme leaves that part out of the filter.
     * CATEGORY_DEFAULT is added because implicit intents passed to startActivity only match
     * filters that include it.
     */
    private static void addApp(String pkg, String action, String type, String scheme) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) filter.addDataType(type);
        if (scheme != null) filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(app, filter);
    }

    @Test
    public void settingsListsItsEightRowsAndTheVersion() {
        ListView list = openSettings();
        // Nine adapter entries: eight setting rows and, at position 8, the version row, which is a
        // bare TextView and is read without findViewById.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals(context.getString(R.string.setting_item_suggestion), text(row(list, 0), R.id.tvSettingItemName));
        assertEquals(context.getString(R.string.delete_my_account), text(row(list, 7), R.id.tvSettingItemName));
        assertEquals(FcsEnvironment.getAppVersion(context), ((TextView) row(list, 8)).getText().toString());
    }

    /**
     * No app handles ACTION_SENDTO here, so row 0 opens the in-app form; an empty text only shows
     * a toast and stays on the form, a filled one thanks and returns to settings.
     */
    @Test
    public void feedbackWithoutAMailAppIsSentFromTheInAppForm() {
        click(openSettings(), 0);
        assertTrue(shown() instanceof SettingsFeedbackFragment);
        View form = shown().getView();

        form.findViewById(R.id.btnSendFeedback).performClick();
        TestSupport.idle();
        assertEquals(context.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof SettingsFeedbackFragment);

        ((EditText) form.findViewById(R.id.etFeedback)).setText("More filters, please");
        form.findViewById(R.id.btnSendFeedback).performClick();
        TestSupport.idle();
        assertEquals(context.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof SettingsFragment);
    }

    @Test
    public void feedbackGoesToTheMailAppWhenThereIsOne() throws Exception {
        // Once a mailto handler exists, row 0 starts a SENDTO intent instead and the settings list
        // stays shown.
        addApp("com.example.mail", Intent.ACTION_SENDTO, null, "mailto");
        click(openSettings(), 0);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(shown() instanceof SettingsFragment);
    }

    @Test
    public void notifyAndSoundRowsSwitchTheirSettingsAndShowThem() {
        ListView list = openSettings();
        String on = context.getString(R.string.setting_state_on), off = context.getString(R.string.setting_state_off);
        // Both switches start on; row 1 has no state, so its state view is hidden.
        assertEquals(on, text(row(list, 2), R.id.tvSettingItemState));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tvSettingItemState).getVisibility());

        click(list, 2);
        assertFalse(UserPreferences.isPushNotificationOn(context));
        assertEquals(off, text(row(list, 2), R.id.tvSettingItemState));
        // Switching row 2 off must leave row 3 on: the two rows keep separate settings.
        assertEquals(on, text(row(list, 3), R.id.tvSettingItemState));
        click(list, 2);
        assertTrue(UserPreferences.isPushNotificationOn(context));
        assertEquals(on, text(row(list, 2), R.id.tvSettingItemState));

        click(list, 3);
        assertFalse(UserPreferences.isMsgSoundOn(context));
        assertEquals(off, text(row(list, 3), R.id.tvSettingItemState));
    }

    @Test
    public void blockListShowsStoredBlockedUsersAndUnblocksOne() {
        DBAdapter.getInstance().insertBlockUser("qr-alice");
        DBAdapter.getInstance().insertBlockUser("qr-bob");
        // Only qr-alice gets a friend profile, so her row shows a nickname while qr-bob's row
        // falls back to his id.
        DBRequestHandler.insertFriendProfile("qr-alice", "Alice", "", "{}", 1000);
        click(openSettings(), 5);
        assertTrue(shown() instanceof SettingsBlocklistFragment);
        View screen = shown().getView();
        ListView blocked = screen.findViewById(R.id.lvBlockList);
        assertEquals(2, blocked.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tvBlockListEmpty).getVisibility());
        // A stored friend shows by nickname, anyone else by id.
        assertEquals("Alice", text(row(blocked, 0), R.id.tvBlockedUserName));
        assertEquals("qr-bob", text(row(blocked, 1), R.id.tvBlockedUserName));

        // After Alice is unblocked, Bob moves up to position 0, so the second click at position 0
        // unblocks him and leaves the list empty.
        row(blocked, 0).findViewById(R.id.btnUnblock).performClick();
        assertEquals(Collections.singletonList("qr-bob"), DBRequestHandler.getAllBlockedUsers());
        row(blocked, 0).findViewById(R.id.btnUnblock).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvBlockListEmpty).getVisibility());
    }

    @Test
    public void clearChatRemovesMessagesOlderThanThreeDaysAfterConfirming() throws InterruptedException {
        long now = System.currentTimeMillis(), day = 24L * 60 * 60 * 1000;
        DBRequestHandler.insertOrUpdateChatSession(7, "qr-friend", "Friend", "pt-f");
        // One message four days old and one a day old: only the first lies past the three-day cut.
        DBRequestHandler.insertMessage(new Message(1, "qr-friend", 7, "old", now - 4 * day, Message.MESSAGE_CONTENT_TYPE.TEXT, null, null));
        DBRequestHandler.insertMessage(new Message(2, "qr-friend", 7, "new", now - day, Message.MESSAGE_CONTENT_TYPE.TEXT, null, null));
        click(openSettings(), 6);
        // The click only opens the confirmation dialog, so both messages are still stored.
        assertEquals(2, DBRequestHandler.getMessagesByCsId(7).size());

        // The messages are deleted on a background thread, which then sends "data_changed".
        boolean[] cleared = {false};
        // Registered before confirm so the broadcast cannot arrive before anything listens for it.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                cleared[0] = true;
            }
        }, new IntentFilter("data_changed"));
        confirm();
        // Polls up to 250 times 20 ms, about five seconds; each idle lets the main looper deliver
        // the broadcast to the receiver.
        for (int i = 0; i < 250 && !cleared[0]; i++) {
            Thread.sleep(20);
            TestSupport.idle();
        }
        assertTrue(cleared[0]);
        assertEquals(1, DBRequestHandler.getMessagesByCsId(7).size());
        assertEquals("new", DBRequestHandler.getMessagesByCsId(7).get(0).getMessage());
    }

    @Test
    public void deleteAccountConfirmedDeletesItOnTheServerAndOpensLogin() {
        click(openSettings(), 7);
        confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(UserPreferences.isTokenSet(context));
        // The server's deleteAccount drops every token of the account, so the old token is now
        // refused and getUserInfo answers result 0.
        assertEquals(0, ServerRequestHandler.getUserInfo(token, qrc).optInt("result"));
    }

    @Test
    public void deleteAccountRefusedByTheServerAsksToTryAgain() {
        // A token the server does not know makes deleteAccount answer "Invalid token" with result
        // 0, which the app must show as a retry toast without leaving.
        UserPreferences.setToken(context, "no-such-token");
        click(openSettings(), 7);
        confirm();
        assertEquals(context.getString(R.string.error_try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareListsTextAppsAndSendsThePlayStoreLinkToThePickedOne() throws Exception {
        // Two apps that take text/plain ACTION_SEND, so the share list must show exactly these
        // two.
        addApp("com.example.chat", Intent.ACTION_SEND, "text/plain", null);
        addApp("com.facebook.katana", Intent.ACTION_SEND, "text/plain", null);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        TestSupport.idle();
        ListView list = activity.findViewById(R.id.shareListView);
        assertEquals(2, list.getAdapter().getCount());

        for (int position = 0; position < 2; position++) {
            ResolveInfo app = (ResolveInfo) list.getAdapter().getItem(position);
            assertEquals(app.loadLabel(context.getPackageManager()).toString(), text(row(list, position), R.id.tvShareAppLabel));
            click(list, position);
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            // The launched intent may name the target either as a component or as a package, so
            // both are checked.
            String pkg = sent.getComponent() != null ? sent.getComponent().getPackageName() : sent.getPackage();
            assertEquals(app.activityInfo.packageName, pkg);
            assertEquals(PLAY_LINK, sent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /**
     * Robolectric only records the started intent, so the love guru activity is built here from
     * that intent.
     */
    private ProfileLoveGuruActivity openLoveGuru() {
        click(openSettings(), 4);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileLoveGuruActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProfileLoveGuruActivity.class, intent).setup().get();
    }

    /** The page shown, found by its description. */
    private View page(ViewPager pager) {
        TestSupport.idle();
        String description = context.getString(context.getResources().getIdentifier(
                "loveguru_pp_description_" + (pager.getCurrentItem() + 1), "string", context.getPackageName()));
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_description).equals(description)) return pager.getChildAt(i);
        }
        throw new AssertionError("page " + pager.getCurrentItem() + " not shown");
    }

    @Test
    public void loveGuruMovesThroughItsPagesAndNotNowClosesIt() {
        ProfileLoveGuruActivity guru = openLoveGuru();
        ViewPager pager = guru.findViewById(R.id.vpProfileLoveGuru);
        assertEquals(context.getString(R.string.loveguru_pp_title_1), text(page(pager), R.id.tv_title));
        // The first page has nothing before it, so its previous button is hidden.
        assertEquals(View.GONE, page(pager).findViewById(R.id.ib_previous).getVisibility());

        // Both btn_next and ib_next advance one page; ib_previous goes back one.
        page(pager).findViewById(R.id.btn_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        page(pager).findViewById(R.id.ib_previous).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Six steps from page 0 reach page 6, the last, where the next buttons give way to upload
        // and not now.
        for (int i = 0; i < 6; i++) page(pager).findViewById(R.id.ib_next).performClick();
        assertEquals(6, pager.getCurrentItem());
        View last = page(pager);
        assertEquals(View.VISIBLE, last.findViewById(R.id.btn_upload_pp).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.btn_not_now).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.btn_next).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.ib_next).getVisibility());

        last.findViewById(R.id.btn_not_now).performClick();
        assertTrue(guru.isFinishing());
    }

    @Test
    public void loveGuruForScammedUsersOpensWithTheScammerWarning() {
        // With the scammedTips extra set, the first page is the scammer warning instead of the
        // usual first tip.
        Intent intent = new Intent(context, ProfileLoveGuruActivity.class).putExtra("scammedTips", true);
        ProfileLoveGuruActivity guru = Robolectric.buildActivity(ProfileLoveGuruActivity.class, intent).setup().get();
        TestSupport.idle();
        View first = ((ViewPager) guru.findViewById(R.id.vpProfileLoveGuru)).getChildAt(0);
        assertEquals(context.getString(R.string.loveguru_pp_scammer_warning_title), text(first, R.id.tv_title));
    }

    @Test
    public void loveGuruUploadsThePickedPictureAsTheProfilePicture() {
        ProfileLoveGuruActivity guru = openLoveGuru();
        ViewPager pager = guru.findViewById(R.id.vpProfileLoveGuru);
        // Jumps to the last page without smooth scrolling, so no animation needs to run.
        pager.setCurrentItem(6, false);
        page(pager).findViewById(R.id.btn_upload_pp).performClick();
        Intent chooser = shadowOf(guru).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri picture = Uri.parse("content://com.example.gallery/photo/1");
        // Gives the content URI three bytes to read; the server refuses a picture that decodes to
        // zero bytes.
        shadowOf(guru.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(guru).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        TestSupport.idle();
        assertEquals(context.getString(R.string.loveguru_upload_success), ShadowToast.getTextOfLatestToast());
        assertTrue(guru.isFinishing());
        // A successful upload stores a new 24-character pToken for the account, so a non-empty
        // pToken proves the picture reached the server.
        assertFalse(ServerRequestHandler.getUserInfo(token, qrc).optString("pToken").isEmpty());
    }
}
