package com.cylerex.ai_aiDating.common;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Base of the screens' server tasks; keeps the context they were started from.
 */
public abstract class CustomAsyncTask<P, Q, R> extends AsyncTask<P, Q, R> {

    protected Context context;

    public CustomAsyncTask(Context context) {
        this.context = context;
    }
}
