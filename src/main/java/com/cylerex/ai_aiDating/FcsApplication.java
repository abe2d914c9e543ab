/*
 * Sets up process-wide state when the app starts: the analytics tracker, the local database and
 * cache, billing setup, and a resend of stored coin and subscription purchase records. Shared
 * static fields hold the billing processor, the ad request, the activation flag and the current
 * billing package type, and other classes read them. The billing handler sorts each completed
 * purchase. A product listed in InAppBillingConfig.purchasedItems is consumed and stored as a coin
 * purchase. Any other valid product is handled as a subscription. A purchase that fails validation
 * is stored with status "Fail", and every stored record is then handed to a sync task.
 */
package com.cylerex.ai_aiDating;

import android.content.Context;
import android.content.Intent;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.cylerex.ai_aiDating.common.InstallAppIdRetrieverTask;
import com.cylerex.ai_aiDating.common.LastSyncUpdateAsyncTask;
import com.cylerex.ai_aiDating.common.asyncTask.InitializeBillingProcessorAsyncTask;
import com.cylerex.ai_aiDating.environment.FcsEnvironment;
import com.cylerex.ai_aiDating.giftAndCoin.config.CoinConfig;
import com.cylerex.ai_aiDating.giftAndCoin.task.PurchaseCoinAsyncTask;
import com.cylerex.ai_aiDating.inappbillingv3.InAppBillingConfig;
import com.cylerex.ai_aiDating.localdatabase.DBAdapter;
import com.cylerex.ai_aiDating.proportionalimageviewer.FcsCacheManager;
import com.cylerex.ai_aiDating.purchaseSubscription.asyncTask.SubscriptionLastSyncUpdateAsyncTask;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.model.PurchaseResultDetail;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Field;
import java.util.Date;

public class FcsApplication extends MultiDexApplication {
	/**
	 * Created on the first call to getDefaultTracker and shared through this static field.
	 */
	public static Tracker fcsTracker;
	/**
	 * The single processor for the process; each call to initBillingProcessor replaces it, while
	 * getBillingProcessor creates one only when none exists.
	 */
	private static BillingProcessor billingProcessor;
	private static AdRequest adRequest;
	/**
	 * LauncherActivity sets this to true in onStart and onResume, and to false in onPause, onStop
	 * and onDestroy.
	 */
	public static Boolean APP_ACTIVATION_STATUS = false;
	/**
	 * Read by onBillingError, which reports a "fail" result only when this value is not empty.
	 */
	public static String billing_package_type = "";
	/**
	 * Becomes true only in onBillingInitialized and is never reset in this class.
	 */
	private static boolean isBillingInitialized = false;

	public static boolean isBillingInitialized() {
		return isBillingInitialized;
	}


	/**
	 * Built on the first call and reused on every later call.
	 */
	public static AdRequest getAdRequest(){
		if(adRequest==null){
			adRequest = TaskUtils.getAdRequestBuilder();
		}
		return adRequest;
	}

