/*
 * Drives the app by hand from a list of steps. It starts LoginActivity and runs each step from the
 * "steps" property. After every step, settle waits for the network to go quiet and follows screens
 * that were started or finished. It then prints the top screen's visible views, any open dialog,
 * and new toasts. screens and startedBy are parallel stacks: entry i is a screen and the
 * started-activity record that opened it, null for the first.
 */
package suju.paddleballrules;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: the launcher (PaddleballRulesApp + LoginActivity) under Robolectric against the
 * stub server on 127.0.0.1, printing each screen. Steps come in -Dsteps, split by ";":
 * type ID TEXT | write TEXT (a dialog's field) | click ID | row LIST N | select SPINNER N | item N | accept | cancel | search TEXT |
 * up | back | wait. Not part of the test suite: run it as the README says.
 */
public class AppStart extends AppTest {

    /**
     * Bottom is LoginActivity and top() is the last entry; settle pushes and pops entries so they
     * match the live screens.
     */
    private final List<Activity> screens = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> startedBy = new ArrayList<>();
    /**
     * How many toasts have been printed so far, so print reports only the ones shown since.
     */
    private int toasts;

    @Test
    public void run() {
        System.out.println("stub server on " + stub.url());
        screens.add(start(LoginActivity.class));
        startedBy.add(null);
        settle();
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("\n> " + step);
            try {
                // The split limit keeps spaces in free text: "type etName Ann Lee" splits as type
                // / etName / Ann Lee, while "write" and "search" keep everything after the verb as
                // one part.
                perform(step.split(" ", step.startsWith("write") || step.startsWith("search") ? 2 : 3));
            } catch (RuntimeException e) {
                // A step that doesn't fit the current screen throws, for example a cast or a null
                // view; it is reported and the run goes on.
                System.out.println("can't do that here: " + e);
            }
            settle();
        }
    }

    private Activity top() {
        return screens.get(screens.size() - 1);
    }

    /**
     * Resolves an id name to the app's id and looks on the top screen first. When the screen lacks
     * the view, it looks in the latest dialog.
     */
    private View view(String name) {
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        View v = top().findViewById(id);
        return v != null || ShadowDialog.getLatestDialog() == null ? v : ShadowDialog.getLatestDialog().findViewById(id);
    }

    private void perform(String[] s) {
        // Null when the latest dialog is not an AlertDialog, so write, item, accept and cancel
        // then fail as a step that can't be done here.
        AlertDialog dialog = ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
        switch (s[0]) {
            case "type": ((TextView) view(s[1])).setText(s.length > 2 ? s[2] : ""); break;
            case "click": view(s[1]).performClick(); break;
            case "row": {
                ListView list = (ListView) view(s[1]);
                int n = Integer.parseInt(s[2]);
                // Counts only laid-out child rows, so n is a position among rows already on
                // screen.
                View row = list.getChildAt(n);
                // Rows that carry a btnRules button or an lly_title view handle taps themselves,
                // so those are clicked; otherwise it clicks the list item.
                View button = row.findViewById(R.id.btnRules);
                if (button != null) button.performClick();
                else if (row.findViewById(R.id.lly_title) != null) row.findViewById(R.id.lly_title).performClick();
                else shadowOf(list).performItemClick(n);
                break;
            }
            // The false means the selection is not animated.
            case "select": ((Spinner) view(s[1])).setSelection(Integer.parseInt(s[2]), false); break;
            case "write": find(dialog.getWindow().getDecorView(), EditText.class).setText(s.length > 1 ? s[1] : ""); break;
            case "item": shadowOf(dialog).clickOnItem(Integer.parseInt(s[1])); break;
            case "accept": dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); break;
            case "cancel": dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); break;
            case "search": find(top().getWindow().getDecorView(), SearchView.class).setQuery(s.length > 1 ? s[1] : "", false); break;
            case "up": shadowOf(top()).clickMenuItem(android.R.id.home); break;
            case "back": top().onBackPressed(); break;
            case "wait": break;
            default: System.out.println("unknown step: " + s[0]);
        }
    }

    /** Lets the network answer, follows started and finished screens, then prints the screen. */
    private void settle() {
        settleNetwork();
        for (boolean moved = true; moved; ) {
            moved = false;
            // Takes one started intent per pass from the top screen. The loop repeats while
            // anything moved, so chains of screens are followed.
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            // An intent without a component, such as a link, is reported instead of started, and
            // no screen is pushed.
            if (next != null && next.intent.getComponent() == null) {
                System.out.println("(opens " + next.intent.getDataString() + " outside the app)");
            } else if (next != null) {
                try {
                    screens.add(start(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent));
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                startedBy.add(next);
                settleNetwork();
                moved = true;
            }
            // Walks from the top down and never removes the last remaining screen. A finished
            // screen's result goes to the screen below it.
            for (int i = screens.size() - 1; i >= 0 && screens.size() > 1; i--) {
                Activity a = screens.get(i);
                if (!a.isFinishing()) continue;
                screens.remove(i);
                ShadowActivity.IntentForResult how = startedBy.remove(i);
                // A plain startActivity carries request code -1, so only screens started for a
                // result deliver one.
                if (how != null && how.requestCode >= 0 && i > 0) {
                    shadowOf(screens.get(i - 1)).receiveResult(how.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                settleNetwork();
                moved = true;
            }
        }
        print();
    }

    /** Waits until no progress dialog has shown for a few rounds; a dialog that never closes fails the run. */
    private void settleNetwork() {
        int[] quiet = {0};
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The count resets whenever a progress dialog is showing; five rounds in a row without
            // one count as quiet.
            quiet[0] = d instanceof android.app.ProgressDialog && d.isShowing() ? 0 : quiet[0] + 1;
            return quiet[0] >= 5;
        });
    }

    private void print() {
        Activity a = top();
        // Prefers the support action bar's title, the one the user sees on AppCompat screens.
        CharSequence title = a instanceof AppCompatActivity && ((AppCompatActivity) a).getSupportActionBar() != null
                ? ((AppCompatActivity) a).getSupportActionBar().getTitle() : a.getTitle();
        System.out.println("== " + a.getClass().getSimpleName() + (title == null ? "" : " (" + title + ")") + " ==");
        print(a.getWindow().getDecorView(), "  ");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("  -- dialog --");
            print(d.getWindow().getDecorView(), "  ");
        }
        // Prints one line for each toast shown since the last print.
        while (ShadowToast.shownToastCount() > toasts) {
            toasts++;
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Only app resource ids, whose top byte is 0x7f (for example 0x7f0a0012), get a name;
        // framework and generated ids print without one.
        String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
        // ListView and Spinner are ViewGroups too, so they are checked first to print rows and
        // selection instead of walking their children.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            if (list.getAdapter() == null) return;
            // Makes Robolectric lay out the rows, so getChildCount matches what a user would see.
            shadowOf(list).populateItems();
            System.out.println(indent + "list " + id + " (" + list.getCount() + " rows):");
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.print(indent + "  row " + i + ":");
                printTexts(list.getChildAt(i));
                System.out.println();
            }
        } else if (v instanceof Spinner) {
            AdapterView<?> s = (AdapterView<?>) v;
            System.out.println(indent + "spinner " + id + ": " + s.getSelectedItem() + " (" + s.getCount() + " items)");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        } else if (v instanceof EditText) {
            System.out.println(indent + "field " + id + ": [" + ((EditText) v).getText() + "] (" + ((EditText) v).getHint() + ")");
        } else if (v instanceof Button) {
            System.out.println(indent + "button " + id + ": " + ((Button) v).getText());
        } else if (v instanceof TextView && ((TextView) v).length() > 0) {
            System.out.println(indent + (id.isEmpty() ? "" : id + ": ") + ((TextView) v).getText());
        } else if (v instanceof ImageView && !id.isEmpty()) {
            System.out.println(indent + "image " + id);
        }
    }

    /**
     * Joins every visible text in a row onto one line, with newlines turned into spaces.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        } else if (v instanceof TextView) {
            System.out.print(" " + ((TextView) v).getText().toString().replace('\n', ' '));
        }
    }
}
