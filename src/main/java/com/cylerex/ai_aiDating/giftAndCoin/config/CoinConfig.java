/*
 * Builds, once per process, the list of coin packs offered for sale and maps a product id back to
 * its package id. Each of the five ids in InAppBillingConfig.purchasedItems is paired with a coin
 * amount, a store price text and a package id from 1 to 5. getCoins fills the static list on its
 * first call and returns that same list afterwards, so prices read on the first call stay in use.
 */
package com.cylerex.ai_aiDating.giftAndCoin.config;

import android.app.Activity;

import com.anjlab.android.iab.v3.SkuDetails;
import com.cylerex.ai_aiDating.giftAndCoin.model.PurchaseCoin;
import com.cylerex.ai_aiDating.inappbillingv3.InAppBillingConfig;
import com.cylerex.ai_aiDating.utils.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinConfig {

    private static List<PurchaseCoin> coins;

    /**
     * Keys follow the order of purchasedItems, so index 0 gets package id 1 and index 4 gets 5;
     * getCoins writes out the same pairing again.
     */
    private static Map<String, Integer> packageIdMap = new HashMap<String, Integer>() {{

        put(InAppBillingConfig.purchasedItems[0],1);
        put(InAppBillingConfig.purchasedItems[1],2);
        put(InAppBillingConfig.purchasedItems[2],3);
        put(InAppBillingConfig.purchasedItems[3],4);
        put(InAppBillingConfig.purchasedItems[4],5);

    }};

    public static List<PurchaseCoin> getCoins(Activity activity) {
        if (coins == null) {
            coins = new ArrayList<>();
            coins.add(new PurchaseCoin("148",getPrice(activity, InAppBillingConfig.purchasedItems[0]),1, InAppBillingConfig.purchasedItems[0]));
            coins.add(new PurchaseCoin("289",getPrice(activity,InAppBillingConfig.purchasedItems[1]),2,InAppBillingConfig.purchasedItems[1]));
            coins.add(new PurchaseCoin("1447",getPrice(activity,InAppBillingConfig.purchasedItems[2]),3,InAppBillingConfig.purchasedItems[2]));
            coins.add(new PurchaseCoin("14459",getPrice(activity,InAppBillingConfig.purchasedItems[3]),4,InAppBillingConfig.purchasedItems[3]));
            coins.add(new PurchaseCoin("28919",getPrice(activity,InAppBillingConfig.purchasedItems[4]),5,InAppBillingConfig.purchasedItems[4]));
        }
        return coins;
    }

    private static String getPrice(Activity activity, String productId) {
        SkuDetails skuDetails= TaskUtils.getPurchasedAmount(activity,productId);
        // Keeps asking until the store returns details, so the calling thread waits here for as
        // long as none arrive.
        while (skuDetails==null) {
            skuDetails = TaskUtils.getPurchasedAmount(activity,productId);
        }
        return skuDetails.priceText;
    }

    public static int getPackageIdByIAP(String IAP){

        if(packageIdMap.containsKey(IAP))
            return packageIdMap.get(IAP);

        // Unknown ids, including null, give 0, which no pack uses.
        return 0;
    }
}
