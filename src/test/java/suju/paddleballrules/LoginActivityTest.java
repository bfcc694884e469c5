/*
 * Checks the sign-in screen: its hints and label, the jump to home when a player is already signed
 * in, a sign-in that stores the player's id, login flag and membership status in prefs, and
 * refusals for empty fields or a wrong password. Empty fields are refused before any request, so
 * those toasts are read at once, while the server's answers are waited for.
 */
package suju.paddleballrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import suju.paddleballrules.utils.Constants;

public class LoginActivityTest extends AppTest {

    @Test
    public void launcherShowsItsFieldsAndGoesHomeWhenSignedIn() {
        LoginActivity login = start(LoginActivity.class);
        assertEquals("Email", ((EditText) login.findViewById(R.id.etEmail)).getHint().toString());
        assertEquals("Password", ((EditText) login.findViewById(R.id.etPassword)).getHint().toString());
        assertEquals("Sign in", text(login, R.id.btSignin));

        // After player 1 is signed in, a fresh launch finishes itself and starts the home screen.
        signIn("1");
        LoginActivity again = start(LoginActivity.class);
        assertTrue(again.isFinishing());
        next(again, SelectActivity.class);
    }

    @Test
    public void signInStoresThePlayerAndGoesHome() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etEmail, "ann@example.com");
        type(login, R.id.etPassword, "annpass");
        click(login, R.id.btSignin);
        waitFor(login::isFinishing);

        assertEquals("1", prefs.getString(Constants.PREF_PLAYER_ID, ""));
        assertTrue(prefs.getBoolean(Constants.PREF_IS_LOGINED, false));
        // A value of -1 would mean the status was never stored; this player's is 1.
        assertEquals(1, prefs.getInt(Constants.PREF_USPA_MEMBERSHIP_STATUS, -1));
        next(login, SelectActivity.class);
        // push is set up for the player: an opened notification goes home
        assertTrue(OneSignal.handleNotificationOpen(new OSNotificationOpenResult()));
        // The handler set up at sign-in starts home from the application, so the started intent is
        // read from the application rather than the activity.
        assertEquals(SelectActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesEmptyFieldsAndWrongPasswordAndOpensTheOtherScreens() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btSignin);
        assertEquals("Please input email", toast());
        type(login, R.id.etEmail, "ann@example.com");
        click(login, R.id.btSignin);
        assertEquals("Please input password", toast());

        type(login, R.id.etPassword, "wrong");
        click(login, R.id.btSignin);
        waitFor(() -> "Please check email and password again".equals(toast()));
        // A refused sign-in leaves the player id unset.
        assertEquals("", prefs.getString(Constants.PREF_PLAYER_ID, ""));

        click(login, R.id.tvForgotPassword);
        next(login, ForgotPasswordActivity.class);
        click(login, R.id.btRegister);
        next(login, RegisterActivity.class);
    }
}
