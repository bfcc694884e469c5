/*
 * Shows one rule's text and a list of its diagrams, fetched from the API server. onCreate sets the
 * title from the extras, binds the list to diagramNames through an adapter, and calls getContent
 * with the rule id. On a zero res_value, the success callback fills the text and appends each
 * diagram to two lists that share indexes. A tapped row's position then picks the diagram handed
 * to PhotoViewDialog. A refusal, a parse error or a network failure each closes the progress
 * dialog and shows a toast.
 */
package suju.paddleballrules;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import suju.paddleballrules.model.RuleDiagram;
import suju.paddleballrules.utils.HttpRequestHelper;

/**
 * Shows one rule, named by the extras "title" and "strId", with its diagrams; a diagram opens in
 * PhotoViewDialog.
 */
public class ContentViewActivity extends AppCompatActivity {

    TextView tvContent;

    /**
     * Kept index-aligned with diagramNames: row i of the list shows diagramNames[i] and opens
     * diagramArrayList[i].
     */
    ArrayList<RuleDiagram> diagramArrayList = new ArrayList<RuleDiagram>();
    ArrayList<String> diagramNames = new ArrayList<String>();
    ArrayAdapter<String> diagramsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_view);

        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvContent = (TextView)findViewById(R.id.tvContent);

        ListView lvDiagrams = (ListView)findViewById(R.id.lvDiagrams);
        // The adapter shows diagramNames itself, so rows appended later appear only after
        // notifyDataSetChanged.
        diagramsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, diagramNames);
        lvDiagrams.setAdapter(diagramsAdapter);
        lvDiagrams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes diagramArrayList directly, which holds only because
                // both lists grow together in getContent.
                new PhotoViewDialog(ContentViewActivity.this, diagramArrayList.get(i).diagram).show();
            }
        });

        getContent(getIntent().getStringExtra("strId"));
    }

    /**
     * Posts the request, the action in "r" and the rule in "rule_id", and fills the screen from
     * the answer.
     */
    public void getContent(String strId) {
        RequestParams p = new RequestParams();
        p.put("r", Const.API_GET_RULES);
        p.put("rule_id", strId);

        // Shown before the post; every callback hides it first, on success and on both failure
        // paths.
        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                HttpRequestHelper.hideProgress();
                // A response without res_value counts as SERVER_PROBLEM (1000), so only an
                // explicit 0 reaches the parsing branch.
                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(ContentViewActivity.this, response);
                if (result.res_value == 0) {
                    try {
                        // Only the first entry of "list" is read; an empty list throws
                        // JSONException and shows the parse-error toast.
                        JSONObject jsObj = result.res_data.getJSONArray("list").getJSONObject(0);
                        tvContent.setText(jsObj.getString("rules_content"));
                        JSONArray jsArr = jsObj.getJSONArray("diagrams");
                        // An empty "diagrams" array leaves the list without rows.
                        for (int i = 0; i < jsArr.length(); i++) {
                            RuleDiagram item = new RuleDiagram();
                            item.diagramName = jsArr.getJSONObject(i).getString("diagramName");
                            item.diagram = jsArr.getJSONObject(i).getString("diagram");
                            // Both adds happen only after both strings were read, so a bad entry
                            // adds nothing and the two lists stay aligned.
                            diagramArrayList.add(item);
                            diagramNames.add(item.diagramName);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(ContentViewActivity.this, R.string.data_parse_error, Toast.LENGTH_SHORT).show();
                    }
                    // Also runs after a JSONException, so diagrams parsed before the bad entry
                    // still appear.
                    diagramsAdapter.notifyDataSetChanged();
                } else {
                    // res_msg falls back to the parse-error text when the server sent none.
                    Toast.makeText(ContentViewActivity.this, result.res_msg, Toast.LENGTH_SHORT).show();
                }
            }

            // The library calls this overload when the error body is JSON, and the next one when
            // it is a plain string; both behave the same.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(ContentViewActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(ContentViewActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    /**
     * The action bar's up arrow closes the screen; the item still goes to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
