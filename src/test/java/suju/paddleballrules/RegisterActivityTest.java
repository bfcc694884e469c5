/*
 * Fills the sign-up form, where the state, city and park spinners load in a chain, each pick
 * causing the next list to load, while sport and shirt size stand alone. formWithAreas walks that
 * chain and checks the loaded items. One test registers a new player and checks the row the stub
 * stores; the other clicks register after each field to check the order of refusals and a
 * duplicate email.
 */
package suju.paddleballrules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import java.time.Duration;

import java.util.Map;

import org.junit.Test;

import suju.paddleballrules.utils.Constants;

public class RegisterActivityTest extends AppTest {

    /** Picks an item once the spinner has laid out its latest adapter. */
    private static void select(Spinner spinner, int position) {
        // Idling the main looper first lets the spinner lay out a freshly set adapter before the
        // pick; the second idle lets the selection listener run before the position is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(position, spinner.getSelectedItemPosition());
    }

    private RegisterActivity formWithAreas() {
        RegisterActivity register = start(RegisterActivity.class);
        // Waits for both lists fetched at start before any pick.
        waitFor(() -> register.spState.getCount() == 4 && register.spSport.getCount() == 4);
        select(register.spState, 1);
        // Picking state 1 loads its cities: three entries with Queens last; city 1 then loads
        // three parks with Marine Park last.
        waitFor(() -> register.spCity.getCount() == 3);
        assertEquals("Queens", register.spCity.getItemAtPosition(2));
        select(register.spCity, 1);
        waitFor(() -> register.spPark.getCount() == 3);
        assertEquals("Marine Park", register.spPark.getItemAtPosition(2));
        return register;
    }

    @Test
    public void signUpStoresTheNewPlayerAndGoesHome() {
        RegisterActivity register = formWithAreas();
        select(register.spPark, 2);
        select(register.spSport, 1);
        select(register.spShirtSize, 2);
        type(register, R.id.etFirstName, "Cy");
        type(register, R.id.etLastName, "Dunn");
        type(register, R.id.etEmail, "cy@example.com");
        type(register, R.id.etPassword, "cypass");
        type(register, R.id.etTelephone, "5550103");
        click(register, R.id.bRegister);
        waitFor(register::isFinishing);

        // The new player gets id 3, after the two existing rows, and sits at index 2 of the
        // players table.
        assertEquals("3", prefs.getString(Constants.PREF_PLAYER_ID, ""));
        next(register, SelectActivity.class);
        Map<String, String> player = stub.table("players").get(2);
        // The stored row joins the email with the chosen state, city, park and sport ids and the
        // shirt label; park position 2 gives park id 2 and shirt position 2 gives Medium.
        assertEquals("cy@example.com|1|1|2|1|Medium", String.join("|", player.get("email"),
                player.get("state_id"), player.get("city_id"), player.get("park_id"), player.get("sport_id"), player.get("shirt")));
    }

    @Test
    public void checksTheFormInOrderAndRefusesATakenEmail() {
        RegisterActivity register = start(RegisterActivity.class);
        waitFor(() -> register.spState.getCount() == 4 && register.spSport.getCount() == 4);
        // Each row is the expected toast and the field to fill before the click; every text field
        // gets the same email text, since only emptiness is checked at this point.
        String[][] steps = {
                {"Pleas input first name", null}, {"Pleas input last name", "etFirstName"},
                {"Pleas input email", "etLastName"}, {"Pleas input password", "etEmail"},
                {"Pleas select city", "etPassword"}};
        for (String[] step : steps) {
            // The field's view id is looked up by its resource name.
            if (step[1] != null) type(register, register.getResources().getIdentifier(step[1], "id", register.getPackageName()), "ann@example.com");
            click(register, R.id.bRegister);
            assertEquals(step[0], toast());
        }
        // After the text fields, the spinners are checked in form order: city, sport, shirt size,
        // then the telephone field.
        select(register.spState, 1);
        waitFor(() -> register.spCity.getCount() == 3);
        select(register.spCity, 1);
        click(register, R.id.bRegister);
        assertEquals("Pleas select sport", toast());
        select(register.spSport, 1);
        click(register, R.id.bRegister);
        assertEquals("Pleas select shirt size", toast());
        select(register.spShirtSize, 1);
        click(register, R.id.bRegister);
        assertEquals("Pleas input telephone", toast());

        type(register, R.id.etTelephone, "5550104");
        click(register, R.id.bRegister);
        // Every field is valid but the email is already taken, so the server refuses and the table
        // keeps its two rows.
        waitFor(() -> "This email is already registered".equals(toast()));
        assertEquals(2, stub.table("players").size());

        // The up button returns to the login screen.
        shadowOf(register).clickMenuItem(android.R.id.home);
        next(register, LoginActivity.class);
    }
}
