/*
 * Draws a per-over runs chart with the AndroidPlot library. onCreateView must run first, because
 * it stores the context and the XYPlot that plotRuns uses. updateData switches on chartType, which
 * resetType sets. For type 0 it reads the ChartFilterFragment filter, fetches over totals from the
 * game's DeliveryStore and replaces the plot's series with a single line. Type 1 only sets a
 * title.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.storage.DeliveryStore;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ChartBarFragment extends ChartFragment {
	private XYPlot plot;
	Context context;
	/**
	 * Chooses what updateData shows: 0 for runs and 1 for scoring shots; any other value only logs
	 * an error. It is 0 until resetType is called.
	 */
	int chartType;
	
	private void plotRuns() {
	      // Nothing is drawn until onCreateView has found the plot.
	      if (plot!=null) {
	      		plot.clear();
	      		String filterClause = null;
	      		String[] filterArgs = null;

	      		// If validation throws, the error is logged and both filter values stay null, so
	      		// the totals are still requested with null filter values.
	      		try {
					  ChartFilterFragment.validateFilter();
					  filterClause = ChartFilterFragment.getFilterWhere();
					  filterArgs = ChartFilterFragment.getFilterArgs();
	      		} catch (IllegalStateException e) {
					Log.e("ChartBarFragment","Filter commands are not correct");
					Log.e("ChartBarFragment", e.getMessage());	      			
	      		}
				DeliveryStore dh = GameActivity.gameEngine.getDatabase();
				// The store is opened only around this one query and closed straight after.
				dh.openDatabase();
				ArrayList runsData = dh.getOverTotals(filterClause, filterArgs);
                dh.closeDatabase();   
			      	
                for (Object serie : plot.getSeriesSet()) {
                    plot.removeSeries((XYSeries) serie);
                }
                
			    LineAndPointFormatter series1Format =
                        new LineAndPointFormatter();
			    series1Format.setPointLabelFormatter(new PointLabelFormatter());
			    series1Format.configure(context, R.xml.line_point_formatter_with_plf1);

			    // Each list entry becomes a y value, and its index becomes the x value.
			    XYSeries series1 = new SimpleXYSeries(runsData, SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "Manhattan");

			    // Domain labels step by a third of the point count, and never less than 1. For
			    // example, 20 points give a step of 6, and 2 points give a step of 1.
			    plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, Math.max(1,series1.size()/3));

                plot.setDomainValueFormat(new DecimalFormat("#"));
                plot.setRangeValueFormat(new DecimalFormat("#"));
			    
			    plot.addSeries(series1, series1Format);
			    
			    // reduce the number of range labels
			    plot.setTicksPerRangeLabel(3);
                // Caps the bottom of the range at 0, so the axis never starts above zero.
                plot.setRangeBottomMax(0);
			    plot.getGraphWidget().getBackgroundPaint().setColor(Color.TRANSPARENT);
                plot.setBackgroundColor(Color.TRANSPARENT);
			    plot.redraw();
			}
	}
	
	private void showChartType(int chartType) {
		switch (chartType) {
		case 0:			
			plot.setTitle("Runs");
			this.plotRuns();
			break;
		case 1:
			plot.setTitle("Scoring Shots");
			break;
		default:
			Log.e("ChartBarFragment", "Incorrect type passed");
			break;
		}

		plot.getBorderPaint().setColor(Color.TRANSPARENT);
		plot.getBackgroundPaint().setColor(Color.TRANSPARENT);

	}

	@Override
	public void updateData() {	
		this.showChartType(this.chartType);
	}
	
	public void resetType(int chartType) {
		this.chartType = chartType;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_chart_line, container, false);
		// The context is kept so that plotRuns can load the point formatter from XML.
		context=view.getContext();

		// initialize our XYPlot reference:
		plot = (XYPlot) view.findViewById(R.id.lineChartXYPlot);
		return view;
	}
}
