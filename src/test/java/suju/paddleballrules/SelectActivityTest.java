/*
 * Exercises the home screen for a signed-in player: its promo, config and membership-fee loads,
 * the links to rules and events, and buying a membership. home waits for the two fees; buy then
 * picks a fee and accepts the agreement, after which pay follows the payment's outcome. Whether
 * that outcome is a nonce or a cancel is chosen by calling PayPal.approveNextPayment before
 * buying.
 */
package suju.paddleballrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.braintreepayments.api.PayPal;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import suju.paddleballrules.Events.EventsListingActivity;
import suju.paddleballrules.utils.Constants;

public class SelectActivityTest extends AppTest {

    private SelectActivity home(String playerId) {
        signIn(playerId);
        SelectActivity select = start(SelectActivity.class);
        // Both fees must be loaded before the fee dialog is opened.
        waitFor(() -> select.mfArrayList.size() == 2);
        return select;
    }

    /** Picks the fee in the fee dialog and accepts the agreement. */
    private static void buy(SelectActivity select, int fee) {
        click(select, R.id.btBecomeMember);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(fee);
        // Runs the posted work so the agreement dialog is the latest one when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(SelectActivity.agreement, shadowOf(agreement).getMessage().toString());
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeLoadsPromosAndConfigAndOpensRulesAndEvents() {
        SelectActivity select = home("1");
        // The back icon is hidden on home.
        assertEquals(View.GONE, select.getSupportActionBar().getCustomView().findViewById(R.id.ivBack).getVisibility());
        assertEquals("summer-open.gif", SelectActivity.promoArrayList.get(0).image);
        // Ann's membership ran out in 2020, and the fee of amount 0 is left out.
        assertEquals(0, prefs.getInt(Constants.PREF_USPA_MEMBERSHIP_STATUS, -1));
        assertEquals("treasurer@sportsclub.example", prefs.getString(Constants.PREF_USPA_PAYPAL_EMAIL, ""));
        assertTrue(SelectActivity.agreement.startsWith("I agree"));
        assertEquals("Junior", select.mfArrayList.get(1).name);

        click(select, R.id.ivBanner);
        Intent browser = shadowOf(select).getNextStartedActivity();
        // Tapping the banner opens the promo's link as a browser intent.
        assertEquals("http://promo-server.example/summer-open", browser.getDataString());
        click(select, R.id.btRules);
        next(select, ContentsTableActivity.class);
        click(select, R.id.btEvents);
        next(select, EventsListingActivity.class);
    }

    @Test
    public void unpaidMembershipBuysNothing() {
        SelectActivity select = home("2");
        // Without approveNextPayment the payment is cancelled, so no result comes back, membership
        // stays 0 and no transaction is stored.
        buy(select, 0);
        assertNull(pay(select, "25"));
        assertEquals("Payment cancelled.", toast());
        assertEquals("0", stub.table("players").get(1).get("membership_status"));
        assertTrue(stub.table("transactions").isEmpty());
    }

    @Test
    public void approvedMembershipIsSentWithItsPayment() {
        SelectActivity select = home("2");
        PayPal.approveNextPayment();
        buy(select, 1);
        // The pid from the payment result must match the stored transaction's id.
        String pid = pay(select, "10.50").getStringExtra("pid");
        waitFor(() -> "1".equals(stub.table("players").get(1).get("membership_status")));
        Map<String, String> transaction = stub.table("transactions").get(0);
        assertEquals(pid, transaction.get("id"));
        assertEquals("10.50|USPA Membership Fee", transaction.get("amount") + "|" + transaction.get("description"));
        // Prefs change after the server row does, so they are waited for too.
        waitFor(() -> prefs.getInt(Constants.PREF_USPA_MEMBERSHIP_STATUS, 0) == 1);

        // A member is refused a second purchase at once.
        click(select, R.id.btBecomeMember);
        assertEquals("Already a member.", toast());
    }

    @Test
    public void buyNeedsThePayPalEmailAndAnAmount() {
        SelectActivity select = home("2");
        // commit writes at once, so onBuy reads the changed prefs; removing the PayPal email, then
        // the fee amount, shows each check in turn, and neither starts the payment screen.
        prefs.edit().remove(Constants.PREF_USPA_PAYPAL_EMAIL).commit();
        select.onBuy();
        assertEquals("Paypal id can't be empty.", toast());
        prefs.edit().putString(Constants.PREF_USPA_PAYPAL_EMAIL, "a@example.com").remove(Constants.PREF_USPA_MEMBERSHIP_FEE_AMOUNT).commit();
        select.onBuy();
        assertEquals("Amount can't be empty.", toast());
        assertNull(shadowOf(select).getNextStartedActivity());
    }
}
