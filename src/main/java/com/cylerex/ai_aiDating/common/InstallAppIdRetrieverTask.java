package com.cylerex.ai_aiDating.common;

import android.content.Context;
import android.os.AsyncTask;

import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;

import org.json.JSONObject;

/**
 * Gets an install id from the server, once per install, and stores it for UserPreferences.getIaId.
 */
public class InstallAppIdRetrieverTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private int attempts;

    /**
     * attempts is how many times the server is asked before giving up until the next start.
     * A stored id cancels the task, so no request is made.
     */
    public InstallAppIdRetrieverTask(Context context, int attempts) {
        this.context = context;
        this.attempts = attempts;
        if (TaskUtils.isNotEmpty(UserPreferences.getIaId(context))) {
            this.cancel(true);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        for (int i = 0; i < attempts && !isCancelled(); i++) {
            JSONObject response = ServerRequestHandler.getInstallAppId();
            if (response != null && response.optInt("result") == 1 && TaskUtils.isNotEmpty(response.optString("iaId"))) {
                return response.optString("iaId");
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String iaId) {
        super.onPostExecute(iaId);
        if (iaId != null) {
            UserPreferences.setIaId(context, iaId);
        }
    }
}
