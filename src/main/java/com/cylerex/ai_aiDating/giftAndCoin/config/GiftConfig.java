/*
 * Supplies a lazily built static catalogue of ten gift items, each with an id, a drawable and a
 * price, and looks a gift up by id. getGiftItems creates the list on first use, and
 * getGiftItemById calls it to fill the list before scanning.
 */
package com.cylerex.ai_aiDating.giftAndCoin.config;

import android.os.Build;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.giftAndCoin.model.GiftItem;

import java.util.ArrayList;
import java.util.List;

public class GiftConfig {

    private static List<GiftItem> giftItems;

    public static List<GiftItem> getGiftItems() {
        if (giftItems == null) {
            giftItems = new ArrayList<>();
            giftItems.add(new GiftItem(1, R.drawable.balloon, 38));
            giftItems.add(new GiftItem(2, R.drawable.ice_cream, 106));
            giftItems.add(new GiftItem(3, R.drawable.cup_cake, 157));
            giftItems.add(new GiftItem(4, R.drawable.coffee, 206));
            giftItems.add(new GiftItem(5, R.drawable.orange_juice, 209));
            giftItems.add(new GiftItem(6, R.drawable.frappucino, 647));
            giftItems.add(new GiftItem(7, R.drawable.cocktail, 969));
            giftItems.add(new GiftItem(8, R.drawable.teddy_bear, 1179));
            giftItems.add(new GiftItem(9, R.drawable.rose, 1728));
            giftItems.add(new GiftItem(10, R.drawable.diamond, 5407));
        }

        // List.sort exists only from API 24. Below that the list keeps its insertion order, which
        // already runs from 38 up to 5407, so both paths yield ascending price.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            giftItems.sort((o1, o2) -> Integer.compare(o1.getPrice(), o2.getPrice()));
        }

        return giftItems;
    }

    public static GiftItem getGiftItemById(int id) {

        if (GiftConfig.giftItems == null) {
            getGiftItems();
        }

        for (GiftItem giftItem : GiftConfig.giftItems) {
            if (giftItem.getId() == id) {
                return giftItem;
            }
        }

        // Any id outside 1 to 10 reaches here and gives null.
        return null;
    }
}
