/*
 * Runs the app's launch, login, sign-up, passcode and main-page flows under Robolectric, checking
 * where each screen leads and what it leaves stored. Each test builds an activity and drives it by
 * typing into views and tapping them. `nextStarted` and `follow` then pick up the intent it
 * started and build the next screen from it. Assertions read `UserPreferences`, the local database
 * or the server through `ServerRequestHandler`. Before each test, setup prepares the server and
 * inline task running through `TestSupport`. Because the static `CAN_SHOW_ADS` flag outlives a
 * single test, it is reset both before and after each one.
 */
package com.cylerex.ai_aiDating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylerex.ai_aiDating.fcm.FCMMessagingService;
import com.cylerex.ai_aiDating.localdatabase.DBAdapter;
import com.cylerex.ai_aiDating.settings.PassCodeCheckActivity;
import com.cylerex.ai_aiDating.settings.SetPasscodeFragment;
import com.cylerex.ai_aiDating.signup.LoginActivity;
import com.cylerex.ai_aiDating.signup.SignupSecondActivity;
import com.cylerex.ai_aiDating.tutorial.TutorialIndicatorActivity;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.ai_aiDating.utils.ViewUtils;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Launch routing, log in / sign up, the passcode, and the main page's receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Application app;

    @Before
    public void setUp() {
        // The one application object whose preferences and started-activity queue every helper and
        // assertion reads.
        app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.runTasksInline();
        // `CAN_SHOW_ADS` is static, so a test that turns ads off would otherwise leave them off
        // for the tests that follow; resetting here and in `tearDown` keeps every test starting
        // with ads on.
        MainPageActivity.CAN_SHOW_ADS = true;
    }

    @After
    public void tearDown() {
        MainPageActivity.CAN_SHOW_ADS = true;
    }

    /** A new account on the stand-in server, stored as the signed-in user. */
    private JSONObject signedIn(String nickName) throws Exception {
        // The signup reply carries the `token` and `qrc` that the nickname call and the saved
        // login both use.
        JSONObject account = ServerRequestHandler.signup(email(), "secret");
        ServerRequestHandler.setNickName(account.getString("token"), nickName);
        UserPreferences.LoggedInUserInfo.save(app, account.getString("token"), account.getString("qrc"), nickName);
        return account;
    }

    private static String email() {
        // `nanoTime` makes the address differ on each call, so every sign-up uses a fresh e-mail.
        return "launch" + System.nanoTime() + "@launch.test";
    }

    /** Waits (at most 3 s: the second sign-up step starts after a second) for the next started activity. */
    private Intent nextStarted() throws InterruptedException {
        // 150 rounds of a 20 ms sleep give about 3 s; `null` comes back only when nothing started
        // in that time.
        for (int i = 0; i < 150; i++) {
            // Idling first lets posted callbacks run, since those are what start the next
            // activity.
            TestSupport.idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Asserts the next started activity and runs it. */
    private <T extends Activity> T follow(Class<T> expected) throws InterruptedException {
        Intent intent = nextStarted();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the started intent hands its extras to the new screen; `setup` takes it
        // through create, start and resume so its views can be used at once.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click lets work posted by the handler finish before the caller asserts.
        TestSupport.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private LoginActivity loginScreen(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etLoginEmail, email);
        type(login, R.id.etLoginPassword, password);
        return login;
    }

    @Test
    public void freshUserGoesThroughTutorialToLogin() throws Exception {
        // No token is stored here, so the launcher routes to the tutorial, whose indicator starts
        // at page 1 of 3.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        TutorialIndicatorActivity tutorial = follow(TutorialIndicatorActivity.class);
        assertEquals("1/3", text(tutorial, R.id.tvTutorialIndicator));

        tap(tutorial, R.id.btnTutorialStart);
        follow(LoginActivity.class);
        // Starting the login screen also finishes the tutorial, so it is not left behind it.
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void storedTokenGoesToMainPage() throws Exception {
        // Only a token is stored here, with no matching account, and that alone routes the
        // launcher to the main page.
        UserPreferences.setToken(app, "t");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        follow(MainPageActivity.class);
    }

    @Test
    public void passcodeIsAskedBeforeTheMainPage() throws Exception {
        UserPreferences.setToken(app, "t");
        UserPreferences.setPasscode(app, "1234");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        PassCodeCheckActivity check = follow(PassCodeCheckActivity.class);

        type(check, R.id.etPasscodeCheck, "9999");
        tap(check, R.id.btnPasscodeCheck);
        // A wrong code shows the error text and starts nothing; the next check proves the main
        // page was not opened.
        assertEquals(app.getString(R.string.passcode_wrong), text(check, R.id.tvPasscodeCheckError));
        assertNull(shadowOf(app).getNextStartedActivity());

        type(check, R.id.etPasscodeCheck, "1234");
        tap(check, R.id.btnPasscodeCheck);
        follow(MainPageActivity.class);
    }

    @Test
    public void loginStoresTheUserAndOpensMainPage() throws Exception {
        String email = email();
        JSONObject account = ServerRequestHandler.signup(email, "secret");
        ServerRequestHandler.setNickName(account.getString("token"), "Mia");

        // The account exists with this password, so login succeeds and stores token, QR code and
        // nickname from the server.
        tap(loginScreen(email, "secret"), R.id.btnLogin);
        follow(MainPageActivity.class);
        assertTrue(UserPreferences.isTokenSet(app));
        assertEquals(account.getString("qrc"), UserPreferences.getQrCode(app));
        assertEquals("Mia", UserPreferences.LoggedInUserInfo.getUser(app).getNickName());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        String email = email();
        ServerRequestHandler.signup(email, "secret");

        LoginActivity login = loginScreen(email, "wrong");
        tap(login, R.id.btnLogin);
        // This text is compared literally rather than read from a resource, because the screen
        // shows the server's own message.
        assertEquals("Wrong e-mail or password", text(login, R.id.tvLoginError));
        assertFalse(UserPreferences.isTokenSet(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsRefusedWithoutAsking() {
        // Counting starts before the tap; zero tasks means the empty password is refused before
        // any request is made.
        AtomicInteger tasks = countTasks();
        LoginActivity login = loginScreen("me@launch.test", "");
        tap(login, R.id.btnSignup);
        assertEquals(app.getString(R.string.login_empty_fields), text(login, R.id.tvLoginError));
        assertEquals(0, tasks.get());
    }

    @Test
    public void signupThenNicknameLandsOnMainPage() throws Exception {
        tap(loginScreen(email(), "secret"), R.id.btnSignup);
        SignupSecondActivity second = follow(SignupSecondActivity.class);
        // The token is already stored after the first sign-up step, before any nickname is given.
        assertTrue(UserPreferences.isTokenSet(app));

        tap(second, R.id.btnSignupNickName);
        // Tapping with an empty nickname field only shows the error and starts nothing.
        assertEquals(app.getString(R.string.signup_empty_nickname), text(second, R.id.tvSignupError));

        type(second, R.id.etSignupNickName, "Noa");
        tap(second, R.id.btnSignupNickName);
        follow(MainPageActivity.class);
        assertEquals("Noa", UserPreferences.getNickName(app));
        // The server keeps the nickname under `nn`, confirming it was sent and not only saved
        // locally.
        JSONObject info = ServerRequestHandler.getUserInfo(UserPreferences.getToken(app), UserPreferences.getQrCode(app));
        assertEquals("Noa", info.getString("nn"));
    }

    @Test
    public void passcodeIsSetOnlyWhenBothEntriesMatchAndCanBeRemoved() throws Exception {
        signedIn("Mia");
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        // The fragment is added on top of the main page; idling commits the transaction so its
        // views exist.
        ViewUtils.launchFragmentKeepingInBackStack(main, new SetPasscodeFragment());
        TestSupport.idle();

        type(main, R.id.etNewPasscode, "1234");
        type(main, R.id.etConfirmPasscode, "4321");
        tap(main, R.id.btnSavePasscode);
        assertEquals(app.getString(R.string.passcode_mismatch), text(main, R.id.tvSetPasscodeError));
        assertFalse(UserPreferences.isPasscodeSet(app));

        type(main, R.id.etConfirmPasscode, "1234");
        tap(main, R.id.btnSavePasscode);
        assertEquals("1234", UserPreferences.getPasscode(app));
        // After a matching save the fragment is gone, so its entry field can no longer be found.
        assertNull(main.findViewById(R.id.etNewPasscode));

        ViewUtils.launchFragmentKeepingInBackStack(main, new SetPasscodeFragment());
        TestSupport.idle();
        // Opened again with a passcode stored, the fragment offers removal, which clears the
        // stored code.
        tap(main, R.id.btnRemovePasscode);
        assertFalse(UserPreferences.isPasscodeSet(app));
    }

    @Test
    public void deletedAccountClearsLocalDataAndOpensLogin() throws Exception {
        signedIn("Mia");
        // A blocked user is stored first so the test can prove the local database is emptied too.
        DBAdapter.getInstance().insertBlockUser("someone");
        assertFalse(DBRequestHandler.getAllBlockedUsers().isEmpty());
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();

        // A `data_changed` broadcast carrying `HANDLE_DELETE_ACCOUNT` is what the main page treats
        // as a deleted account.
        app.sendBroadcast(new Intent("data_changed").putExtra("HANDLE_DELETE_ACCOUNT", true));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // `FLAG_ACTIVITY_CLEAR_TASK` drops the old task, so Back cannot return to the signed-out
        // main page.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        assertFalse(UserPreferences.isTokenSet(app));
        assertTrue(DBRequestHandler.getAllBlockedUsers().isEmpty());
    }

    @Test
    public void bannerShowsUntilAdsAreTurnedOff() {
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        AdView adView = main.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        // A recorded last request shows the banner actually asked for an ad, not only that it is
        // visible.
        assertNotNull(adView.getLastRequest());

        MainPageActivity.CAN_SHOW_ADS = false;
        // A `data_changed` broadcast without the delete extra makes the main page read
        // `CAN_SHOW_ADS` again and hide the banner.
        app.sendBroadcast(new Intent("data_changed"));
        TestSupport.idle();
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void newPushTokenIsRegisteredOnce() throws Exception {
        signedIn("Mia");
        Robolectric.buildActivity(MainPageActivity.class).setup();
        // Counting starts after the main page is set up, so only tasks caused by the new push
        // token are counted.
        AtomicInteger tasks = countTasks();

        Robolectric.buildService(FCMMessagingService.class).create().get().onNewToken("push-1");
        TestSupport.idle();
        // Exactly one task, the registration, and the flag it sets is what keeps the later
        // broadcast from registering again.
        assertEquals(1, tasks.get());
        assertTrue(UserPreferences.isGcmRegisteredToFcServer(app));

        // With the flag already set, the `gcmRegistered` broadcast must not start a second
        // registration.
        app.sendBroadcast(new Intent("gcmRegistered"));
        TestSupport.idle();
        assertEquals(1, tasks.get());
    }

    /** Counts the AsyncTasks started from now on (still run inline). */
    private static AtomicInteger countTasks() {
        AtomicInteger count = new AtomicInteger();
        // The replacement executor counts each task and then runs it on the calling thread, so
        // tasks still finish before `overrideExecutor`'s caller continues.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            count.incrementAndGet();
            r.run();
        });
        return count;
    }
}
