/*
 * Lists the players registered for one event and shows how many there are. The event comes from
 * the "event" extra. Its id is sent in a getRegisteredPlayers request, and the reply's "list"
 * array is rebuilt into playerArrayList. That array is shared with PlayersAdapter, so after
 * refilling it the adapter is notified and the total label is updated. A custom action bar
 * supplies the back control, and a promo banner is shown when one is loaded.
 */
package suju.paddleballrules.Events;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import suju.paddleballrules.R;
import suju.paddleballrules.SelectActivity;
import suju.paddleballrules.adapter.PlayersAdapter;
import suju.paddleballrules.model.Event;
import suju.paddleballrules.model.Player;
import suju.paddleballrules.utils.HttpRequestHelper;

public class EventRegisteredPlayersListActivity extends AppCompatActivity {
    Event event;
    /**
     * This is a copy of event.strId taken in onCreate, so getContents needs only this string.
     */
    String event_id;
    ImageView ivBanner;
    ListView lvPlayers;

    TextView tvEventName, tvParticipantsNum;

    ArrayList<Player> playerArrayList = new ArrayList<Player>();
    PlayersAdapter playersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_registered_players);

        ActionBar actionBar = getSupportActionBar();
        // Replaces the default action bar content with the custom layout. That layout's ivBack
        // view finishes the activity.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_custom);
        actionBar.getCustomView().findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An Event extra is required, because event.name is read a few lines below.
        if(getIntent().hasExtra("event")){
            event = (Event) getIntent().getSerializableExtra("event");
            event_id = event.strId;
        }

        ivBanner = (ImageView) findViewById(R.id.ivBanner);
        // The banner is drawn only when promos are loaded. It uses the first promo's image name
        // appended to the gallery path.
        if(SelectActivity.promoArrayList.size() > 0)
            SelectActivity.displayBanner(this, ivBanner, "http://promo-host.example/admin/gallery/" + SelectActivity.promoArrayList.get(0).image);
        lvPlayers = (ListView) findViewById(R.id.lvPlayers);
        // The adapter is given this same list instance, so getContents edits it in place and then
        // calls notifyDataSetChanged.
        playersAdapter = new PlayersAdapter(this, playerArrayList);

        lvPlayers.setAdapter(playersAdapter);
        tvEventName = (TextView) findViewById(R.id.tvEventName);
        tvEventName.setText(">> " + event.name + " <<");

        tvParticipantsNum = (TextView) findViewById(R.id.tvParticipantsNum);

        getContents();
    }

    public void getContents(){
        RequestParams p = new RequestParams();
        p.put("r", "getRegisteredPlayers");
        p.put("event_id", event_id);

        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                HttpRequestHelper.hideProgress();
                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(EventRegisteredPlayersListActivity.this, response);
                // When res_value is not 0, the list and the total label are left as they were.
                if(result.res_value == 0) {
                    try {
                        JSONObject jsObj = result.res_data;
                        // Clearing first keeps a repeated fetch from duplicating players.
                        playerArrayList.clear();
                        JSONArray jsArr = jsObj.getJSONArray("list");
                        for(int i=0; i<jsArr.length(); i++){
                            jsObj = jsArr.getJSONObject(i);
                            Player item = new Player();

                            item.strId = jsObj.getString("id");
                            // First and last names are joined with a space, so "Ann" and "Lee"
                            // become "Ann Lee".
                            item.name = jsObj.getString("name") + " " + jsObj.getString("lastname");
                            item.email = jsObj.getString("email");
                            item.city = jsObj.getString("city");
                            item.state = jsObj.getString("state");

                            playerArrayList.add(item);
                        }
                    } catch (JSONException e) {
                        // A missing key stops the loop, but players parsed before it stay in the
                        // list. Because the notify and count lines come after this catch, that
                        // partial list is still shown.
                        Toast.makeText(EventRegisteredPlayersListActivity.this, R.string.data_parse_error, Toast.LENGTH_SHORT).show();
                    }

                    playersAdapter.notifyDataSetChanged();
                    // The label counts what was actually parsed, for example "Total: 3
                    // participants" for three entries.
                    tvParticipantsNum.setText("Total: " + playerArrayList.size() + " participants");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(EventRegisteredPlayersListActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(EventRegisteredPlayersListActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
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
