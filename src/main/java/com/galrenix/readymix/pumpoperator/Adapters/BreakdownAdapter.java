/*
 * Binds a list of Pump records to rows of the operationsadapter layout for a ListView. Each row
 * shows the pump number, the customer name, a fixed "New" status and the hour and minute of the
 * breakdown. The constructor keeps the caller's list rather than a copy, and every call reads it
 * by position. The breakdown time is read as an epoch-millisecond string and formatted in the
 * device's default time zone.
 */
package com.galrenix.readymix.pumpoperator.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.Pump;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BreakdownAdapter extends BaseAdapter {

    Context context;
    ArrayList<Pump> m_truckslist;
    ResponseCallBack<String> m_callback;



    public BreakdownAdapter(Context context, ArrayList<Pump> trucks,ResponseCallBack<String> callback) {
        this.context = context;
        this.m_truckslist = trucks;
        this.m_callback = callback;
    }

    @Override
    public int getCount() {
        return m_truckslist.size();
    }

    @Override
    public Object getItem(int position) {
        return this.m_truckslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first position holding a Pump equal to this one, so the id matches
        // the position unless an earlier entry compares equal.
        return m_truckslist.indexOf(getItem(position));
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is never reused, so the tag carries
        // the pump number instead of a ViewHolder.
        convertView = mInflater.inflate(R.layout.operationsadapter, null);
        final ViewHolder mViewHolder = new ViewHolder();
        mViewHolder.deliverynum = convertView.findViewById(R.id.deliverynum);
        mViewHolder.status = convertView.findViewById(R.id.status);
        mViewHolder.plantcode = convertView.findViewById(R.id.plantcode);
        mViewHolder.quantity = convertView.findViewById(R.id.quantityordered);


        convertView.setTag(m_truckslist.get(position).getM_pumpno());

        mViewHolder.status.setText("New");
        mViewHolder.deliverynum.setText("Pump no: "+m_truckslist.get(position).getPumpno());
        mViewHolder.quantity.setText("Customer name: "+ m_truckslist.get(position).getM_customername());
        // parseLong throws on null or non-numeric text, so every Pump shown here needs a breakdown
        // time made only of millisecond digits.
        long millisec = Long.parseLong(m_truckslist.get(position).getM_breakdowntime());
        Date myDate = new Date(millisec);
        String time = "dd:MM:yy:HH:mm:ss";
        SimpleDateFormat mSdf = new SimpleDateFormat(time);
        // The "dd:MM:yy:" prefix is nine characters and the substring end is exclusive, so a
        // breakdown at 14:30:07 shows as 14:30.
        String myTime = mSdf.format(myDate);
        // characters 9..14 hold "HH:mm"
        String timeString = myTime.substring(9, 14);

        mViewHolder.plantcode.setText("Breakdown Time: "+timeString);

        return convertView;
    }

    private class ViewHolder {
        TextView deliverynum,status,plantcode,quantity;
    }

}
