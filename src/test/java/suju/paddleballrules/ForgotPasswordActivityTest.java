/*
 * Drives the forgot-password screen through its views: the player types an email, asks for a code,
 * reads it back from the stub's mails table, then sets a new password. mailedCode is the shared
 * first step and must run before any step that needs a valid code. The tests cover the happy path,
 * requests the stub no longer answers, and the order in which blank or mismatched fields are
 * refused before the server is asked.
 */
package suju.paddleballrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordActivityTest extends AppTest {

    /** Asks for a code for the email and reads it from the stub's mail, as the player would. */
    private String mailedCode(ForgotPasswordActivity forgot, String email) {
        // Counts the mails first, so the new mail sits at this index even when an earlier call in
        // the same test already mailed a code.
        int mails = stub.table("mails").size();
        type(forgot, R.id.etEmail, email);
        click(forgot, R.id.btValidate);
        // Waits for the confirmation toast so the mails table is read only after the request has
        // completed.
        waitFor(() -> ("The code has been sent to " + email).equals(toast()));
        String msg = stub.table("mails").get(mails).get("msg");
        assertEquals(email, stub.table("mails").get(mails).get("to"));
        // The code is everything after the first line break of the message; with no break, indexOf
        // gives -1 and the whole message is returned.
        return msg.substring(msg.indexOf('\n') + 1);
    }

    @Test
    public void mailedCodeLetsThePlayerSetANewPassword() {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        String code = mailedCode(forgot, "ann@example.com");
        assertEquals(6, code.length());

        type(forgot, R.id.etValidateCode, code);
        type(forgot, R.id.etNewPassword, "newpass");
        type(forgot, R.id.etRetypePassword, "newpass");
        click(forgot, R.id.btCreateNewPassword);
        // The screen finishes once the password is changed, and only then is the first player
        // row's password checked.
        waitFor(forgot::isFinishing);
        assertEquals("newpass", stub.table("players").get(0).get("password"));
    }

    @Test
    public void requestsThatGetNoAnswerShowTheFetchError() {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        type(forgot, R.id.etValidateCode, mailedCode(forgot, "ann@example.com"));
        type(forgot, R.id.etNewPassword, "newpass");
        type(forgot, R.id.etRetypePassword, "newpass");
        // Stopping the stub after the code is mailed leaves later requests unanswered, so both the
        // create and the validate buttons should end in the fetch error.
        stub.stop();
        String error = forgot.getString(R.string.data_fetch_error);
        click(forgot, R.id.btCreateNewPassword);
        waitFor(() -> error.equals(toast()));
        // Clears the last toast so the second wait can't pass on the first error.
        ShadowToast.reset();
        click(forgot, R.id.btValidate);
        waitFor(() -> error.equals(toast()));
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void checksInOrderAndShowsTheServersRefusal() {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        click(forgot, R.id.btCreateNewPassword);
        assertEquals("Pleas input email", toast());
        type(forgot, R.id.etEmail, "nobody@example.com");
        click(forgot, R.id.btCreateNewPassword);
        assertEquals("Please validate mobile", toast());
        type(forgot, R.id.etEmail, "");
        click(forgot, R.id.btValidate);
        assertEquals("Please input email", toast());

        String code = mailedCode(forgot, "nobody@example.com");
        // The wrong code differs from the mailed one: 100000, or 100001 when the mailed code
        // happens to be 100000.
        String wrong = code.equals("100000") ? "100001" : "100000";
        // Each row is the expected toast, then the code, new password and retyped password; each
        // row fills one more field, so each refusal shows which check comes next.
        String[][] steps = {
                {"Please input code", "", "", ""}, {"Wrong code entered", wrong, "", ""},
                {"Please input new password", code, "", ""}, {"Please retype password", code, "a", ""},
                {"Password is not match", code, "a", "b"}};
        for (String[] step : steps) {
            type(forgot, R.id.etValidateCode, step[1]);
            type(forgot, R.id.etNewPassword, step[2]);
            type(forgot, R.id.etRetypePassword, step[3]);
            click(forgot, R.id.btCreateNewPassword);
            assertEquals(step[0], toast());
        }
        // With a correct code and matching passwords the local checks pass and the request reaches
        // the server, which refuses an email that has no player row.
        type(forgot, R.id.etRetypePassword, "a");
        click(forgot, R.id.btCreateNewPassword);
        waitFor(() -> "No player with this email".equals(toast()));
        assertFalse(forgot.isFinishing());
    }
}
