/*
 * Runs a sign-up screen that collects name, email, password and telephone, plus cascading state,
 * city and park choices, a sport and a shirt size, then posts them to the server. onCreate binds
 * the views and wires the state spinner to reload cities and the city spinner to reload parks. It
 * then requests states and sports and fills shirt sizes locally. Each spinner is backed by a
 * parallel list whose index 0 is a placeholder with id "-1", so a spinner position is also the
 * index of the chosen item. On success the player id is saved to preferences, and the screen moves
 * on to SelectActivity.
 */
package suju.paddleballrules;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import suju.paddleballrules.model.Area;
import suju.paddleballrules.model.Sport;
import suju.paddleballrules.utils.Constants;
import suju.paddleballrules.utils.HttpRequestHelper;

public class RegisterActivity extends AppCompatActivity {

    EditText etFirstName;
    EditText etLastName;
    EditText etEmail;
    EditText etPassword;
    Spinner spCity;
    Spinner spState;
    Spinner spPark;
    Spinner spSport;
    Spinner spShirtSize;
    EditText etTelephone;


    /**
     * These lists run parallel to the spinners: each is filled in the same loop that builds the
     * spinner's name list, placeholder first, so arrayCity.get(spCity.getSelectedItemPosition())
     * yields the displayed city.
     */
    ArrayList<Area> arrayCity = new ArrayList<Area>();
    ArrayList<Area> arrayState = new ArrayList<Area>();
    ArrayList<Area> arrayPark = new ArrayList<Area>();
    ArrayList<Sport> arraySport = new ArrayList<Sport>();
    /**
     * Unlike the other lists, this holds the display strings themselves, and signup sends the
     * chosen string rather than an id.
     */
    ArrayList<String> arrayShirt = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        etFirstName = (EditText)findViewById(R.id.etFirstName);
        etLastName = (EditText)findViewById(R.id.etLastName);
        etEmail = (EditText)findViewById(R.id.etEmail);

        etPassword = (EditText)findViewById(R.id.etPassword);
        etTelephone = (EditText)findViewById(R.id.etTelephone);
        spState = (Spinner)findViewById(R.id.spState);

        spCity = (Spinner)findViewById(R.id.spCity);
        spPark = (Spinner)findViewById(R.id.spPark);
        spSport = (Spinner)findViewById(R.id.spSport);
        spShirtSize = (Spinner)findViewById(R.id.spShirtSize);

        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes arrayState directly, which stays valid only because arrayState
                // and the spinner's adapter are rebuilt together in getStates. Choosing the
                // placeholder passes "-1", which makes getCities reset the city list without a
                // network request.
                getCities(arrayState.get(position).strId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Same pattern one level down: the city's id drives the park list, and the city
                // placeholder resets parks locally.
                getParks(arrayCity.get(position).strId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // States and sports are requested separately, and each shows the progress dialog and hides
        // it again in its own callbacks. Cities and parks are not requested here; they load only
        // when the state and city spinners report a selection.
        getStates();
        getSports();
        initShirts();
    }

    //Init shirts
    public void initShirts() {
        // Index 0 is the placeholder that signup rejects with position < 1. For example, picking
        // position 2 sends "Medium" as the shirt value. Items are appended without clearing the
        // list first, and onCreate is the only caller.
        arrayShirt.add("Select Shirt Size");
        arrayShirt.add("Small");
        arrayShirt.add("Medium");
        arrayShirt.add("Large");
        arrayShirt.add("XL");
        arrayShirt.add("XXL");
        arrayShirt.add("XXXL");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayShirt);
        spShirtSize.setAdapter(adapter);
    }

