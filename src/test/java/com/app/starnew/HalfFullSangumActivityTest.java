/*
 * Drives HalfFullSangumActivity under Robolectric against a MockWebServer whose dispatcher fakes
 * the game start, balance and bet endpoints. Each test launches the screen with a GAMENAME extra
 * and lets its delayed load finish. It then taps tiles, picks spinner entries and presses submit,
 * and checks dialogs, form bodies, the local tables and the preferences. The fields markets,
 * betStatus and failingPath set what the server answers, and tests may change them partway
 * through. requests records each call in arrival order, and the helpers idle the main looper while
 * polling so that posted Retrofit callbacks run.
 */
package com.app.starnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.starnew.datamodel.GameBazar;
import com.app.starnew.datamodel.UserDetail;
import com.app.starnew.helper.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HalfFullSangumActivityTest {

    /**
     * Started in setUp and shut down in tearDown, so each test gets its own server and port.
     */
    MockWebServer server = new MockWebServer();
    /** What the server answers: the markets of the next load and the status of a bet. */
    String markets = "[" + market("11", "MILAN DAY", "1") + "," + market("12", "KALYAN", "1") + "," + market("13", "NIGHT", "0") + "]";
    /**
     * Only the bet replies use this value; for "FAILED" the test expects the screen to show the
     * message and keep the fields.
     */
    String betStatus = "OK";
    /** Calls whose path starts with this get an HTTP 500 with an empty body. */
    String failingPath = "-";
    /**
     * The dispatcher adds to this in arrival order: index 0 is the screen's load and index 1 is
     * the next call after it.
     */
    List<RecordedRequest> requests = new ArrayList<>();
    ActivityController<HalfFullSangumActivity> controller;
    HalfFullSangumActivity activity;

    /**
     * For example, market("13", "NIGHT", "0") gives a closed market; every market gets the fixed
     * times 10:00 AM and 11:00 AM.
     */
    static String market(String key, String name, String open) {
        return "{\"BazarMasterKey\":\"" + key + "\",\"BazarMasterName\":\"" + name
                + "\",\"open_time\":\"10:00 AM\",\"close_time\":\"11:00 AM\",\"open\":\"" + open + "\"}";
    }

    /** Group g holds the ank g, and the pattis g00 and g11; each key is "K" and its number. */
    static String groups(boolean anks) {
        StringBuilder json = new StringBuilder("{");
        for (int g = 0; g < 10; g++) {
            // Keys run from "0" to "9", and a comma goes before every key except the first.
            json.append(g == 0 ? "" : ",").append('"').append(g).append("\":[");
            // No comma is written right after "[", so the first entry of each array has none; for
            // example, g = 3 with pattis gives
            // "3":[{"PanaMasterKey":"K300","pananumber":"300"},{"PanaMasterKey":"K311","pananumber":"311"}].
            for (String number : anks ? new String[]{"" + g} : new String[]{g + "00", g + "11"})
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"PanaMasterKey\":\"K").append(number).append("\",\"pananumber\":\"").append(number).append("\"}");
            json.append(']');
        }
        return json.append('}').toString();
    }

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                // The default "-" never matches, because every request path starts with "/".
                if (path.startsWith(failingPath))
                    return new MockResponse().setResponseCode(500);
                // substring(19) drops "/api/playgamestart/", so the game code comes back as
                // gameid; "/api/playgamestart/53" answers "53". Any path other than game start or
                // balance gets the bet reply.
                String body = path.startsWith("/api/playgamestart/")
                        ? "{\"gameid\":\"" + path.substring(19) + "\",\"BazarListItems\":" + markets
                        + ",\"gameboxAnk\":" + groups(true) + ",\"gamebox\":" + groups(false) + "}"
                        : path.equals("/api/netbalance") ? "{\"status\":\"OK\",\"netbalance\":\"940\"}"
                        : "{\"status\":\"" + betStatus + "\",\"message\":\"server says " + betStatus + "\"}";
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        // ApiUtils reads this property each time it builds a client, so its calls go to this
        // server.
        System.setProperty("server.url", server.url("/").toString());
        UserDetail userDetail = new UserDetail();
        userDetail.user_id = "7";
        // Saved as the signed-in user, which is where user_id=7 in the form bodies comes from.
        userDetail.save();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so the server's address does not carry over once this test ends.
        System.clearProperty("server.url");
        server.shutdown();
    }

    void launch(String game) {
        // setup takes the activity through creation to a resumed, visible state, and the extra
        // selects the game.
        controller = Robolectric.buildActivity(HalfFullSangumActivity.class, new Intent().putExtra("GAMENAME", game)).setup();
        activity = controller.get();
        loaded();
    }

    /** Lets the 6 s delay pass and waits for the reply to unblock the screen. */
    void loaded() {
        // idleFor moves the main looper's clock forward 6 s so that the delayed load gets posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitUntil(() -> !activity.progressDialog.isShowing());
    }

    static void waitUntil(BooleanSupplier condition) {
        // Runs up to 500 rounds of 10 ms, about 5 s of real time; each round idles the main looper
        // so that callbacks posted there run, and the last assert fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    RecyclerView tiles() {
        return activity.findViewById(R.id.recycler_view_market);
    }

    void tapTile(int position) {
        // Uses the child index as the position, which holds while every tile is laid out, as with
        // the three test markets.
        tiles().getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> entries(int spinnerId) {
        Spinner spinner = activity.findViewById(spinnerId);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++)
            entries.add((String) spinner.getItemAtPosition(i));
        return entries;
    }

    void choose(int spinnerId, String entry) {
        Spinner spinner = activity.findViewById(spinnerId);
        // The index comes from the spinner's own entries, so the entry has to be one of them.
        spinner.setSelection(entries(spinnerId).indexOf(entry));
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String submit() {
        activity.findViewById(R.id.submit_btn).performClick();
        return alert();
    }

    static String alert() {
        // Reads the most recently created dialog, so each check has to follow the action that
        // showed it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(R.id.msg_txt)).getText().toString();
    }

    /** Picks the first market, fills a bet, confirms it and returns the play call's form body. */
    String bet(String first, String second) {
        // Tile 0 is MILAN DAY with key 11, which becomes bazar_id=11.
        tapTile(0);
        choose(R.id.spinner_ank, first);
        choose(R.id.spinner_patti, second);
        ((EditText) activity.findViewById(R.id.amount_edittext)).setText("25");
        // The first press only asks for confirmation; pressing OK on that dialog sends the bet.
        assertEquals("Are You Sure Confirm Your Game ?", submit());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok_txt).performClick();
        waitUntil(() -> !activity.progressDialog.isShowing());
        // Index 1 is the bet because index 0 is the load; readUtf8 consumes the recorded body.
        return requests.get(1).getBody().readUtf8();
    }

    static List<String> pattiList() {
        // Group 0 comes first without a "Line Of" label, then groups 1 to 9 each get a label
        // before their two pattis, for 30 entries in all.
        List<String> list = new ArrayList<>(Arrays.asList("--Select--", "000", "011"));
        for (int g = 1; g < 10; g++)
            list.addAll(Arrays.asList("Line Of " + g, g + "00", g + "11"));
        return list;
    }

    // Each game loads its data into the tables and shows it.

    @Test
    public void halfSangamLoadsMarketsAnkAndPattiLists() {
        launch("Half Sangam");
        // Half Sangam loads with game code 53, which is then stored as GAMECODEID.
        assertEquals("/api/playgamestart/53", requests.get(0).getPath());
        assertEquals(3, GameBazar.getAllBazar().size());
        assertEquals("53", PreferencesManager.getPreferenceByKey(activity, "GAMECODEID"));
        assertEquals(3, tiles().getChildCount());
        assertEquals(2, ((GridLayoutManager) tiles().getLayoutManager()).getSpanCount());
        assertEquals("MILAN DAY", ((TextView) tiles().getChildAt(0).findViewById(R.id.market_name_txt)).getText().toString());
        // The ank list starts at 1 and puts 0 last.
        assertEquals(Arrays.asList("--Select--", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"), entries(R.id.spinner_ank));
        assertEquals(pattiList(), entries(R.id.spinner_patti));
        assertEquals("Ank :", text(R.id.txt_one));
    }

    @Test
    public void fullSangamLoadsPattiListIntoBothSpinners() {
        launch("Full Sangam");
        assertEquals("/api/playgamestart/54", requests.get(0).getPath());
        // Full Sangam hides the mode buttons and shows the patti list in both spinners.
        assertEquals(View.GONE, activity.findViewById(R.id.radio_btn_cardview).getVisibility());
        assertEquals("Close Patti", text(R.id.txt_one));
        assertEquals("Open Patti", text(R.id.txt_two));
        assertEquals(pattiList(), entries(R.id.spinner_ank));
        assertEquals(pattiList(), entries(R.id.spinner_patti));
        assertEquals(3, tiles().getChildCount());
    }

    // Choosing a market.

    @Test
    public void tappingOpenMarketSelectsItAndClosedOneShowsAlert() {
        launch("Half Sangam");
        tapTile(1);
        int selected = activity.getColor(R.color.market_selected);
        assertEquals(selected, ((ColorDrawable) tiles().getChildAt(1).getBackground()).getColor());
        assertNotEquals(selected, ((ColorDrawable) tiles().getChildAt(0).getBackground()).getColor());
        // market_id takes the tapped market's key: tile 1 is KALYAN, key 12.
        assertEquals("12", activity.market_id);
        tapTile(2);
        // Tile 2 is NIGHT with open "0", so it is refused and the earlier choice stays.
        assertEquals(activity.getString(R.string.market_closed), alert());
        assertEquals("12", activity.market_id);
    }

    // Switching mode.

    @Test
    public void switchingModeRelabelsRowsAndSwapsLists() {
        launch("Half Sangam");
        activity.findViewById(R.id.radio_second).performClick();
        assertEquals("Patti :", text(R.id.txt_one));
        assertEquals("Ank :", text(R.id.txt_two));
        assertEquals(pattiList(), entries(R.id.spinner_ank));
        // Index 10 of the ank list is "0": "--Select--", then 1 to 9, then 0.
        assertEquals("0", entries(R.id.spinner_patti).get(10));
        activity.findViewById(R.id.radio_first).performClick();
        assertEquals("Ank :", text(R.id.txt_one));
        assertEquals(pattiList(), entries(R.id.spinner_patti));
    }

    // Submit checks: they run in order and show the first failure.

    @Test
    public void submitChecksMarketThenSpinnersThenAmount() {
        launch("Half Sangam");
        // Each press shows only the first check that fails, so each step fills one more field.
        assertEquals("Please Select Market", submit());
        tapTile(0);
        assertEquals("Please Select Ank", submit());
        choose(R.id.spinner_ank, "4");
        assertEquals("Please Select Patti", submit());
        choose(R.id.spinner_patti, "411");
        assertEquals("Please fill Amount", submit());
    }

    @Test
    public void submitChecksNameThePattiInPattiToAnkModeAndFullSangam() {
        launch("Half Sangam");
        activity.findViewById(R.id.radio_second).performClick();
        tapTile(0);
        // In patti-to-ank mode the first spinner holds pattis, so the first check asks for a
        // patti.
        assertEquals("Please Select Patti", submit());
        launch("Full Sangam");
        tapTile(0);
        // Full Sangam asks for the open patti first, and choosing "300" in spinner_ank moves the
        // check on to the other spinner.
        assertEquals("Please Select Open Patti", submit());
        choose(R.id.spinner_ank, "300");
        assertEquals("Please Select Patti", submit());
    }

    @Test
    public void lineLabelsAndPlaceholderCountAsNoChoiceInEachSpinner() {
        launch("Half Sangam");
        choose(R.id.spinner_ank, "5");
        choose(R.id.spinner_ank, "--Select--");
        // The placeholder and the line labels clear the stored choice to an empty string instead
        // of keeping the earlier one.
        assertEquals("", activity.spinner_ank_txt);
        choose(R.id.spinner_patti, "Line Of 3");
        assertEquals("", activity.spinner_patti_txt);
        activity.findViewById(R.id.radio_second).performClick();
        choose(R.id.spinner_ank, "Line Of 2");
        assertEquals("", activity.spinner_ank_txt);
        choose(R.id.spinner_ank, "211");
        assertEquals("211", activity.spinner_ank_txt);
        launch("Full Sangam");
        choose(R.id.spinner_ank, "Line Of 9");
        assertEquals("", activity.spinner_ank_txt);
        choose(R.id.spinner_patti, "Line Of 1");
        assertEquals("", activity.spinner_patti_txt);
    }

    // Placing bets, and the balance after them.

    @Test
    public void halfSangamBetSendsAnkAndPattiKeysAndRefreshesBalance() {
        launch("Half Sangam");
        String body = bet("5", "311");
        // The bet sends each choice's PanaMasterKey, K5 and K311, rather than the number, with
        // caop=1 and cpoa=0 in ank-to-patti mode.
        assertEquals("bazar_id=11&user_id=7&gamecodeid=53&auth_key=" + BaseActivity.AUTH_KEY
                + "&gameamount=25&pananumAnk=K5&pananumberPati=K311&caop=1&cpoa=0", body);
        assertEquals("server says OK", alert());
        // The balance call follows the bet's success, so this polls until its reply is shown.
        waitUntil(() -> text(R.id.balance_txt).equals("940"));
        assertEquals("940", PreferencesManager.getPreferenceByKey(activity, "NETBALANCE"));
        // After a successful bet the amount is cleared and both spinners go back to the
        // placeholder.
        assertEquals("", text(R.id.amount_edittext));
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinner_ank)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinner_patti)).getSelectedItemPosition());
    }

    @Test
    public void pattiToAnkBetSendsTheAnkKeyFirstAndSwappedFlags() {
        launch("Half Sangam");
        activity.findViewById(R.id.radio_second).performClick();
        // The ank key still goes in pananumAnk even though it was picked in the second spinner,
        // and the two flags swap.
        assertTrue(bet("311", "5").endsWith("&pananumAnk=K5&pananumberPati=K311&caop=0&cpoa=1"));
    }

    @Test
    public void fullSangamBetSendsCloseThenOpenPattiKeys() {
        launch("Full Sangam");
        assertEquals("bazar_id=11&user_id=7&gamecodeid=54&auth_key=" + BaseActivity.AUTH_KEY
                + "&gameamount=25&panaClosePatti=K700&panaOpenPatti=K211", bet("700", "211"));
        assertEquals("server says OK", alert());
        waitUntil(() -> text(R.id.balance_txt).equals("940"));
    }

    @Test
    public void refusedBetShowsServerMessageAndKeepsFields() {
        // Set before launch; only the bet reply reads it.
        betStatus = "FAILED";
        launch("Full Sangam");
        bet("700", "211");
        assertEquals("server says FAILED", alert());
        assertEquals("25", text(R.id.amount_edittext));
        assertEquals("700", activity.spinner_ank_txt);
        // A refused bet leads to no balance call.
        assertTrue(requests.stream().noneMatch(r -> r.getPath().equals("/api/netbalance")));
    }

    @Test
    public void serverErrorOnBetOrBalanceUnblocksAndKeepsFields() {
        for (String path : new String[]{"/api/playhalfsangam", "/api/playfullsangam", "/api/netbalance"}) {
            requests.clear();
            // Reset to "-" so that the load succeeds; the failing path is set only after launch.
            failingPath = "-";
            boolean full = path.contains("full");
            launch(full ? "Full Sangam" : "Half Sangam");
            failingPath = path;
            bet(full ? "700" : "5", full ? "211" : "311");
            // Waits for the failing call to arrive, then keeps polling 300 ms longer so its
            // failure callback can run.
            waitUntil(() -> requests.get(requests.size() - 1).getPath().equals(path));
            long settled = System.currentTimeMillis() + 300;
            waitUntil(() -> System.currentTimeMillis() > settled);
            // When only the balance call fails, the bet has gone through and cleared the amount;
            // when a bet fails, the amount stays at "25".
            assertEquals(path.equals("/api/netbalance") ? "" : "25", text(R.id.amount_edittext));
            // The balance stays empty in every round, because no balance reply succeeds.
            assertEquals("", text(R.id.balance_txt));
        }
    }

    @Test
    public void storedBalanceShowsOnResume() {
        // Stored before launch, so the test expects it to show without any balance call having
        // finished.
        PreferencesManager.setPreferenceByKey(RuntimeEnvironment.getApplication(), "NETBALANCE", "1234");
        launch("Half Sangam");
        assertEquals("1234", text(R.id.balance_txt));
    }

    // Pull to refresh replaces the markets.

    @Test
    public void pullToRefreshReloadsAndReplacesMarkets() throws Exception {
        launch("Half Sangam");
        markets = "[" + market("21", "DAY STAR", "1") + "]";
        SwipeRefreshLayout swiperefresh = activity.findViewById(R.id.swiperefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swiperefresh, "mListener")).onRefresh();
        loaded();
        // The refresh repeats the load with the same game code, 53.
        assertEquals("/api/playgamestart/53", requests.get(1).getPath());
        // The table now holds only the new market, so the refresh removed the old rows before
        // saving.
        assertEquals(1, GameBazar.getAllBazar().size());
        waitUntil(() -> tiles().getChildCount() == 1);
        assertEquals("DAY STAR", ((TextView) tiles().getChildAt(0).findViewById(R.id.market_name_txt)).getText().toString());
        assertFalse(swiperefresh.isRefreshing());
    }

    // The clock.

    @Test
    public void clockTicksEverySecondUntilTheScreenIsDestroyed() throws Exception {
        launch("Half Sangam");
        String first = text(R.id.timer_txt);
        // The clock shows 12-hour time with seconds, such as "09:05:07 PM".
        assertTrue(first, first.matches("\\d\\d:\\d\\d:\\d\\d [AP]M"));
        waitUntil(() -> !text(R.id.timer_txt).equals(first));
        controller.pause().stop().destroy();
        // join waits up to 2 s for the clock thread to end after the screen is destroyed.
        activity.myThread.join(2000);
        assertFalse(activity.myThread.isAlive());
    }

    // The header buttons.

    @Test
    public void whatsAppButtonOpensChatWithHello() {
        launch("Half Sangam");
        activity.findViewById(R.id.whats_app_img_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // "Hello" passes through Uri.encode unchanged.
        assertEquals("https://api.whatsapp.com/send?phone=" + activity.getString(R.string.support_whatsapp_number) + "&text=Hello",
                intent.getData().toString());
    }

    @Test
    public void backButtonLeavesTheScreen() {
        launch("Half Sangam");
        activity.findViewById(R.id.back_img_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    // No server.

    @Test
    public void unreachableServerShowsConnectionErrorAndUnblocks() throws Exception {
        // With the server down, each load fails to connect; the test expects a toast and no
        // refresh spinner.
        server.shutdown();
        for (String game : new String[]{"Half Sangam", "Full Sangam"}) {
            ShadowToast.reset();
            launch(game);
            assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
            assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh)).isRefreshing());
        }
    }

    @Test
    public void serverErrorOnLoadShowsConnectionErrorAndKeepsMarkets() {
        launch("Half Sangam");
        // Only game start fails from here on, after the first launch has already saved three
        // markets.
        failingPath = "/api/playgamestart/";
        for (String game : new String[]{"Half Sangam", "Full Sangam"}) {
            ShadowToast.reset();
            launch(game);
            assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
            // The failed load leaves the saved markets in the table.
            assertEquals(3, GameBazar.getAllBazar().size());
        }
    }
}
