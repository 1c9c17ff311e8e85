/*
 * Shows ProvinceItem titles in a RecyclerView and passes taps to a subclass through onItemClicked.
 * addItem appends an item to the adapter's own list and signals an insertion, so the new row
 * animates in. The RecyclerView callbacks route to createCellHolder and bindCell, and each holder
 * looks up its item in that same list by position, both when binding and when clicked. Attaching
 * the adapter also sets the view's vertical layout manager and overshoot item animator, so callers
 * don't set these themselves.
 */
package com.elvavex.guilds.AppTools.Tools.traffic;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import widget.recycler.animators.base.InterpolatedItemAnimator;

import com.elvavex.AntalyaGardi.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TrafficAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * This list backs both binding and clicks. Only addItem changes it, so adapter positions stay
     * in step with the insert notifications.
     */
    private List<ProvinceItem> items;

    public TrafficAdapter(Context context){
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }
    public abstract void onItemClicked(ProvinceItem item);
    public TrafficCellHolder createCellHolder(ViewGroup parent, int viewType) {
        return new TrafficCellHolder(inflater.inflate(R.layout.tool_traffic_cell, parent, false));
    }

    public void bindCell(TrafficCellHolder holder, int position) {
        holder.bind(position);
    }

    public void addItem(ProvinceItem item){
        items.add(item);
        // The new item sits at the last index. For example, the third add notifies position 2,
        // which runs the add animation set up on attach.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TrafficCellHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView titleView;

        public TrafficCellHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.trafficCellTitle);
            itemView.setOnClickListener(this);
        }


        public void bind(int position){
            ProvinceItem item = items.get(position);
            titleView.setText(item.title);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the holder's current position in the adapter, not the
            // position passed when it was bound.
            onItemClicked(items.get(getAdapterPosition()));
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // This replaces any layout manager or item animator the host already set on the view. The
        // 300 ms add duration applies to rows inserted through addItem.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new InterpolatedItemAnimator(new OvershootInterpolator()));
        recyclerView.getItemAnimator().setAddDuration(300);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCell((TrafficCellHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCellHolder(parent, viewType);
    }

}
