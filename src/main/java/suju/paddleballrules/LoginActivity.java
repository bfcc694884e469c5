/*
 * Signs a player in by posting email and password to the server. On success it saves the returned
 * player id, a login flag and the membership status in the "rules" preferences, starts push
 * notifications and opens SelectActivity. onCreate reads the same player id first and jumps
 * straight to SelectActivity when one is stored, keeping the user signed in across launches.
 * onClick routes sign-in, registration and the forgot-password link.
 */
package suju.paddleballrules;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import suju.paddleballrules.utils.Constants;
import suju.paddleballrules.utils.HttpRequestHelper;

public class LoginActivity extends AppCompatActivity {


    EditText etEmail, etPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etEmail = (EditText)findViewById(R.id.etEmail);
        etPassword = (EditText)findViewById(R.id.etPassword);

        // A non-empty PREF_PLAYER_ID counts as logged in. finish() removes this screen so back
        // does not return to it.
        SharedPreferences pref = getSharedPreferences("rules", MODE_PRIVATE);
        Log.e("test", "player_id:" + pref.getString(Constants.PREF_PLAYER_ID, ""));
        if (!pref.getString(Constants.PREF_PLAYER_ID, "").isEmpty()){
            Intent intent = new Intent(this, SelectActivity.class);
            startActivity(intent);
            finish();
        }

    }

    public void signin(){

        // Both fields must be non-empty before anything is sent.
        if (etEmail.getText().toString().isEmpty()){
            Toast.makeText(this, "Please input email", Toast.LENGTH_SHORT).show();
            return;
        }

        if (etPassword.getText().toString().isEmpty()){
            Toast.makeText(this, "Please input password", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams p = new RequestParams();
        p.put("r", "login");
        p.put("email", etEmail.getText().toString());
        p.put("password", etPassword.getText().toString());

        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


                HttpRequestHelper.hideProgress();

                // Result 0 means the credentials were accepted and res_data holds the player
                // record.
                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(LoginActivity.this, response);
                if(result.res_value == 0) {



                    JSONObject jsObj = result.res_data;

                    Log.e("test", jsObj.toString());
                    // The defaults are an empty id and 0. If reading "id" throws, the status is
                    // not read either and both defaults are saved. An empty id would not count as
                    // logged in by the onCreate check at the next launch.
                    String player_id = "";
                    int uspa_membership_status =0;

                    try {
                        player_id = jsObj.getString("id");
                        uspa_membership_status = jsObj.getInt("uspa_membership_status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // commit writes synchronously, so the stored id is saved before SelectActivity
                    // starts.
                    SharedPreferences pref = getSharedPreferences("rules", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    if (editor != null) {
                        editor.putBoolean(Constants.PREF_IS_LOGINED, true); // Storing login info
                        editor.putString(Constants.PREF_PLAYER_ID, player_id);
                        editor.putInt(Constants.PREF_USPA_MEMBERSHIP_STATUS, uspa_membership_status);
                        editor.commit(); // commit changes
                    }

                    // Push setup runs only after the id is stored, matching the check in the
                    // application's own startup.
                    PaddleballRulesApp.application.OpenOneSignal();

                    Intent intent = new Intent(LoginActivity.this, SelectActivity.class);
                    startActivity(intent);
                    finish();

                }
                else if (result.res_value < HttpRequestHelper.SERVER_PROBLEM) {
                    Toast.makeText(LoginActivity.this, "Please check email and password again", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(LoginActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(LoginActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("LoginActivity", "onFailure:" + responseString);
                HttpRequestHelper.hideProgress();
                Toast.makeText(LoginActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    /**
     * Register replaces this screen via finish(), while forgot-password opens on top so back
     * returns here.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btSignin:
                signin();
                break;
            case R.id.btRegister:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tvForgotPassword:
                Intent intent1 = new Intent(this, ForgotPasswordActivity.class);
                startActivity(intent1);
                break;
        }
    }

}
