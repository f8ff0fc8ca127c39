/*
 * Shows checklist rows from list_item, each with a name and its status text, taken from three
 * parallel lists of ids, names and statuses. The row count comes from the id list, while the text
 * comes from the name and status lists at the same index. Both of those lists must therefore be at
 * least as long as the id list, or getView throws.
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

import java.util.ArrayList;

public class ChecklistAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> m_names;
    ArrayList<String> m_ids;
    ArrayList<String> m_status;

    ChecklistAdapter(Context context, ArrayList<String> ids, ArrayList<String> names,
                     ArrayList<String> status) {
        this.context = context;
        this.m_ids = ids;
        this.m_names = names;
        this.m_status = status;
    }

    @Override
    public int getCount() {
        return m_ids.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the checklist name at this index, not its id.
        return m_names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final ViewHolder mViewHolder;
        // Only a newly inflated row looks up its views; a recycled row gets its holder back from
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item, null);
            mViewHolder = new ViewHolder();

            mViewHolder.survey_title = convertView.findViewById(R.id.survey_title);
            mViewHolder.status = convertView.findViewById(R.id.status);
            // This id tag is replaced at once by the holder below, and the recycling branch needs
            // the tag to be that ViewHolder.
            convertView.setTag(m_ids.get(position));

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.survey_title.setText(m_names.get(position));
        mViewHolder.status.setText(m_status.get(position));
        return convertView;
    }

    private class ViewHolder {
        ImageView profile_pic;
        TextView survey_title, end_date,status;
    }
}
