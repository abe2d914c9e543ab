package com.cylerex.ai_aiDating.environment;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Where the app runs: the environment type and the server it talks to. The server address is a
 * setting (system property "fcs.server.url"), so a run points it at its own machine.
 */
public class FcsEnvironment {

    public static final int DEVELOPMENT = 1;
    public static final int PRODUCTION = 2;

    private static FcsEnvironment appEnvironment;
    private final int type;

    private FcsEnvironment(int type) {
        this.type = type;
    }

    public static synchronized FcsEnvironment getAppEnvironment() {
        if (appEnvironment == null) {
            appEnvironment = new FcsEnvironment(Integer.getInteger("fcs.environment", PRODUCTION));
        }
        return appEnvironment;
    }

    /**
     * 1 is development, where debug toasts show.
     */
    public int getType() {
        return type;
    }

    /**
     * Base address ending in "/", or "" when no server is set.
     */
    public String getServerUrl() {
        String url = System.getProperty("fcs.server.url", "");
        if (!url.isEmpty() && !url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }

    public static String getAppVersion(Context context) {
        try {
            return "Version " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
