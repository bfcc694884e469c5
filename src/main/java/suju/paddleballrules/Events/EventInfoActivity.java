/*
 * Shows one event passed in through the "event" extra and lets the player register for it.
 * onCreate fills the labels, then asks the server for this player's registration status. The
 * result is stored in event.isRegistered. Tapping Register runs a chain of local checks. It then
 * goes through the member agreement dialog for uspa_sanctioned events, through PaymentActivity
 * when paymentReq is 1, or straight to registerEvent. After a successful payment, onActivityResult
 * calls registerEvent with the returned pid. The one shared Event object carries every flag these
 * steps read, and registration writes back into it.
 */
package suju.paddleballrules.Events;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import suju.paddleballrules.Payment.PaymentActivity;
import suju.paddleballrules.R;
import suju.paddleballrules.SelectActivity;
import suju.paddleballrules.model.Event;
import suju.paddleballrules.utils.Constants;
import suju.paddleballrules.utils.HttpRequestHelper;

public class EventInfoActivity extends AppCompatActivity {
    public static String TAG = EventInfoActivity.class.getSimpleName();

    /**
     * Holds the Event from the intent and is read by every handler. Its isRegistered flag is
     * updated in place by the status and registration calls, so later Register taps see the newest
     * value.
     */
    Event event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventinfo);

        // Callers must supply an Event under the "event" extra, because the rest of onCreate reads
        // its fields unconditionally.
        if(getIntent().hasExtra("event"))
            event = (Event) getIntent().getSerializableExtra("event");

        TextView tvName = findViewById(R.id.tvName);
        TextView tvDate = findViewById(R.id.tvDate);
        TextView tvExpireDate = findViewById(R.id.tvExpireDate);
        TextView tvSport = findViewById(R.id.tvSport);
        TextView tvPark = findViewById(R.id.tvPark);
        TextView tvCity = findViewById(R.id.tvCity);
        TextView tvState = findViewById(R.id.tvState);
        TextView tvContact = findViewById(R.id.tvContact);
        TextView tvPhone = findViewById(R.id.tvPhone);
        TextView tvEmail = findViewById(R.id.tvEmail);
        TextView tvUrl = findViewById(R.id.tvUrl);
        TextView tvPrice = findViewById(R.id.tvPrice);

        tvName.setText(event.name);
        tvDate.setText(event.formatted_eventdate);
        tvExpireDate.setText(event.formatted_reglastdate);
        tvSport.setText(event.sport_name);
        tvPark.setText(event.park_name);
        tvCity.setText(event.city_name);
        tvState.setText(event.state_name);
        tvContact.setText(event.contact);
        tvPhone.setText(event.phone);
        tvEmail.setText(event.emailId);
        tvUrl.setText(event.url);
        // The price string is shown with a trailing dollar sign, so "25" is displayed as "25$".
        tvPrice.setText(event.price + "$");

        tvUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.url));
                startActivity(intent);
            }
        });

        // The status request runs once per creation. Until it answers, isRegistered keeps whatever
        // value the passed Event carried.
        getRegistrationStatus();
    }

    /**
     * Posts r=getRegistrationStatus with the player id saved in the "rules" preferences and the
     * event id. The player id falls back to "0" when none is saved. A progress dialog is shown
     * before the request, and each callback hides it again.
     */
    public void getRegistrationStatus() {
        RequestParams p = new RequestParams();
        p.put("r", "getRegistrationStatus");
        SharedPreferences settings = getSharedPreferences("rules", MODE_PRIVATE);
        p.put("player_id", settings.getString(Constants.PREF_PLAYER_ID, "0"));
        p.put("event_id", event.strId);

        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                HttpRequestHelper.hideProgress();
                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(EventInfoActivity.this, response);
                // Only res_value 0 reads res_data. Any other value just shows the server's
                // res_msg.
                if(result.res_value == 0) {
                    JSONObject jsObj = result.res_data;
                    Log.e("test", jsObj.toString());
                    try {
                        // A missing or non-integer isRegistered is only logged, and the previous
                        // flag value is left in place.
                        event.isRegistered = jsObj.getInt("isRegistered");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(EventInfoActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(EventInfoActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("LoginActivity", "onFailure:" + responseString);
                HttpRequestHelper.hideProgress();
                Toast.makeText(EventInfoActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    /**
     * Sends ppid as the pid parameter. Callers pass "" for free events that are not
     * uspa_sanctioned, "-1" for sanctioned events that need no payment, and the PaymentActivity id
     * after a successful payment.
     */
    public void registerEvent(String ppid){
        RequestParams p = new RequestParams();
        p.put("r", "playerEventRegister");
        SharedPreferences settings = getSharedPreferences("rules", MODE_PRIVATE);
        p.put("player_id", settings.getString(Constants.PREF_PLAYER_ID, "0"));
        p.put("event_id", event.strId);
        p.put("pid", ppid);

        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                HttpRequestHelper.hideProgress();
                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(EventInfoActivity.this, response);

                if(result.res_value == 0) {
                    Toast.makeText(EventInfoActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
                    // Setting the local flag makes a second Register tap be refused without
                    // another server call.
                    event.isRegistered = 1;
                } else {
                    Toast.makeText(EventInfoActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(EventInfoActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("LoginActivity", "onFailure:" + responseString);
                HttpRequestHelper.hideProgress();
                Toast.makeText(EventInfoActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Opens PaymentActivity with the price string and a description, for example "Fee to register
     * 'Spring Open - <formatted date>' event". Its result comes back to onActivityResult under
     * REQUEST_CODE_PAYMENT.
     */
    public void onBuy() {
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("suju.paddleballrules._price", event.price);
        intent.putExtra("suju.paddleballrules._description", "Fee to register '" + event.name + " - " + event.formatted_eventdate + "' event");

        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Home button finishes the activity, but the item is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Click handler wired from the layout
    public void onClick(View v){
        // The Register branch runs its checks in a fixed order, and each failed check shows a
        // toast and returns. The order is: a non-zero stored membership status, already
        // registered, status 0, a passed deadline, and a missing paypalId or price when paymentReq
        // is 1.
        switch (v.getId()){
            case R.id.btnRegister:
                SharedPreferences settings = getSharedPreferences("rules", MODE_PRIVATE);
                if(settings.getInt(Constants.PREF_USPA_MEMBERSHIP_STATUS, 0) != 0){
                    Toast.makeText(this, "You are uspa member.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(event.isRegistered == 1){
                    Toast.makeText(this, "Already registered.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(event.status == 0){
                    Toast.makeText(this, "Registration not available.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // regLastDate is parsed with the same pattern the listing screen uses. If it
                // cannot be parsed, the click ends silently with no toast.
                SimpleDateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date convertedDate = null;
                try {
                    convertedDate = readFormat.parse(event.regLastDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return;
                }

                // Date.compareTo returns -1 only when the deadline is strictly before now, so a
                // deadline one minute in the past is refused. A deadline equal to now is still
                // accepted.
                if (convertedDate.compareTo(new Date()) == -1) {
                    Toast.makeText(this, "Registration has already expired.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(event.paymentReq == 1 && (event.paypalId == null || event.paypalId.isEmpty())) {
                    Toast.makeText(this, "Paypal id can't be empty.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(event.paymentReq == 1 && (event.price == null|| event.price.isEmpty())) {
                    Toast.makeText(this, "Price can't be empty.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // uspa_sanctioned events must pass the agreement dialog first. Other events go to
                // payment when paymentReq is 1, or register at once with an empty pid.
                if(event.uspa_sanctioned == 1)
                    showAgreeDialog();
                else {
                    if(event.paymentReq == 1)
                        onBuy();
                    else
                        registerEvent("");
                }

                break;

            case R.id.btnRegistered:
                Intent intent = new Intent(this, EventRegisteredPlayersListActivity.class);
                // Hands the same Event to the player list screen, which reads its strId and name.
                intent.putExtra("event", event);
                startActivity(intent);
                break;

            case R.id.tvUrl:
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(event.url));
                startActivity(intent1);

                break;
        }
    }

    /**
     * Shows SelectActivity.agreement in a dialog. Accept goes on to payment, or registers with
     * "-1" when no payment is required. Cancel only closes the dialog.
     */
    void showAgreeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(SelectActivity.agreement);
        builder.setTitle("Member Agreement");
        builder.setPositiveButton("Accept", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(event.paymentReq == 1)
                    onBuy();
                else
                    registerEvent("-1");
            }

        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {}

        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Registration follows only a RESULT_OK for the payment request, using the "pid" extra
        // that PaymentActivity returns. A cancelled payment leaves the event unregistered.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String pid = data.getStringExtra("pid");
                registerEvent(pid);
            }
        }
    }
}
