/*
 * Resets a forgotten password in two steps. The validate button makes a random six-digit code,
 * keeps it in validateCode and posts it with the email address as an "email" request. The create
 * button checks the typed code against that value and the two password fields, then posts a
 * "modifyPassword" request. Both requests go through HttpRequestHelper, which shows a progress
 * dialog that every callback hides. The server's result code then chooses between success
 * handling, a plain message toast and a server-problem toast.
 */
package suju.paddleballrules;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.security.SecureRandom;

import org.apache.http.Header;
import org.json.JSONObject;

import suju.paddleballrules.utils.HttpRequestHelper;

public class ForgotPasswordActivity extends AppCompatActivity {


    EditText etEmail, etValidateCode, etNewPassword, etRetypePassword;
    /**
     * Holds the code from the last validate press, or 0 if there has been none; modifyPassword
     * treats 0 as not yet validated. The value lives only in this activity instance, so a
     * recreated activity starts again at 0.
     */
    int validateCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        etEmail = (EditText)findViewById(R.id.etEmail);
        etValidateCode = (EditText)findViewById(R.id.etValidateCode);
        etNewPassword = (EditText)findViewById(R.id.etNewPassword);
        etRetypePassword = (EditText)findViewById(R.id.etRetypePassword);

    }

    /**
     * Routes the two buttons by view id; any other id does nothing.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btCreateNewPassword:
                modifyPassword();
                break;
            case R.id.btValidate:
                // The code is replaced before emailSend checks the email field, so a press with an
                // empty email still changes the code. Only the latest code will match later.
                validateCode = generateCode();
                String msg = generateValidateMsg(validateCode);
                emailSend(msg);
                break;
        }
    }

    /**
     * Never returns 0 because the smallest result is 100000, so the 0 sentinel in validateCode
     * stays distinct from a real code.
     */
    public int generateCode(){
        SecureRandom r = new SecureRandom();
        // six-digit code in the range 100000..999999
        int mobile = r.nextInt(900000) + 100000;
        return mobile;
    }

    public String generateValidateMsg(int code){
        // For code 123456 the body is "Validating Code is" followed by a newline and "123456".
        String sms = "Validating Code is\n" + code;
        return sms;
    }

    public void emailSend(String msg){

        // Stops before any request when no email is typed, so no dialog is shown and nothing is
        // sent.
        if (etEmail.getText().toString().isEmpty()){
            Toast.makeText(this, "Please input email", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams p = new RequestParams();
        p.put("r", "email");
        p.put("email", etEmail.getText());
        p.put("msg", msg);
        p.put("type", 0);

        // Every callback below hides this dialog first, so it closes on success and on both
        // failure paths.
        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


                HttpRequestHelper.hideProgress();

                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(ForgotPasswordActivity.this, response);
                // Result 0 shows the server's message as confirmation. Values below SERVER_PROBLEM
                // also show only the message. Higher values prepend the server-problem text and
                // the numeric code, e.g. "<server_problem> 500 msg".
                if(result.res_value == 0) {
                    Toast.makeText(ForgotPasswordActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
                }
                else if (result.res_value < HttpRequestHelper.SERVER_PROBLEM) {
                    Toast.makeText(ForgotPasswordActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.server_problem) + " " + result.res_value + " " + result.res_msg, Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                // The JSON-body failure logs the error object, which String.valueOf turns into
                // "null" when absent.
                Log.e("ForgotPasswordActivity", String.valueOf(errorResponse));
                HttpRequestHelper.hideProgress();
                Toast.makeText(ForgotPasswordActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The string-body failure logs the raw response text.
                Log.e("ForgotPasswordActivity", responseString);
                HttpRequestHelper.hideProgress();
                Toast.makeText(ForgotPasswordActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);

    }

    /**
     * The checks run in order and stop at the first failure with a toast. The order is: email
     * typed, a code generated, a code typed, code matches, new password typed, retype typed,
     * passwords equal. The match compares text exactly: with validateCode 123456, only "123456"
     * passes, and " 123456" or "0123456" fails.
     */
    void modifyPassword(){


        if (etEmail.getText().toString().isEmpty()){
            Toast.makeText(this, "Pleas input email", Toast.LENGTH_SHORT).show();
            return;
        }

        if (validateCode == 0){
            Toast.makeText(this, "Please validate mobile", Toast.LENGTH_SHORT).show();
            return;
        }

        if (etValidateCode.getText().toString().isEmpty()){
            Toast.makeText(this, "Please input code", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!String.valueOf(validateCode).equals(etValidateCode.getText().toString())){
            Toast.makeText(this, "Wrong code entered", Toast.LENGTH_SHORT).show();
            return;
        }

        if (etNewPassword.getText().toString().isEmpty()){
            Toast.makeText(this, "Please input new password", Toast.LENGTH_SHORT).show();
            return;
        }

        if (etRetypePassword.getText().toString().isEmpty()){
            Toast.makeText(this, "Please retype password", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!etNewPassword.getText().toString().equals(etRetypePassword.getText().toString())){
            Toast.makeText(this, "Password is not match", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams p = new RequestParams();
        p.put("r", "modifyPassword");
        p.put("email", etEmail.getText().toString());
        p.put("password", etNewPassword.getText().toString());
        // The typed code is sent along with the email and the new password.
        p.put("code", etValidateCode.getText().toString());

        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


                HttpRequestHelper.hideProgress();

                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(ForgotPasswordActivity.this, response);
                if(result.res_value == 0) {
                    // On success the activity closes, returning to the screen that opened it.
                    finish();
                }
                else if (result.res_value < HttpRequestHelper.SERVER_PROBLEM) {
                    Toast.makeText(ForgotPasswordActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.server_problem) + " " + result.res_value + " " + result.res_msg, Toast.LENGTH_SHORT).show();
                    Log.e("test",getResources().getString(R.string.server_problem) + " " + result.res_value + " " + result.res_msg);
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                Log.e("ForgotPasswordActivity", String.valueOf(errorResponse));
                HttpRequestHelper.hideProgress();
                Toast.makeText(ForgotPasswordActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("ForgotPasswordActivity", responseString);
                HttpRequestHelper.hideProgress();
                Toast.makeText(ForgotPasswordActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home/up arrow closes the screen; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home)

            finish();

        return super.onOptionsItemSelected(item);
    }
}
