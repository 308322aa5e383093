/*
 * Screen for placing a Half Sangam or Full Sangam entry, picked by the GAMENAME intent extra. It
 * fetches market and game-box data from api/playgamestart/<id> (53 for Half, 54 for Full), stores
 * them as GameBazar and GameBox rows, and builds a two-column market grid and two spinners from
 * those rows. The user taps a market, picks values in the spinners, enters an amount and confirms;
 * the picks are then mapped through GameBox.getByPanaNumber and posted by callHalfGameApi or
 * callFullGameApi. market_id, radio_btn_type and the two selected spinner strings are shared
 * fields that the submit checks read. A background thread updates a clock label once a second
 * until onDestroy interrupts it.
 */
package com.app.starnew;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.starnew.adapter.GameMarketAdapter;
import com.app.starnew.adapter.SpinnerAdapterForAnk;
import com.app.starnew.api.AllGameRelatedApi;
import com.app.starnew.api.ApiUtils;
import com.app.starnew.datamodel.GameBazar;
import com.app.starnew.datamodel.GameBox;
import com.app.starnew.datamodel.UserDetail;
import com.app.starnew.helper.PreferencesManager;
import com.app.starnew.interfaces.OnClickHomeScreenItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, its own market-grid callback (it passes itself to
 * GameMarketAdapter) and its own pull-to-refresh listener, so every handler reads and writes the
 * same fields declared below.
 */
