/*
 * Feeds a list of CallForHistoryMessage orders into a list view, one row per order showing order
 * time, pickup address, destination address and a state label. Rows are recycled through a
 * ViewHolder kept in each row's tag. Tapping a row opens the history detail screen for that order
 * through IntentUtils.
 */
package com.talsavex.taxicab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsavex.taxicab.R;
import com.talsavex.taxicab.messages.CallForHistoryMessage;
import com.talsavex.taxicab.utils.IntentUtils;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced wholesale by the constructor and setList; every adapter method reads it at call
     * time, so it must not be null.
     */
    private ArrayList<CallForHistoryMessage> list = new ArrayList<CallForHistoryMessage>();

    public HistoryAdapter(Context context, ArrayList<CallForHistoryMessage> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only swaps the reference; the list view shows rows from the new list once
     * notifyDataSetChanged is called on this adapter.
     */
    public void setList(ArrayList<CallForHistoryMessage> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids do not stay with an order when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse: inflate one and cache its four
        // TextViews in a holder so later reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.history_adapter, null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
            holder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_time.setText(list.get(position).getOrderTime());
        holder.tv_start.setText(list.get(position).getAddress());
        holder.tv_end.setText(list.get(position).getDestAddress());
        // Only these four states set a label; any other state shows none.
        String state = list.get(position).getOrder_state();
        // Cleared first because a recycled row still shows the previous order's label.
        holder.tv_state.setText("");
        if("调度超时".equals(state))holder.tv_state.setText("已超时");
        if("派车确认".equals(state))holder.tv_state.setText("已派车");
        if("调度取消".equals(state))holder.tv_state.setText("已取消");
        if("调度完成".equals(state))holder.tv_state.setText("已完成");

        // The listener is rebuilt on each bind and reads list at click time with the captured
        // position, so after setList it opens whatever order now sits at that index.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(IntentUtils.redirectToHistoryDetailActivity(context
                        ,list.get(position).getOrder_state(), list.get(position)));
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView tv_time;
        TextView tv_state;
        TextView tv_start;
        TextView tv_end;
    }
}
