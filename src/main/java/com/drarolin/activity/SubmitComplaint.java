/*
 * Runs the first screen of a new complaint, where the user picks a complaint type and a district,
 * tehsil, gram sabha and police station from server-loaded lists, then enters a name and mobile
 * number. Each picker fills a pair of parallel name and id lists from a Volley POST and shows the
 * names in one shared list dialog. openInfoDialog records the chosen id, clears everything below
 * that level and loads the next level. So the lists must be picked in order: district, then
 * tehsil, then gram sabha, then police station. On proceed, the form is validated and an OTP is
 * requested for the number. The collected values go on to the next screen only if the typed OTP
 * matches the one the server returned.
 */
package com.drarolin.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drarolin.R;
import com.drarolin.constants.BaseActivity;
import com.drarolin.constants.Cons;
import com.drarolin.constants.Utils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clicks on the picker fields and the proceed button are routed through this activity's own
 * onClick, which the listeners set in onCreate point at.
 */
public class SubmitComplaint extends BaseActivity
{
    /**
     * The picker fields are TextViews whose text holds the selected name; onClick and Validation
     * check that text to decide whether a level has been chosen.
     */
    TextView  type, district, tehsil, gramsabah, police_station, placename, imei_text, proceed;
    EditText name, mobilenumber;
    private Dialog info_dialoge;
    TextView title_text_dialoge;
    /**
     * Carries the form values to SubmitComplaint_second; onCreate replaces this empty default with
     * the bundle the launching intent supplied.
     */
    private Bundle param = new Bundle();
    /**
     * For each level, the JSONObject list and the name and id lists are filled in the same loop,
     * so index i in the name list shown by the dialog is the same entry as index i in the id list.
     */
    ArrayList<JSONObject> district_arr = new ArrayList<>();
    ArrayList<String> district_name_arr = new ArrayList<>();
    ArrayList<String> district_id_arr = new ArrayList<>();

    ArrayList<JSONObject> type_arr = new ArrayList<>();
    ArrayList<String> type_name_arr = new ArrayList<>();
    ArrayList<String> type_id_arr = new ArrayList<>();

    ArrayList<JSONObject> place_arr = new ArrayList<>();
    ArrayList<String> place_name_arr = new ArrayList<>();

    ArrayList<JSONObject> tehsil_arr = new ArrayList<>();
    ArrayList<String> tehsil_name_arr = new ArrayList<>();
    ArrayList<String> tehsil_id_arr = new ArrayList<>();

    ArrayList<JSONObject> gramshabha_arr = new ArrayList<>();
    ArrayList<String> gramshabha_name_arr = new ArrayList<>();
    ArrayList<String> gramshabha_id_arr = new ArrayList<>();

    ArrayList<JSONObject> police_station_arr = new ArrayList<>();
    ArrayList<String> police_station_name_arr = new ArrayList<>();
    ArrayList<String> police_station_id_arr = new ArrayList<>();

