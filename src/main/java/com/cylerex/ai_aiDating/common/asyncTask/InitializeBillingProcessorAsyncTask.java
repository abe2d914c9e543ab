package com.cylerex.ai_aiDating.common.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.cylerex.ai_aiDating.FcsApplication;

/**
 * Creates the application's billing processor and initialises it once the start has finished.
 */
public class InitializeBillingProcessorAsyncTask extends AsyncTask<Void, Void, Void> {

    private Context context;

    public InitializeBillingProcessorAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    /**
     * Runs on the UI thread: the billing handler shows toasts and sends broadcasts when the
     * processor reports it is initialised, and every other caller of
     * FcsApplication.getBillingProcessor is on this thread too, so only one processor is made.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        BillingProcessor billingProcessor = FcsApplication.getBillingProcessor(context);
        if (!billingProcessor.isInitialized()) {
            billingProcessor.initialize();
        }
    }
}
