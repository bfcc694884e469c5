/*
 * Loads every event from the server with a getEvents request and shows them in a list under an
 * optional promo banner. Each entry in the reply's "list" array becomes an Event with its raw
 * fields. Its three date strings are also reformatted for display. The Event objects are added to
 * eventArrayList, which EventsAdapter shares. The adapter is notified once after parsing. The
 * status, payment and uspa flags set here are the ones EventInfoActivity later checks when the
 * player taps Register.
 */
package suju.paddleballrules.Events;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import suju.paddleballrules.R;
import suju.paddleballrules.SelectActivity;
import suju.paddleballrules.adapter.EventsAdapter;
import suju.paddleballrules.model.Event;
import suju.paddleballrules.utils.HttpRequestHelper;

public class EventsListingActivity extends AppCompatActivity {
    ImageView ivBanner;
    ListView lvEvents;

    /**
     * This instance is handed to EventsAdapter, so it must be changed in place rather than
     * replaced.
     */
    ArrayList<Event> eventArrayList = new ArrayList<Event>();
    EventsAdapter eventsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventlisting);

        ivBanner = (ImageView) findViewById(R.id.ivBanner);
        if(SelectActivity.promoArrayList.size() > 0)
            SelectActivity.displayBanner(this, ivBanner, "http://promo-host.example/admin/gallery/" + SelectActivity.promoArrayList.get(0).image);
        lvEvents = (ListView) findViewById(R.id.lvEvents);
        eventsAdapter = new EventsAdapter(this, eventArrayList);
        lvEvents.setAdapter(eventsAdapter);

        getContents();
    }

    public void getContents(){
        RequestParams p = new RequestParams();
        p.put("r", "getEvents");

        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                HttpRequestHelper.hideProgress();
                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(EventsListingActivity.this, response);
                // Only res_value 0 parses anything. Otherwise the list keeps its earlier contents.
                if(result.res_value == 0) {
                    try {
                        JSONObject jsObj = result.res_data;
                        // Cleared before refilling so a repeated fetch does not duplicate entries.
                        eventArrayList.clear();

                        // Server strings use the first pattern and display strings use the second.
                        // "yyyy-MM-dd HH:mm:ss" becomes "MMM dd, yyyy HH:mm:ss". The formatters
                        // are created per response and used only inside this callback.
                        SimpleDateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat writeFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");

                        JSONArray jsArr = jsObj.getJSONArray("list");
                        // getString and getInt throw when a key is missing, and the catch sits
                        // outside the loop. One bad entry therefore drops itself and every entry
                        // after it, while earlier entries are kept.
                        for(int i=0; i<jsArr.length(); i++){
                            jsObj = jsArr.getJSONObject(i);
                            Event item = new Event();

                            item.strId = jsObj.getString("id");

                            item.park_name = jsObj.getString("park_name");
                            item.name = jsObj.getString("name");
                            item.sport_name = jsObj.getString("sport_name");
                            item.city_name = jsObj.getString("city_name");
                            item.state_name = jsObj.getString("state_name");

                            // The raw string is always kept. The display field is filled only when
                            // parsing succeeds.
                            item.eventdate = jsObj.getString("eventdate");

                            Date convertedDate = null;
                            try {
                                convertedDate = readFormat.parse(item.eventdate);
                                item.formatted_eventdate = writeFormat.format(convertedDate);
                            } catch (ParseException e) {
                                // On a parse failure formatted_eventdate stays unset, and the loop
                                // goes on to the remaining fields.
                                e.printStackTrace();
                            }

                            item.contact = jsObj.getString("contact");
                            item.phone = jsObj.getString("phone");
                            item.url = jsObj.getString("url");
                            item.price = jsObj.getString("price");

                            // The raw regLastDate is what EventInfoActivity parses for its
                            // deadline check. The formatted copy is what it shows as the expiry
                            // date.
                            item.regLastDate = jsObj.getString("regLastDate");
                            convertedDate = null;
                            try {
                                convertedDate = readFormat.parse(item.regLastDate);
                                item.formatted_reglastdate = writeFormat.format(convertedDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            item.eventExpireDate = jsObj.getString("eventExpireDate");
                            convertedDate = null;
                            try {
                                convertedDate = readFormat.parse(item.eventExpireDate);
                                item.formatted_eventexpiredate = writeFormat.format(convertedDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // paypalId, status, uspa_sanctioned and paymentReq feed the Register
                            // checks on the info screen. isRegistered is not set here, because
                            // that screen fetches it separately.
                            item.paypalId = jsObj.getString("paypalId");

                            item.status = jsObj.getInt("status");
                            item.uspa_sanctioned = jsObj.getInt("uspa_sanctioned");
                            item.uspa_promo = jsObj.getInt("uspa_promo");
                            item.paymentReq = jsObj.getInt("paymentReq");

                            item.emailId = jsObj.getString("emailId");

                            eventArrayList.add(item);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(EventsListingActivity.this, R.string.data_parse_error, Toast.LENGTH_SHORT).show();
                    }

                    // This runs after the catch, so a partly parsed list is still displayed.
                    eventsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(EventsListingActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(EventsListingActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
