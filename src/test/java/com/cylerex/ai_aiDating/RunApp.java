/*
 * Plays the app from a command line. main starts StandInServer, hands the step arguments over
 * through a system property and runs Session through JUnit, exiting with 0 only if the session
 * passed. Session keeps its own stack of activity controllers, because Robolectric only records
 * the activities the app starts and does not launch them. settle drives the main looper and,
 * through follow, builds each newly started activity; play acts on the top of that stack, finding
 * views by resource name. The current screen is printed after launch and after every step.
 */
package com.cylerex.ai_aiDating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cylerex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric from a plain main(): the stand-in server, FcsApplication and
 * LauncherActivity, then follows every activity the app starts and prints each screen (activity,
 * view tree with ids and texts, options menu, toasts, dialogs).
 *
 * The arguments, if any, are steps played one after another as a user would:
 *   type:ID:TEXT   put TEXT into the field with id ID       tap:ID      click the view with id ID
 *   menu:ID        pick the options menu item with id ID    row:ID:POS  click row POS of list ID
 *   restart        start the app again (same install: stored data stays)
 * e.g. tap:btnTutorialStart type:etLoginEmail:me@example.com type:etLoginPassword:secret
 *      tap:btnSignup type:etSignupNickName:Me tap:btnSignupNickName restart
 */
public class RunApp {

