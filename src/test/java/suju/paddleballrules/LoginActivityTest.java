package suju.paddleballrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    @Test
    public void launcherShowsItsFieldsAndGoesHomeWhenSignedIn() {
        LoginActivity login = start(LoginActivity.class);
        assertEquals("Email", ((android.widget.EditText) login.findViewById(R.id.etEmail)).getHint().toString());
        assertEquals("Sign in", text(login, R.id.btSignin));

        signIn("1");
        LoginActivity again = start(LoginActivity.class);
        assertTrue(again.isFinishing());
        next(again, SelectActivity.class);
    }
}
