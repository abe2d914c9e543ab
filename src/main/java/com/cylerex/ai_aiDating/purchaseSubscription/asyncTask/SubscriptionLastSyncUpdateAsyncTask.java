package com.cylerex.ai_aiDating.purchaseSubscription.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.cylerex.ai_aiDating.purchaseSubscription.model.PurchaseSubscriptionInfo;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.NetworkUtils;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.UserPreferences;

import org.json.JSONObject;

import java.util.List;

/**
 * Sends stored subscription records to the server one at a time, starting at pointer, chaining a
 * new task per record and deleting each record the server took.
 */
public class SubscriptionLastSyncUpdateAsyncTask extends AsyncTask<Void, Void, JSONObject> {

    private Context context;
    private List<PurchaseSubscriptionInfo> infos;
    private int pointer;

    public SubscriptionLastSyncUpdateAsyncTask(Context context, List<PurchaseSubscriptionInfo> infos, int pointer) {
        this.context = context;
        this.infos = infos;
        this.pointer = pointer;
        // Cancels itself when there is no token, the pointer is past the end, or there is no
        // network.
        if (!UserPreferences.isTokenSet(context) || (pointer >= infos.size()) || !NetworkUtils.isNetworkAvailable(context)) {
            this.cancel(true);
        }
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        if (isCancelled()) return null;
        return ServerRequestHandler.sendSubscription(UserPreferences.getToken(context), infos.get(pointer));
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        super.onPostExecute(response);
        if (isCancelled()) {
            return;
        }
        // A record the server took is deleted and the next one follows. On a null or refused
        // answer the chain stops; the records left are sent again at the next start.
        if (response != null && response.optInt("result") == 1) {
            DBRequestHandler.deletePurchaseSubscriptionInfo(infos.get(pointer).getId());
            new SubscriptionLastSyncUpdateAsyncTask(context, infos, pointer + 1).execute();
        }
    }
}
