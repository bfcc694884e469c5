/*
 * Binds each rule to a row that has separate number, title and section text views plus a button
 * that combines all three. Rows are recycled through a Holder stored in the view tag. Tapping the
 * button opens ContentViewActivity with the rule's title and strId as extras.
 */
package suju.paddleballrules.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import suju.paddleballrules.ContentViewActivity;
import suju.paddleballrules.R;
import suju.paddleballrules.model.Rule;

public class RulesAdapter extends ArrayAdapter<Rule>{

	public static final String TAG = RulesAdapter.class.getName();

	Context context;
	
	List<Rule> mRuleList;
	
    int screen_Width = 0;
    int screen_Height = 0;
	
	/**
	 * The context is later cast to Activity to start the content screen, so it must be one.
	 */
	public RulesAdapter(Context context, List<Rule> mRuleList) {
		super(context, R.layout.item_list_rule, mRuleList);
		this.context = context;
		this.mRuleList = mRuleList;
		
		Display display = ((WindowManager) context.getSystemService (Context.WINDOW_SERVICE)).getDefaultDisplay (); 
		screen_Width = display.getWidth();
        screen_Height = display.getHeight();        
	}

	class Holder{
		TextView tvRuleNo;
		TextView tvTitle;
		TextView tvSection;
		Button btnRules;
	}
	
	@Override
	public View getView(int position, View rowView, ViewGroup parent){
		Holder holder;
	    // A fresh row is inflated and all four views are cached in a new Holder; a recycled row
	    // reuses the Holder from its tag.
	    if (rowView == null) {
	        LayoutInflater mInflater =  LayoutInflater.from(getContext());
	        rowView = mInflater.inflate(R.layout.item_list_rule, parent, false);
	        holder = new Holder();
	        
	        holder.tvRuleNo = (TextView)rowView.findViewById(R.id.tvRuleNo);
	        holder.tvTitle = (TextView)rowView.findViewById(R.id.tvTitle);
	        holder.tvSection = (TextView)rowView.findViewById(R.id.tvSection);
	        holder.btnRules = (Button)rowView.findViewById(R.id.btnRules);
	        
	        rowView.setTag(holder);
	    } else {
	        holder = (Holder) rowView.getTag();
	    }
	    
	    final Rule item = mRuleList.get(position);
	        
        // The empty-string concatenation shows the text "null" when ruleNo is null.
        holder.tvRuleNo.setText(""+item.ruleNo);
        holder.tvTitle.setText(item.title);
        holder.tvSection.setText(item.section);
        // Example label: ruleNo "3", section "Serve" and title "Faults" give "3   Serve - Faults",
        // with three spaces after the number.
        holder.btnRules.setText(item.ruleNo + "   " + item.section + " - " + item.title);
        // The listener is replaced at every bind so that a recycled row opens the rule now at its
        // position.
        holder.btnRules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the title and strId travel in the Intent, not the whole Rule object as
				// EventsAdapter does with its Event.
				Intent intent = new Intent(context, ContentViewActivity.class);
				intent.putExtra("title", item.title);
				intent.putExtra("strId", item.strId);
				((Activity)context).startActivity(intent);
			}
		});
        
        return rowView;
	}
}
