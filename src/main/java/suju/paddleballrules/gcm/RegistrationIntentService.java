/*
 * Obtains a GCM registration token from InstanceID on a background thread, then posts it through
 * HttpRequestHelper with the platform and the stored player id. onHandleIntent stores the token in
 * strToken, and RegToken reads that field to build the request, so RegToken must run only after a
 * token is set. If the token fetch fails, the stack trace is printed and nothing is sent.
 */
package suju.paddleballrules.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.iid.InstanceID;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

import suju.paddleballrules.R;
import suju.paddleballrules.utils.Constants;
import suju.paddleballrules.utils.HttpRequestHelper;

public class RegistrationIntentService extends IntentService {

	private static final String TAG = "RegistrationIntentService";
	
	public String strToken;

	public RegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		InstanceID instanceID = InstanceID.getInstance(this);
		strToken = null;
		try {
			// Locking on the constant string means token fetches in this process run one at a
			// time.
			synchronized (TAG) {
				String default_senderId = "YOUR_GCM_SENDER_ID";
				String scope = "GCM";

				// getToken is a blocking network call, which is allowed here because
				// onHandleIntent runs on a worker thread. An IOException skips RegToken.
				strToken = instanceID.getToken(default_senderId, scope, null);
				
				Log.e("Gcm Registration", "GCM Registration Token received");
			}
			RegToken();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads gcm_id from the default shared preferences and returns an empty string when none is
	 * stored.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String registrationId = prefs.getString("gcm_id", "");
		if (registrationId.length() == 0) {
			return "";
		}
		return registrationId;
	}
	
	public void RegToken() {
		RequestParams p = new RequestParams();

		
		// Parameter "r" names the setToken action, and the token is sent along with the platform
		// "android".
		p.put("r", "setToken");
		p.put("platform", "android");
		p.put("gcm_token", strToken);
		SharedPreferences pref = getSharedPreferences("rules", MODE_PRIVATE);
    	// The player id comes from the "rules" preferences file and falls back to "0" when none
    	// has been stored.
    	p.put("player_id", pref.getString(Constants.PREF_PLAYER_ID, "0"));

		HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));

		// Every outcome hides the progress indicator. On success the JSON is passed to
		// checkResultValue. Both failure overloads, one for a JSON error body and one for a
		// plain-text body, show the same data_fetch_error toast.
		HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				HttpRequestHelper.hideProgress();
				
				HttpRequestHelper.checkResultValue(getApplicationContext(), response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				HttpRequestHelper.hideProgress();
				
				Toast.makeText(getApplicationContext(), R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
				HttpRequestHelper.hideProgress();
				
				Toast.makeText(getApplicationContext(), R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
			}

		}, this);
	}
}
