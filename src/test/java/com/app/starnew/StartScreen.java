/*
 * Drives HalfFullSangumActivity under Robolectric and prints its screen to standard output. start
 * stores a UserDetail and builds the activity with a GAMENAME extra, then waits for loading to
 * settle and prints the screen. Each action in the list goes through act, which clicks or fills in
 * views, and is followed by a wait and a report. Every method reads the activity field, so start
 * must build it first. waitForLoad and waitFor pump the paused main looper so that posted work and
 * server replies get handled. report uses shownDialog so that each alert is printed only once.
 */
package com.app.starnew;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.starnew.datamodel.UserDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The start: does the host's part for HalfFullSangumActivity under Robolectric and prints what the
 * screen shows. Its name keeps it out of the test run; run it as the README says:
 * mvn -B test -Dtest=StartScreen -Dgame="Half Sangam" -Dserver.url=http://127.0.0.1:8080/
 * -Duser=ID signs in another user of the server's data. -Dactions="a;b;..." then does what a
 * user would, in order: tile:NAME, mode:Ank to Patti|Patti to Ank, first:ENTRY, second:ENTRY,
 * amount:N, submit, ok, cancel, refresh, whatsapp, back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    /**
     * Set once in start; every other method reads it, so none of them can run before start has
     * built the activity.
     */
    HalfFullSangumActivity activity;
    /**
     * The last alert that report printed, which keeps the same dialog from being printed at each
     * later report.
     */
    AlertDialog shownDialog;

    @Test
    public void start() throws Exception {
        // The sign-in, which is not part of this code, stores the signed-in user.
        UserDetail userDetail = new UserDetail();
        // Without -Duser the signed-in user id is "1".
        userDetail.user_id = System.getProperty("user", "1");
        userDetail.save();
        Intent intent = new Intent().putExtra("GAMENAME", System.getProperty("game", "Half Sangam"));
        // setup() takes the activity through create, start and resume, so its views and first
        // requests exist before the waits below.
        activity = Robolectric.buildActivity(HalfFullSangumActivity.class, intent).setup().get();
        waitForLoad();
        print();
        // Splitting an empty property on ";" gives one empty string, and "submit;;ok" gives
        // "submit", "", "ok"; the check below skips these empty entries.
        for (String action : System.getProperty("actions", "").split(";")) {
            if (action.trim().isEmpty())
                continue;
            System.out.println("> " + action.trim());
            // The limit of 2 keeps any later colons in the value, so "mode:Ank to Patti" gives
            // {"mode", "Ank to Patti"}. A bare "submit" gives one element, so every action that
            // reads action[1] needs its ":" part.
            act(action.trim().split(":", 2));
            waitFor(1500);
            report();
        }
        // With no actions, the print before the loop already shows the final screen.
        if (!System.getProperty("actions", "").isEmpty())
            print();
    }

    void act(String[] action) throws Exception {
        switch (action[0]) {
            case "tile":
                RecyclerView recycler = activity.findViewById(R.id.recycler_view_market);
                // getChildCount only counts the tiles that are currently laid out, and every tile
                // whose name matches is clicked.
                for (int i = 0; i < recycler.getChildCount(); i++)
                    if (((TextView) recycler.getChildAt(i).findViewById(R.id.market_name_txt)).getText().toString().equals(action[1]))
                        recycler.getChildAt(i).performClick();
                break;
            case "mode":
                // Any mode text other than "Patti to Ank" clicks the first radio button.
                activity.findViewById(action[1].equals("Patti to Ank") ? R.id.radio_second : R.id.radio_first).performClick();
                break;
            case "first":
            case "second":
                Spinner spinner = activity.findViewById(action[0].equals("first") ? R.id.spinner_ank : R.id.spinner_patti);
                // Items are compared with equals against the given String; if none matches, the
                // current selection stays.
                for (int i = 0; i < spinner.getCount(); i++)
                    if (spinner.getItemAtPosition(i).equals(action[1]))
                        spinner.setSelection(i);
                break;
            case "amount":
                ((EditText) activity.findViewById(R.id.amount_edittext)).setText(action[1]);
                break;
            case "submit":
                activity.findViewById(R.id.submit_btn).performClick();
                break;
            case "ok":
            case "cancel":
                // Acts on the latest dialog that was built, shown or not, so a dialog must already
                // exist.
                ShadowAlertDialog.getLatestAlertDialog().findViewById(action[0].equals("ok") ? R.id.ok_txt : R.id.cancel_txt).performClick();
                break;
            case "refresh":
                ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(activity.findViewById(R.id.swiperefresh), "mListener")).onRefresh();
                waitForLoad();
                break;
            case "whatsapp":
                activity.findViewById(R.id.whats_app_img_btn).performClick();
                break;
            case "back":
                activity.findViewById(R.id.back_img_btn).performClick();
                break;
            default:
                System.out.println("  unknown action " + action[0]);
        }
    }

    void waitForLoad() throws Exception {
        // Advances the looper's clock by 6 seconds and runs the tasks that fall due. The loop then
        // polls for up to 1000 × 10 ms, which is at least 10 real seconds, while the progress
        // dialog is still up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (int i = 0; i < 1000 && activity.progressDialog.isShowing(); i++)
            waitFor(10);
        report();
    }

    void waitFor(long millis) throws Exception {
        // Runs on wall-clock time. Each pass runs the main-thread tasks that are due, then sleeps
        // so that background threads can post their results. waitFor(1500) makes about 150 passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Prints the toast, alert or started activity that the last step brought up. */
    void report() {
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        // Clearing the toasts here stops the same toast from being printed again at the next
        // report.
        ShadowToast.reset();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a newly built dialog that is still showing gets printed.
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            // Any header colour other than light_green is reported as red.
            int color = ((ColorDrawable) dialog.findViewById(R.id.linear_layout_header).getBackground()).getColor();
            System.out.println("  alert (" + (color == activity.getColor(R.color.light_green) ? "green" : "red") + "): "
                    + ((TextView) dialog.findViewById(R.id.msg_txt)).getText());
            shownDialog = dialog;
        }
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // printed once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null)
            System.out.println("  opens: " + started.getAction() + " " + started.getData());
        if (activity.isFinishing())
            System.out.println("  the screen is closed");
    }

    void print() {
        System.out.println("Title:   " + text(R.id.app_name_txt));
        System.out.println("Clock:   " + text(R.id.timer_txt));
        System.out.println("Balance: " + text(R.id.balance_txt));
        System.out.println("Mode card shown: " + (activity.findViewById(R.id.radio_btn_cardview).getVisibility() == View.VISIBLE));
        RecyclerView recycler = activity.findViewById(R.id.recycler_view_market);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View tile = recycler.getChildAt(i);
            // Each tile's state comes from its background colour, and anything that is neither
            // market_selected nor market_open counts as closed. The column is i % 2 + 1: tiles 0,
            // 1, 2 go to columns 1, 2, 1.
            int color = ((ColorDrawable) tile.getBackground()).getColor();
            String state = color == activity.getColor(R.color.market_selected) ? "selected"
                    : color == activity.getColor(R.color.market_open) ? "open" : "closed";
            System.out.println("Market tile " + i + " (column " + (i % 2 + 1) + "): "
                    + ((TextView) tile.findViewById(R.id.market_name_txt)).getText() + ", "
                    + ((TextView) tile.findViewById(R.id.market_time_txt)).getText() + " [" + state + "]");
        }
        printSpinner(R.id.txt_one, R.id.spinner_ank);
        printSpinner(R.id.txt_two, R.id.spinner_patti);
        System.out.println("Amount: " + text(R.id.amount_edittext));
    }

    void printSpinner(int label, int id) {
        Spinner spinner = activity.findViewById(id);
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++)
            entries.append(i == 0 ? "" : ", ").append(spinner.getItemAtPosition(i));
        System.out.println(text(label) + " [chosen: " + spinner.getSelectedItem() + "] " + entries);
    }

    String text(int id) {
        // Works for the amount field too, because EditText extends TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