    private String error_msg = "";
    /**
     * The OTP string returned by the SendOtp call, compared against the user's input in
     * otp_dialoge.
     */
    String otp = "";
    String type_id = "";
    String type_name = "";
    /**
     * Ids and names of the current selection at each level; a choice at a higher level resets the
     * ones below it to empty strings.
     */
    String district_id = "";
    String tehsil_id = "";
    String place = "";
    String district_name = "";
    String tehsil_name = "";
    String imei = "";
    String gramsbha_name = "";
    String gramshabha_id = "";
    String policestation_name = "";
    String policestation_id = "";
    String random_no;
    /**
     * Kept as a field so the OK and Cancel handlers built in otp_dialoge can dismiss the dialog
     * they belong to.
     */
    private AlertDialog otp_dialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_complaint);
        setupTitle("नई शिकायत");
        // Later putString calls on proceed add to this bundle, so whatever the previous screen
        // passed is forwarded along with the form values.
        param = getIntent().getBundleExtra(Intent.EXTRA_INTENT);
        // A single dialog is created once and reused for every picker; openInfoDialog only swaps
        // its title, adapter and click handlers.
        info_dialoge = new Dialog(context);
        info_dialoge.setCanceledOnTouchOutside(false);
        info_dialoge.requestWindowFeature(Window.FEATURE_NO_TITLE);
        info_dialoge.setContentView(R.layout.info_dialoge);
        // This later call is the one that takes effect, so touching outside the list dialog does
        // dismiss it.
        info_dialoge.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(info_dialoge.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        title_text_dialoge = info_dialoge.findViewById(R.id.title_text_dialoge);

        district = findViewById(R.id.district);
        proceed = findViewById(R.id.proceed);
        tehsil = findViewById(R.id.tehsil);
        placename = findViewById(R.id.placename);
        gramsabah = findViewById(R.id.gramsabah);
        police_station = findViewById(R.id.police_station);
        name = findViewById(R.id.name);
        mobilenumber = findViewById(R.id.mobilenumber);
        type = findViewById(R.id.type);
        imei_text = findViewById(R.id.imei_text);
        type.setOnClickListener(this);
        district.setOnClickListener(this);
        proceed.setOnClickListener(this);
        tehsil.setOnClickListener(this);
        gramsabah.setOnClickListener(this);
        police_station.setOnClickListener(this);
        // On a successful load, the type list opens by itself (see getType), so the user starts at
        // the complaint type picker.
        if (Utils.checkNetworkConnection(context))
        {
            getType();
        } else
        {
            showToastS(Cons.networkMsg);
        }


    }

    @Override
    public void onClick(View view)
    {
        // Each picker case follows the same pattern: it shows the cached list if one is loaded,
        // otherwise it fetches the list when the network is up, otherwise it shows the network
        // message.
        switch (view.getId())
        {
            case R.id.type:

                if (type_name_arr.size() != 0)
                {
                    openInfoDialog("शिकायत का प्रकार चुनें", type_name_arr);
                } else if (Utils.checkNetworkConnection(context))
                {
                    getType();
                } else
                {
                    showToastS(Cons.networkMsg);
                }
                break;

            case R.id.district:

                if (district_name_arr.size() != 0)
                {
                    openInfoDialog("जिला चुनें", district_name_arr);
                } else if (Utils.checkNetworkConnection(context))
                {
                    getDistricts();
                } else
                {
                    showToastS(Cons.networkMsg);
                }
                break;

            case R.id.tehsil:
                // The tehsil request needs district_id, so the district text must be set first;
                // gram sabha and police station are guarded the same way by the level above.
                if (district.getText().length() == 0)
                {
                    showToastS("Please Select District First");
                    return;
                }

                // A district choice sets new text but does not clear tehsil_name_arr, so this
                // shows whatever getTehsil loaded last; getTehsil is also started right after the
                // district choice, which refills the list.
                if (tehsil_name_arr.size() != 0)
                {
                    openInfoDialog("तहसील चुनें", tehsil_name_arr);
                } else if (Utils.checkNetworkConnection(context))
                {
                    getTehsil();
                } else
                {
                    showToastS(Cons.networkMsg);
                }

                break;

            case R.id.gramsabah:
                if (tehsil.getText().length() == 0)
                {
                    showToastS("Please Select Tehsil First");
                    return;
                }
                if (gramshabha_name_arr.size() != 0)
                {
                    openInfoDialog("ग्रामसभा चुनें", gramshabha_name_arr);
                } else if (Utils.checkNetworkConnection(context))
                {
                    getGramshabha();
                } else
                {
                    showToastS(Cons.networkMsg);
                }

                break;

            case R.id.police_station:
                if (gramsabah.getText().length() == 0)
                {
                    showToastS("Please Select Gramsabha First");
                    return;
                }
                if (police_station_name_arr.size() != 0)
                {
                    openInfoDialog("थाना चुनें", police_station_name_arr);
                } else if (Utils.checkNetworkConnection(context))
                {
                    getPolicestation();
                } else
                {
                    showToastS(Cons.networkMsg);
                }
                break;
            case R.id.proceed:
                // Validation stores the first failing rule's message in error_msg, which the else
                // branch shows.
                if (Validation())
                {
                    param.putString("UserName", name.getText().toString().trim());
                    param.putString("MobileNo", mobilenumber.getText().toString().trim());
                    param.putString("ComplaintType", type_id);
                    param.putString("DistricID", district_id);
                    param.putString("District_name",district_name);
                    param.putString("TehsilId", tehsil_id);
                    param.putString("Tehsil_name",tehsil_name);
                    param.putString("Place", place);
                    param.putString("GramId", gramshabha_id);
                    param.putString("Gram_name", gramsbha_name);
                    param.putString("ThanaId", policestation_id);
                    param.putString("Thana_name", policestation_name);

                    // The bundle is filled before the OTP request, so by the time the OTP dialog
                    // opens, param already holds every value SubmitComplaint_second receives.
                    getOtp();

                } else
                {
                    showToastS(error_msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts {"Mobile": <trimmed number>} to the SendOtp endpoint and stores the SendOtpResult
     * string in otp. If parsing fails it shows a server error; if the request fails it shows the
     * no-network message. Only a parsed result opens the OTP dialog.
     */
    private void getOtp()
    {
        String serverURL = Cons.serverUrl + "SendOtp";
        Log.e("getCategory Url >>>>>> ", serverURL);
        write("GETCATEGORY:::: " + serverURL);
        // The progress dialog is dismissed in every outcome: success, parse failure, Volley error,
        // or an exception while building the request.
        pd.show();
        showToastS("कृपया प्रतीक्षा करें");
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Mobile", mobilenumber.getText().toString().trim());
            write("DIVIDDDD::::" + jsonObject);
            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, serverURL, jsonObject, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    pd.dismiss();
                    write("RESPONSE MOBILEEEE::::  ");
                    try
                    {

                        JSONObject jsonObject = new JSONObject(response.toString());
                        // getString throws if SendOtpResult is missing, which lands in the catch
                        // below, so otp_dialoge only opens when the server returned a value.
                        otp = jsonObject.getString("SendOtpResult");
                        write("COUNT<><><><><");
                        otp_dialoge();
                        pd.dismiss();
                    } catch (Exception e)
                    {
                        pd.dismiss();
                        e.printStackTrace();
                        showToastS("Server Error!!");
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    error.printStackTrace();
                    showToastS("नेटवर्क कनेक्शन नहीं है");
                    pd.dismiss();
                }
            })
            {
                @Override
                public String getBodyContentType()
                {
                    return "application/json";
                }
            };
            // Each attempt waits up to 50000 ms. Because retry rethrows the error at once, a
            // timeout or failure goes straight to the error listener with no second attempt.
            request.setRetryPolicy(new RetryPolicy()
            {
                @Override
                public int getCurrentTimeout()
                {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount()
                {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError
                {
                    throw error;
                }
            });
            addToRequestQueue(request);

        } catch (Error | Exception e)
        {
            pd.dismiss();
            e.printStackTrace();
        }

    }

    private void sendLongSMS(String phoneNum)
    {
        SecureRandom r = new SecureRandom();
        int i1 = 1000 + r.nextInt(9000);
        random_no = "" + i1;
        SmsManager sm = SmsManager.getDefault();
        ArrayList<String> parts = sm.divideMessage(random_no + "ओटीपी - वन मित्र");
        sm.sendMultipartTextMessage("0" + phoneNum, null, parts, null, null);
    }

    /**
     * Builds the OTP entry dialog from R.layout.otp_dialog. It cannot be cancelled with back or an
     * outside tap, so it only closes through OK or Cancel.
     */
    private void otp_dialoge()
    {
        LayoutInflater factory = LayoutInflater.from(this);
        View textEntryView = factory.inflate(R.layout.otp_dialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(textEntryView);
        EditText otp_txt = textEntryView.findViewById(R.id.otp_txt);

        TextView ok = textEntryView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The check trims the typed text and ignores case. An exact match opens
                // SubmitComplaint_second with param; any other input shows the invalid-OTP toast.
                if (otp_txt.getText().toString().trim().equalsIgnoreCase(otp))
                {
                    gotoActivity(context, SubmitComplaint_second.class, param);
                } else
                {
                    showToastS("अमान्य ओटीपी");
                }
                // The dialog closes after a wrong entry too, so trying again means pressing
                // proceed, which sends a new SendOtp request and overwrites otp.
                otp_dialog.dismiss();
                hideSoftKeyboard(context);
            }
        });
        TextView cancel = textEntryView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                otp_dialog.dismiss();
                hideSoftKeyboard(context);
                // Cancel leaves the complaint flow: these flags start Home in a fresh task with
                // the existing back stack cleared, and finish() also ends this activity.
                Intent i = new Intent(context, Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                finish();
            }
        });
        otp_dialog = builder.create();
        otp_dialog.setCancelable(false);
        otp_dialog.show();
    }

    /**
     * Checks the rules in a fixed order and stops at the first failure: type, district, name,
     * mobile blank, mobile shorter than 10, tehsil. Gram sabha and police station are not checked
     * here.
     */
    private boolean Validation()
    {
        error_msg = "";

        if (type.getText().toString().trim().equalsIgnoreCase(""))
        {
            error_msg = Cons.blank_type;
            return false;
        }
        if (district.getText().toString().trim().equalsIgnoreCase(""))
        {
            error_msg = Cons.blank_district;
            return false;
        }
        if (name.getText().toString().trim().equalsIgnoreCase(""))
        {
            error_msg = Cons.blank_name;
            return false;
        }
        if (mobilenumber.getText().toString().trim().equalsIgnoreCase(""))
        {
            error_msg = Cons.blank_mobilenumber;
            return false;
        }
        // TextView.length() counts the characters currently in the field. For example, "98765"
        // gives 5 < 10, so error_msg becomes Cons.invalid_mobilenumber and proceed shows that
        // message.
        if (mobilenumber.length() < 10)
        {
            error_msg = Cons.invalid_mobilenumber;
            return false;
        }

        if (tehsil.getText().toString().trim().equalsIgnoreCase(""))
        {
            error_msg = Cons.blank_tehsil;
            return false;
        }
        return true;
    }


    /**
     * Loads the complaint types. The request has no body; types are read from
     * getComplianTypeResult using TypeName and TypeID. When at least one type comes back, the type
     * picker opens at once.
     */
    public void getType()
    {
        String getType = Cons.getType;
        Log.e("getType Url >>>>>> ", getType);
        System.out.println("SHOWTYPE:::::::: " + getType);

        pd.show();
        try
        {
            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getType, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    pd.dismiss();
                    Log.e("Response >>>>>> ", response.toString());
                    try
                    {
                        JSONObject response_object = new JSONObject(response.toString());
                        JSONArray response_array = response_object.getJSONArray("getComplianTypeResult");
                        // Clearing before the loop means a reload replaces the lists instead of
                        // adding duplicate entries.
                        type_arr.clear();
                        type_name_arr.clear();
                        type_id_arr.clear();
                        for (int j = 0; j < response_array.length(); j++)
                        {
                            type_arr.add(response_array.getJSONObject(j));
                            type_name_arr.add(response_array.getJSONObject(j).get("TypeName").toString());
                            type_id_arr.add(response_array.getJSONObject(j).get("TypeID").toString());
                        }
                        if (type_name_arr.size() != 0)
                        {
                            openInfoDialog("शिकायत का प्रकार चुनें", type_name_arr);
                        } else
                        {
                            showToastS("SORRY! No Data Found, retry...");
                        }
                    } catch (Error | Exception e)
                    {
                        pd.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    pd.dismiss();
                    error.printStackTrace();
                    // An empty list at this point means types were never loaded, so "Server
                    // Error!!" is shown; if a list is already cached, the no-network message is
                    // shown instead.
                    if (type_name_arr.size() == 0)
                    {
                        showToastS("Server Error!!");
                    } else
                    {
                        showToastS("नेटवर्क कनेक्शन नहीं है");
                    }
                }
            })
            {
                @Override
                public String getBodyContentType()
                {
                    return "application/json";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(60 * 20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setRetryPolicy(new RetryPolicy()
            {
                @Override
                public int getCurrentTimeout()
                {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount()
                {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError
                {
                    throw error;
                }
            });
            addToRequestQueue(request);

        } catch (Error | Exception e)
        {
            pd.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Loads districts without a request body and parses getDistrictResult with DistrictName and
     * DistricID; a non-empty result opens the district picker.
     */
    public void getDistricts()
    {
        String getDistricts = Cons.getDistrict;
        Log.e("getDistrict Url >>>>>> ", getDistricts);
        System.out.println("SHOWLOCATIONS::::: " + getDistricts);
        pd.show();

        try
        {
            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getDistricts, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    pd.dismiss();
                    Log.e("Response >>>>>> ", response.toString());
                    try
                    {
                        JSONObject response_object = new JSONObject(response.toString());
                        JSONArray response_array = response_object.getJSONArray("getDistrictResult");
                        district_arr.clear();
                        district_name_arr.clear();
                        district_id_arr.clear();
                        for (int j = 0; j < response_array.length(); j++)
                        {
                            district_arr.add(response_array.getJSONObject(j));
                            district_name_arr.add(response_array.getJSONObject(j).get("DistrictName").toString());
                            // The id key is spelled DistricID, matching the DistricID bundle key
                            // used on proceed.
                            district_id_arr.add(response_array.getJSONObject(j).get("DistricID").toString());
                        }
                        if (district_name_arr.size() != 0)
                        {
                            openInfoDialog("जिला चुनें", district_name_arr);
                        } else
                        {
                            showToastS("SORRY! No Data Found, retry...");
                        }
                    } catch (Error | Exception e)
                    {
                        pd.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    pd.dismiss();
                    error.printStackTrace();
                    showToastS("नेटवर्क कनेक्शन नहीं है");
                }
            })
            {
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(60 * 20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setRetryPolicy(new RetryPolicy()
            {
                @Override
                public int getCurrentTimeout()
                {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount()
                {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError
                {
                    throw error;
                }
            });
            addToRequestQueue(request);

        } catch (Error | Exception e)
        {
            pd.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Posts {"districtId": district_id} and fills the tehsil lists from getTehsilResult. It is
     * called automatically after a district is chosen, so district_id must already be set.
     */
    public void getTehsil()
    {
        String getTehsil = Cons.getTehsil;
        Log.e("getTehsil Url >>>>>> ", getTehsil);
        System.out.println("SHOWgetTehsil::::: " + getTehsil);
        showToastS("कृपया प्रतीक्षा करें");
        pd.show();

        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("districtId", district_id);
            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getTehsil, jsonObject, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    pd.dismiss();
                    Log.e("Response >>>>>> ", response.toString());
                    try
                    {
                        JSONObject response_object = new JSONObject(response.toString());
                        JSONArray jarr = response_object.getJSONArray("getTehsilResult");
                        Log.e("jarr", "jarr" + jarr);
                        tehsil_arr.clear();
                        tehsil_name_arr.clear();
                        tehsil_id_arr.clear();
                        for (int j = 0; j < jarr.length(); j++)
                        {
                            tehsil_arr.add(jarr.getJSONObject(j));
                            // Entries are read with a lower-case tehsilName key but an upper-case
                            // TehsilId key, as the response provides them.
                            tehsil_name_arr.add(jarr.getJSONObject(j).get("tehsilName").toString());
                            tehsil_id_arr.add(jarr.getJSONObject(j).get("TehsilId").toString());
                        }
                        if (tehsil_name_arr.size() != 0)
                        {
                            openInfoDialog("तहसील चुनें", tehsil_name_arr);
                        } else
                        {
                            showToastS("SORRY! No Data Found, retry...");
                        }
                    } catch (Error | Exception e)
                    {
                        pd.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    pd.dismiss();
                    error.printStackTrace();
                    showToastS("नेटवर्क कनेक्शन नहीं है");
                }
            })
            {
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(60 * 20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setRetryPolicy(new RetryPolicy()
            {
                @Override
                public int getCurrentTimeout()
                {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount()
                {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError
                {
                    throw error;
                }
            });
            addToRequestQueue(request);

        } catch (Error | Exception e)
        {
            pd.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Posts {"TehsilId": tehsil_id} and fills the gram sabha lists from BindGramResult using
     * GramSabhaName and GramId; it runs automatically after a tehsil choice.
     */
    private void getGramshabha()
    {
        String getGram = Cons.getGramshabha;
        Log.e("getGram Url >>>>>> ", getGram);
        System.out.println("SHOWgetTehsil::::: " + getGram);
        pd.show();

        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("TehsilId", tehsil_id);
            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getGram, jsonObject, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    pd.dismiss();
                    Log.e("Response >>>>>> ", response.toString());
                    try
                    {
                        JSONObject response_object = new JSONObject(response.toString());
                        JSONArray jarr = response_object.getJSONArray("BindGramResult");
                        gramshabha_arr.clear();
                        gramshabha_name_arr.clear();
                        gramshabha_id_arr.clear();
                        for (int j = 0; j < jarr.length(); j++)
                        {
                            gramshabha_arr.add(jarr.getJSONObject(j));
                            gramshabha_name_arr.add(jarr.getJSONObject(j).get("GramSabhaName").toString());
                            gramshabha_id_arr.add(jarr.getJSONObject(j).get("GramId").toString());
                        }
                        if (gramshabha_name_arr.size() != 0)
                        {
                            openInfoDialog("ग्रामसभा चुनें", gramshabha_name_arr);
                        } else
                        {
                            showToastS("SORRY! No Data Found, retry...");
                        }
                    } catch (Error | Exception e)
                    {
                        pd.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    pd.dismiss();
                    error.printStackTrace();
                    showToastS("नेटवर्क कनेक्शन नहीं है");
                }
            })
            {
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(60 * 20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setRetryPolicy(new RetryPolicy()
            {
                @Override
                public int getCurrentTimeout()
                {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount()
                {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError
                {
                    throw error;
                }
            });
            addToRequestQueue(request);

        } catch (Error | Exception e)
        {
            pd.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Posts {"GramId": gramshabha_id} and fills the police station lists from getThanaResult using
     * ThanaName and ThanaID; it runs automatically after a gram sabha choice.
     */
    private void getPolicestation()
    {
        String getPolicestation = Cons.getPoliceStation;
        Log.e("getThananaa Url >>>>>> ", getPolicestation);
        System.out.println("SHOWgetTehsil::::: " + getPolicestation);
        pd.show();

        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("GramId", gramshabha_id);
            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getPolicestation, jsonObject, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    pd.dismiss();
                    Log.e("Response >>>>>> ", response.toString());
                    try
                    {
                        JSONObject response_object = new JSONObject(response.toString());
                        JSONArray jarr = response_object.getJSONArray("getThanaResult");
                        police_station_arr.clear();
                        police_station_name_arr.clear();
                        police_station_id_arr.clear();
                        for (int j = 0; j < jarr.length(); j++)
                        {
                            police_station_arr.add(jarr.getJSONObject(j));
                            police_station_name_arr.add(jarr.getJSONObject(j).get("ThanaName").toString());
                            police_station_id_arr.add(jarr.getJSONObject(j).get("ThanaID").toString());
                        }
                        if (police_station_name_arr.size() != 0)
                        {
                            openInfoDialog("थाना चुनें", police_station_name_arr);
                        } else
                        {
                            showToastS("SORRY! No Data Found, retry...");
                        }
                    } catch (Error | Exception e)
                    {
                        pd.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    pd.dismiss();
                    error.printStackTrace();
                    showToastS("नेटवर्क कनेक्शन नहीं है");
                }
            })
            {
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(60 * 20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setRetryPolicy(new RetryPolicy()
            {
                @Override
                public int getCurrentTimeout()
                {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount()
                {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError
                {
                    throw error;
                }
            });
            addToRequestQueue(request);

        } catch (Error | Exception e)
        {
            pd.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * method to open info dialog
     */
    public void openInfoDialog(final String title, final ArrayList<String> jarray)
    {
        // Shows the shared dialog for one picker level. The title passed in decides what a tap
        // does, so every caller must use exactly the same title string as the branches below.
        try
        {
            info_dialoge.show();
            title_text_dialoge.setText(title);

            ListView list = info_dialoge.findViewById(R.id.list_item);
            ImageView close = info_dialoge.findViewById(R.id.close);
            close.setVisibility(View.VISIBLE);
            // The adapter gets the caller's name list, so position in the click handler is an
            // index into that list and into the matching id list.
            list.setAdapter(new ArrayAdapter<String>(SubmitComplaint.this, R.layout.single_item_list, jarray));

            list.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    try
                    {
                        // A new type selection resets the hints of the four location fields and
                        // empties the tehsil, gram sabha and police station lists. District text
                        // and district_id are not touched here.
                        if (title.equalsIgnoreCase("शिकायत का प्रकार चुनें"))
                        {
                            district.setHint("जिला चुनें");
                            tehsil.setHint("तहसील चुनें");
                            gramsabah.setHint("ग्रामसभा चुनें");
                            police_station.setHint("थाना चुनें");

                            tehsil_arr.clear();
                            tehsil_id_arr.clear();
                            tehsil_name_arr.clear();
                            gramshabha_arr.clear();
                            gramshabha_id_arr.clear();
                            gramshabha_name_arr.clear();
                            police_station_arr.clear();
                            police_station_id_arr.clear();
                            police_station_name_arr.clear();

                            write("jarray==== " + position + "\n" + jarray);

                            type.setText(jarray.get(position));
                            type_name = jarray.get(position);
                            // For example, tapping position 2 sets type to type_name_arr[2] and
                            // type_id to type_id_arr[2]; this relies on both lists being filled in
                            // the same getType loop.
                            type_id = type_id_arr.get(position);
                            info_dialoge.dismiss();
                        } else if (title.equalsIgnoreCase("जिला चुनें"))
                        {
                            district.setText(jarray.get(position));
                            district_name = jarray.get(position);
                            district_id = district_id_arr.get(position);
                            // Choosing a district empties the three lower fields and their ids and
                            // names, so no tehsil, gram sabha or station from the previous
                            // district stays selected.
                            tehsil.setText("");
                            gramsabah.setText("");
                            police_station.setText("");
                            tehsil_id = tehsil_name = gramshabha_id = gramsbha_name = policestation_id = policestation_name = "";
                            // The next level loads right away, and its dialog opens when the
                            // response arrives, which walks the user down the hierarchy.
                            if (Utils.checkNetworkConnection(context))
                            {
                                getTehsil();
                            } else
                            {
                                showToastS(Cons.networkMsg);
                            }
                            info_dialoge.dismiss();
                        } else if (title.equalsIgnoreCase("तहसील चुनें"))
                        {
                            tehsil.setText(jarray.get(position));
                            tehsil_name = jarray.get(position);
                            tehsil_id = tehsil_id_arr.get(position);
                            gramsabah.setText("");
                            police_station.setText("");
                            // A tehsil choice keeps the district but resets gram sabha and police
                            // station before loading gram sabhas for the new tehsil_id.
                            gramshabha_id = gramsbha_name = policestation_id = policestation_name = "";
                            if (Utils.checkNetworkConnection(context))
                            {
                                getGramshabha();
                            } else
                            {
                                showToastS(Cons.networkMsg);
                            }

                            info_dialoge.dismiss();
                        } else if (title.equalsIgnoreCase("ग्रामसभा चुनें"))
                        {
                            gramsabah.setText(jarray.get(position));
                            gramsbha_name = jarray.get(position);
                            gramshabha_id = gramshabha_id_arr.get(position);
                            police_station.setText("");
                            // A gram sabha choice resets only the police station before loading
                            // stations for the new gram sabha.
                            policestation_id = policestation_name = "";
                            if (Utils.checkNetworkConnection(context))
                            {
                                getPolicestation();
                            } else
                            {
                                showToastS(Cons.networkMsg);
                            }
                            info_dialoge.dismiss();
                        } else if (title.equalsIgnoreCase("थाना चुनें"))
                        {
                            // Police station is the last level, so nothing is reset or fetched;
                            // the dismiss below closes the dialog.
                            police_station.setText(jarray.get(position));
                            policestation_name = jarray.get(position);
                            policestation_id = police_station_id_arr.get(position);
                        }
                        // This shared dismiss is the one that closes the dialog after a police
                        // station choice; the other branches have already dismissed it.
                        info_dialoge.dismiss();
                        Utils.hideSoftKeyboard(activity);

                    } catch (Exception | Error e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // The close icon only dismisses the dialog; the current selection and cached lists
            // stay as they were.
            close.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    info_dialoge.dismiss();
                }
            });
        } catch (Exception | Error e)
        {
            e.printStackTrace();
        }
    }
}
