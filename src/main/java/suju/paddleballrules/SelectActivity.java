/*
 * Runs the app's main menu screen: it loads a promo banner and the membership config from the
 * server, opens the rules and events screens, and runs the membership purchase. Purchase runs in
 * order: getConfig fills mfArrayList, agreement and the stored payment email and membership
 * status; the Become Member button shows a fee picker; the choice is saved to the "rules"
 * preferences; showAgreeDialog asks for acceptance; onBuy starts PaymentActivity; onActivityResult
 * passes the returned pid to registerMembership. Every step after the picker reads the fee from
 * preferences, not from fields.
 */
package suju.paddleballrules;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import suju.paddleballrules.Events.EventsListingActivity;
import suju.paddleballrules.Payment.PaymentActivity;
import suju.paddleballrules.model.MembershipFee;
import suju.paddleballrules.model.Promo;
import suju.paddleballrules.utils.Constants;
import suju.paddleballrules.utils.HttpRequestHelper;

public class SelectActivity extends AppCompatActivity {
    public static String TAG = SelectActivity.class.getSimpleName();

    /**
     * Fee options from the last successful getConfig, with zero-amount fees left out; picker
     * indexes map straight into this list.
     */
    public ArrayList<MembershipFee> mfArrayList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this screen and survives recreation; it is
     * cleared at the start of each successful promo parse.
     */
    public static ArrayList<Promo> promoArrayList = new ArrayList<>();
    /**
     * Agreement text shown by showAgreeDialog; it stays empty until a getConfig reply with a
     * config object arrives.
     */
    public static String agreement = "";

