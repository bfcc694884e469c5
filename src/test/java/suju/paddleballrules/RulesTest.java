/*
 * Covers the rules contents screen, a rule's content with its diagrams, and the FAQ screen. rules
 * waits until the four rules are loaded; each test then taps rows, searches or expands items,
 * following the player's path from one screen to the next. The FAQ test also asks a question
 * through a dialog and reloads the list to see it added.
 */
package suju.paddleballrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RulesTest extends AppTest {

    private ContentsTableActivity rules() {
        ContentsTableActivity rules = start(ContentsTableActivity.class);
        waitFor(() -> rules.ruleArrayList.size() == 4);
        return rules;
    }

    @Test
    public void ruleOpensWithItsContentAndDiagrams() {
        ContentsTableActivity rules = rules();
        ListView list = rules.findViewById(R.id.lvRules);
        // List rows exist only after populateItems, so child 0 can be read.
        shadowOf(list).populateItems();
        TextView first = list.getChildAt(0).findViewById(R.id.btnRules);
        assertEquals("1   Serve - Serving Zone", first.getText().toString());
        first.performClick();

        ContentViewActivity content = next(rules, ContentViewActivity.class);
        assertEquals("Serving Zone", text(content, R.id.tvTitle));
        // The content screen loads the rule's diagrams on its own after opening.
        waitFor(() -> content.diagramArrayList.size() == 2);
        assertTrue(text(content, R.id.tvContent).startsWith("The server stands"));
        ListView diagrams = content.findViewById(R.id.lvDiagrams);
        // Tapping the second diagram opens a photo dialog for its image; tapping the photo closes
        // it.
        shadowOf(diagrams).performItemClick(1);
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo instanceof PhotoViewDialog && photo.isShowing());
        assertTrue(content.diagramArrayList.get(1).diagram.endsWith("/images/server.png"));
        photo.findViewById(R.id.iv_photo).performClick();
        assertFalse(photo.isShowing());
    }

    @Test
    public void searchFiltersBySectionTitleOrContent() {
        ContentsTableActivity rules = rules();
        SearchView search = find(rules.getWindow().getDecorView(), SearchView.class);
        // Each case is a query and the ids left in ruleArrayList, comma-joined: matching ignores
        // case, an unmatched query leaves nothing, and an empty query brings back all four.
        String[][] cases = {{"serve", "1,2"}, {"HINDERS", "3"}, {"holes", "4"}, {"zzz", ""}, {"", "1,2,3,4"}};
        for (String[] c : cases) {
            search.setQuery(c[0], false);
            StringBuilder ids = new StringBuilder();
            // ruleArrayList holds the filtered rules; for the query serve it keeps rules 1 and 2,
            // giving 1,2.
            for (int i = 0; i < rules.ruleArrayList.size(); i++) ids.append(i > 0 ? "," : "").append(rules.ruleArrayList.get(i).strId);
            // The query is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], ids.toString());
        }
        click(rules, R.id.btFAQ);
        next(rules, FaqsActivity.class);
    }

    @Test
    public void faqsExpandOneAtATimeAndTakeQuestions() {
        signIn("2");
        FaqsActivity faqs = start(FaqsActivity.class);
        ListView list = faqs.findViewById(R.id.lvFaqs);
        waitFor(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).populateItems();
        // Each pair is the row tapped and the row expected open afterwards, -1 for none: tap row 0
        // opens it, tap row 1 closes row 0 and opens row 1, tapping row 1 again closes it.
        int[][] taps = {{0, 0}, {1, 1}, {1, -1}};
        for (int[] tap : taps) {
            list.getChildAt(tap[0]).findViewById(R.id.lly_title).performClick();
            // Rows are rebuilt after each tap, so they are populated again before reading.
            shadowOf(list).populateItems();
            for (int row = 0; row < 3; row++) {
                View item = list.getChildAt(row);
                assertEquals(row == tap[1] ? "-" : "+", ((TextView) item.findViewById(R.id.tvAdd)).getText().toString());
                assertEquals(row == tap[1] ? View.VISIBLE : View.GONE, item.findViewById(R.id.lly_detail).getVisibility());
            }
        }

        // An empty question is sent first and adds nothing; only the second one reaches the
        // questions table.
        for (String question : new String[] {"", "May I switch paddles mid-game?"}) {
            click(faqs, R.id.btAskQue);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ((TextView) shadowOf(ask).getView()).setText(question);
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Only the toast's start is matched, as more text may follow it.
        waitFor(() -> toast() != null && toast().startsWith("Your question has been submitted."));
        assertEquals(1, stub.table("questions").size());
        // The question carries the signed-in player's id.
        assertEquals("2", stub.table("questions").get(0).get("player_id"));
        // Reloading lists the new question as the fourth FAQ.
        faqs.getFaqs();
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("May I switch paddles mid-game?", faqs.faqList.get(3).query);
    }
}
