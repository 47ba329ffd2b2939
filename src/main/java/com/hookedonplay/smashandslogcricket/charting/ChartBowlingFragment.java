/*
 * Fills a table of bowling figures with a header row and up to five bowler rows. onCreateView
 * inflates the layout, keeps its root view and context, and loads the data immediately. updateData
 * writes the column titles, then asks the over tracker for the bowlers and fills one row per list
 * position. Each row's numbers come from a BowlingFigures object loaded with the current
 * ChartFilterFragment filter, and setCellText writes them into the row's TextViews by view id.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.scoring.BowlingFigures;
import com.hookedonplay.smashandslogcricket.storage.Bowler;

import java.util.List;

public class ChartBowlingFragment extends ChartFragment {
	private Context context;
	private View rootView;
	
	/**
	 * Expects rowId to name a LinearLayout whose first child is a LinearLayout of TextViews. Text
	 * goes only to the child whose id matches cellId, but a non-zero color is applied to every
	 * child, so each call recolours the whole row. Any failure, such as a missing row or a child
	 * that is not a TextView, is logged and ignored.
	 */
	private void setCellText(int rowId, int cellId, String text, int color) {
		try {
		LinearLayout ll = (LinearLayout) rootView.findViewById(rowId);
		LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
		for (int i=0; i< ll2.getChildCount();i++) {
			TextView tv = (TextView) ll2.getChildAt(i); 
			if (tv.getId() == cellId) {
				tv.setText(text);
			}
			if (color != 0) {
				tv.setTextColor(color);
			}
		}
		} catch (Exception e) {
			Log.e("ChartBowlingFragment", "Unable to set text " + text + " for control id " + rowId);
		}
		
	}
	private void populateRow(int rowId, Bowler bowler) {
		// Does nothing until onCreateView has stored the context.
		if (context==null) return;
		    		
		// A null bowler marks the header row: the name cell is blanked and the other cells get
		// column titles in dark gray.
		if (bowler == null) {
			// header row
			setCellText(rowId, R.id.textName, "",Color.DKGRAY);
			setCellText(rowId, R.id.textOvers, context.getString(R.string.over_complete_table_overs),Color.DKGRAY);
			setCellText(rowId, R.id.textFours, context.getString(R.string.over_complete_table_fours),Color.DKGRAY);
			setCellText(rowId, R.id.textSixes, context.getString(R.string.over_complete_table_sixes),Color.DKGRAY);
			setCellText(rowId, R.id.textWickets, context.getString(R.string.over_complete_table_wickets),Color.DKGRAY);
			setCellText(rowId, R.id.textRuns, context.getString(R.string.over_complete_table_runs),Color.DKGRAY);
			setCellText(rowId, R.id.textEconomy, context.getString(R.string.over_complete_table_economy),Color.DKGRAY);
		} else {
			BowlingFigures fig = new BowlingFigures();
	    	// The current chart filter is set before the figures are loaded, so the row matches
	    	// what the other charts are filtered to.
	    	fig.setFilter(ChartFilterFragment.getFilterWhere(), ChartFilterFragment.getFilterArgs());
	    	fig.loadFigures(bowler.getId());
			
	    	// Hide bowlers who have not bowled
	    	LinearLayout rowLayout =  (LinearLayout) rootView.findViewById(rowId);
	    	// Visibility is set both ways, so a row hidden on one refresh reappears on a later one
	    	// once the bowler has bowled.
	    	if (fig.ballCount==0) {
	    		rowLayout.setVisibility(View.GONE);
          	} else {
        	  rowLayout.setVisibility(View.VISIBLE);
          	}
        	    	
	    	setCellText(rowId, R.id.textName, bowler.getSurname()+"", Color.WHITE);
			// Overs are shown as complete overs, then a dot, then leftover balls. For example, 14
			// balls gives 14/6 truncated to 2 and 14 % 6 = 2, so the cell shows "2.2".
			setCellText(rowId, R.id.textOvers, (int) ((float) fig.ballCount / 6.0) + "." + fig.ballCount % 6, Color.WHITE);
			setCellText(rowId, R.id.textFours, ""+fig.fours, Color.WHITE);
			setCellText(rowId, R.id.textSixes, ""+fig.sixes, Color.WHITE);
			setCellText(rowId, R.id.textWickets, ""+fig.wickets, Color.WHITE);
			setCellText(rowId, R.id.textRuns, ""+fig.runs, Color.WHITE);
			setCellText(rowId, R.id.textEconomy, ""+fig.formatEconomy(), Color.WHITE);
		}
	}
	
	@Override
	public void updateData() {
		try {
			populateRow(R.id.bowler_heading, null);			
			// Rows are filled from the first five list entries in order. A NullPointerException,
			// for example when there is no game engine, is logged and stops the remaining rows.
			List bowlers = GameActivity.gameEngine.getOverTracker().loadBowlers();
    		populateRow(R.id.bowler1_details, (Bowler) bowlers.get(0));  	
			populateRow(R.id.bowler2_details, (Bowler) bowlers.get(1));  
			populateRow(R.id.bowler3_details, (Bowler) bowlers.get(2));  
			populateRow(R.id.bowler4_details, (Bowler) bowlers.get(3));  
			populateRow(R.id.bowler5_details, (Bowler) bowlers.get(4));  
		} catch (NullPointerException e) {
			Log.e("ChartBowlingFragment", "Unable to load wagon wheel view chart");
		}
    }

	/**
	 * Reloads only when force is true.
	 */
	public void loadIfVisible(View recurseFrom, boolean force) {
		if (force) {
			updateData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_chart_bowlers, container, false);
		context=view.getContext();
		// The root view must be stored before loading, because setCellText looks up every row
		// through it.
		this.rootView = view;
		this.loadIfVisible(view, true);
		return view;
	}
	
	
}
