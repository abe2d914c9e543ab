/*
 * Drives the app's billing code under Robolectric against the server named by the fcs.server.url
 * property, checking prompts, purchase reports, local purchase records, the ads flag, free
 * counters, coin packs and gifts. setUp rebuilds the shared billing processor for this test's
 * application, resets the static pending package and ads flag, and signs up a new account so
 * reports go out for a logged-in user. Store outcomes come from calling the registered handler's
 * callbacks directly with TransactionDetails built by paid(). sentToServer records each HTTP
 * request the app makes by routing it through a local forwarding server, and TestSupport.idle()
 * lets queued uploads finish before later assertions.
 */
package com.cylerex.ai_aiDating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.cylerex.ai_aiDating.giftAndCoin.config.CoinConfig;
import com.cylerex.ai_aiDating.giftAndCoin.config.GiftConfig;
import com.cylerex.ai_aiDating.giftAndCoin.model.GiftItem;
import com.cylerex.ai_aiDating.giftAndCoin.model.PurchaseCoin;
import com.cylerex.ai_aiDating.inappbillingv3.InAppBillingConfig;
import com.cylerex.ai_aiDating.purchaseSubscription.model.PurchaseSubscriptionInfo;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.ai_aiDating.utils.ViewUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Billing (the stand-in store answers unpaid; test code makes a purchase paid by calling the
 * handler that FcsApplication registered), the subscription prompts, coin packs and gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Subscription product ids; tests pick entries by index (0, 1, 5 and 7), so the prompts and
     * reports are checked against these exact positions.
     */
    private static final String[] SUBS = InAppBillingConfig.subcribedItems;
    /**
     * Coin product ids in pack order: entry i maps to server package id i + 1, as
     * productIdsMapToServerPackageIds checks.
     */
    private static final String[] COINS = InAppBillingConfig.purchasedItems;

    private Application app;
    /**
     * Set in setUp from FcsApplication after the processor is rebuilt, so it is the instance whose
     * handler and private fields the tests read.
     */
    private BillingProcessor processor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.runTasksInline();
        TestSupport.idle();
        // The processor is kept in a static field; a fresh one reports to this test's application.
        FcsApplication.initBillingProcessor(app);
        processor = FcsApplication.getBillingProcessor(app);
        // The pending package is static; clearing it keeps one test's package from being reported
        // by another's billing error.
        FcsApplication.billing_package_type = "";
        // Static and turned off by the subscription tests, so each test starts with ads allowed.
        MainPageActivity.CAN_SHOW_ADS = true;
        // A nanoTime suffix gives each test a new email, so signup never meets an account left by
        // an earlier run.
        String email = "billing" + System.nanoTime() + "@billing.test";
        JSONObject account = ServerRequestHandler.signup(email, "secret");
        // Stores the token and qrc from the signup reply as the logged-in user, which the purchase
        // reports and balance refresh need.
        UserPreferences.LoggedInUserInfo.save(app, account.getString("token"), account.getString("qrc"), "Bill");
    }

    @After
    public void tearDown() {
        // Resets the same statics again so test classes that run afterwards do not inherit a
        // turned-off ads flag or a pending package.
        MainPageActivity.CAN_SHOW_ADS = true;
        FcsApplication.billing_package_type = "";
    }

    /**
     * Reflection reader: passing a Class reads a static field (null receiver), any other object
     * reads an instance field; getDeclaredField sees only fields declared on that exact class, not
     * inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    /**
     * The handler FcsApplication registered on the processor; calling its callbacks plays the part
     * of the store's reply.
     */
    private BillingProcessor.IBillingHandler handler() throws Exception {
        return (BillingProcessor.IBillingHandler) field(processor, "handler");
    }

    /**
     * Builds a completed purchase for productId with a token derived from the order id and the
     * current time; the order id decides acceptance, since a "GPA." id is taken as paid and a
     * numeric one is stored as Fail.
     */
    private static TransactionDetails paid(String productId, String orderId) {
        PurchaseData data = new PurchaseData();
        data.productId = productId;
        data.orderId = orderId;
        data.purchaseToken = "token-" + orderId;
        data.purchaseTime = new Date();
        return new TransactionDetails(new PurchaseInfo(data));
    }

    /**
     * setup() runs the activity through create, start and resume; billing is then initialised on
     * it so the prompts can read prices.
     */
    private MainPageActivity mainPage() {
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ViewUtils.initializeBillingIfNotInitialized(activity);
        return activity;
    }

    /**
     * The view must exist and be a TextView, otherwise the lookup or cast throws.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The requests (name in "request", then the JSON body) that reach the server while body runs. */
    private static List<JSONObject> sentToServer(Runnable body) throws Exception {
        // The real server address, restored in the finally block; System.setProperty rejects null,
        // so the property must already be set.
        String server = System.getProperty("fcs.server.url");
        List<JSONObject> seen = Collections.synchronizedList(new ArrayList<>());
        // Binds to loopback on port 0, so the system picks a free port that is read back below.
        HttpServer tap = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tap.createContext("/", exchange -> {
            // Strips the leading slash, so "/purchaseResult" becomes "purchaseResult"; the same
            // name is appended to the real address, which therefore has to end with a slash.
            String request = exchange.getRequestURI().getPath().substring(1);
            byte[] in = exchange.getRequestBody().readAllBytes();
            try {
                // Each body must be a JSON object; the path name is added under "request",
                // replacing any such key in the body.
                seen.add(new JSONObject(new String(in, StandardCharsets.UTF_8)).put("request", request));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Forwards the same bytes to the real server and relays its status and body, so the
            // app sees normal replies while being recorded.
            HttpURLConnection forward = (HttpURLConnection) new URL(server + request).openConnection();
            forward.setDoOutput(true);
            forward.getOutputStream().write(in);
            byte[] out = forward.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(forward.getResponseCode(), out.length);
            try (OutputStream reply = exchange.getResponseBody()) {
                reply.write(out);
            }
        });
        tap.start();
        // Redirects the app's requests to the tap for the duration of body.
        System.setProperty("fcs.server.url", "http://localhost:" + tap.getAddress().getPort() + "/");
        try {
            body.run();
            // Idling before the finally block lets uploads queued by body reach the tap before it
            // is stopped and the list is returned.
            TestSupport.idle();
        } finally {
            System.setProperty("fcs.server.url", server);
            tap.stop(0);
        }
        return seen;
    }

    @Test
    public void appStartInitialisesBillingWithoutSubscriptionSoAdsStayOn() {
        ((FcsApplication) app).onCreate();
        // Lets the start-up work queued by onCreate run before the flags are checked.
        TestSupport.idle();

        assertTrue(processor.isInitialized());
        assertTrue(MainPageActivity.CAN_SHOW_ADS);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void existingSubscriptionFoundAtStartTurnsAdsOff() throws Exception {
        ((Set<String>) field(processor, "ownedSubscriptions")).add(SUBS[7]);

        ((FcsApplication) app).onCreate();
        // With SUBS[7] already placed in the processor's private owned set, start-up finds a
        // subscription, turns ads off and broadcasts data_changed.
        TestSupport.idle();

        assertFalse(MainPageActivity.CAN_SHOW_ADS);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "data_changed".equals(i.getAction())));
    }

    @Test
    public void promptShowsPricesAndATapIsRefusedByTheStoreAndReportedAsFail() throws Exception {
        MainPageActivity activity = mainPage();
        ViewUtils.showSubscriptionToChatAlertDialog(activity, activity);
        Dialog prompt = ShadowDialog.getLatestDialog();

        assertEquals("USD 5.0 per month", text(prompt, R.id.tv_1_month_charge));
        assertEquals("USD 9.9 per month", text(prompt, R.id.tv_6_months_charge));
        assertEquals("USD 59.4 in total", text(prompt, R.id.tv_6_months_charge_total));
        assertEquals("USD 10.0 per month", text(prompt, R.id.tv_12_months_charge));
        assertEquals("USD 119.9 in total", text(prompt, R.id.tv_12_months_charge_total));

        // Tapping the six-month option makes it the pending package; the store refuses, so the
        // only request is the failure report.
        List<JSONObject> sent = sentToServer(() -> prompt.findViewById(R.id.ll_6_months).performClick());

        // The prompt closes on the tap, before the store's answer.
        assertFalse(prompt.isShowing());
        assertEquals(SUBS[5], FcsApplication.billing_package_type);
        assertEquals(1, sent.size());
        JSONObject report = sent.get(0).getJSONObject("detail");
        assertEquals("purchaseResult", sent.get(0).getString("request"));
        assertEquals("fail", report.getString("result"));
        assertEquals(SUBS[5], report.getString("packageId"));
        assertFalse(processor.isSubscribed(SUBS[5]));
        assertTrue(MainPageActivity.CAN_SHOW_ADS);
        // A refused purchase leaves no local subscription record.
        assertTrue(DBRequestHandler.getAllPurchaseSubscriptionInfo().isEmpty());
    }

    @Test
    public void oldPromptShowsPricesAndReportsTheAttemptBeforeSubscribing() throws Exception {
        MainPageActivity activity = mainPage();
        ViewUtils.oldSubscriptionPrompt(activity);
        Dialog prompt = ShadowDialog.getLatestDialog();

        assertEquals("Launch promo: USD 0.99 per week", text(prompt, R.id.tv_launch_promo));
        assertEquals("Regular price USD 1.52 per week", text(prompt, R.id.tv_rm));
        assertEquals("Was USD 5.98", text(prompt, R.id.tv_rm066));
        assertEquals("USD 9.99 per month", text(prompt, R.id.tv_12_months_charge));

        // Unlike the newer prompt, this one reports a purchaseAttempt first, so the order attempt
        // then fail is part of what is checked.
        List<JSONObject> sent = sentToServer(() -> prompt.findViewById(R.id.rl_week).performClick());

        assertEquals(2, sent.size());
        assertEquals("purchaseAttempt", sent.get(0).getString("request"));
        assertEquals(SUBS[0], sent.get(0).getJSONObject("detail").getString("packageId"));
        assertEquals("fail", sent.get(1).getJSONObject("detail").getString("result"));
    }

    @Test
    public void oldPromptShowsTheErrorWhenAPriceIsMissing() throws Exception {
        MainPageActivity activity = mainPage();
        // Called before the static catalog is read by reflection.
        processor.getSubscriptionListingDetails(SUBS[1]);
        Properties catalog = (Properties) field(BillingProcessor.class, "catalog");
        // Properties keys are "subs." plus the product id; removing SUBS[1] leaves the prompt with
        // a missing price.
        Object price = catalog.remove("subs." + SUBS[1]);
        try {
            ViewUtils.oldSubscriptionPrompt(activity);
        } finally {
            // The catalog is static and shared, so the entry goes back even if the prompt throws;
            // put rejects null, so the entry must have existed.
            catalog.put("subs." + SUBS[1], price);
        }

        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.something_went_wrong), text(shown, android.R.id.message));
    }

    @Test
    public void billingErrorWithoutPendingPackageReportsNothing() throws Exception {
        BillingProcessor.IBillingHandler handler = handler();
        // billing_package_type was reset to "" in setUp, so with no pending package the error
        // sends no request.
        List<JSONObject> sent = sentToServer(() -> handler.onBillingError(1, null));

        assertTrue(sent.isEmpty());
    }

    @Test
    public void coinConfigListsFivePacksWithTheirPrices() {
        List<PurchaseCoin> coins = CoinConfig.getCoins(mainPage());

        assertEquals(5, coins.size());
        // Coin counts and prices per pack, in the order CoinConfig returns them.
        String[] counts = {"148", "289", "1447", "14459", "28919"};
        String[] prices = {"USD 0.99", "USD 1.99", "USD 9.99", "USD 99.99", "USD 199.99"};
        for (int i = 0; i < 5; i++) {
            assertEquals(counts[i], coins.get(i).getCoin());
            assertEquals(prices[i], coins.get(i).getPrice());
            // Package ids run from 1, so pack i has id i + 1.
            assertEquals(i + 1, coins.get(i).getPackageId());
            assertEquals(COINS[i], coins.get(i).getIAP());
        }
    }

    @Test
    public void paidCoinPackIsConsumedStoredUploadedAndTheBalanceRefreshed() throws Exception {
        // COINS[1] is the second pack: 289 coins, package id 2.
        handler().onProductPurchased(COINS[1], paid(COINS[1], "GPA.coin-" + System.nanoTime()));

        // A coin pack is consumed right away so it can be bought again.
        assertEquals(Collections.singletonList(COINS[1]), processor.getConsumeRequests());
        // Before idling the purchase is still held locally, with package id 2 for COINS[1].
        assertEquals(2, DBRequestHandler.getAllPurchaseCoinInfo().get(0).getPackageId());

        TestSupport.idle();

        // After the upload the local coin record is deleted and the refreshed balance is the
        // pack's 289 coins.
        assertTrue(DBRequestHandler.getAllPurchaseCoinInfo().isEmpty());
        assertEquals(289, UserPreferences.getGiftBalance(app));
        assertTrue(DBRequestHandler.getAllPurchaseSubscriptionInfo().isEmpty());
    }

    @Test
    public void paidSubscriptionTurnsAdsOffZeroesFreeCountersAndIsUploaded() throws Exception {
        // Counters set to 5 so that a reset to 0 is visible.
        UserPreferences.setFreeMsgNo(app, 5);
        UserPreferences.setFreeShoutNo(app, 5);
        UserPreferences.setFreeShoutCommentNo(app, 5);

        handler().onProductPurchased(SUBS[7], paid(SUBS[7], "GPA.sub-" + System.nanoTime()));

        assertFalse(MainPageActivity.CAN_SHOW_ADS);
        // Mode 0 is private; reading with -1 as the default tells a missing key apart from a
        // stored 0.
        SharedPreferences prefs = app.getSharedPreferences("fcs_user_preferences", 0);
        assertEquals(0, prefs.getInt("free_msg_no", -1));
        assertEquals(0, prefs.getInt("free_shout_no", -1));
        assertEquals(0, prefs.getInt("free_shout_comment_no", -1));
        assertEquals("success", DBRequestHandler.getAllPurchaseSubscriptionInfo().get(0).getResult());
        // Subscriptions are not consumed, unlike coin packs.
        assertTrue(processor.getConsumeRequests().isEmpty());

        TestSupport.idle();

        // Once the upload succeeds the local subscription record is removed.
        assertTrue(DBRequestHandler.getAllPurchaseSubscriptionInfo().isEmpty());
    }

    @Test
    public void orderIdNotFromPlayIsStoredAsFail() throws Exception {
        // A purely numeric order id without the "GPA." prefix is not accepted as a Play order.
        handler().onProductPurchased(COINS[0], paid(COINS[0], "12999763169054705758.1371079406387615"));

        PurchaseSubscriptionInfo stored = DBRequestHandler.getAllPurchaseSubscriptionInfo().get(0);
        // Stored with capital "Fail", unlike the lower-case "fail" sent in reports, and with an
        // empty Google order id; nothing is consumed or credited and ads stay on.
        assertEquals("Fail", stored.getResult());
        assertEquals(COINS[0], stored.getPackageId());
        assertEquals("", stored.getGoogleOrderId());
        assertTrue(processor.getConsumeRequests().isEmpty());
        assertTrue(DBRequestHandler.getAllPurchaseCoinInfo().isEmpty());
        assertTrue(MainPageActivity.CAN_SHOW_ADS);
    }

    @Test
    public void productIdsMapToServerPackageIds() {
        for (int i = 0; i < COINS.length; i++) {
            assertEquals(i + 1, CoinConfig.getPackageIdByIAP(COINS[i]));
        }
        // Any id that is not a coin product, including a subscription id or null, maps to 0.
        assertEquals(0, CoinConfig.getPackageIdByIAP(SUBS[0]));
        assertEquals(0, CoinConfig.getPackageIdByIAP(null));
    }

    @Test
    public void giftsAreOrderedByPriceAndFoundById() {
        List<GiftItem> gifts = GiftConfig.getGiftItems();
        // Ten gifts, each no dearer than the next.
        assertEquals(10, gifts.size());
        for (int i = 1; i < gifts.size(); i++) {
            assertTrue(gifts.get(i - 1).getPrice() <= gifts.get(i).getPrice());
        }
        assertEquals(R.drawable.teddy_bear, GiftConfig.getGiftItemById(8).getImageId());
        assertEquals(1179, GiftConfig.getGiftItemById(8).getPrice());
        // Ids run up to 10, so 11 finds no gift and returns null.
        assertNull(GiftConfig.getGiftItemById(11));
    }
}