    public static void main(String[] args) {
        // Started before the session, so it is running when the app makes its first request.
        StandInServer.start();
        // The session runs in Robolectric's own class loader: hand the steps over as a property.
        System.setProperty("runapp.steps", String.join("\n", args));
        // Request.aClass runs every test method of Session, and run is the only one.
        Result r = new JUnitCore().run(Request.aClass(Session.class));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric leaves non-daemon threads behind: exit explicitly, or the JVM (and exec:java) never ends.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {

        /** Activities started and not yet finished, the shown one last. */
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        /**
         * Number of toasts already printed, so each toast is reported once.
         */
        private int toastsSeen = 0;
        /**
         * The dialog printed last, so a dialog that is still showing is not printed again on the
         * next screen.
         */
        private Dialog dialogSeen;

        @Test
        public void run() throws Exception {
            System.out.println("== application " + RuntimeEnvironment.getApplication().getClass().getName()
                    + " (server " + System.getProperty(StandInServer.URL_PROPERTY) + ")");
            // Only the launcher is built directly; every later activity arrives through follow.
            start(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
            settle();
            String steps = System.getProperty("runapp.steps", "");
            // With no arguments the property is empty, no steps run and only the launch screen is
            // printed; the split limit of 3 keeps colons inside TEXT, e.g. type:etLoginEmail:a:b
            // gives [type, etLoginEmail, a:b].
            for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
                System.out.println();
                System.out.println(">> " + step);
                play(step.split(":", 3));
                settle();
            }
        }

        private void play(String[] s) {
            // Every step acts on the top of the stack, the activity shown last.
            Activity a = top();
            switch (s[0]) {
                case "type":
                    ((EditText) view(a, s[1])).setText(s.length > 2 ? s[2] : "");
                    break;
                case "tap":
                    view(a, s[1]).performClick();
                    break;
                case "menu":
                    // The shadow sends the selection for that id to the activity, so the item does
                    // not need to be visible.
                    shadowOf(a).clickMenuItem(id(a, s[1]));
                    break;
                case "row":
                    AdapterView<?> list = (AdapterView<?>) view(a, s[1]);
                    int pos = Integer.parseInt(s[2]);
                    // The row view comes from the adapter rather than from the visible children,
                    // so rows that are not laid out can still be clicked.
                    list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
                    break;
                case "restart":
                    // Closes the activities from the top down, then starts a fresh launcher; the
                    // application object and stored data stay.
                    while (!stack.isEmpty()) {
                        close(stack.remove(stack.size() - 1));
                    }
                    start(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
                    break;
                default:
                    // A misspelt step also lands here, which ends the session with a failure that
                    // main prints.
                    throw new IllegalArgumentException("unknown step " + s[0]);
            }
        }

        private Activity top() {
            return stack.get(stack.size() - 1).get();
        }

        private static int id(Activity a, String name) {
            // Resolves a name such as btnSignup to its R.id value; getIdentifier returns 0 when no
            // such id exists.
            int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
            if (id == 0) {
                throw new IllegalArgumentException("no id " + name);
            }
            return id;
        }

        private static View view(Activity a, String name) {
            // An id that exists in the app but is not on the current screen gives null.
            View v = a.findViewById(id(a, name));
            if (v == null) {
                throw new IllegalArgumentException("no view " + name + " on " + a.getClass().getSimpleName());
            }
            return v;
        }

        private void start(Intent intent) {
            // setup runs create, start, resume and visible, so the new activity is on screen
            // before the next step.
            stack.add(Robolectric.buildActivity(activityClass(intent), intent).setup());
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(Intent intent) {
            try {
                // Uses the class name from the intent's component; follow only passes on intents
                // whose component is inside the app's package.
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void close(ActivityController<? extends Activity> c) {
            // Runs the remaining lifecycle callbacks in order, the way the system tears down a
            // finished activity.
            c.pause().stop().destroy();
        }

        /**
         * Lets the app work (main looper, AsyncTasks on their threads, delayed starts) until
         * nothing new happens for a while, following started and finished activities.
         */
        private void settle() throws InterruptedException {
            // The 1300 ms window restarts whenever a new activity is followed, so a chain of
            // starts keeps settling going until 1300 ms pass without one.
            long quietUntil = System.currentTimeMillis() + 1300;
            while (System.currentTimeMillis() < quietUntil) {
                // Runs the main-looper messages that are due; the 20 ms sleep gives worker threads
                // time to post their results back.
                ShadowLooper.idleMainLooper();
                if (follow()) {
                    quietUntil = System.currentTimeMillis() + 1300;
                }
                Thread.sleep(20);
            }
            printScreen();
        }

        private boolean follow() {
            // Takes one started intent per call, so a burst of starts is handled one per turn of
            // the loop.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity shown = stack.isEmpty() ? null : top();
            if (next == null) {
                return false;
            }
            // Intents with no component, or aimed at another package, are only printed and not
            // built.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("-- started outside the app: " + next);
                return false;
            }
            System.out.println("-- " + (shown == null ? "" : shown.getClass().getSimpleName()
                    + (shown.isFinishing() ? " (finished)" : "")) + " started " + next.getComponent().getShortClassName());
            // A CLEAR_TASK start closes the whole stack; a finishing activity is closed and
            // removed; otherwise the shown activity is paused and stopped and stays on the stack
            // below the new one.
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    close(stack.remove(stack.size() - 1));
                }
            } else if (shown != null && shown.isFinishing()) {
                close(stack.remove(stack.size() - 1));
            } else if (shown != null) {
                stack.get(stack.size() - 1).pause().stop();
            }
            start(next);
            return true;
        }

        private void printScreen() {
            Activity a = top();
            System.out.println("== screen " + a.getClass().getName());
            dump(a.getWindow().getDecorView(), 1);
            // The action bar keeps its own menu: ask the activity for the items once more.
            Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
            // Items are printed only if the activity agrees to show a menu and adds at least one
            // item; each is shown as its title and id name, e.g. [Settings #action_settings].
            if (a.onCreateOptionsMenu(menu) && menu.size() > 0) {
                StringBuilder items = new StringBuilder();
                for (int i = 0; i < menu.size(); i++) {
                    items.append(" [").append(menu.getItem(i).getTitle()).append(" #")
                            .append(a.getResources().getResourceEntryName(menu.getItem(i).getItemId())).append("]");
                }
                System.out.println("   options menu:" + items);
            }
            // shownToastCount covers the whole run, so comparing it with toastsSeen prints only
            // the newest toast since the last screen, even if several were shown.
            if (ShadowToast.shownToastCount() > toastsSeen) {
                toastsSeen = ShadowToast.shownToastCount();
                System.out.println("   toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
            // Only the latest dialog is checked, and only while it is showing.
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d != dialogSeen && d.isShowing()) {
                dialogSeen = d;
                System.out.println("   dialog:");
                dump(d.getWindow().getDecorView(), 2);
            }
        }

        private static void dump(View v, int depth) {
            // Gone views and all their children are skipped, while invisible ones are still
            // printed.
            if (v.getVisibility() == View.GONE) {
                return;
            }
            StringBuilder line = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
            // Ids of 0 or below, NO_ID being -1, have no resource name to print.
            if (v.getId() > 0) {
                try {
                    line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (RuntimeException ignored) {
                    // generated id without a name
                }
            }
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                line.append(" \"").append(t.getText()).append("\"");
                // An empty field prints its hint, so input fields can still be told apart.
                if (t.getText().length() == 0 && t.getHint() != null) {
                    line.append(" (hint \"").append(t.getHint()).append("\")");
                }
            }
            System.out.println(line);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                // Each level of nesting indents by two more spaces.
                for (int i = 0; i < g.getChildCount(); i++) {
                    dump(g.getChildAt(i), depth + 1);
                }
            }
        }
    }
}
