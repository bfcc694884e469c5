/*
 * Fills a list with one button per event, labelled with the event's formatted date above its name.
 * Inflated rows are recycled through a Holder kept in each view's tag. Tapping a button opens
 * EventInfoActivity with the whole Event passed as a serializable extra under the key "event".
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

import java.util.List;

import suju.paddleballrules.Events.EventInfoActivity;
import suju.paddleballrules.R;
import suju.paddleballrules.model.Event;

public class EventsAdapter extends ArrayAdapter<Event>{

	public static final String TAG = EventsAdapter.class.getName();

	Context context;
	
	List<Event> mEventList;
	
    int screen_Width = 0;
    int screen_Height = 0;
	
	/**
	 * The list is held by the superclass and also in mEventList, which getView reads. The context
	 * must be an Activity, because the click handler casts it to start the next screen.
	 */
	public EventsAdapter(Context context, List<Event> mEventList) {
		super(context, R.layout.item_list_rule, mEventList);
		this.context = context;
		this.mEventList = mEventList;
		
		Display display = ((WindowManager) context.getSystemService (Context.WINDOW_SERVICE)).getDefaultDisplay (); 
		screen_Width = display.getWidth();
        screen_Height = display.getHeight();        
	}

	class Holder{
		Button btnEvent;
	}
	
	@Override
	public View getView(int position, View rowView, ViewGroup parent){
		Holder holder;
	    // A null rowView means no row is free for reuse, so one is inflated and its button is
	    // cached in a new Holder. Otherwise the Holder stored by an earlier call is read back,
	    // which avoids repeated findViewById lookups.
	    if (rowView == null) {
	        LayoutInflater mInflater =  LayoutInflater.from(getContext());
	        rowView = mInflater.inflate(R.layout.item_list_rule, parent, false);
	        holder = new Holder();
	        
	        holder.btnEvent = (Button)rowView.findViewById(R.id.btnRules);
	        rowView.setTag(holder);
	    } else {
	        holder = (Holder) rowView.getTag();
	    }
	    
	    final Event item = mEventList.get(position);
	        
        holder.btnEvent.setText(item.formatted_eventdate + "\n" + item.name);

        // A new listener is set on every bind so that a recycled button opens the event at its
        // current position, not the one it first showed.
        holder.btnEvent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, EventInfoActivity.class);
				intent.putExtra("event", item);
				((Activity)context).startActivity(intent);
			}
		});
        
        return rowView;
	}
}
