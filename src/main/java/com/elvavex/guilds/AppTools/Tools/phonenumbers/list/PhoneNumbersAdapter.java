/*
 * RecyclerView adapter for phone entries held in a list that only grows. addItem appends an item
 * and notifies one insertion, each row shows a formatted number and a title, and tapping a row
 * passes that row's phone string to LinkOpener.open. The adapter sets its own LinearLayoutManager
 * when it is attached, so the hosting RecyclerView needs none of its own.
 */
package com.elvavex.guilds.AppTools.Tools.phonenumbers.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.SOSPhoneItemModel;
import com.elvavex.guilds.navigation.LinkOpener;
import com.elvavex.guilds.navigation.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumbersAdapter extends RecyclerView.Adapter<PhoneNumbersAdapter.PhoneNumberViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<SOSPhoneItemModel> items;

    public PhoneNumbersAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    @Override
    public PhoneNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cell_tool_phone, parent, false);
        return new PhoneNumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhoneNumberViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public void addItem(SOSPhoneItemModel item) {
        items.add(item);
        // Notifying only the new last position lets the item animator run an add animation; for
        // example, the third item added notifies position 2.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A new LinearLayoutManager is set on every attach, replacing whatever manager the
        // RecyclerView had.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public class PhoneNumberViewHolder extends RecyclerView.ViewHolder {
        TextView phoneView;
        TextView titleView;

        public PhoneNumberViewHolder(View itemView) {
            super(itemView);
            phoneView = (TextView) itemView.findViewById(R.id.phone);
            titleView = (TextView) itemView.findViewById(R.id.title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition reads the row's position at click time rather than the
                    // position it had when bound.
                    LinkOpener.open(context, items.get(getAdapterPosition()).phone);
                }
            });
        }

        public void bind(SOSPhoneItemModel item) {
            // Only the displayed number goes through TextFormatter; the click handler passes the
            // raw phone string.
            phoneView.setText(TextFormatter.format(item.phone));
            titleView.setText(item.title);
        }
    }
}