public class HalfFullSangumActivity extends BaseActivity implements View.OnClickListener,
        OnClickHomeScreenItem, SwipeRefreshLayout.OnRefreshListener {

    TextView app_name_txt, timer_txt, balance_txt, txt_one, txt_two;
    ImageButton back_img_btn, whats_app_img_btn;
    RadioGroup radio_grp_ank_patti;
    CardView radio_btn_cardview;
    RecyclerView recycler_view_market;
    EditText amount_edittext;
    AllGameRelatedApi allGameRelatedApi;
    GameMarketAdapter gameMarketAdapter;
    /**
     * market_id stays "0" until a market is tapped, and onClick treats "0" as no market chosen.
     * radio_btn_type is either "ATOP" or "PTOA" and decides which spinner receives which list.
     * game_name comes from the GAMENAME extra and selects the Full or Half flow everywhere below.
     */
    String market_id = "0", radio_btn_type = "ATOP", game_name;
    /**
     * Each holds the text of its spinner's current item, or "" when the placeholder or a "Line Of
     * N" header row is selected. Submit is refused while a required one is empty.
     */
    String spinner_patti_txt = "", spinner_ank_txt = "";
    /**
     * spinner_patti_list is built once by setSpinnerForPatti and reused on every later call,
     * including after a refresh. spinner_ank_list is rebuilt on every initSpinnerForAnk call.
     */
    List<String> spinner_patti_list, spinner_ank_list;
    Spinner spinner_patti, spinner_ank;
    /**
     * Scratch list shared by both spinner builders. Its contents are only meaningful right after
     * the query that filled it.
     */
    List<GameBox> gameBoxList;
    /**
     * Reloaded from storage before each use, so a tapped grid position is read against a fresh
     * load of the stored markets.
     */
    List<GameBazar> gameBazarList;
    SwipeRefreshLayout swiperefresh;
    Button submit_btn;
    /** Runs the clock; it is interrupted when the screen is destroyed. */
    Thread myThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_half_full_sangum);
        // Views must be bound first, because attaching listeners and setUI both dereference these
        // fields.
        findViewBYID();
        onClickListner();
        // Must be set before setUI. setUI switches on this String, and a switch on a null String
        // throws NullPointerException when the extra is missing.
        game_name = getIntent().getStringExtra("GAMENAME");
        // The client has to exist before setUI queues the delayed fetch that uses it.
        allGameRelatedApi = ApiUtils.callGamerelatedApi();
        app_name_txt.setText(getIntent().getStringExtra("GAMENAME"));
        setUI();
        try {
            // The clock runs on its own thread so the one-second sleep never blocks the UI thread.
            // The reference is kept so onDestroy can interrupt it.
            Runnable runnable = new CountDownRunner();
            myThread = new Thread(runnable);
            myThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only reachable in the Half flow, because setUI hides the radio card for Full Sangam. The
        // mode string is written before the spinners are rebuilt because both rebuilders read it
        // to choose a target. In ATOP the ank list goes to spinner_ank and the patti list to
        // spinner_patti; in PTOA the two are swapped.
        radio_grp_ank_patti.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_first:
                        radio_btn_type = "ATOP";
                        // Labels follow the swap so each caption matches the list its spinner now
                        // holds.
                        txt_one.setText("Ank :");
                        txt_two.setText("Patti :");
                        initSpinnerForAnk();
                        setSpinnerForPatti();
                        break;
                    case R.id.radio_second:
                        radio_btn_type = "PTOA";
                        txt_one.setText("Patti :");
                        txt_two.setText("Ank :");
                        initSpinnerForAnk();
                        setSpinnerForPatti();
                        break;
                }
            }
        });
        // spinner_ank carries the patti list, with its "Line Of N" header rows, in Full Sangam and
        // in PTOA mode, so headers are cleared in those cases. In ATOP it carries the ank list,
        // which has only the placeholder to clear. These listeners are attached after setUI, but
        // the fetch that fills the spinners runs 6000 ms later, so the listeners are in place
        // before any adapter exists.
        spinner_ank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: in PTOA, choosing "Line Of 3" leaves spinner_ank_txt as "", so the next
                // submit shows the select-patti message instead of sending a header text.
                spinner_ank_txt = parent.getAdapter().getItem(position).toString();
                if (game_name.equals("Full Sangam")) {
                    if (spinner_ank_txt.equals("Line Of 1") || spinner_ank_txt.equals("Line Of 2") ||
                            spinner_ank_txt.equals("Line Of 3") || spinner_ank_txt.equals("Line Of 4") ||
                            spinner_ank_txt.equals("Line Of 5") || spinner_ank_txt.equals("Line Of 6") ||
                            spinner_ank_txt.equals("Line Of 7") || spinner_ank_txt.equals("Line Of 8") ||
                            spinner_ank_txt.equals("Line Of 9") || spinner_ank_txt.equals("--Select--"))
                        spinner_ank_txt = "";
                } else if (radio_btn_type.equals("PTOA")) {
                    if (spinner_ank_txt.equals("Line Of 1") || spinner_ank_txt.equals("Line Of 2") ||
                            spinner_ank_txt.equals("Line Of 3") || spinner_ank_txt.equals("Line Of 4") ||
                            spinner_ank_txt.equals("Line Of 5") || spinner_ank_txt.equals("Line Of 6") ||
                            spinner_ank_txt.equals("Line Of 7") || spinner_ank_txt.equals("Line Of 8") ||
                            spinner_ank_txt.equals("Line Of 9") || spinner_ank_txt.equals("--Select--"))
                        spinner_ank_txt = "";
                } else {
                    if (spinner_ank_txt.equals("--Select--"))
                        spinner_ank_txt = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_patti.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // spinner_patti holds the patti list, except in PTOA mode where it holds the ank
                // list. The ank list has no "Line Of" entries, so there the same filter only
                // clears the placeholder.
                spinner_patti_txt = parent.getAdapter().getItem(position).toString();
                if (spinner_patti_txt.equals("Line Of 1") || spinner_patti_txt.equals("Line Of 2") ||
                        spinner_patti_txt.equals("Line Of 3") || spinner_patti_txt.equals("Line Of 4") ||
                        spinner_patti_txt.equals("Line Of 5") || spinner_patti_txt.equals("Line Of 6") ||
                        spinner_patti_txt.equals("Line Of 7") || spinner_patti_txt.equals("Line Of 8") ||
                        spinner_patti_txt.equals("Line Of 9") || spinner_patti_txt.equals("--Select--"))
                    spinner_patti_txt = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Must run after findViewBYID. Only back, the message button, refresh and submit are wired
     * here; the radio group and spinners get their listeners in onCreate.
     */
    private void onClickListner() {
        back_img_btn.setOnClickListener(this);
        whats_app_img_btn.setOnClickListener(this);
        swiperefresh.setOnRefreshListener(this);
        submit_btn.setOnClickListener(this);
    }

    /**
     * Binds every view field used by this screen; any later access to a field not bound here would
     * be null.
     */
    private void findViewBYID() {
        app_name_txt = findViewById(R.id.app_name_txt);
        back_img_btn = findViewById(R.id.back_img_btn);
        spinner_patti = findViewById(R.id.spinner_patti);
        spinner_ank = findViewById(R.id.spinner_ank);
        amount_edittext = findViewById(R.id.amount_edittext);
        radio_grp_ank_patti = findViewById(R.id.radio_grp_ank_patti);
        swiperefresh = findViewById(R.id.swiperefresh);
        recycler_view_market = findViewById(R.id.recycler_view_market);
        timer_txt = findViewById(R.id.timer_txt);
        balance_txt = findViewById(R.id.balance_txt);
        radio_btn_cardview = findViewById(R.id.radio_btn_cardview);
        txt_one = findViewById(R.id.txt_one);
        txt_two = findViewById(R.id.txt_two);
        whats_app_img_btn = findViewById(R.id.whats_app_img_btn);
        submit_btn = findViewById(R.id.submit_btn);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The id values come from the same R class as the layouts bound in
        // findViewBYID.
        switch (v.getId()) {
            case R.id.back_img_btn:
                onBackPressed();
                break;
            case R.id.submit_btn:
                Log.e("testing", "SUBMIT BUTTON====" + spinner_patti_txt);
                // Checks run in a fixed order: market, then spinner_ank_txt, then
                // spinner_patti_txt, then a non-empty amount. Only the first failing check is
                // reported. The amount is only checked for emptiness, so for example "0" passes on
                // to the confirmation dialog.
                if (market_id.equals("0"))
                    messageAlertDialogBox(this, "Please Select Market", "failed");
                else {
                    // The message depends on what spinner_ank currently holds: "Open Patti" for
                    // Full Sangam, "Patti" in PTOA mode, and "Ank" in ATOP mode.
                    if (spinner_ank_txt.equals(""))
                        if (game_name.equals("Full Sangam"))
                            messageAlertDialogBox(this, "Please Select Open Patti", "failed");
                        else if (radio_btn_type.equals("PTOA"))
                            messageAlertDialogBox(this, "Please Select Patti", "failed");
                        else
                            messageAlertDialogBox(this, "Please Select Ank", "failed");
                    else if (spinner_patti_txt.equals(""))
                        messageAlertDialogBox(this, "Please Select Patti", "failed");
                    else if (amount_edittext.getText().toString().isEmpty())
                        messageAlertDialogBox(this, "Please fill Amount", "failed");
                    else
                        messageAlertDialogBoxForConfirMation(this);
                }
                break;
            case R.id.whats_app_img_btn:
                // Passes a fixed greeting text to the inherited openWhatsapp helper.
                openWhatsapp("Hello");
                break;
        }
    }

    /**
     * Nothing is sent until the OK text is tapped. The market, spinner texts and amount are read
     * at that moment, not when submit was pressed. The dialog is stored in the inherited
     * alert_dialog_new field so both inner handlers can dismiss it.
     */
    public void messageAlertDialogBoxForConfirMation(Context context) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        View alertLayout = getLayoutInflater().inflate(R.layout.alert_dialog_box_custom_for_confirm, null);
        // setCancelable(false) is applied when the dialog is created, but
        // setCanceledOnTouchOutside(true) is called on the built dialog afterwards, so a touch
        // outside still closes it.
        builder1.setCancelable(false);
        builder1.setView(alertLayout);
        TextView msg_txt = alertLayout.findViewById(R.id.msg_txt);
        TextView ok_txt = alertLayout.findViewById(R.id.ok_txt);
        TextView cancel_txt = alertLayout.findViewById(R.id.cancel_txt);
        ImageView done_img_btn = alertLayout.findViewById(R.id.done_img_btn);
        LinearLayout linear_layout_header = alertLayout.findViewById(R.id.linear_layout_header);
        msg_txt.setText("Are You Sure Confirm Your Game ?");
        linear_layout_header.setBackgroundColor(context.getResources().getColor(R.color.light_green));
        done_img_btn.setVisibility(View.VISIBLE);
        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog_new.dismiss();
            }
        });
        ok_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog shown here is dismissed in the request callbacks, not in
                // this handler.
                setProgressforSignup("Please wait....");
                if (game_name.equals("Full Sangam")) {
                    // The Full game uses game code "54", the same id as its fetch. spinner_ank's
                    // value goes as panaClosePatti and spinner_patti's value as panaOpenPatti,
                    // each mapped to its PanaMasterKey.
                    callFullGameApi(market_id, UserDetail.getUser().user_id, "54", AUTH_KEY, amount_edittext.getText().toString(),
                            GameBox.getByPanaNumber(spinner_ank_txt).PanaMasterKey,
                            GameBox.getByPanaNumber(spinner_patti_txt).PanaMasterKey);
                } else {
                    // In PTOA, spinner_patti holds the ank list, so its value is passed first as
                    // pananumAnk, with flags "0","1". In ATOP the spinners are passed in direct
                    // order with flags "1","0". Either way the ank value is the sixth argument,
                    // and the last two arguments mark the mode.
                    if (radio_btn_type.equals("PTOA"))
                        callHalfGameApi(market_id, UserDetail.getUser().user_id, "53", AUTH_KEY, amount_edittext.getText().toString(),
                                GameBox.getByPanaNumber(spinner_patti_txt).PanaMasterKey,
                                GameBox.getByPanaNumber(spinner_ank_txt).PanaMasterKey,
                                "0", "1");
                    else
                        callHalfGameApi(market_id, UserDetail.getUser().user_id, "53", AUTH_KEY, amount_edittext.getText().toString(),
                                GameBox.getByPanaNumber(spinner_ank_txt).PanaMasterKey,
                                GameBox.getByPanaNumber(spinner_patti_txt).PanaMasterKey,
                                "1", "0");
                }
                // The dialog closes right after the request is queued, without waiting for the
                // server's answer.
                alert_dialog_new.dismiss();
            }
        });
        alert_dialog_new = builder1.create();
        alert_dialog_new.setCanceledOnTouchOutside(true);
        alert_dialog_new.show();
    }

    @Override
    public void onRefresh() {
        setUI();
        amount_edittext.setHint("0");
    }

    /**
     * Ticks once a second until its thread is interrupted. Any exception other than an interrupt
     * is swallowed, and the loop keeps ticking.
     */
    class CountDownRunner implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    doWork();
                    Thread.sleep(1000); // Pause of 1 Second
                } catch (InterruptedException e) {
                    // Restoring the flag is what ends the loop. Catching InterruptedException
                    // clears the interrupt status, so without this call the while condition would
                    // stay true and the clock would never stop.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                }
            }
        }

    }

    public void doWork() {
        // The timer view may only be touched on the UI thread, so each tick posts the update there
        // instead of setting the text from the clock thread.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Calendar c = Calendar.getInstance();
                    // A 12-hour pattern with an AM/PM marker. For example, 15:07:09 is shown as
                    // "03:07:09 PM", with the marker text taken from the default locale. A new
                    // formatter is built on every tick.
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                    String str = sdf.format(c.getTime());
                    timer_txt.setText(str);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
    }

    private void setUI() {
        try {
            // Clears game boxes left from the previous fetch. The fetch callbacks only add rows,
            // so without this step old and new rows would both be returned by the spinner queries.
            GameBox.deleteAllGamebBox();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Progress is shown before the switch. Only the two known game names schedule a fetch that
        // later dismisses it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setProgressforSignup("Please Wait...");
            }
        });
        switch (game_name) {
            // Full Sangam hides the radio card, so radio_btn_type stays at its "ATOP" default, and
            // labels the two spinners as the two patti picks.
            case "Full Sangam":
                app_name_txt.setText(game_name);
                txt_one.setText("Close Patti");
                txt_two.setText("Open Patti");
                radio_btn_cardview.setVisibility(View.GONE);
                // The fetch starts 6000 ms after setUI. This Handler is built on the calling
                // thread, which is the UI thread from onCreate and onRefresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callFullSangamApi("54");
                    }
                }, 6000);
                break;
            // Half Sangam keeps the radio card visible and keeps whatever mode radio_btn_type
            // currently holds.
            case "Half Sangam":
                app_name_txt.setText(game_name);
                Log.e("testing", "RADIO BTN TYPE========" + radio_btn_type);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callHalfFullSangumApi("53");
                    }
                }, 6000);
                break;
        }

    }

    /**
     * Full Sangam loader. It replaces the stored markets, stores the server's game id, saves the
     * digit-keyed "gamebox" groups as "gameboxfull" rows, and then fills the market grid and the
     * patti spinners.
     */
    private void callFullSangamApi(String game_id) {
        // With excludeFieldsWithoutExposeAnnotation, Gson fills only @Expose fields of GameBox.
        // katamount and amount are set by hand after parsing.
        final Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        String url = ApiUtils.getBaseUrl() + "api/playgamestart/" + game_id;
        allGameRelatedApi.getSingleData(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Old markets are deleted before saving, so the grid shows only this
                    // response's markets, not an accumulation.
                    GameBazar.deleteBazar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JsonObject result = response.body();
                // Every market item must carry BazarMasterName, open_time, close_time,
                // BazarMasterKey and open. This loop has no try block, so a missing field throws
                // before the later steps run.
                JsonArray jsonArray = result.getAsJsonArray("BazarListItems");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                    GameBazar gameBazar = new GameBazar();
                    gameBazar.BazarMasterName = jsonObject.get("BazarMasterName").getAsString();
                    gameBazar.open_time = jsonObject.get("open_time").getAsString();
                    gameBazar.close_time = jsonObject.get("close_time").getAsString();
                    gameBazar.BazarMasterKey = jsonObject.get("BazarMasterKey").getAsString();
                    gameBazar.market_open_close = jsonObject.get("open").getAsString();
                    gameBazar.save();
                }
                // The server's game id is saved under GAMECODEID. The submit calls in this class
                // send the literal codes "53" and "54" instead.
                PreferencesManager.setPreferenceByKey(HalfFullSangumActivity.this, "GAMECODEID", result.get("gameid").getAsString());
                // "gamebox" is an object whose keys are digit strings, "1" to "9" and "0", each
                // mapping to an array of boxes.
                JsonObject jsonObjectGameBoxNew = result.getAsJsonObject("gamebox");
                // Each digit group has its own try block. getAsJsonArray returns null for an
                // absent key, and the resulting NullPointerException skips only that group.
                // Example: if key "4" is missing, groups 1–3 and 5–0 are still saved.
                try {
                    JsonArray jsonArrayGameBoxone = jsonObjectGameBoxNew.getAsJsonArray("1");
                    for (int i = 0; i < jsonArrayGameBoxone.size(); i++) {
                        JsonObject jsonObjectone = jsonArrayGameBoxone.get(i).getAsJsonObject();
                        GameBox gameBox = gson.fromJson(jsonObjectone.toString(), GameBox.class);
                        // katamount "gameboxfull" keeps these rows apart from the Half flow's
                        // "gamebox" rows. amount records the group key that setSpinnerForPatti
                        // later queries with.
                        gameBox.katamount = "gameboxfull";
                        gameBox.amount = "1";
                        gameBox.save();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JsonArray jsonArrayGameBoxtwo = jsonObjectGameBoxNew.getAsJsonArray("2");
                    for (int i = 0; i < jsonArrayGameBoxtwo.size(); i++) {
                        JsonObject jsonObjecttwo = jsonArrayGameBoxtwo.get(i).getAsJsonObject();
                        GameBox gameBox = gson.fromJson(jsonObjecttwo.toString(), GameBox.class);
                        gameBox.katamount = "gameboxfull";
                        gameBox.amount = "2";
                        gameBox.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("3");
                    for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                        JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                        GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                        gameBox.katamount = "gameboxfull";
                        gameBox.amount = "3";
                        gameBox.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("4");
                    for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                        JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                        GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                        gameBox.katamount = "gameboxfull";
                        gameBox.amount = "4";
                        gameBox.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("5");
                    for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                        JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                        GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                        gameBox.katamount = "gameboxfull";
                        gameBox.amount = "5";
                        gameBox.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("6");
                    for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                        JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                        GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                        gameBox.katamount = "gameboxfull";
                        gameBox.amount = "6";
                        gameBox.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("7");
                    for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                        JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                        GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                        gameBox.katamount = "gameboxfull";
                        gameBox.amount = "7";
                        gameBox.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("8");
                    for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                        JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                        GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                        gameBox.katamount = "gameboxfull";
                        gameBox.amount = "8";
                        gameBox.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("9");
                    for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                        JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                        GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                        gameBox.katamount = "gameboxfull";
                        gameBox.amount = "9";
                        gameBox.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("0");
                    for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                        JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                        GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                        gameBox.katamount = "gameboxfull";
                        gameBox.amount = "0";
                        gameBox.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the grid and the patti spinners are built here. The Full flow puts the
                // patti list in both spinners and never builds an ank list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setMarketAdapter();
                        setSpinnerForPatti();
                    }
                });
                // Reached only when the market parsing above did not throw; the digit groups
                // cannot stop it because each has its own catch.
                progressDialog.dismiss();
                try {
                    // Stops the pull-to-refresh indicator whether this load came from onCreate or
                    // from a swipe.
                    swiperefresh.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                try {
                    progressDialog.dismiss();
                    swiperefresh.setRefreshing(false);
                    Toast.makeText(HalfFullSangumActivity.this, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void callHalfFullSangumApi(String game_id) {
        // The request is built and enqueued from a runnable on the UI thread. game_id is captured
        // by the inner class, so it is never reassigned here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Gson gson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create();
                String url = ApiUtils.getBaseUrl() + "api/playgamestart/" + game_id;
                allGameRelatedApi.getSingleData(url).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // Same replace-not-append step as the Full loader.
                            GameBazar.deleteBazar();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JsonObject result = response.body();
                        JsonArray jsonArray = result.getAsJsonArray("BazarListItems");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                            GameBazar gameBazar = new GameBazar();
                            gameBazar.BazarMasterName = jsonObject.get("BazarMasterName").getAsString();
                            gameBazar.open_time = jsonObject.get("open_time").getAsString();
                            gameBazar.close_time = jsonObject.get("close_time").getAsString();
                            gameBazar.BazarMasterKey = jsonObject.get("BazarMasterKey").getAsString();
                            gameBazar.market_open_close = jsonObject.get("open").getAsString();
                            gameBazar.save();
                        }
                        PreferencesManager.setPreferenceByKey(HalfFullSangumActivity.this, "GAMECODEID", result.get("gameid").getAsString());
                        // The "gameboxAnk" groups are saved with katamount "gameboxAnk" and no
                        // amount override. initSpinnerForAnk reads them back by that katamount.
                        JsonObject jsonObjectGameBox = result.getAsJsonObject("gameboxAnk");
                        try {
                            // Each digit group is guarded separately, so one missing key does not
                            // drop the others.
                            JsonArray jsonArrayGameBoxone = jsonObjectGameBox.getAsJsonArray("1");
                            for (int i = 0; i < jsonArrayGameBoxone.size(); i++) {
                                JsonObject jsonObjectone = jsonArrayGameBoxone.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectone.toString(), GameBox.class);
                                gameBox.katamount = "gameboxAnk";
                                gameBox.save();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxtwo = jsonObjectGameBox.getAsJsonArray("2");
                            for (int i = 0; i < jsonArrayGameBoxtwo.size(); i++) {
                                JsonObject jsonObjecttwo = jsonArrayGameBoxtwo.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjecttwo.toString(), GameBox.class);
                                gameBox.katamount = "gameboxAnk";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBox.getAsJsonArray("3");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gameboxAnk";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBox.getAsJsonArray("4");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gameboxAnk";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBox.getAsJsonArray("5");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gameboxAnk";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBox.getAsJsonArray("6");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gameboxAnk";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBox.getAsJsonArray("7");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gameboxAnk";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBox.getAsJsonArray("8");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gameboxAnk";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBox.getAsJsonArray("9");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gameboxAnk";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBox.getAsJsonArray("0");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gameboxAnk";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The second digit-keyed object, "gamebox", becomes the patti rows. amount
                        // is set to the group key so setSpinnerForPatti can split them into lines.
                        JsonObject jsonObjectGameBoxNew = result.getAsJsonObject("gamebox");
                        try {
                            JsonArray jsonArrayGameBoxone = jsonObjectGameBoxNew.getAsJsonArray("1");
                            for (int i = 0; i < jsonArrayGameBoxone.size(); i++) {
                                JsonObject jsonObjectone = jsonArrayGameBoxone.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectone.toString(), GameBox.class);
                                // "gamebox" rather than "gameboxfull", so Half and Full rows are
                                // queried separately.
                                gameBox.katamount = "gamebox";
                                gameBox.amount = "1";
                                gameBox.save();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxtwo = jsonObjectGameBoxNew.getAsJsonArray("2");
                            for (int i = 0; i < jsonArrayGameBoxtwo.size(); i++) {
                                JsonObject jsonObjecttwo = jsonArrayGameBoxtwo.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjecttwo.toString(), GameBox.class);
                                gameBox.katamount = "gamebox";
                                gameBox.amount = "2";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("3");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gamebox";
                                gameBox.amount = "3";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("4");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gamebox";
                                gameBox.amount = "4";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("5");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gamebox";
                                gameBox.amount = "5";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("6");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gamebox";
                                gameBox.amount = "6";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("7");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gamebox";
                                gameBox.amount = "7";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("8");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gamebox";
                                gameBox.amount = "8";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("9");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gamebox";
                                gameBox.amount = "9";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JsonArray jsonArrayGameBoxZero = jsonObjectGameBoxNew.getAsJsonArray("0");
                            for (int i = 0; i < jsonArrayGameBoxZero.size(); i++) {
                                JsonObject jsonObjectZero = jsonArrayGameBoxZero.get(i).getAsJsonObject();
                                GameBox gameBox = gson.fromJson(jsonObjectZero.toString(), GameBox.class);
                                gameBox.katamount = "gamebox";
                                gameBox.amount = "0";
                                gameBox.save();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The ank list is built before the patti list. Each builder picks its
                        // target spinner from radio_btn_type, so together they fill both spinners
                        // for the current mode.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setMarketAdapter();
                                initSpinnerForAnk();
                                setSpinnerForPatti();
                            }
                        });
                        // Same dismissal as the Full loader once parsing finishes.
                        progressDialog.dismiss();
                        try {
                            swiperefresh.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        t.printStackTrace();
                        try {
                            progressDialog.dismiss();
                            swiperefresh.setRefreshing(false);
                            // Unlike the Full loader, the failure text comes from the
                            // connection_error string resource.
                            Toast.makeText(HalfFullSangumActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * Reloads the markets and shows them in a two-column grid. Layout settings are reapplied on
     * every call, but the adapter is created only once.
     */
    private void setMarketAdapter() {
        gameBazarList = GameBazar.getAllBazar();
        recycler_view_market.setVisibility(View.VISIBLE);
        recycler_view_market.setHasFixedSize(true);
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recycler_view_market.setLayoutManager(gridLayoutManager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) // lollipop and above
        {
            // setNestedScrollingEnabled is only called on API 21 and above, as the SDK check
            // requires.
            recycler_view_market.setNestedScrollingEnabled(false);
        }
        // The first load creates the adapter with this activity as the tap callback. Later loads
        // pass -1 as the position to setList, unlike a tap, which passes the tapped index.
        // market_id is not cleared.
        if (gameMarketAdapter == null) {
            gameMarketAdapter = new GameMarketAdapter(this, gameBazarList, this);
            recycler_view_market.setAdapter(gameMarketAdapter);
        } else
            gameMarketAdapter.setList(gameBazarList, -1);
    }

    @Override
    public void onClickHomeScreenItem(Context context, int pos, String type) {
        // Reloaded so the tapped position is looked up in a fresh read of the stored markets.
        gameBazarList = GameBazar.getAllBazar();
        if (type.equals("MARKET")) {
            // A "MARKET" tap stores that row's BazarMasterKey, which onClick then treats as a
            // chosen market. The adapter is given the position to mark.
            market_id = gameBazarList.get(pos).BazarMasterKey;
            gameMarketAdapter.setList(gameBazarList, pos);
        } else if (type.equals("FAILED")) {
            // A "FAILED" tap leaves market_id unchanged and only shows the market-closed message.
            messageAlertDialogBox(context, context.getResources().getString(R.string.market_closed), "failed");
        }
    }

    @Override
    public void onClickOnGameNumber(Context context, int pos, String type, String game_points) {

    }

    @Override
    protected void onResume() {
        // The balance is read from the NETBALANCE preference on every resume. Any exception is
        // caught, so a missing value cannot stop the screen from showing.
        super.onResume();
        try {
            setNetBalance(PreferencesManager.getPreferenceByKey(this, "NETBALANCE"), balance_txt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Interrupting ends CountDownRunner's loop. Without it, the clock thread would keep
        // posting updates to this activity's views after it is destroyed.
        myThread.interrupt();
        super.onDestroy();
    }


    /**
     * Builds "--Select--" followed by the pananumber of each row stored with katamount
     * "gameboxAnk". It goes to spinner_ank in ATOP mode and to spinner_patti in PTOA mode. The
     * list is rebuilt on every call, unlike the cached patti list.
     */
    private void initSpinnerForAnk() {
        spinner_ank_list = new ArrayList<>();
        spinner_ank_list.add("--Select--");
        gameBoxList = GameBox.getByPointsPosition("gameboxAnk");
        // Counting from 1 and reading index i - 1 visits rows 0 to size - 1. With 10 ank rows, the
        // list has 11 entries, the placeholder first.
        for (int i = 1; i <= gameBoxList.size(); i++)
            spinner_ank_list.add(gameBoxList.get(i - 1).pananumber);
        SpinnerAdapterForAnk adapter = new SpinnerAdapterForAnk(this, R.layout.spinner_row,
                R.id.tvCust, spinner_ank_list);
        adapter.setDropDownViewResource(R.layout.spinner_row);
        if (radio_btn_type.equals("ATOP")) {
            spinner_ank.setAdapter(adapter);
            try {
                // The prompt text matches the placeholder at index 0, which the spinner listeners
                // map to "".
                spinner_ank.setPrompt("--Select--");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            spinner_patti.setAdapter(adapter);
            try {
                spinner_patti.setPrompt("--Select--");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setSpinnerForPatti() {
        // spinner_patti_list is null on the first call. Calling size() on it throws, and the catch
        // turns that into a new empty list so the build branch runs.
        try {
            Log.d("testing", "spinner_patti_list===" + spinner_patti_list.size());
        } catch (Exception e) {
            spinner_patti_list = new ArrayList<>();
        }
        Log.e("testing", "spinner_patti_list===" + spinner_patti_list.size());
        // A non-empty list means it was already built. After that, it is only reused, and rows
        // stored by later fetches do not change it.
        if (spinner_patti_list.size() == 0) {
            // Build the list once: "--Select--", then each line header followed by its pana numbers
            // j runs 0 to 9 and matches the amount keys "0" to "9" written when the game box rows
            // were saved.
            for (int j = 0; j < 10; j++) {
                // Reset per digit so a group with no rows adds nothing.
                gameBoxList = new ArrayList<>();
                if (game_name.equals("Full Sangam")) {
                    // The loop only runs when the query returns rows, and then leaves gameBoxList
                    // holding that query's result. With zero rows, gameBoxList stays the fresh
                    // empty list.
                    for (int i = 0; i < GameBox.getByPointsPositionAndType("gameboxfull", String.valueOf(j)).size(); i++)
                        gameBoxList = GameBox.getByPointsPositionAndType("gameboxfull", String.valueOf(j));
                } else {
                    for (int i = 0; i < GameBox.getByPointsPositionAndType("gamebox", String.valueOf(j)).size(); i++)
                        gameBoxList = GameBox.getByPointsPositionAndType("gamebox", String.valueOf(j));
                }
                Log.d("testing", "GAMEBOXLISTSIZE " + j + " " + gameBoxList.size());
                // Digit 0 starts the list with the placeholder and gets no header. Digits 1 to 9
                // each get a "Line Of N" header. Example: 2 rows under "0" and 1 row under "1"
                // give ["--Select--", p0a, p0b, "Line Of 1", p1a, "Line Of 2", …].
                if (j == 0) {
                    spinner_patti_list = new ArrayList<>();
                    spinner_patti_list.add("--Select--");
                } else
                    spinner_patti_list.add("Line Of " + j);
                for (int i = 1; i <= gameBoxList.size(); i++)
                    spinner_patti_list.add(gameBoxList.get(i - 1).pananumber);
                // An adapter is made and set on each of the ten passes. Each one wraps the same
                // growing list object, so the adapter left after the last pass shows the complete
                // list.
                SpinnerAdapterForAnk adapter = new SpinnerAdapterForAnk(this, R.layout.spinner_row,
                        R.id.tvCust, spinner_patti_list);
                adapter.setDropDownViewResource(R.layout.spinner_row);
                // Full Sangam puts the patti list in both spinners. In the Half flow it goes to
                // spinner_ank in PTOA mode and to spinner_patti otherwise, the opposite of
                // initSpinnerForAnk's target.
                if (game_name.equals("Full Sangam")) {
                    spinner_patti.setAdapter(adapter);
                    spinner_ank.setAdapter(adapter);
                } else {
                    if (radio_btn_type.equals("PTOA"))
                        spinner_ank.setAdapter(adapter);
                    else
                        spinner_patti.setAdapter(adapter);
                }
            }
        } else {
            // The cached branch does no database read. It only wraps the existing list in a new
            // adapter and applies the same targeting rules as the build branch.
            SpinnerAdapterForAnk adapter = new SpinnerAdapterForAnk(this, R.layout.spinner_row,
                    R.id.tvCust, spinner_patti_list);
            adapter.setDropDownViewResource(R.layout.spinner_row);
            if (game_name.equals("Full Sangam")) {
                spinner_patti.setAdapter(adapter);
                spinner_ank.setAdapter(adapter);
            } else {
                if (radio_btn_type.equals("PTOA"))
                    spinner_ank.setAdapter(adapter);
                else
                    spinner_patti.setAdapter(adapter);
            }
        }
    }


    /**
     * Sends a Half Sangam entry. On an "OK" status it shows the server message as a success,
     * clears the inputs and refreshes the balance; any other status shows the message as a
     * failure.
     */
    private void callHalfGameApi(String bazar_id, String user_id, String gamecodeid, String auth_key, String gameamount,
                                 String pananumAnk, String pananumberPati, String caop, String cpoa) {
        allGameRelatedApi.callHalfGameApi(bazar_id, user_id, gamecodeid, auth_key, gameamount,
                pananumAnk, pananumberPati, caop, cpoa).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                JsonObject result = response.body();
                // The response body must contain "status" and "message"; both are read without any
                // check.
                if (result.get("status").getAsString().equals("OK")) {
                    messageAlertDialogBox(HalfFullSangumActivity.this, result.get("message").getAsString(), "success");
                    setEmptyFields();
                    // The balance is refreshed only after a successful entry.
                    callNetBalanceApi(HalfFullSangumActivity.this, balance_txt);
                } else {
                    messageAlertDialogBox(HalfFullSangumActivity.this, result.get("message").getAsString(), "failed");
                }
                // Dismissed for both success and failure statuses, closing the progress that the
                // confirmation's OK handler opened.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure only closes the progress and refresh indicators. No message is
                // shown, and the inputs are kept.
                t.printStackTrace();
                try {
                    progressDialog.dismiss();
                    swiperefresh.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a Full Sangam entry with the close and open patti keys. Results are handled the same
     * way as in callHalfGameApi.
     */
    private void callFullGameApi(String bazar_id, String user_id, String gamecodeid, String auth_key, String gameamount,
                                 String panaClosePatti, String panaOpenPatti) {
        allGameRelatedApi.callFullGameApi(bazar_id, user_id, gamecodeid, auth_key, gameamount,
                panaClosePatti, panaOpenPatti).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                JsonObject result = response.body();
                Log.e("testing", "RESULT ON PLAY GAME API====" + result);
                // An "OK" status clears the inputs and refreshes the balance; any other status
                // leaves the selections in place so they can be resubmitted.
                if (result.get("status").getAsString().equals("OK")) {
                    messageAlertDialogBox(HalfFullSangumActivity.this, result.get("message").getAsString(), "success");
                    setEmptyFields();
                    callNetBalanceApi(HalfFullSangumActivity.this, balance_txt);
                } else {
                    messageAlertDialogBox(HalfFullSangumActivity.this, result.get("message").getAsString(), "failed");
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // As with the Half call, a transport failure shows no message.
                t.printStackTrace();
                try {
                    progressDialog.dismiss();
                    swiperefresh.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Index 0 is "--Select--" in every list built here, and the spinner listeners map it to "". If
     * a spinner was already at index 0, no selection change occurs, but its text was already "".
     */
    private void setEmptyFields() {
        amount_edittext.setText("");
        spinner_patti.setSelection(0);
        spinner_ank.setSelection(0);
    }

}
