/*
 * Collects the billing constants: license and merchant strings, store product ids for coin and
 * subscription items, and string arrays of subscription times and package ids. Of these,
 * CoinConfig uses purchasedItems.
 */
package com.cylerex.ai_aiDating.inappbillingv3;

public class InAppBillingConfig {
	public final static String LICENSE_KEY = "YOUR_LICENSE_KEY";
	
	public static final String PRODUCT_ID_100      = "com.cylerex.frenclubsocial.inappbilling.100";
	public static final String PRODUCT_ID_150      = "com.cylerex.frenclubsocial.inappbilling.150";
	public static final String PRODUCT_ID_200      = "com.cylerex.frenclubsocial.inappbilling.200";
	public static final String PRODUCT_ID_500      = "com.cylerex.frenclubsocial.inappbilling.500";
	public static final String PRODUCT_ID_800      = "com.cylerex.frenclubsocial.inappbilling.800";
	public static final String PRODUCT_ID_1500      = "com.cylerex.frenclubsocial.inappbilling.1500";
	public static final String PRODUCT_ID_3000      = "com.cylerex.frenclubsocial.inappbilling.3000";

	
	public static final String TEST_PRODUCT_ID      = "android.test.purchased";
	public static final String TEST_SUBSCRIPTION_ID = "android.test.purchased";

	public static final String MARCHANTID = "YOUR_MERCHANT_ID";
	public static final String MERCHANT_ID = null; // put your Google merchant id here
																
	public static final String inapp1month = "fcs.iap01_remove.ads.4.1mth_43800";
	public static final String inapp3month = "fcs.iap02_remove.ads.4.6mths_262800";
	public static final String inapp12month = "fcs.iap03_remove.ads.4.12mths_525601";
	
	/**
	 * Holds eight ids, whereas each time array below holds seven values and subcribedItemPackageID
	 * holds five.
	 */
	public static final String[] subcribedItems= new String[]{"fcsaa.iap04_remove.ads.for.1wk_10080","fcsaa.iap05_remove.ads.4.1mth_43800",
		"fcsaa.iap01_remove.ads.4.1mth_43800","fcsaa.iap03_remove.ads.4.3mths_131400","fcsaa.iap03_remove.ads.4.12mths_525601","aad.iap06_6.months.pack","aad.iap07_12.months.pack",
		"fcsaa.iap_monthly_2"};

	/**
	 * Values are kept as strings, so a reader must parse them, and the larger ones such as
	 * 31544000000 exceed int range and need a long.
	 */
	public static final String[] subcribedItemTimes= new String[]{"604800000","2628000000","2628000000","7884000000","31544000000","15778476000","31556952000"};

	public static final String[] subcribedItemPackageID= new String[]{"21","22","11","12","13"};

	/**
	 * Each of its seven entries is the same value, "300000".
	 */
	public static final String[] subcribedItemTimesForStagging= new String[]{"300000","300000","300000","300000","300000","300000","300000"};

	/**
	 * Order matters: CoinConfig maps index 0 to package id 1 through index 4 to package id 5, so
	 * reordering or inserting ids changes the package id each product gets.
	 */
	public static final String[] purchasedItems= new String[]{"aad.coin_pack_1","aad.coin_pack_2","aad.coin_pack_3","aad.coin_pack_4","aad.coin_pack_5"};
}
