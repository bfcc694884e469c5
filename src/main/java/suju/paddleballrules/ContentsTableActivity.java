/*
 * Shows a searchable table of rules fetched from the server, with a promo banner on top, and opens
 * a detail screen for a tapped rule. onCreate wires up the banner and the list, then calls
 * getContents, which posts the rules request and fills two lists on success. ruleArrayListAll
 * keeps every rule, while ruleArrayList holds what the list shows. The search box rebuilds
 * ruleArrayList from ruleArrayListAll on each keystroke and submit. Item taps index into
 * ruleArrayList, so they follow the current filter.
 */
package suju.paddleballrules;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import suju.paddleballrules.adapter.RulesAdapter;
import suju.paddleballrules.model.Rule;
import suju.paddleballrules.utils.HttpRequestHelper;

public class ContentsTableActivity extends AppCompatActivity {

    ImageView ivBanner;

    ListView lvRules;

    RulesAdapter rulesAdapter;
    /**
     * Full result of the last fetch. Search filters read from it and never change it.
     */
    ArrayList<Rule> ruleArrayListAll = new ArrayList<Rule>();
    /**
     * Visible subset, handed to RulesAdapter. getContents and the search listener clear and refill
     * it, then call notifyDataSetChanged.
     */
    ArrayList<Rule> ruleArrayList = new ArrayList<Rule>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_contents);

        ivBanner = (ImageView)findViewById(R.id.ivBanner);
        // The banner shows only the first promo in SelectActivity's shared static list and is
        // skipped when that list is empty. The image name is appended to a fixed gallery path.
        if (SelectActivity.promoArrayList.size() > 0) {
            SelectActivity.displayBanner(this, ivBanner, "http://gallery.example/admin/gallery/" + SelectActivity.promoArrayList.get(0).image);
        }

        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptiness is checked again here because the static list is read when the tap
                // happens, not when the listener was set.
                if (SelectActivity.promoArrayList.size() > 0) {
                    // Opens the promo's url with ACTION_VIEW, so the system picks an app that can
                    // show it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SelectActivity.promoArrayList.get(0).url));
                    startActivity(browserIntent);
                }
            }
        });

        lvRules = (ListView)findViewById(R.id.lvRules);
        rulesAdapter = new RulesAdapter(this, ruleArrayList);
        lvRules.setAdapter(rulesAdapter);
        lvRules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the filtered list, so after a search the tapped row maps to
                // the matching rule rather than to the full list.
                Rule rule = ruleArrayList.get(i);
                Intent intent = new Intent(ContentsTableActivity.this, ContentViewActivity.class);
                // ContentViewActivity receives the rule's title and its server id as string extras
                // named title and strId.
                intent.putExtra("title", rule.title);
                intent.putExtra("strId", rule.strId);
                startActivity(intent);
            }
        });

        getContents();
    }

    public void getContents() {
        RequestParams p = new RequestParams();
        // The action name goes in parameter r. No other parameters are sent for rules.
        p.put("r", Const.API_GET_RULES);

        // Every callback below hides this progress dialog, on success and on both failure
        // overloads.
        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        HttpRequestHelper.post("", p, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                HttpRequestHelper.hideProgress();
                HttpRequestHelper.ResponseResult result = HttpRequestHelper.checkResultValue(ContentsTableActivity.this, response);
                // Only a result value of 0 from checkResultValue takes the parse path. Any other
                // value leaves both lists as they were.
                if (result.res_value == 0) {
                    try {
                        JSONObject jsObj = result.res_data;
                        // Both lists are cleared before parsing, so a refetch replaces entries
                        // rather than appending. Each parsed Rule object is added to both lists,
                        // so the two share the same instances.
                        ruleArrayList.clear();
                        ruleArrayListAll.clear();
                        // Each entry of list must carry id, ruleNo, title, section and
                        // rules_content. If one is missing, getString throws JSONException, which
                        // ends the loop and shows the parse error toast.
                        JSONArray jsArr = jsObj.getJSONArray("list");
                        for(int i = 0; i < jsArr.length(); i++) {
                            jsObj = jsArr.getJSONObject(i);
                            Rule item = new Rule();
                            item.strId = jsObj.getString("id");
                            item.ruleNo = jsObj.getString("ruleNo");
                            item.title = jsObj.getString("title");
                            item.section = jsObj.getString("section");
                            item.rules_content = jsObj.getString("rules_content");
                            ruleArrayList.add(item);
                            ruleArrayListAll.add(item);
                        }
                    }
                    catch (JSONException e){
                        Toast.makeText(ContentsTableActivity.this, R.string.data_parse_error, Toast.LENGTH_SHORT).show();
                    }

                    // Runs after the try block whether or not parsing finished, so the list shows
                    // whatever rules were added.
                    rulesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(ContentsTableActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpRequestHelper.hideProgress();
                Toast.makeText(ContentsTableActivity.this, R.string.data_fetch_error, Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    public void onClick(View v) {
        // Opens the FAQ screen when the clicked view has id btFAQ. Other views are ignored.
        if (v.getId() == R.id.btFAQ) {
            Intent intent = new Intent(this, FaqsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes the activity, and the call still falls through to
        // super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Ties the search view to this activity's searchable configuration, obtained from
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and text change run the same filter. The visible list is cleared first
                // and then rebuilt from the full list.
                ruleArrayList.clear();

                // An empty query restores every rule in fetch order.
                if (query.isEmpty()) {
                    for(int i = 0; i < ruleArrayListAll.size(); i++) {
                        ruleArrayList.add(ruleArrayListAll.get(i));
                    }
                    rulesAdapter.notifyDataSetChanged();
                    return false;
                }

                // Does a case-insensitive substring match on section, then title, then
                // rules_content. The else-if chain adds each rule at most once, even when several
                // fields match. Example: query Serv becomes serv, which is found in the title
                // Serving Rules lowercased to serving rules, so that rule is kept.
                for(int i = 0; i < ruleArrayListAll.size(); i++) {
                    Rule item = ruleArrayListAll.get(i);
                    if (item.section.toLowerCase().contains(query.toLowerCase())) {
                        ruleArrayList.add(item);
                    }
                    else if (item.title.toLowerCase().contains(query.toLowerCase())) {
                        ruleArrayList.add(item);
                    }
                    else if (item.rules_content.toLowerCase().contains(query.toLowerCase())) {
                        ruleArrayList.add(item);
                    }
                }
                rulesAdapter.notifyDataSetChanged();

                // Returning false lets SearchView also run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Same filter as onQueryTextSubmit, run on every text change so the list narrows
                // as the user types.
                ruleArrayList.clear();

                if (newText.isEmpty()) {
                    for(int i = 0; i < ruleArrayListAll.size(); i++) {
                        ruleArrayList.add(ruleArrayListAll.get(i));
                    }
                    rulesAdapter.notifyDataSetChanged();
                    return false;
                }

                for(int i = 0; i < ruleArrayListAll.size(); i++) {
                    Rule item = ruleArrayListAll.get(i);
                    if (item.section.toLowerCase().contains(newText.toLowerCase())) {
                        ruleArrayList.add(item);
                    }
                    else if (item.title.toLowerCase().contains(newText.toLowerCase())) {
                        ruleArrayList.add(item);
                    }
                    else if (item.rules_content.toLowerCase().contains(newText.toLowerCase())) {
                        ruleArrayList.add(item);
                    }
                }
                rulesAdapter.notifyDataSetChanged();

                // Returning false lets SearchView carry on with its default handling of the text
                // change.
                return false;
            }
        });

        rulesAdapter.notifyDataSetChanged();

        // Returning true makes the inflated menu, with its search item, show.
        return true;
    }
}
