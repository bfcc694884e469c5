/*
 * Checks push setup for a signed-in player. Running the application's start again registers a
 * notification handler that opens home in a new task. A token refresh starts the registration
 * service, which is built and run here with that same intent and sends a fresh token for the
 * player.
 */
package suju.paddleballrules.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import suju.paddleballrules.AppTest;
import suju.paddleballrules.PaddleballRulesApp;
import suju.paddleballrules.SelectActivity;

public class PushTest extends AppTest {

    @Test
    public void startSetsUpPushForASignedInPlayer() {
        signIn("2");
        // Calling onCreate again runs the push setup while player 2 is signed in.
        PaddleballRulesApp.application.onCreate();
        OneSignal.handleNotificationOpen(new OSNotificationOpenResult());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectActivity.class.getName(), opened.getComponent().getClassName());
        // The application context has no task of its own, so starting an activity from it needs
        // the new-task flag.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void tokenRefreshSendsANewTokenForThePlayer() {
        signIn("2");
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        // The refresh only starts the registration service; the service is then run by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), intent.getComponent().getClassName());

        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class, intent).create().get();
        service.onHandleIntent(intent);
        // The token is sent asynchronously, so the tokens table is waited on.
        waitFor(() -> stub.table("tokens").size() == 1);
        Map<String, String> token = stub.table("tokens").get(0);
        // The row holds player 2, the android platform and the token the service kept in strToken.
        assertEquals("2|android|" + service.strToken, token.get("player_id") + "|" + token.get("platform") + "|" + token.get("gcm_token"));
        assertFalse(service.strToken.isEmpty());
    }
}
