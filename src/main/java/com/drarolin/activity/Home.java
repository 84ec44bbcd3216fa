/*
 * Entry screen with four actions in one onClick: dial a helpline, open the privacy page in a
 * browser, start a new complaint after a disclosure choice, or view past complaints after phone
 * verification. The verification path runs addMobile, then getOtp, then otp_dialoge. The number
 * typed into input_status is posted to the server, the code in the reply is kept in otp, and a
 * matching entry opens AllComplaints with the number under "mobilenumber". param is one Bundle
 * shared by both flows, so keys written by one flow stay in it when the other flow passes it on.
 */
package com.drarolin.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drarolin.R;
import com.drarolin.constants.BaseActivity;
import com.drarolin.constants.Cons;
import com.drarolin.constants.Utils;

import java.util.Objects;

import org.json.JSONObject;

public class Home extends BaseActivity {
    TextView felling_cat, view_com, privacy_policy;
    private LinearLayout tollfree;
    private AlertDialog dialog;
    private Bundle param = new Bundle();
    /**
     * Code taken from the latest SendOtp reply; it stays empty until a reply arrives.
     */
    String otp = "";
    private AlertDialog otp_dialog;
    private Dialog info_dialoge;
    TextView title_text_dialoge;
    /**
     * Kept as a field because getOtp and otp_dialoge read the number after the input dialog has
     * closed; each addMobile call replaces it.
     */
    EditText input_status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        setupTitle("वन मित्र");
        checkForMarshmellowPermission();

