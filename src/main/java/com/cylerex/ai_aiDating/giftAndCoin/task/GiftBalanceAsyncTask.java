/*
 * Fetches the user's gift balance from the server on a background thread, using the saved token
 * and QR code. On the main thread it then stores the balance and broadcasts "data_changed".
 */
package com.cylerex.ai_aiDating.giftAndCoin.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.json.GetGiftBalanceResponse;

public class GiftBalanceAsyncTask extends AsyncTask<Void,Void,GetGiftBalanceResponse> {

    private Context context;

    public GiftBalanceAsyncTask(Context context){
        this.context=context;
    }

    @Override
    protected GetGiftBalanceResponse doInBackground(Void... voids) {
        return ServerRequestHandler.getGiftBalance(UserPreferences.getToken(context),UserPreferences.LoggedInUserInfo.getQRCode(context));
    }

    @Override
    protected void onPostExecute(GetGiftBalanceResponse getGiftBalanceResponse) {
        super.onPostExecute(getGiftBalanceResponse);
        // Only a response with result 1 counts; a null response or any other result leaves the
        // stored balance unchanged and sends no broadcast.
        if(getGiftBalanceResponse!=null&&getGiftBalanceResponse.getResult()==1) {
            UserPreferences.setGiftBalance(context, getGiftBalanceResponse.getTotal_points());
            Intent intent = new Intent("data_changed");
            context.sendBroadcast(intent);
        }
    }
}