    ImageView ivBanner;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not just the first start, so badges clear
        // whenever this screen is shown again.
        PaddleballRulesApp.application.clearNotificationBadges();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);

        ActionBar actionBar = getSupportActionBar();
        // Only the custom view is shown, so the default title is hidden and the layout below
        // supplies the bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_custom);
        View mCustomView = actionBar.getCustomView();
        ImageView btBack = mCustomView.findViewById(R.id.ivBack);
        // The back button in the shared custom bar is hidden on this screen.
        btBack.setVisibility(View.GONE);

        ivBanner = (ImageView)findViewById(R.id.ivBanner);
        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before promos load, or when the server returned none, a tap does nothing;
                // otherwise the first promo's url opens, matching the image that displayBanner
                // shows.
                if(promoArrayList.size() > 0) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(promoArrayList.get(0).url));
                    startActivity(i);
                }
            }
        });

        // Both requests start at once and each shows and hides the shared progress indicator on
        // its own.
        getPromos();
        getConfig();
    }

    public void getPromos() {

        RequestParams p = new RequestParams();
        p.put("r", "getPromos");

        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                HttpRequestHelper.hideProgress();
                // A res_value of 0 is the only case handled as success here; any other value
                // leaves the old promo list and banner untouched.
                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(SelectActivity.this, response);
                if(result.res_value == 0) {
                    JSONArray jsArr;
                    // Clearing before parsing means that if a later item lacks "image" or "url",
                    // the items already parsed stay in the list and the first one is still shown
                    // below.
                    promoArrayList.clear();
                    try {
                        jsArr = result.res_data.getJSONArray("list");
                        for(int i = 0; i < jsArr.length(); i++) {
                            JSONObject jsObj = jsArr.getJSONObject(i);
                            Promo item = new Promo();
                            item.image = jsObj.getString("image");
                            item.url = jsObj.getString("url");
                            promoArrayList.add(item);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(SelectActivity.this, R.string.data_parse_error, Toast.LENGTH_SHORT).show();
                    }
                    if(promoArrayList.size() > 0) {
                        displayBanner(SelectActivity.this, ivBanner, "http://promo-server.example/admin/gallery/" + promoArrayList.get(0).image);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(SelectActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(SelectActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);

    }

    public static void displayBanner(Context context, ImageView banner, String url) {

        String fullPath = url.toLowerCase();
        // Takes the text after the last dot; with no dot, lastIndexOf gives -1, so the whole
        // string is compared. Example: "Promo.GIF" becomes "promo.gif", giving "gif".
        String extension = fullPath.substring(fullPath.lastIndexOf(".") + 1);
        // Animated GIFs go to Glide and everything else to Picasso. Only the lowercased copy is
        // tested; the original url is what gets loaded.
        if(extension.equals("gif")) {
            Glide.with(context).load(url).into(banner);
        } else {
            Picasso.with(context).load(url).into(banner);
        }
    }


    /**
     * Last local step before payment, reached only from the agreement dialog's Accept button, so
     * the fee picked in onClick is already saved.
     */
    public void onBuy() {
        SharedPreferences sp = getSharedPreferences("rules", MODE_PRIVATE);
        String uspa_paypal_id = sp.getString(Constants.PREF_USPA_PAYPAL_EMAIL, "");

        // The payment email comes from getConfig; if that request failed or lacked the field,
        // purchase stops here.
        if (uspa_paypal_id.isEmpty()) {
            Toast.makeText(this, "Paypal id can't be empty.", Toast.LENGTH_SHORT).show();
            return;
        }
        String uspa_membership_fee_amount = sp.getString(Constants.PREF_USPA_MEMBERSHIP_FEE_AMOUNT, "");
        if (uspa_membership_fee_amount.isEmpty()) {
            Toast.makeText(this, "Amount can't be empty.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The empty and missing cases already returned above, so this reads back the same stored
        // amount that was just checked.
        String m_membership_fee_amount = sp.getString(Constants.PREF_USPA_MEMBERSHIP_FEE_AMOUNT, "1");
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("suju.paddleballrules._price", m_membership_fee_amount);
        intent.putExtra("suju.paddleballrules._description", "USPA Membership Fee");
        // The result comes back through onActivityResult with this request code; only there does
        // the membership get registered.
        this.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
    /**
     * Dispatches on the clicked view's id; the rules and events buttons fall through to a single
     * startActivity, while the membership branch returns early after showing its own dialog.
     */
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            case R.id.btRules:
                intent = new Intent(SelectActivity.this, ContentsTableActivity.class);

                break;
            case R.id.btEvents:
                intent = new Intent(SelectActivity.this, EventsListingActivity.class);

                break;
            case R.id.btBecomeMember:
                SharedPreferences sp = getSharedPreferences("rules", MODE_PRIVATE);
                // The status is the one stored by getConfig, or set to 1 by registerMembership; 0
                // is assumed when nothing has been stored yet.
                int membership_status = sp.getInt(Constants.PREF_USPA_MEMBERSHIP_STATUS, 0);

                if (membership_status == 1) {
                    Toast.makeText(this, "Already a member.", Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogCustomTheme);
                DialogInterface.OnClickListener listner1 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sp = getSharedPreferences("rules", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        if (editor != null) {
                            // which is the tapped row's index, and the labels below are built in
                            // the same order as mfArrayList, so the row and the fee always match.
                            editor.putString(Constants.PREF_USPA_MEMBERSHIP_FEE_AMOUNT, mfArrayList.get(which).amount);
                            editor.putString(Constants.PREF_USPA_MEMBERSHIP_FEE_ID, mfArrayList.get(which).strId);
                            editor.commit();
                        }
                        // The agreement is shown only after the chosen fee is committed, so onBuy
                        // and registerMembership read this fee.
                        showAgreeDialog();
                    }
                };
                String[] items = new String[mfArrayList.size()];
                for (int i = 0; i < mfArrayList.size(); i++) {
                    // Each row is the fee name plus its amount, for example "Annual $25". If
                    // getConfig has not filled the list, the dialog has no rows.
                    items[i] = mfArrayList.get(i).name + " $" + mfArrayList.get(i).amount;
                }
                builder1.setItems(items, listner1);

                AlertDialog alertDialog1 = builder1.create();
                alertDialog1.setCanceledOnTouchOutside(true);
                alertDialog1.show();
                return;
        }
        if (intent == null) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Accept continues to onBuy, and Cancel closes the dialog without side effects; the chosen fee
     * stays saved in preferences.
     */
    void showAgreeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SelectActivity.this);
        // Set the dialog text
        builder
                .setMessage(agreement);

        // Set the dialog title
        builder.setTitle("Member Agreement")
                // Set the action buttons
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onBuy();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    void getConfig() {
        RequestParams p = new RequestParams();
        p.put("r", "getConfig");

        SharedPreferences sp = getSharedPreferences("rules", MODE_PRIVATE);
        // "0" is sent when no player id has been stored yet.
        p.put("player_id", sp.getString(Constants.PREF_PLAYER_ID, "0"));

        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                HttpRequestHelper.hideProgress();
                // On a non-zero result only the server's message is shown; the stored values and
                // fee list keep their previous contents.
                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(SelectActivity.this, response);
                if (result.res_value == 0) {
                    JSONObject jsObj = result.res_data;

                    SharedPreferences sp = getSharedPreferences("rules", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    try {
                        // If either membership field is missing, the status is not updated, but
                        // parsing continues with config and fees below.
                        int uspa_membership_status = jsObj.getInt("uspa_membership_status");
                        int is_expire = jsObj.getInt("is_expire");
                        // An expired membership counts as no membership
                        if (is_expire == 1) uspa_membership_status = 0;

                        if (editor != null) {
                            editor.putInt(Constants.PREF_USPA_MEMBERSHIP_STATUS, uspa_membership_status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // A missing "config" object skips both the agreement and the payment
                        // email. Because agreement is assigned first, a missing email still leaves
                        // a fresh agreement set.
                        JSONObject configObj = jsObj.getJSONObject("config");
                        try {
                            agreement = configObj.getString("agreement");
                            String uspa_paypal_email = configObj.getString("uspa_paypal_email");
                            if (editor != null) editor.putString(Constants.PREF_USPA_PAYPAL_EMAIL, uspa_paypal_email);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONArray jsonArray = jsObj.getJSONArray ("uspa_membership_fee");
                        // Cleared only once the array is known to exist, so a reply without
                        // "uspa_membership_fee" keeps the previous fee list.
                        mfArrayList.clear();
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                MembershipFee mf = new MembershipFee();
                                mf.strId = obj.getString("id");
                                mf.productid = obj.getString("productid");
                                mf.name = obj.getString("name");
                                mf.description = obj.getString("description");
                                mf.amount = obj.getString("amount");
                                // The amount must be a number string. Fees with amount 0 are
                                // left out, so they are never offered in the fee dialog.
                                if (Double.valueOf(mf.amount)!= 0) mfArrayList.add(mf);
                            }
                        } catch (JSONException e) {
                            // A malformed fee item stops the loop, keeping the fees parsed before
                            // it.
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A single commit at the end writes the status and payment email together,
                    // even when some of the sections above failed to parse.
                    if (editor != null) editor.commit();

                } else {
                    Toast.makeText(SelectActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(SelectActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("LoginActivity", "onFailure:" + responseString);
                HttpRequestHelper.hideProgress();
                Toast.makeText(SelectActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    /**
     * The fee id and amount come from the choice saved in onClick; "0" is sent for any value never
     * stored. pid is the payment id returned by PaymentActivity.
     */
    public void registerMembership(String pid) {
        RequestParams p = new RequestParams();
        p.put("r", "setUspaMembership");

        SharedPreferences sp = getSharedPreferences("rules", MODE_PRIVATE);
        p.put("player_id", sp.getString(Constants.PREF_PLAYER_ID, "0"));
        p.put("membership_fee_id", sp.getString(Constants.PREF_USPA_MEMBERSHIP_FEE_ID, "0"));
        p.put("membership_fee_amount", sp.getString(Constants.PREF_USPA_MEMBERSHIP_FEE_AMOUNT, "0"));

        p.put("pid", pid);

        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                HttpRequestHelper.hideProgress();
                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(SelectActivity.this, response);
                if (result.res_value == 0) {
                    Toast.makeText(SelectActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
                    SharedPreferences sp = getSharedPreferences("rules", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Marks the player as a member locally, so the button reports "Already a
                    // member." until a later getConfig overwrites the status.
                    editor.putInt(Constants.PREF_USPA_MEMBERSHIP_STATUS, 1);
                    editor.commit();
                } else {
                    Toast.makeText(SelectActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(SelectActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("SelectActivity", "onFailure:" + responseString);
                HttpRequestHelper.hideProgress();
                Toast.makeText(SelectActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);
    }


    private GoogleCloudMessaging gcm;
    public String regid;
    /**
     * Must match the code checked in onActivityResult, or a completed payment would never be
     * registered.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Cancelled or failed payments register nothing; the saved fee choice stays in
            // preferences.
            if (resultCode == RESULT_OK) {
                String pid = data.getStringExtra("pid");
                registerMembership(pid);
            }
        }
    }


}
