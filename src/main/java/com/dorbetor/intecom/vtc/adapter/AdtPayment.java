/*
 * An ArrayAdapter that gives each shop package a row with a buy button. A row view is inflated
 * only when none is recycled, and its child views are cached once in a ViewHolder kept as the
 * view's tag. Each bind writes the item's texts into the row and routes the button's tap to the
 * single listener set through setOnClickItemBuy. The price is priceVnd grouped in threes by
 * Common.splitByLength plus the currency: 50000 with "VND" shows "50.000 VND".
 */
package com.dorbetor.intecom.vtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.payment.PaymentItem;
import com.dorbetor.intecom.vtc.vtclogin.R;

import java.util.List;

/**
 * Shows the shop's packages: name, description, price and a buy button.
 */
public class AdtPayment extends ArrayAdapter<PaymentItem> {
    /////////////////////////////////////////////////////////////////////////////////////////////
    // other variables
    /////////////////////////////////////////////////////////////////////////////////////////////
    Context context;
    /**
     * This is the same list handed to ArrayAdapter, and getView reads rows from it directly by
     * position.
     */
    List<PaymentItem> items;
    /**
     * Must be set before any buy button is tapped, because the click handler calls it without a
     * null check.
     */
    onClickItemBuy listener;


    /////////////////////////////////////////////////////////////////////////////////////////////
    // constructor
    /////////////////////////////////////////////////////////////////////////////////////////////
    public AdtPayment(Context context, int resource, List<PaymentItem> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    // ADAPTER
    /////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row arrives as convertView, so findViewById runs only once for each row view
        // ever created. Reused rows recover their views from the tag.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.sdk_row_payment_type, null);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.tv_Name);
            holder.description = convertView.findViewById(R.id.tv_Description);
            holder.price = convertView.findViewById(R.id.tv_Price);
            holder.buy = convertView.findViewById(R.id.btn_Buy);
            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();

        final PaymentItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.description.setText(item.getDescription());
        // Tracing splitByLength("1500000", 3): dots are inserted at index 4 and then at index 1,
        // giving "1.500.000".
        holder.price.setText(Common.splitByLength(String.valueOf(item.getPriceVnd()), 3) + " " + item.getCurrency());
        // The listener is set again on every bind because a recycled button would otherwise still
        // buy the item of its previous position. The final item is captured per bind.
        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickBuy(item);
            }
        });
        return convertView;
    }

    public interface onClickItemBuy {
        public void onClickBuy(PaymentItem item);
    }

    static class ViewHolder {
        TextView name;
        TextView description;
        TextView price;
        Button buy;
    }

    public void setOnClickItemBuy(onClickItemBuy listener) {
        this.listener = listener;
    }
}
