package com.cylerex.ai_aiDating;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cylerex.standin.StandInServer;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared by the tests: the stand-in server (one per JVM) and a deterministic AsyncTask run.
 */
public class TestSupport {

    /** Starts the stand-in server once and points the app at it. */
    public static StandInServer server() {
        return StandInServer.start();
    }

    /** AsyncTasks run on the calling thread; their onPostExecute runs when the main looper idles. */
    public static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