	/**
	 * The handler keeps ownerActivity and uses it for toasts, broadcasts, preferences and sync
	 * tasks, so callbacks act on whichever context last created the processor.
	 */
	public static void initBillingProcessor(final Context ownerActivity) {
		billingProcessor = new BillingProcessor(ownerActivity, "YOUR_GOOGLE_PLAY_LICENSE_KEY", "YOUR_MERCHANT_ID", new BillingProcessor.IBillingHandler() {

			@Override
			public void onProductPurchased(String productId,TransactionDetails details) {
				// A transaction must pass validation and have an order id starting with "GPA" to
				// count as a success; any other case falls to the "Fail" branch.
				if (billingProcessor.isValidTransactionDetails(details) && details.purchaseInfo.purchaseData.orderId.startsWith("GPA")) {
                boolean isMatched = false;
					// A product id that appears in this list marks the purchase as a coin purchase
					// rather than a subscription.
					for(String item:InAppBillingConfig.purchasedItems){
						if(item.equals(productId)){
							isMatched=true; break;
						}
					}
					if(isMatched) {
						// Consuming the purchase lets the same product be bought again; the coin
						// record then gets its package id from CoinConfig and the current UTC time
						// before all stored coin records are synced.
						billingProcessor.consumePurchase(productId);
						DBRequestHandler.insertPurchaseCoinInfo(CoinConfig.getPackageIdByIAP(productId),
								details.purchaseInfo.purchaseData.orderId, details.purchaseInfo.purchaseData.purchaseToken, TaskUtils.getCurrentSystemTimeInUtc());
						PurchaseCoinAsyncTask purchaseCoinAsyncTask = new PurchaseCoinAsyncTask(ownerActivity, DBRequestHandler.getAllPurchaseCoinInfo(), 0);
						purchaseCoinAsyncTask.execute();
					}else{
						// For a subscription, ads are turned off, a "data_changed" broadcast lets
						// receivers refresh, and the free message, shout and shout-comment
						// counters are set to 0 before the record is saved with its purchase time
						// in milliseconds.
						MainPageActivity.CAN_SHOW_ADS = false;
						Intent broadreceive = new Intent("data_changed");
						ownerActivity.sendBroadcast(broadreceive);
						UserPreferences.setFreeMsgNo(ownerActivity, 0);
						UserPreferences.setFreeShoutNo(ownerActivity, 0);
						UserPreferences.setFreeShoutCommentNo(ownerActivity, 0);
						DBRequestHandler.insertPurchaseSubscriptionInfo(productId,
								details.purchaseInfo.purchaseData.orderId, details.purchaseInfo.purchaseData.purchaseToken, details.purchaseInfo.purchaseData.purchaseTime.getTime(), "success");
						SubscriptionLastSyncUpdateAsyncTask last_sync_updateAsyncTask = new SubscriptionLastSyncUpdateAsyncTask(ownerActivity, DBRequestHandler.getAllPurchaseSubscriptionInfo(), 0);
						last_sync_updateAsyncTask.execute();
					}
				}else{
					// Empty order id and token, the current time and status "Fail" are saved, and
					// then every stored subscription record is synced again.
					DBRequestHandler.insertPurchaseSubscriptionInfo(productId,
							"", "", new Date().getTime(), "Fail");
					SubscriptionLastSyncUpdateAsyncTask last_sync_updateAsyncTask = new SubscriptionLastSyncUpdateAsyncTask(ownerActivity, DBRequestHandler.getAllPurchaseSubscriptionInfo(), 0);
					last_sync_updateAsyncTask.execute();
				}
			}

			@Override
			public void onBillingError(int errorCode, Throwable error) {
				// The toast appears only when the environment type equals 1.
				if(FcsEnvironment.getAppEnvironment().getType() == 1)
					Toast.makeText(ownerActivity, "onBillingError: " + Integer.toString(errorCode), Toast.LENGTH_LONG).show();

				// The result carries an empty order id and token, and the date comes from
				// TaskUtils.getDateInFormatforLastSync.
				if(TaskUtils.isNotEmpty(FcsApplication.billing_package_type)) {
					PurchaseResultDetail detail = new PurchaseResultDetail();
					detail.setResult("fail");
					detail.setPackageId(FcsApplication.billing_package_type);
					detail.setPurchaseDate(TaskUtils.getDateInFormatforLastSync(new Date()));
					detail.setgOrderId("");
					detail.setGoogleToken("");
					LastSyncUpdateAsyncTask last_sync_updateAsyncTask = new LastSyncUpdateAsyncTask(ownerActivity, detail);
					last_sync_updateAsyncTask.execute();
				}
			}

			@Override
			public void onBillingInitialized() {
				if(FcsEnvironment.getAppEnvironment().getType() == 1)
					Toast.makeText(ownerActivity, "onBillingInitialized", Toast.LENGTH_LONG).show();

				// The flag is set before the subscription lookup, so it stays true even when no
				// subscription is found.
				isBillingInitialized = true;
				// A non-null item code means a subscription is active.
				String purchasedItem = TaskUtils.getSubscribedItemCode(billingProcessor);
				if(purchasedItem!=null){
					// if a subscription exists turn off mobile ad view
					MainPageActivity.CAN_SHOW_ADS = false;
					Intent broadreceive = new Intent("data_changed");
					ownerActivity.sendBroadcast(broadreceive);
					if(FcsEnvironment.getAppEnvironment().getType() == 1)
						Toast.makeText(ownerActivity, purchasedItem, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPurchaseHistoryRestored() {
				if(FcsEnvironment.getAppEnvironment().getType() == 1)
					Toast.makeText(ownerActivity, "onPurchaseHistoryRestored", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The context is used only when no processor exists yet; otherwise the existing processor and
	 * its first context are returned.
	 */
	public static BillingProcessor getBillingProcessor(final Context ownerActivity) {
		if(billingProcessor ==null){
			initBillingProcessor(ownerActivity);
		}
		return billingProcessor;
	}

	/**
	 * Synchronized so that concurrent first calls create only one tracker. Hits are dispatched
	 * every 15 seconds using the configuration in R.xml.app_tracker_dev.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (fcsTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.setLocalDispatchPeriod(15);
			fcsTracker = analytics.newTracker(R.xml.app_tracker_dev);
			fcsTracker.enableAdvertisingIdCollection(true);
		}
		return fcsTracker;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// The tracker is created before any other setup in onCreate.
		getDefaultTracker();// start tracking
		new InstallAppIdRetrieverTask(this, 1).execute();
		DBAdapter.getInstance().init(getApplicationContext());
		FcsCacheManager.getInstance().init(getApplicationContext());
		
		// report the device as having no permanent menu key
		try {
			// The private ViewConfiguration field is changed through reflection. Any exception,
			// such as the field being absent, is printed and startup continues.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}


		// initialize billing and retry pending purchase data
		InitializeBillingProcessorAsyncTask initializeBillingProcessorAsyncTask = new InitializeBillingProcessorAsyncTask(this);
		initializeBillingProcessorAsyncTask.execute();
		// These tasks start right after billing setup without waiting for it to finish, and each
		// gets all records stored when it is created.
		PurchaseCoinAsyncTask purchaseCoinAsyncTask = new PurchaseCoinAsyncTask(this, DBRequestHandler.getAllPurchaseCoinInfo(), 0);
		purchaseCoinAsyncTask.execute();

		SubscriptionLastSyncUpdateAsyncTask subscriptionLastSyncUpdateAsyncTask = new SubscriptionLastSyncUpdateAsyncTask(this, DBRequestHandler.getAllPurchaseSubscriptionInfo(), 0);
		subscriptionLastSyncUpdateAsyncTask.execute();

	}
}
