/*
 * Shows the complaints tied to one mobile number. onCreate takes the number from the bundle stored
 * under Intent.EXTRA_INTENT, and getComplaintNumber posts it to the server when the network check
 * passes. The response array is copied into complaint_arr, turned into UniversalListingModel rows,
 * and handed to Complaint_Adapter, which fills one list row per complaint. Tapping a row's image
 * link calls imageViewAlert, which shows up to four images fetched by complaint id. The adapter
 * writes into the activity's shared TextView fields, so those fields only ever hold the views of
 * the row bound last.
 */
package com.drarolin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drarolin.R;
import com.drarolin.constants.BaseActivity;
import com.drarolin.constants.Cons;
import com.drarolin.models.ListDataModel;
import com.drarolin.models.UniversalListingModel;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllComplaints extends BaseActivity {

    ListView complaint_list;
    private Bundle param = new Bundle();
    /**
     * Raw JSON objects from the latest response. It is cleared before each refill, so a repeated
     * response replaces rows instead of adding to them.
     */
    ArrayList<JSONObject> complaint_arr = new ArrayList<>();
    /**
     * getView reassigns these for every row it binds, so they are scratch references and not
     * per-row state.
     */
    TextView complaint_no,district_name,tehsilname,Place,arrivaldate,comp_status,landmark,comment,viewimag;
    private Complaint_Adapter complaint_Adapter = null;
    /**
     * The adapter keeps this same list object, not a copy, so clearing or refilling it changes
     * what the adapter reports.
     */
    private ArrayList<UniversalListingModel> modellist_complaint = new ArrayList<>();
    /**
     * Holds the image dialog created last; its cancel button dismisses whatever this field points
     * to.
     */
    private AlertDialog dialog;
    private ArrayList<ListDataModel> listDataModels = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_complaint);
        setupTitle("शिकायत सूची");
        // getBundleExtra returns null when the extra is absent; param.getString in
        // getComplaintNumber then throws inside its try, and the catch dismisses the progress
        // dialog.
        param = getIntent().getBundleExtra(Intent.EXTRA_INTENT);
        complaint_list = findViewById(R.id.complaint_list);
        // Without a connection no request is sent, so the list stays empty and only a toast
        // appears.
        if (checkNetworkConnection()) {
            getComplaintNumber();

        } else {
            showToastS(Cons.networkMsg);
        }
    }

    /**
     * Posts the number as a JSON body and fills the list from the reply. pd is shown first and
     * dismissed on every outcome: success, parse failure, Volley error, or an exception while
     * building the request.
     */
    public void getComplaintNumber() {
        String serverURL = Cons.serverUrl + "getComplaintByMobile";
        pd.show();

        try {
            JSONObject jsonObject = new JSONObject();
            // The server expects the mobile number under the key "IMEI".
            jsonObject.put("IMEI", param.getString("mobilenumber"));
            write("<><><><><>" + jsonObject);
            JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST, serverURL,
                    jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    write("Hiiiiiiiiiii " + response);
                    pd.dismiss();
                    try {
                        JSONObject obj = new JSONObject(response.toString());
                        // getJSONArray throws when "getComplaintByMobileResult" is missing or not
                        // an array, which sends control to the catch below with the server error
                        // toast.
                        JSONArray array_complaint = obj.getJSONArray("getComplaintByMobileResult");
                        // An empty array closes this screen after the toast, returning the user to
                        // the previous screen.
                        if (array_complaint.length() == 0) {
                            showToastS("No records found.");
                            finish();
                        } else {
                            complaint_arr.clear();
                            for (int i = 0; i < array_complaint.length(); i++) {
                                complaint_arr.add(array_complaint.getJSONObject(i));
                            }

                            modellist_complaint.clear();
                            for (int i = 0; i < complaint_arr.size(); i++) {
                                // Arguments must follow the UniversalListingModel constructor's
                                // parameter order. getString throws on any missing key, so one
                                // incomplete complaint aborts the whole list instead of skipping
                                // that row.
                                UniversalListingModel mobject = new UniversalListingModel(complaint_arr.get(i).getString("ComplaintID"), complaint_arr.get(i).getString("Code")
                                        , complaint_arr.get(i).getString("DistrictName"), complaint_arr.get(i).getString("TehsilId"), complaint_arr.get(i).getString("Place")
                                        , complaint_arr.get(i).getString("ArrivalDate"), complaint_arr.get(i).getString("Comment"), complaint_arr.get(i).getString("LandMark"), complaint_arr.get(i).getString("ComplaintStatus"), complaint_arr.get(i).getString("ImageCount"));
                                modellist_complaint.add(mobject);
                            }
                            complaint_Adapter = new Complaint_Adapter(AllComplaints.this, modellist_complaint);
                            complaint_Adapter.notifyDataSetChanged();
                            // Attaching a new adapter makes the ListView ask for counts and views
                            // from scratch.
                            complaint_list.setAdapter(complaint_Adapter);
                        }

                    } catch (Error | Exception e) {
                        // Error is caught as well as Exception, so any failure while binding the
                        // response ends in the server error toast instead of a crash.
                        pd.dismiss();
                        e.printStackTrace();
                        showToastS("Server Error!!");
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts also arrive here, because the retry policy below rethrows instead
                    // of retrying.
                    pd.dismiss();
                    error.printStackTrace();
                    showToastS("नेटवर्क कनेक्शन नहीं है");
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Marks the body as JSON for the server.
                    return "application/json";
                }
            };
            myReq.setRetryPolicy(new DefaultRetryPolicy(1200000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            myReq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    // Each attempt waits up to 50,000 ms (50 s) before Volley reports a timeout.
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    // Rethrowing ends the request at its first failure, so onErrorResponse runs
                    // without a second attempt.
                    throw error;
                }
            });
            // This only queues the request; the list is filled later in onResponse.
            addToRequestQueue(myReq);
        } catch (Error | Exception e) {
            // Reached when building the JSON body fails or param is null; no toast is shown on
            // this path.
            pd.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Binds each UniversalListingModel to a complaint_adapter row and wires that row's image link
     * to imageViewAlert.
     */
    public class Complaint_Adapter extends BaseAdapter {

        LayoutInflater mInflater;
        ArrayList<UniversalListingModel> local_arrl = new ArrayList<>();

        public Complaint_Adapter(Context mcontext, ArrayList<UniversalListingModel> complaintList) {
            mInflater = LayoutInflater.from(mcontext);
            // Keeps the caller's list reference, so getCount follows later changes to
            // modellist_complaint.
            this.local_arrl = complaintList;
        }

        @Override
        public int getCount() {
            return local_arrl.size();
        }

        @Override
        public Object getItem(int position) {
            return local_arrl.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id; ids are not tied to complaints.
            return position;
        }



        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; only new rows are inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.complaint_adapter, null);
            }
            // These lookups run on every bind, because the fields are shared and a recycled row
            // may have been bound by a different call.
            complaint_no = convertView.findViewById(R.id.complaint_no);
            district_name = convertView.findViewById(R.id.district_name);
            tehsilname= convertView.findViewById(R.id.tehsilname);
            Place= convertView.findViewById(R.id.placename);
            arrivaldate= convertView.findViewById(R.id.arrivaldate);
            landmark= convertView.findViewById(R.id.landmark);
            comment= convertView.findViewById(R.id.comment);
            viewimag= convertView.findViewById(R.id.viewimag);
            comp_status= convertView.findViewById(R.id.comp_status);
            // The listener is replaced on each bind and captures the final position, so a recycled
            // row opens the images of the complaint it now shows.
            viewimag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageViewAlert(local_arrl.get(position).getComplaintID(),local_arrl.get(position).getImageCount());
                }
            });
            try {
                complaint_no.setText(local_arrl.get(position).getCode());
                district_name.setText(local_arrl.get(position).getDistrictName());
                // The tehsil field shows the TehsilId value as the server sent it.
                tehsilname.setText(local_arrl.get(position).getTehsilId());
                Place.setText(local_arrl.get(position).getPlace());
                arrivaldate.setText(local_arrl.get(position).getArrivalDate());
                landmark.setText(local_arrl.get(position).getLandMark());
                comment.setText(local_arrl.get(position).getComment());
                // A failure while setting any text is only logged, so fields already set stay as
                // they are and the row is still returned.
                comp_status.setText(local_arrl.get(position).getComplaintStatus());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }



    /**
     * Shows the images of one complaint in a dialog. count chooses how many of the four ImageViews
     * become visible: "1" shows one, and "4" shows all four. Any other value, such as "0" or "5",
     * leaves the layout's own visibility. All four images load whatever the count, each from
     * Cons.imageUrl + id + "/N.jpg"; for id 57 and N = 2 that is Cons.imageUrl + "57/2.jpg".
     */
    private void imageViewAlert(String complaintid,String count) {
        View promptView = LayoutInflater.from(this).inflate(R.layout.imageview_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        ImageView one = promptView.findViewById(R.id.img_one);
        ImageView two = promptView.findViewById(R.id.img_two);
        ImageView third = promptView.findViewById(R.id.img_third);
        ImageView forth = promptView.findViewById(R.id.img_fourth);
        try {
            {
                // A null count throws here, and the catch below only logs it, so the dialog still
                // opens.
                if (count.equalsIgnoreCase("1")){
                    one.setVisibility(View.VISIBLE);
                }else if (count.equalsIgnoreCase("2")){
                    one.setVisibility(View.VISIBLE);
                    two.setVisibility(View.VISIBLE);
                }else if (count.equalsIgnoreCase("3")){
                    one.setVisibility(View.VISIBLE);
                    two.setVisibility(View.VISIBLE);
                    third.setVisibility(View.VISIBLE);
                }else if (count.equalsIgnoreCase("4")){
                    one.setVisibility(View.VISIBLE);
                    two.setVisibility(View.VISIBLE);
                    third.setVisibility(View.VISIBLE);
                    forth.setVisibility(View.VISIBLE);
                }
                // Skipping both memory and network caches fetches each image afresh on every open;
                // the launcher icon shows while loading and on failure.
                Picasso.get().load(Cons.imageUrl +complaintid+"/"+"1"+".jpg").placeholder(R.mipmap.ic_launcher_small)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.mipmap.ic_launcher_small).into(one);
                Picasso.get().load(Cons.imageUrl +complaintid+"/"+"2"+".jpg").placeholder(R.mipmap.ic_launcher_small)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.mipmap.ic_launcher_small).into(two);
                Picasso.get().load(Cons.imageUrl +complaintid+"/"+"3"+".jpg").placeholder(R.mipmap.ic_launcher_small)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.mipmap.ic_launcher_small).into(third);
                Picasso.get().load(Cons.imageUrl +complaintid+"/"+"4"+".jpg").placeholder(R.mipmap.ic_launcher_small)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.mipmap.ic_launcher_small).into(forth);


            }
        } catch (Error | Exception e) {
            e.printStackTrace();
        }

        // Because the dialog is not cancelable, this button is the only way to close it.
        TextView dialog_cancel = promptView.findViewById(R.id.cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideSoftKeyboard(context);
            }
        });
        // dialog is assigned before show, so the cancel listener above dismisses this dialog when
        // clicked.
        dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        System.out.println("SHOOWWDIALOGG:::: " + dialog);
    }



}