    /**
     * Posts r=getStates through HttpRequestHelper with an empty path, then rebuilds arrayState and
     * the state spinner inside the async callback, not at call time.
     */
    public void getStates() {

        RequestParams p = new RequestParams();
        p.put("r", "getStates");

        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                HttpRequestHelper.hideProgress();
                // checkResultValue turns the raw response into res_value, res_data and res_msg. A
                // res_value of 0 is the only case treated as success; any other value shows
                // res_msg as a toast.
                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(RegisterActivity.this, response);
                if (result.res_value == 0) {
                    JSONObject jsObj = result.res_data;
                    try {
                        ArrayList<String> tempArray = new ArrayList<>();
                        // The response is expected to carry a "list" array of objects, each with
                        // "id" and "name" strings. If "list" is missing, the exception is thrown
                        // before clear(), so arrayState and the spinner keep their previous
                        // contents.
                        JSONArray jsonArray = jsObj.getJSONArray("list");

                        // Clearing and re-adding the placeholder before the loop keeps index 0 as
                        // "-1", so spinner position and list index stay aligned on every reload.
                        arrayState.clear();
                        Area itemArea = new Area();
                        itemArea.strId = "-1";
                        itemArea.name = "Select State";
                        arrayState.add(itemArea);
                        tempArray.add(itemArea.name);

                        // For example, two states returned from the server give arrayState a size
                        // of 3. Position 1 then maps to the first server state, and position 0 to
                        // the placeholder.
                        for(int i = 0; i < jsonArray.length() ; i++ ){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Area area = new Area();
                            area.strId = jsonObject.getString("id");
                            area.name = jsonObject.getString("name");

                            arrayState.add(area);
                            tempArray.add(area.name);
                        }

                        // The adapter shows only names. Ids stay in arrayState, which the
                        // selection listener and signup look up by position.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegisterActivity.this, android.R.layout.simple_spinner_item, tempArray);
                        spState.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(RegisterActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
                }
            }

            // This overload runs when the failed response body parses as JSON. It hides the
            // progress dialog and shows the generic fetch-error toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(RegisterActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            // This overload handles a failed response whose body is not JSON. It also logs the raw
            // body before hiding the dialog and showing the same toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("RegisterActivity", "onFailure:" + responseString);
                HttpRequestHelper.hideProgress();
                Toast.makeText(RegisterActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);
    }
    /**
     * Fills the city spinner for a state. The "-1" id returns early after installing a one-item
     * placeholder list, with no request and no progress dialog; any other id is posted as
     * state_id.
     */
    public void getCities(String state_id) {
        if (state_id.equals("-1")) {
            // Rebuilding arrayCity together with the adapter keeps the position-to-index mapping
            // valid for getParks and signup even when no state is chosen.
            arrayCity.clear();
            Area itemArea = new Area();
            itemArea.strId = "-1";
            itemArea.name = "Select City";
            arrayCity.add(itemArea);

            ArrayList<String> tempArray = new ArrayList<>();
            tempArray.add(itemArea.name);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tempArray);
            spCity.setAdapter(adapter);
            return;
        } else {
            RequestParams p = new RequestParams();
            p.put("r", "getCities");
            p.put("state_id", state_id);

            HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
            // The response is handled the same way as in getStates, but it repopulates arrayCity
            // and spCity.
            HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    HttpRequestHelper.hideProgress();
                    HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(RegisterActivity.this, response);
                    if (result.res_value == 0) {
                        JSONObject jsObj = result.res_data;
                        try {
                            ArrayList<String> tempArray = new ArrayList<>();
                            JSONArray jsonArray = jsObj.getJSONArray("list");

                            // The list is cleared only after "list" has been read, so a response
                            // without it leaves the previous cities in place.
                            arrayCity.clear();
                            Area itemArea = new Area();
                            itemArea.strId = "-1";
                            itemArea.name = "Select City";
                            arrayCity.add(itemArea);
                            tempArray.add(itemArea.name);

                            // Each server city is appended after the placeholder, so server item i
                            // lands at index i + 1 in both arrayCity and the adapter.
                            for(int i = 0; i < jsonArray.length() ; i++ ){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Area area = new Area();
                                area.strId = jsonObject.getString("id");
                                area.name = jsonObject.getString("name");
                                arrayCity.add(area);
                                tempArray.add(area.name);
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegisterActivity.this, android.R.layout.simple_spinner_item, tempArray);
                            // Installing a new adapter on spCity lets its listener look up parks
                            // by index in the freshly built arrayCity.
                            spCity.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(RegisterActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    HttpRequestHelper.hideProgress();
                    Toast.makeText(RegisterActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e("RegisterActivity", "onFailure:" + responseString);
                    HttpRequestHelper.hideProgress();
                    Toast.makeText(RegisterActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
                }

            }, this);
        }
    }
    /**
     * Mirrors getCities one level down. The "-1" city id installs a lone "Select Park" entry
     * locally; any other id posts r=getParks with city_id and rebuilds arrayPark and spPark from
     * the reply.
     */
    public void getParks(String city_id) {
        if (city_id.equals("-1")) {
            arrayPark.clear();
            Area itemArea = new Area();
            itemArea.strId = "-1";
            itemArea.name = "Select Park";
            arrayPark.add(itemArea);

            ArrayList<String> tempArray = new ArrayList<>();
            tempArray.add(itemArea.name);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tempArray);
            spPark.setAdapter(adapter);
            return;
        } else {
            RequestParams p = new RequestParams();
            p.put("r", "getParks");
            p.put("city_id", city_id);

            HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
            HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    HttpRequestHelper.hideProgress();
                    HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(RegisterActivity.this, response);
                    if (result.res_value == 0) {
                        JSONObject jsObj = result.res_data;
                        try {
                            ArrayList<String> tempArray = new ArrayList<>();
                            JSONArray jsonArray = jsObj.getJSONArray("list");

                            // The park placeholder is re-added at index 0 on every successful
                            // load, so position 0 always means no park.
                            arrayPark.clear();
                            Area itemArea = new Area();
                            itemArea.strId = "-1";
                            itemArea.name = "Select Park";
                            arrayPark.add(itemArea);
                            tempArray.add(itemArea.name);

                            for(int i = 0; i < jsonArray.length() ; i++ ){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Area area = new Area();
                                area.strId = jsonObject.getString("id");
                                area.name = jsonObject.getString("name");
                                arrayPark.add(area);
                                tempArray.add(area.name);
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegisterActivity.this, android.R.layout.simple_spinner_item, tempArray);
                            // signup never validates the park spinner. If the placeholder is left
                            // selected, park_id is sent as an empty string.
                            spPark.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(RegisterActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    HttpRequestHelper.hideProgress();
                    Toast.makeText(RegisterActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e("RegisterActivity", "onFailure:" + responseString);
                    HttpRequestHelper.hideProgress();
                    Toast.makeText(RegisterActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
                }

            }, this);
        }
    }
    /**
     * Requested once from onCreate and not tied to any other selection. The result fills
     * arraySport with a "-1" placeholder followed by the server sports, in the same layout as the
     * area lists.
     */
    public void getSports() {

        RequestParams p = new RequestParams();
        p.put("r", "getSports");

        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                HttpRequestHelper.hideProgress();
                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(RegisterActivity.this, response);
                if (result.res_value == 0) {
                    JSONObject jsObj = result.res_data;
                    try {
                        ArrayList<String> tempArray = new ArrayList<>();
                        JSONArray jsonArray = jsObj.getJSONArray("list");

                        arraySport.clear();
                        // The sports placeholder uses the same "-1" id and index-0 position as the
                        // area lists, which is what signup's position < 1 check relies on.
                        Sport itemSport = new Sport();
                        itemSport.strId = "-1";
                        itemSport.name = "Select Sport";

                        tempArray.add(itemSport.name);
                        arraySport.add(itemSport);

                        for(int i = 0; i < jsonArray.length() ; i++ ){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Sport sport = new Sport();
                            sport.strId = jsonObject.getString("id");
                            sport.name = jsonObject.getString("name");

                            arraySport.add(sport);
                            tempArray.add(sport.name);
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegisterActivity.this, android.R.layout.simple_spinner_item, tempArray);
                        spSport.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(RegisterActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(RegisterActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("RegisterActivity", "onFailure:" + responseString);
                HttpRequestHelper.hideProgress();
                Toast.makeText(RegisterActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);
    }
    /**
     * Checks fields in a fixed order and stops at the first gap with a toast. City is checked
     * before state, so with neither chosen the user is asked for a city first.
     */
    public void signup() {

        if (etFirstName.getText().toString().isEmpty()) {
            Toast.makeText(this, "Pleas input first name", Toast.LENGTH_SHORT).show();
            return;
        }

        if (etLastName.getText().toString().isEmpty()) {
            Toast.makeText(this, "Pleas input last name", Toast.LENGTH_SHORT).show();
            return;
        }

        if (etEmail.getText().toString().isEmpty()) {
            Toast.makeText(this, "Pleas input email", Toast.LENGTH_SHORT).show();
            return;
        }
        if (etPassword.getText().toString().isEmpty()) {
            Toast.makeText(this, "Pleas input password", Toast.LENGTH_SHORT).show();
            return;
        }

        // getSelectedItemPosition returns 0 for the placeholder and AdapterView.INVALID_POSITION
        // (-1) when nothing is selected, so < 1 rejects both.
        if (spCity.getSelectedItemPosition() < 1) {
            Toast.makeText(this, "Pleas select city", Toast.LENGTH_SHORT).show();
            return;
        }
        if (spState.getSelectedItemPosition() < 1) {
            Toast.makeText(this, "Pleas select state", Toast.LENGTH_SHORT).show();
            return;
        }

        if (spSport.getSelectedItemPosition() < 1) {
            Toast.makeText(this, "Pleas select sport", Toast.LENGTH_SHORT).show();
            return;
        }
        if (spShirtSize.getSelectedItemPosition() < 1) {
            Toast.makeText(this, "Pleas select shirt size", Toast.LENGTH_SHORT).show();
            return;
        }

        // Telephone is checked last, after every spinner, even though it is a text field.
        if (etTelephone.getText().toString().isEmpty()) {
            Toast.makeText(this, "Pleas input telephone", Toast.LENGTH_SHORT).show();
            return;
        }

        // Text fields are sent as typed, with no trimming, so a value of only spaces passes the
        // isEmpty checks above.
        RequestParams p = new RequestParams();
        p.put("r", "signup");
        p.put("first_name", etFirstName.getText().toString());
        p.put("last_name", etLastName.getText().toString());
        p.put("email", etEmail.getText().toString());
        p.put("password", etPassword.getText().toString());
        p.put("telephone", etTelephone.getText().toString());

        // Each id is read by position from the matching parallel list. A "-1" placeholder id
        // becomes an empty string in the request rather than being sent as "-1".
        if (!arrayState.get(spState.getSelectedItemPosition()).strId.equals("-1")) {
            p.put("state_id", arrayState.get(spState.getSelectedItemPosition()).strId);
        } else {
            p.put("state_id", "");
        }

        if (!arrayCity.get(spCity.getSelectedItemPosition()).strId.equals("-1")) {
            p.put("city_id", arrayCity.get(spCity.getSelectedItemPosition()).strId);
        } else {
            p.put("city_id", "");
        }

        // Because park is optional, this is the branch where the placeholder can actually reach
        // the server, as an empty park_id.
        if (!arrayPark.get(spPark.getSelectedItemPosition()).strId.equals("-1")) {
            p.put("park_id", arrayPark.get(spPark.getSelectedItemPosition()).strId);
        } else {
            p.put("park_id", "");
        }

        if (!arraySport.get(spSport.getSelectedItemPosition()).strId.equals("-1")) {
            p.put("sport_id", arraySport.get(spSport.getSelectedItemPosition()).strId);
        } else {
            p.put("sport_id", "");
        }

        // The shirt is sent as its label, such as "Large", because arrayShirt holds strings rather
        // than ids.
        if (spShirtSize.getSelectedItemPosition() != 0) {
            p.put("shirt", arrayShirt.get(spShirtSize.getSelectedItemPosition()));
        } else {
            p.put("shirt", "");
        }

        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        // Sends the sign-up with r=signup. The same progress-dialog and failure handling as the
        // list requests wraps the call.
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                HttpRequestHelper.hideProgress();
                // On success, res_data is expected to hold the new player's "id". If that key is
                // missing, player_id stays an empty string and is still saved.
                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(RegisterActivity.this, response);

                if (result.res_value == 0) {
                    JSONObject jsObj = result.res_data;
                    String player_id = "";
                    try {
                        player_id = jsObj.getString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.e("test", jsObj.toString());
                    // The "rules" preference file records the login flag and player id under the
                    // keys from Constants. commit() writes synchronously, so the values are stored
                    // before the next steps run.
                    SharedPreferences prefs = getSharedPreferences("rules", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                        editor.putBoolean(Constants.PREF_IS_LOGINED, true);
                        editor.putString(Constants.PREF_PLAYER_ID, player_id);
                        editor.commit();
                    }

                    // OpenOneSignal on the application singleton is called after the preferences
                    // are written and before SelectActivity is started.
                    PaddleballRulesApp.application.OpenOneSignal();
                    Intent intent = new Intent(RegisterActivity.this, SelectActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so back from
                    // SelectActivity does not return to the form.
                    finish();

                } else {
                    Toast.makeText(RegisterActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(RegisterActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("RegisterActivity", "onFailure:" + responseString);
                HttpRequestHelper.hideProgress();
                Toast.makeText(RegisterActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    public void onClick(View v) {
        // Only the view with id bRegister starts sign-up; clicks from any other view passed here
        // are ignored.
        if (v.getId() == R.id.bRegister) {
            signup();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home or up action opens LoginActivity and finishes this screen. The result of
        // super.onOptionsItemSelected is still returned for every item, including home.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
