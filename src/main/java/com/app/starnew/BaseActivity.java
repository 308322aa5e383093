/*
 * Gives the app's screens shared helpers: a progress dialog that blocks input, a coloured message
 * dialog, a WhatsApp chat link to the support number, and a balance refresh. callNetBalanceApi
 * looks up the user stored in the local user_detail table and fetches that user's balance through
 * ApiUtils. It then saves the balance in SharedPreferences under NETBALANCE and writes it to the
 * given view through setNetBalance, so a subclass can override setNetBalance to change how it is
 * shown. ApiUtils runs callbacks on the main thread, so the view is updated directly from them.
 */
package com.app.starnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.starnew.api.ApiUtils;
import com.app.starnew.datamodel.UserDetail;
import com.app.starnew.helper.PreferencesManager;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialogs, the WhatsApp link and the balance shared by the app's screens.
 */
public class BaseActivity extends Activity {

    /**
     * The key that the app sends to the server with each call.
     */
    public static final String AUTH_KEY = "starnew-android";
    public AlertDialog alert_dialog_new;
    /**
     * Each setProgressforSignup call replaces this with a new dialog, so only the latest one is
     * reachable here.
     */
    public ProgressDialog progressDialog;

    /**
     * Not cancelable, so the back key cannot close it and the caller has to dismiss it when its
     * work ends.
     */
    public void setProgressforSignup(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Shows the message with a green header for "success" and a red one for "failed", and an OK
     * that closes it.
     */
    public void messageAlertDialogBox(Context context, String message, String type) {
        View alertLayout = getLayoutInflater().inflate(R.layout.alert_dialog_box_custom_for_confirm, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).setView(alertLayout).create();
        ((TextView) alertLayout.findViewById(R.id.msg_txt)).setText(message);
        // Hiding the cancel choice leaves OK as the only way to close the dialog.
        alertLayout.findViewById(R.id.cancel_txt).setVisibility(View.GONE);
        LinearLayout linear_layout_header = alertLayout.findViewById(R.id.linear_layout_header);
        // Any type other than "success" gets the red header; a null type throws here.
        if (type.equals("success")) {
            linear_layout_header.setBackgroundColor(context.getResources().getColor(R.color.light_green));
            alertLayout.findViewById(R.id.done_img_btn).setVisibility(View.VISIBLE);
        } else
            linear_layout_header.setBackgroundColor(context.getResources().getColor(R.color.red));
        alertLayout.findViewById(R.id.ok_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void openWhatsapp(String text) {
        // Uri.encode escapes spaces and "&" so they stay inside the text parameter; for example,
        // "Hello" gives "...&text=Hello".
        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + getString(R.string.support_whatsapp_number)
                + "&text=" + Uri.encode(text));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void setNetBalance(String value, TextView textView) {
        textView.setText(value);
    }

    /**
     * Asks the server for the signed-in user's balance, stores it under NETBALANCE and shows it.
     */
    public void callNetBalanceApi(final Context context, final TextView textView) {
        // The user id comes from the local user_detail table and is sent with the auth key as form
        // fields.
        ApiUtils.callGamerelatedApi().getNetBalance(UserDetail.getUser().user_id, AUTH_KEY).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An HTTP error status never reaches this method, because the ApiUtils client
                // turns it into onFailure.
                String balance = response.body().get("netbalance").getAsString();
                PreferencesManager.setPreferenceByKey(context, "NETBALANCE", balance);
                setNetBalance(balance, textView);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failure is only logged, so both the view and the stored NETBALANCE keep their
                // earlier value.
                t.printStackTrace();
            }
        });
    }
}
