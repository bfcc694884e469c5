/*
 * Lists frequently asked questions from the server as an accordion in which at most one answer is
 * open, and lets the user send a new question. getFaqs and setQuestion both post a request tagged
 * with the player id stored in the rules preferences. Each shows a progress dialog and hides it in
 * every callback. Tapping a row title calls onAnnounceSelected, which toggles m_nSelectedPos and
 * redraws the list. ListAdapter then expands only the row whose position equals m_nSelectedPos.
 */
package suju.paddleballrules;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import suju.paddleballrules.model.Faq;
import suju.paddleballrules.utils.Constants;
import suju.paddleballrules.utils.HttpRequestHelper;

public class FaqsActivity extends AppCompatActivity {

    ListView listView;

    /**
     * Backing list for ListAdapter. ItemHolder also reads it directly by position, so it must stay
     * in step with what the adapter shows.
     */
    ArrayList<Faq> faqList = new ArrayList<Faq>();

    private ListAdapter m_adapter;
    /**
     * Position of the expanded row, or -1 when every row is collapsed.
     */
    private int m_nSelectedPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);

        listView = (ListView)findViewById(R.id.lvFaqs);
        m_adapter = new ListAdapter(this, faqList);
        listView.setAdapter(m_adapter);
        getFaqs();
    }

    public void getFaqs() {
        RequestParams p = new RequestParams();
        p.put("r", Const.API_GET_FAQS);
        SharedPreferences prefs = getSharedPreferences("rules", MODE_PRIVATE);
        // Sends the player id saved under Constants.PREF_PLAYER_ID in the rules preferences,
        // falling back to "0" when none is stored.
        p.put("player_id", prefs.getString(Constants.PREF_PLAYER_ID, "0"));

        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                HttpRequestHelper.hideProgress();
                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(FaqsActivity.this, response);
                // Only result value 0 replaces the list. Otherwise the questions already shown
                // stay.
                if (result.res_value == 0) {
                    try {
                        JSONObject jsObj = result.res_data;
                        // Cleared before parsing so a refetch replaces entries. Each list item
                        // needs faqQuest and faqAns. A missing key raises JSONException, which
                        // stops the loop and shows the parse error toast.
                        faqList.clear();
                        JSONArray jsArr = jsObj.getJSONArray("list");
                        for(int i = 0; i < jsArr.length(); i++) {
                            jsObj = jsArr.getJSONObject(i);
                            Faq item = new Faq();
                            item.query = jsObj.getString("faqQuest");
                            item.answer = jsObj.getString("faqAns");
                            faqList.add(item);
                        }
                    }
                    catch (JSONException e){
                        Toast.makeText(FaqsActivity.this, R.string.data_parse_error, Toast.LENGTH_SHORT).show();
                    }

                    // Called after the try block, so rows added before any parse error still show.
                    m_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(FaqsActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(FaqsActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    /**
     * Posts the question text under quest, with action API_SET_QA and the stored player id. The
     * visible list does not change; a long toast confirms the submission when the result value is
     * 0.
     */
    public void setQuestion(String quest) {
        RequestParams p = new RequestParams();
        p.put("r", Const.API_SET_QA);
        p.put("quest", quest);
        SharedPreferences prefs = getSharedPreferences("rules", MODE_PRIVATE);
        p.put("player_id", prefs.getString(Constants.PREF_PLAYER_ID, "0"));

        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                HttpRequestHelper.hideProgress();
                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(FaqsActivity.this, response);
                if (result.res_value == 0) {
                    Toast.makeText(FaqsActivity.this, "Your question has been submitted. You will receive a response in your email soon.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(FaqsActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(FaqsActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    public void onClick(View v) {
        // Handles only the btAskQue view. It builds a dialog around a fresh EditText whose text is
        // read when Ask is pressed.
        if (v.getId() == R.id.btAskQue) {
            final EditText taskEditText = new EditText(this);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Question")
                    .setMessage("Please ask question.")
                    .setView(taskEditText)
                    .setPositiveButton("Ask", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // String.valueOf turns the editable content into plain text. An empty
                            // question is not sent, and the dialog just closes.
                            String quest = String.valueOf(taskEditText.getText());

                            if (!quest.isEmpty()) {
                                setQuestion(quest);
                            }
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create();
            dialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes the activity, and super still handles the item
        // afterwards.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the expanded row. Tapping the open row closes it. Tapping another row opens that one
     * and closes the previous, since only one position is stored. Example: starting from -1,
     * tapping 2 sets 2; tapping 2 again sets -1; tapping 3 while 2 is open sets 3.
     */
    public void onAnnounceSelected(int position) {
        if(m_nSelectedPos == position)
            m_nSelectedPos = -1;
        else
            m_nSelectedPos = position;

        // Redraws the visible rows so each ItemHolder compares its position against the new
        // selection.
        m_adapter.notifyDataSetChanged();
    }

    /**
     * ArrayAdapter over faqList whose rows are inflated from item_faq_list and bound through a
     * per-row ItemHolder.
     */
    public class ListAdapter extends ArrayAdapter<Faq> {
        private LayoutInflater m_inflater;

        public ListAdapter(Context context, List<Faq> items) {
            // Resource id 0 is passed because getView inflates its own layout instead of relying
            // on ArrayAdapter's default view.
            super(context, 0, items);
            m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ItemHolder itemHolder;
            // A row is inflated only when no recycled view is offered. Its holder is stored in the
            // view tag and fetched again when the row is reused.
            if(row == null){

                row = m_inflater.inflate(R.layout.item_faq_list, parent, false);
                itemHolder = new ItemHolder(row);
                row.setTag(itemHolder);
            }
            else
                itemHolder = (ItemHolder)row.getTag();

            // Binding runs for both new and reused rows, so a recycled view never keeps a previous
            // row's text or expanded state.
            itemHolder.showData(position);
            return row;
        }

        /**
         * Keeps a row's views and the position it currently shows, and listens for taps on the
         * row's title area.
         */
        private class ItemHolder	implements View.OnClickListener{
            private  TextView m_tvTitle, m_tvDetail;
            private  LinearLayout m_llyDetail;
            /**
             * Updated on every bind, so a tap on a recycled row reports the position it now
             * displays.
             */
            private int m_nPos;
            private TextView tvAdd;

            public ItemHolder(View v) {
                m_tvTitle = (TextView) v.findViewById(R.id.tv_title);
                m_llyDetail = (LinearLayout)v.findViewById(R.id.lly_detail);
                m_tvDetail = (TextView) v.findViewById(R.id.tv_detail);
                tvAdd = (TextView)v.findViewById(R.id.tvAdd);

                // Only the title area toggles expansion. Taps on the answer area are not handled
                // by this listener.
                v.findViewById(R.id.lly_title).setOnClickListener(this);
            }

            public void showData(int pos){
                m_nPos = pos;
                m_tvTitle.setText(faqList.get(pos).query);
                m_tvDetail.setText(faqList.get(pos).answer);

                // The selected row shows a minus sign and its answer. Every other row shows a plus
                // sign and hides the answer with GONE, so the answer takes no space.
                if(pos == m_nSelectedPos){
                    tvAdd.setText("-");
                    m_llyDetail.setVisibility(View.VISIBLE);
                }
                else{
                    tvAdd.setText("+");
                    m_llyDetail.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View view) {
                // Forwards the bound position to the activity, which owns the selection state.
                onAnnounceSelected(m_nPos);
            }
        }
    }
}
