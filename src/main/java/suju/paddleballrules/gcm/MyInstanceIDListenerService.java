/*
 * When the instance ID token is refreshed, starts RegistrationIntentService to fetch a new token
 * and send it to the server.
 */
package suju.paddleballrules.gcm;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

	@Override
	public void onTokenRefresh() {
		super.onTokenRefresh();

		Log.e("Gcm Refresh", "refresh");
		Intent i = new Intent(this, RegistrationIntentService.class);
		startService(i);
	}
}
