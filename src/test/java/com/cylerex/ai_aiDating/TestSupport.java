package com.cylerex.ai_aiDating;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.cylerex.standin.StandInServer;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Shared by the tests: the stand-in server (one per JVM) and a deterministic AsyncTask run.
 */
public class TestSupport {

    /** Starts the stand-in server once and points the app at it. */
    public static StandInServer server() {
        return StandInServer.start();
    }

    /**
     * AsyncTasks run on the calling thread; their onPostExecute runs when the main looper idles.
     * The tasks that the app's creation started on the real executor finish first.
     */
    public static void runTasksInline() {
        FutureTask<Void> drain = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drain);
        try {
            drain.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
