/*
 * Tests the event screens against the stub server's events. listing waits for all six events. open
 * taps a row's rules button and follows to EventInfoActivity. register clicks the register button
 * and reads the toast. registrationOf waits for the stub's third registration row and checks whom
 * it belongs to. The tests cover free, paid, closed and expired events, the order of the checks
 * before any request, and the registered players list.
 */
package suju.paddleballrules.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.braintreepayments.api.PayPal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import suju.paddleballrules.AppTest;
import suju.paddleballrules.R;
import suju.paddleballrules.model.Event;
import suju.paddleballrules.utils.Constants;

public class EventsTest extends AppTest {

    private EventsListingActivity listing() {
        EventsListingActivity listing = start(EventsListingActivity.class);
        // The stub serves six events; waiting for all of them makes row positions stable.
        waitFor(() -> listing.eventArrayList.size() == 6);
        return listing;
    }

    /** Opens the event at that position of the list, as a tap on its row does. */
    private EventInfoActivity open(int position) {
        EventsListingActivity listing = listing();
        ListView list = listing.findViewById(R.id.lvEvents);
        shadowOf(list).populateItems();
        // Rows are tapped through their btnRules button, the way a user opens an event.
        list.getChildAt(position).findViewById(R.id.btnRules).performClick();
        EventInfoActivity info = next(listing, EventInfoActivity.class);
        // EventInfoActivity shows a progress dialog while it loads; waiting for it to close means
        // the event is ready.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return info;
    }

    private String register(EventInfoActivity info) {
        click(info, R.id.btnRegister);
        return toast();
    }

    private Map<String, String> registrationOf(String playerId, String eventId) {
        // The stub starts with two registrations, so the first new one is row index 2.
        waitFor(() -> stub.table("registrations").size() == 3);
        Map<String, String> r = stub.table("registrations").get(2);
        // Compares both ids at once, so a failure message shows the whole pair.
        assertEquals(playerId + "|" + eventId, r.get("player_id") + "|" + r.get("event_id"));
        return r;
    }

    @Test
    public void listShowsDisplayDatesAndAFreeEventRegisters() {
        signIn("2");
        EventInfoActivity spring = open(0);
        assertEquals("Spring Open", text(spring, R.id.tvName));
        assertEquals("May 02, 2099 15:00:00", text(spring, R.id.tvDate));
        assertEquals("Apr 30, 2099 06:00:00", text(spring, R.id.tvExpireDate));
        // The first event is free, and the price shows as the amount followed by "$".
        assertEquals("0$", text(spring, R.id.tvPrice));
        assertEquals("Already registered.", register(spring));

        EventInfoActivity info = open(4);
        // Row 4's event is closed and row 5's deadline has passed; each is refused with its own
        // message.
        assertEquals("Registration not available.", register(info));
        info = open(5);
        assertEquals("Registration has already expired.", register(info));

        info = open(1);
        click(info, R.id.btnRegister);
        // A free event asks for confirmation first; accepting registers it with pid "-1", since no
        // payment was made.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("-1", registrationOf("2", "2").get("pid"));
        EventInfoActivity registered = info;
        // Waits for the success toast and the event's registered flag, after which a second
        // attempt is refused.
        waitFor(() -> "You are registered for State Doubles.".equals(toast()) && registered.event.isRegistered == 1);
        assertEquals("Already registered.", register(info));

        click(info, R.id.tvUrl);
        assertEquals("http://events.example/state-doubles", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void checksRunInOrderBeforeAnyRequest() {
        // A deadline at noon today, in a zone where it is now six in the morning, is still open.
        int offset = 6 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset < -12 ? offset + 24 : offset)));
        try {
            // The format is created after the default zone changes, so it gives today's date in
            // that zone.
            checksRunInOrder(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 12:00:00");
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The event is built locally and started directly, so only the screen's own checks run and
     * nothing is fetched for registration.
     */
    private void checksRunInOrder(String regLastDate) {
        prefs.edit().putInt(Constants.PREF_USPA_MEMBERSHIP_STATUS, 1).commit();
        Event event = new Event();
        event.strId = "9";
        event.status = 1;
        event.regLastDate = regLastDate;
        event.paymentReq = 1;
        event.price = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventInfoActivity.class).putExtra("event", event);
        EventInfoActivity info = start(EventInfoActivity.class, intent);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Membership is checked first, so a member is stopped before the PayPal id and price are
        // looked at.
        assertEquals("You are uspa member.", register(info));
        prefs.edit().putInt(Constants.PREF_USPA_MEMBERSHIP_STATUS, 0).commit();
        assertEquals("Paypal id can't be empty.", register(info));
        info.event.paypalId = "pay@example.com";
        assertEquals("Price can't be empty.", register(info));
        // None of the three refusals started the payment screen.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void paidEventRegistersWithItsApprovedPayment() {
        signIn("2");
        EventInfoActivity info = open(2);
        click(info, R.id.btnRegister);
        shadowOf(Looper.getMainLooper()).idle();
        // Without an approval the payment is cancelled and pay returns null; no registration is
        // added beyond the stub's two.
        assertNull(pay(info, "25"));
        assertEquals(2, stub.table("registrations").size());

        // The next payment is approved, so the second attempt produces a transaction and a
        // registration with its pid.
        PayPal.approveNextPayment();
        click(info, R.id.btnRegister);
        String pid = pay(info, "25").getStringExtra("pid");
        assertEquals(pid, registrationOf("2", "3").get("pid"));
        assertEquals("25", stub.table("transactions").get(0).get("amount"));
        // The description begins with the event's name and date, which shows what the caller sent
        // with the charge.
        assertTrue(stub.table("transactions").get(0).get("description").startsWith("Fee to register 'Summer Classic - Jul 11, 2099"));
    }

    @Test
    public void registeredPlayersAreNumberedWithCityAndState() {
        EventInfoActivity info = open(0);
        click(info, R.id.btnRegistered);
        EventRegisteredPlayersListActivity players = next(info, EventRegisteredPlayersListActivity.class);
        // The participant count arrives with the server's answer, so the test waits for its text.
        waitFor(() -> text(players, R.id.tvParticipantsNum).equals("Total: 2 participants"));
        assertEquals(">> Spring Open <<", text(players, R.id.tvEventName));
        ListView list = players.findViewById(R.id.lvPlayers);
        shadowOf(list).populateItems();
        assertEquals("2", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tvNo)).getText().toString());
        assertEquals("Bob Cruz", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Miami,Florida", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tvCityState)).getText().toString());

        // The back arrow sits in the action bar's custom view, not in the up item, and it closes
        // the screen.
        players.getSupportActionBar().getCustomView().findViewById(R.id.ivBack).performClick();
        assertTrue(players.isFinishing());
    }
}
