/*
 * Shows players as numbered rows holding a name and a city/state line. Inflated rows are reused
 * through a Holder stored in each view's tag. The shown code sets no click handling on these rows.
 */
package suju.paddleballrules.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import suju.paddleballrules.R;
import suju.paddleballrules.model.Player;

public class PlayersAdapter extends ArrayAdapter<Player>{

	public static final String TAG = PlayersAdapter.class.getName();

	Context context;
	
	List<Player> mPlayerList;
	
    int screen_Width = 0;
    int screen_Height = 0;
	
	public PlayersAdapter(Context context, List<Player> mPlayerList) {
		super(context, R.layout.item_list_player, mPlayerList);
		this.context = context;
		this.mPlayerList = mPlayerList;
		
		Display display = ((WindowManager) context.getSystemService (Context.WINDOW_SERVICE)).getDefaultDisplay (); 
		screen_Width = display.getWidth();
        screen_Height = display.getHeight();        
	}

	class Holder{
		TextView tvNo;
		TextView tvName;
		TextView tvCityState;
		
	}
	
	@Override
	public View getView(int position, View rowView, ViewGroup parent){
		Holder holder;
	    // With no recycled row, the layout is inflated and its three text views are cached in a
	    // new Holder. Otherwise the cached Holder is taken from the tag.
	    if (rowView == null) {
	        LayoutInflater mInflater =  LayoutInflater.from(getContext());
	        rowView = mInflater.inflate(R.layout.item_list_player, parent, false);
	        holder = new Holder();
	        
	        holder.tvNo = (TextView)rowView.findViewById(R.id.tvNo);
	        holder.tvName = (TextView)rowView.findViewById(R.id.tvName);
	        holder.tvCityState = (TextView)rowView.findViewById(R.id.tvCityState);
	        
	        rowView.setTag(holder);
	    } else {
	        holder = (Holder) rowView.getTag();
	    }
	    
	    final Player item = mPlayerList.get(position);
	        
        // The number is one-based, so position 0 shows "1". The empty-string prefix turns the int
        // into text, since setText with a bare int would be read as a resource id.
        holder.tvNo.setText(""+(position+1));
        holder.tvName.setText(item.name);
        // Only separate with a comma when both parts are present
        if( item.city.isEmpty() || item.state.isEmpty() ){
        	// City and state must both be non-null, because isEmpty is called on each. If either
        	// is empty they are joined with a space, so city "Austin" with an empty state gives
        	// "Austin ".
        	holder.tvCityState.setText(item.city + " " + item.state );
        }else{
        	// When both are present they are joined by a bare comma, for example "Austin,TX".
        	holder.tvCityState.setText(item.city + "," + item.state );
        }
        
        return rowView;
	}
}
