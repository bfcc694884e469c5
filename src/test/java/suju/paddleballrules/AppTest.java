/*
 * Base for the tests. Before each test it starts a StubServer and points the "rules" preferences
 * for the API and payment servers at it. It then clears the payment client and authorization and
 * waits until getAuthorization has fetched a new one, which PaymentActivity needs. The helpers
 * start screens, follow started intents, and run PaymentActivity for its result. waitFor
 * alternates main-looper time with real sleeps, so work on both the looper and background threads
 * can finish.
 */
package suju.paddleballrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import suju.paddleballrules.Payment.PaymentActivity;
import suju.paddleballrules.utils.Constants;

/** Runs the app under Robolectric against a fresh stub server for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer stub;
    protected SharedPreferences prefs;

    @Before
    public void startStub() throws Exception {
        stub = new StubServer(0);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rules", 0);
        // HttpRequestHelper.post appends its url argument to this value; with an empty url, every
        // API request goes to stub.url() followed by "api/?".
        prefs.edit().putString(Constants.PREF_SERVER_URL, stub.url() + "api/?")
                .putString(Constants.PREF_PAYMENT_SERVER_URL, stub.url()).commit();
        PaddleballRulesApp.resetApiClient();
        PaddleballRulesApp.mAuthorization = null;
        // Fetches a new authorization from this test's stub rather than keeping one from an
        // earlier test's server.
        PaddleballRulesApp.application.getAuthorization();
        waitFor(() -> PaddleballRulesApp.mAuthorization != null);
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Runs the main looper, and lets the network answer, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds of 50 ms of looper time plus 20 ms of real sleep fail the test after roughly
        // 35 seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                // Gives background HTTP threads real time to answer; idling the looper alone
                // advances only its clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /**
     * Writes the same two preferences a real login writes, so screens treat the player as logged
     * in.
     */
    protected void signIn(String playerId) {
        prefs.edit().putString(Constants.PREF_PLAYER_ID, playerId).putBoolean(Constants.PREF_IS_LOGINED, true).commit();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The activity that `from` started last, started for real; fails if it is of another type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the started intent, so a second call sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // Compares class names because the started intent names its target only by component.
        if (!type.getName().equals(intent.getComponent().getClassName())) fail("started " + intent.getComponent());
        return start(type, intent);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs work the click posted to the main looper before the test reads its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the payment screen that `from` started for its result and hands the result back. */
    protected static Intent pay(Activity from, String price) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Checks the amount the caller asked to charge before the payment runs.
        assertEquals(price, started.intent.getStringExtra("suju.paddleballrules._price"));
        PaymentActivity payment = start(PaymentActivity.class, started.intent);
        waitFor(payment::isFinishing);
        Intent result = shadowOf(payment).getResultIntent();
        // Delivers the code and data to the caller's onActivityResult, as the system would after a
        // real payment screen.
        shadowOf(from).receiveResult(started.intent, shadowOf(payment).getResultCode(), result);
        return result;
    }

    /** The first view of that type in the tree under root. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