        felling_cat = findViewById(R.id.felling_cat);
        view_com = findViewById(R.id.view_com);
        tollfree = findViewById(R.id.tollfree);
        privacy_policy = findViewById(R.id.privacy_policy);
        // The activity itself handles these clicks in onClick below.
        tollfree.setOnClickListener(this);
        view_com.setOnClickListener(this);
        felling_cat.setOnClickListener(this);
        privacy_policy.setOnClickListener(this);
        info_dialoge = new Dialog(context);
        info_dialoge.setCanceledOnTouchOutside(false);
        // Window features must be requested before setContentView, or Android throws.
        info_dialoge.requestWindowFeature(Window.FEATURE_NO_TITLE);
        info_dialoge.setContentView(R.layout.info_dialoge);
        // This later call overrides the false set above, so a touch outside closes the dialog.
        info_dialoge.setCanceledOnTouchOutside(true);
        // requireNonNull throws if the dialog has no window; the transparent background lets the
        // layout's own shape show.
        Objects.requireNonNull(info_dialoge.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        title_text_dialoge = info_dialoge.findViewById(R.id.title_text_dialoge);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tollfree:
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only fills in the dialer, so the user still places the call and
                    // no call permission is needed.
                    intent.setData(Uri.parse("tel:1926"));
                    startActivity(intent);
                break;
            case R.id.view_com:
                // The network is checked before the number dialog opens, and checked again when
                // the number is submitted.
                if (Utils.checkNetworkConnection(context)) {
                    addMobile();

                } else {
                    showToastS(Cons.networkMsg);
                }
                break;
            case R.id.felling_cat:
                if (Utils.checkNetworkConnection(context)) {
                    disclmairAlert();
                } else {
                    showToastS(Cons.networkMsg);
                }
                break;
            case R.id.privacy_policy:
                // Opens the privacy page in whichever app handles ACTION_VIEW for web links.
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse("http://203.0.113.10/cms/privacy-policy.html"));
                startActivity(intent1);
                break;
        }
    }

    /**
     * Asks for the mobile number in a non-cancelable dialog. A valid entry closes it and starts
     * the OTP request.
     */
    private void addMobile() {
        View promptView = LayoutInflater.from(this).inflate(R.layout.inputnumber_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        TextView update = promptView.findViewById(R.id.update);
        TextView dialog_cancel = promptView.findViewById(R.id.cancel);
        input_status = promptView.findViewById(R.id.input_status);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                write("JJJJJJJJJJ " + input_status.getText().toString().trim().length());
                // After trimming, an empty value or one under 10 characters is rejected: "98765"
                // fails, and any value of 10 or more characters passes this check.
                if (input_status.getText().toString().trim().equalsIgnoreCase("") || input_status.getText().toString().trim().length() < 10) {
                    showToastS("अवैध मोबाइल नम्बर");
                } else {
                    if (checkNetworkConnection()) {
                        // Closes the input dialog; input_status keeps its text, and the later
                        // steps read it from there.
                        dialog.cancel();
                        // "MobileNo" holds the untrimmed text, while getOtp and otp_dialoge use
                        // the trimmed text.
                        param.putString("MobileNo", input_status.getText().toString());
                        hideSoftKeyboard(context);
                        getOtp();

                    } else {
                        showToastS("Internet Error!\nNo internet connection.");
                    }
                }
            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideSoftKeyboard(context);
            }
        });
        dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        System.out.println("SHOOWWDIALOGG:::: " + dialog);
    }



    /**
     * Asks the privacy question before a new complaint, then opens SubmitComplaint with the answer
     * in param.
     */
    private void disclmairAlert() {
        View promptView = LayoutInflater.from(this).inflate(R.layout.disclmair_dialog_one, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        RadioButton radio_no = promptView.findViewById(R.id.radio_no);
        RadioButton radio_yes = promptView.findViewById(R.id.radio_yes);
        TextView ok = promptView.findViewById(R.id.ok);
        TextView dialog_cancel = promptView.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideSoftKeyboard(context);
                // Anything other than radio_yes being checked counts as "n", including when
                // neither button is checked.
                if (radio_yes.isChecked()) {
                    param.putString("privacy", "y");
                } else {
                    param.putString("privacy", "n");
                }
                // Set on every submit, so this key remains in the shared param for any later flow.
                param.putString("from", "Illicit Felling");
                gotoActivity(context, SubmitComplaint.class, param);
            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideSoftKeyboard(context);
            }
        });
        dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        System.out.println("SHOOWWDIALOGG:::: " + dialog);
    }


    /**
     * Posts the trimmed number and, on success, stores the returned code in otp and opens the OTP
     * dialog. pd is dismissed on every outcome.
     */
    private void getOtp() {
        String serverURL = Cons.serverUrl + "SendOtp";
        Log.e("getCategory Url >>>>>> ", serverURL);
        write("GETCATEGORY:::: " + serverURL);
        pd.show();
        showToastS("कृपया प्रतीक्षा करें");
        try {
            JSONObject jsonObject = new JSONObject();
            // The input dialog is closed by now, but its EditText still holds the number.
            jsonObject.put("Mobile", input_status.getText().toString().trim());
            write("DIVIDDDD::::" + jsonObject);
            JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST, serverURL,
                    jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    pd.dismiss();
                    // The response carries the OTP, so it is not logged.
                    write("RESPONSE MOBILEEEE::::  ");
                    try {
                        JSONObject obj = new JSONObject(response.toString());
                        // getString throws when "SendOtpResult" is absent, so the catch shows the
                        // server error toast and the OTP dialog never opens.
                        otp = obj.getString("SendOtpResult");
                        write("COUNT<><><><><");
                        otp_dialoge();
                        pd.dismiss();

                    } catch (Exception e) {
                        pd.dismiss();
                        e.printStackTrace();
                        showToastS("Server Error!!");
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    showToastS("नेटवर्क कनेक्शन नहीं है");
                    pd.dismiss();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            // Same policy as in AllComplaints: a 50,000 ms timeout, and the rethrow in retry ends
            // the request at its first failure.
            myReq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });
            addToRequestQueue(myReq);
        } catch (Error | Exception e) {
            pd.dismiss();
            e.printStackTrace();
        }
    }


    @SuppressLint({"ClickableViewAccessibility", "ResourceType"})
    private void otp_dialoge() {
        View promptView = LayoutInflater.from(this).inflate(R.layout.otp_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        final EditText otp_txt = promptView.findViewById(R.id.otp_txt);
        TextView ok = promptView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otp_txt.getText().toString().trim().equalsIgnoreCase(otp)) {
                    param.putString("mobilenumber",input_status.getText().toString().trim());
                    gotoActivity(context, AllComplaints.class, param);
                } else {
                    showToastS("अमान्य ओटीपी");
                }
                // Runs after both branches, so a wrong code closes the dialog, and trying again
                // means starting from the number dialog.
                otp_dialog.dismiss();
                hideSoftKeyboard(context);
            }
        });

        TextView dialog_cancel = promptView.findViewById(R.id.cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp_dialog.dismiss();
                hideSoftKeyboard(context);
                // CLEAR_TASK together with NEW_TASK empties the current task and starts a fresh
                // Home as its root; finish then ends this instance.
                Intent intent = new Intent(context, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            }
        });

        otp_dialog = alertDialogBuilder.create();
        otp_dialog.setCancelable(false);
        otp_dialog.show();
    }

}
