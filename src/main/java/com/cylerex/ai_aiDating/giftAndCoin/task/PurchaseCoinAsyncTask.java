/*
 * Uploads locally saved coin purchases to the server one at a time, with each task handling the
 * record at pointer and then starting the next task itself. A successful upload deletes that
 * record from the local database and moves on to pointer plus one. After the last record it starts
 * GiftBalanceAsyncTask to refresh the balance. A failed upload starts a new task for the same
 * record.
 */
package com.cylerex.ai_aiDating.giftAndCoin.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cylerex.ai_aiDating.purchaseCoin.model.PurchaseCoinInfo;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.NetworkUtils;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.json.GetPurchaseCoinResponse;

import java.util.List;

public class PurchaseCoinAsyncTask extends AsyncTask<Void,Void,GetPurchaseCoinResponse> {


    private Context context;
    private int pointer;
    private List<PurchaseCoinInfo> infos;
    private int packageId;
    private String googleToken,googleOrderId;
    private long time;

    public PurchaseCoinAsyncTask(Context context, List<PurchaseCoinInfo> infos, int pointer){
        this.context=context;
        this.pointer=pointer;
        this.infos=infos;
        // Without a token, with no record at pointer or with no network, the task is cancelled
        // before it runs. doInBackground and onPostExecute then check isCancelled and do nothing,
        // so the chain of tasks stops here.
        if(!UserPreferences.isTokenSet(context)||(pointer >= infos.size())||NetworkUtils.isNetworkAvailable(context)==false ){
            this.cancel(true);
        }else{
            googleOrderId=infos.get(pointer).getGoogleOrderId();
            packageId=infos.get(pointer).getPackageId();
            googleToken=infos.get(pointer).getGoogleToken();
            time=infos.get(pointer).getTime();
        }
    }

    @Override
    protected GetPurchaseCoinResponse doInBackground(Void... voids) {
        if(isCancelled()) return null;
        return ServerRequestHandler.getPurchaseCoin(UserPreferences.getToken(context),packageId,UserPreferences.getIaId(context),googleOrderId,googleToken,time);
    }

    @Override
    protected void onPostExecute(GetPurchaseCoinResponse getPurchaseCoinResponse) {
        super.onPostExecute(getPurchaseCoinResponse);
        if(isCancelled()){
            return;
        }
        // With three records, successes at pointers 0 and 1 take the second branch. At pointer 2,
        // 2 + 1 >= 3 picks this branch, which deletes the last record and refreshes the balance.
        if(getPurchaseCoinResponse!=null&&getPurchaseCoinResponse.getResult()==1&&pointer+1>=infos.size()) {
            if(pointer<infos.size()) {
                DBRequestHandler.deletePurchaseCoinInfo(infos.get(pointer).getId());
            }
            new GiftBalanceAsyncTask(context).execute();
        }else if(getPurchaseCoinResponse!=null&&getPurchaseCoinResponse.getResult()==1){
            DBRequestHandler.deletePurchaseCoinInfo(infos.get(pointer).getId());
            new PurchaseCoinAsyncTask(context,infos,pointer+1).execute();
        }else {
            new PurchaseCoinAsyncTask(context, infos, pointer).execute();
        }

    }
}
