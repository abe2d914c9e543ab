/*
 * Sends one purchase report to the server off the UI thread. A constructor chooses whether it is a
 * purchase result or a purchase attempt, doInBackground sends it with the stored token, and
 * onPostExecute logs a reply that is missing or whose result is not 1.
 */
package com.cylerex.ai_aiDating.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.model.PurchaseAttemptDetail;
import com.cylerex.model.PurchaseResultDetail;

import org.json.JSONObject;

/**
 * Reports one purchase result or one purchase attempt to the server. The report is not stored,
 * so a failed one is only logged.
 */
public class LastSyncUpdateAsyncTask extends AsyncTask<Void, Void, JSONObject> {

    private static final String TAG = "LastSyncUpdateAsyncTask";
    private Context context;
    private PurchaseResultDetail resultDetail;
    private PurchaseAttemptDetail attemptDetail;

    public LastSyncUpdateAsyncTask(Context context, PurchaseResultDetail resultDetail) {
        this.context = context;
        this.resultDetail = resultDetail;
    }

    public LastSyncUpdateAsyncTask(Context context, PurchaseAttemptDetail attemptDetail) {
        this.context = context;
        this.attemptDetail = attemptDetail;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        String token = UserPreferences.getToken(context);
        // Each constructor sets just one detail, so this test picks which report goes out.
        if (resultDetail != null) {
            return ServerRequestHandler.sendPurchaseResult(token, resultDetail);
        }
        return ServerRequestHandler.sendPurchaseAttempt(token, attemptDetail);
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        super.onPostExecute(response);
        // A null reply or any result other than 1 counts as not taken, and nothing retries it.
        if (response == null || response.optInt("result") != 1) {
            Log.w(TAG, "purchase report not taken: " + response);
        }
    }
}
