/*
 * Shows each order status's share as a list of small donut charts, one per DashboardData, with the
 * status name and its percentage beside each chart. onBindViewHolder builds two pie entries, the
 * status percentage and the others percentage, and passes them to setPieChart. It also picks a
 * color from the row position, which colors both the status slice and the name text.
 */
package com.app.dmellos.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dmellos.R;
import com.app.dmellos.data.DashboardData;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

public class DashBoardAdapter extends RecyclerView.Adapter<DashBoardAdapter.DashboardRowHolder> {

    private List<DashboardData> dataList;
    /** Row colors, taken by position and repeated after the eighth row. */
    private int[] COLORS ={
            Color.rgb(46, 199, 201), Color.rgb(182, 162, 222),  Color.rgb(90, 177, 239),  Color.rgb(255, 185, 128),
            Color.rgb(216, 122, 128), Color.rgb(141, 152, 179), Color.rgb(229,207,13), Color.rgb(151,18,82)};

    public DashBoardAdapter(Context context, List<DashboardData> dataList) {
        this.dataList = dataList;
    }

    public class DashboardRowHolder extends RecyclerView.ViewHolder{

        private PieChart pieChart;
        private TextView txtName,txtPercentage;


        public DashboardRowHolder(View view) {
            super(view);

            this.pieChart = (PieChart) view.findViewById(R.id.pieChart);
            this.txtName = (TextView) view.findViewById(R.id.txtName);
            this.txtPercentage = (TextView) view.findViewById(R.id.txtPercentage);

        }


    }

    @Override
    public DashboardRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.dashboard_row, parent, false);
        return new DashboardRowHolder(itemView);

    }


    @Override
    public void onBindViewHolder(final DashboardRowHolder holder,  int position) {


        ArrayList<Entry> yvalues = new ArrayList<Entry>();
        // Entry index 0 is the status slice and index 1 is the remainder of the ring.
        yvalues.add(new Entry(dataList.get(position).getStatusPercentage(), 0));
        yvalues.add(new Entry(dataList.get(position).getOthersPercentage(), 1));

        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add(dataList.get(position).getOrderStatusName());
        xVals.add("");

        // The modulo wraps the color index, e.g. position 9 uses 9 % 8 = 1, the second color.
        setPieChart(yvalues,xVals,holder.pieChart,COLORS[position % COLORS.length]);

        holder.txtName.setText(dataList.get(position).getOrderStatusName());
        // The raw percentage is followed by " %", e.g. 42.5 shows "42.5 %".
        holder.txtPercentage.setText(dataList.get(position).getStatusPercentage()+" %");
        holder.txtName.setTextColor(COLORS[position % COLORS.length]);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /** Draws a donut chart with the status slice in the given color. */
    private void setPieChart(ArrayList<Entry> yvalues,  ArrayList<String> xVals, PieChart chart,int color) {

        PieDataSet dataSet = new PieDataSet(yvalues, "Percentage Value");

        // Colors map to slices by index, so the status slice takes the row color and the remainder
        // takes the grey.
        dataSet.setColors(new int[] { color,Color.rgb(204,204,204),
                Color.rgb(245,199,0),

                Color.rgb(106, 150, 31),
                Color.rgb(179, 100, 53),
                Color.rgb(70,75,214)});

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());

        chart.setData(data);
        // A hole radius of 80 percent of the chart leaves a thin ring. A transparent circle of the
        // same radius adds no extra band.
        chart.setDrawHoleEnabled(true);
        chart.setTransparentCircleRadius(80);
        chart.setHoleRadius(80);
        // Slice text, values, legend and description are all turned off, so only the ring is
        // drawn. Touch is off so the chart cannot be rotated or highlighted inside the list.
        chart.setDrawSliceText(false);

        data.setDrawValues(false);

        chart.getLegend().setEnabled(false);
        chart.setDescription("");
        chart.setTouchEnabled(false);
    }


}
