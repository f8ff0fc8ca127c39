/*
 * Binds Pump records to operationsadapter rows in one of two modes, chosen by the operation
 * string. "operations" shows the pumping duration, delivery note number, volume and base plant.
 * Any other value shows the pump number, customer name, a fixed "Reported" status and the hour and
 * minute of the breakdown. A new row is inflated on every call and tagged with the pump number.
 */
package com.galrenix.readymix.pumpoperator.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.Pump;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OperationAdapter extends BaseAdapter {

    Context context;
    ArrayList<Pump> m_truckslist;
    String m_operation;

    /**
     * operation must not be null, since getView calls equals on it.
     */
    public OperationAdapter(Context context, ArrayList<Pump> trucks, String operation) {
        this.context = context;
        this.m_truckslist = trucks;
        this.m_operation = operation;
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
        return m_truckslist.indexOf(getItem(position));
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        convertView = mInflater.inflate(R.layout.operationsadapter, null);
        final ViewHolder mViewHolder = new ViewHolder();
        mViewHolder.deliverynum = convertView.findViewById(R.id.deliverynum);
        mViewHolder.status = convertView.findViewById(R.id.status);
        mViewHolder.plantcode = convertView.findViewById(R.id.plantcode);
        mViewHolder.quantity = convertView.findViewById(R.id.quantityordered);


        convertView.setTag(m_truckslist.get(position).getM_pumpno());

        if(m_operation.equals("operations")){
            // Start and end times are millisecond strings. parseLong throws on null or non-numeric
            // text, and an end before the start gives a negative duration.
            long diff = Long.parseLong(m_truckslist.get(position).getM_pumpingend_time())-
                    Long.parseLong(m_truckslist.get(position).getM_pumpingstart_time());
            // For a difference of 3,725,000 ms this gives 5 seconds, 2 minutes and 1 hour, shown
            // as 1:2:5 without zero padding. Hours are not wrapped, so long jobs can show more
            // than 24.
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000);

            mViewHolder.status.setText("Pump duration: "+diffHours+":"+diffMinutes+":"+diffSeconds);

            mViewHolder.deliverynum.setText("Delivery note number: "+m_truckslist.get(position).getM_deliverynumber());
            mViewHolder.quantity.setText("Volume: "+ m_truckslist.get(position).getQuantity());
            mViewHolder.plantcode.setText("Base plant: "+m_truckslist.get(position).getM_plantcode());

        }
        else{
            mViewHolder.status.setText("Reported");
            mViewHolder.deliverynum.setText("Pump no: "+m_truckslist.get(position).getPumpno());
            mViewHolder.quantity.setText("Customer name: "+ m_truckslist.get(position).getM_customername());
            // Same as the breakdown row: the value must be a numeric millisecond string or
            // parseLong throws.
            long millisec = Long.parseLong(m_truckslist.get(position).getM_breakdowntime());
            Date myDate = new Date(millisec);
            String time = "dd:MM:yy:HH:mm:ss";
            SimpleDateFormat mSdf = new SimpleDateFormat(time);
            // The nine-character "dd:MM:yy:" prefix is skipped, so a breakdown at 14:30:07 shows
            // as 14:30.
            String myTime = mSdf.format(myDate);
            // characters 9..14 hold "HH:mm"
            String timeString = myTime.substring(9, 14);

            mViewHolder.plantcode.setText("Breakdown Time: "+timeString);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView profile_pic;
        TextView deliverynum, duration, customer_name,status,plantcode,quantity;
    }

}
