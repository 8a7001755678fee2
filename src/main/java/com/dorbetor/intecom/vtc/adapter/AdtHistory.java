/*
 * Supplies list rows for a history list, one HistoryItem per row, showing a 1-based sequence
 * number, time, detail, status and date. The constructor keeps the list it is given and also hands
 * that same list to ArrayAdapter, so the row count, the rows drawn and the two mutators all act on
 * one backing list. A row whose status equals the retry text is drawn in blue and, when tapped,
 * passes its position to the OnRetryClickedListener set through setOnRetryClickedListener, so a
 * listener should be set before such rows can be tapped.
 */
package com.dorbetor.intecom.vtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.model.HistoryItem;
import com.dorbetor.intecom.vtc.vtclogin.R;

import java.util.ArrayList;
import java.util.List;

public class AdtHistory extends ArrayAdapter<HistoryItem> {
    /////////////////////////////////////////////////////////////////////////////////////////////
    // other variables
    /////////////////////////////////////////////////////////////////////////////////////////////
    Context context;
    /**
     * Always replaced by the constructor's argument, so this empty list only exists until
     * construction finishes.
     */
    List<HistoryItem> items = new ArrayList<HistoryItem>();
    /**
     * Stays null until setOnRetryClickedListener is called.
     */
    OnRetryClickedListener listener;


    /////////////////////////////////////////////////////////////////////////////////////////////
    // constructor
    /////////////////////////////////////////////////////////////////////////////////////////////
    public AdtHistory(Context context, int resource, List<HistoryItem> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    // ADAPTER
    /////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public int getCount() {
        // A null list counts as zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }


    @Override
    public HistoryItem getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids of later rows shift when initRemoveItem removes an
        // earlier row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout parameters declared on the layout's root
            // element are not applied.
            convertView = infalInflater.inflate(R.layout.sdk_tmp_item_history, null);
            holder = new ViewHolder();
            holder.stt = convertView.findViewById(R.id.tv_Stt);
            holder.time = convertView.findViewById(R.id.tv_Time);
            holder.detail = convertView.findViewById(R.id.tv_Detail);
            holder.status = convertView.findViewById(R.id.tv_Status);
            holder.date = convertView.findViewById(R.id.tv_Date);
            // Storing the holder on the view lets a recycled row skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();

        HistoryItem item = items.get(position);
        // The shown number is position plus one: position 0 shows "1".
        holder.stt.setText(String.valueOf(position+1));
        holder.time.setText(item.getTime());
        holder.detail.setText(item.getDetail());
        holder.status.setText(item.getStatus());
        holder.date.setText(item.getDate());
        // A "Thử lại" (retry) row can be tapped to retry.
        if (holder.status.getText().equals("Th\u1eed l\u1ea1i")){
            holder.status.setTextColor(getContext().getColor(R.color.sdk_color_blue_light));
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is captured when the row is bound, so the listener receives the
                    // index the row had at that time.
                    listener.onRetryClicked(position);
                }
            });
        } else {
            // A recycled retry row must lose its color and its retry tap.
            holder.status.setTextColor(getContext().getColor(R.color.sdk_color_text));
            holder.status.setOnClickListener(null);
        }
        return convertView;
    }

    public interface OnRetryClickedListener {
        public void onRetryClicked(int position);
    }

    static class ViewHolder {
        TextView stt;
        TextView time;
        TextView detail;
        TextView status;
        TextView date;

    }

    public void initLoadMoreData(List<HistoryItem> items) {
        // Appends the given items' elements to the shared backing list, then redraws.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void initRemoveItem(int position) {
        // Removal shifts every later row up by one, so their numbers and positions change on the
        // next redraw.
        items.remove(position);
        notifyDataSetChanged();
    }

    public void setOnRetryClickedListener(OnRetryClickedListener listener) {
        this.listener = listener;
    }
}
