/*
 * Lists ToolInfo entries in a three-column RTLGridLayoutManager grid. Entries flagged empty become
 * blank placeholder cells and the rest become name-and-icon cells. getItemViewType maps the empty
 * flag to one of two view types, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only the tool cells. Taps on tool cells reach an OnToolClickListener with
 * the tapped ToolInfo and its adapter position.
 */
package com.elvavex.guilds.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;
import com.elvavex.guilds.UIs.RTLGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ToolInfo> tools ;
    /**
     * Null until the first onCreateViewHolder call, which takes it from the parent. The inflater
     * is built from it at that same point.
     */
    private Context context ;
    private LayoutInflater inflater ;
    /**
     * View type ids: entries with empty set use 0 and all others use 1. getItemViewType and
     * onCreateViewHolder must agree on these values.
     */
    private int emptyViewType = 0 ;
    private int toolViewType = 1 ;
    private OnToolClickListener listener ;


    public ToolsAdapter()
    {
        this.tools = new ArrayList<>() ;

    }

    public void addTool(ToolInfo toolInfo)
    {
        tools.add(toolInfo) ;
        notifyItemInserted(tools.size() - 1);
    }

    public void setListener(OnToolClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.tools.size();
    }

    @Override
    public int getItemViewType(int position) {
        return tools.get(position).empty ? emptyViewType : toolViewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = new RTLGridLayoutManager(this.context, 3);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Placeholder holders have no views to fill, and casting one to ToolViewHolder would
        // throw.
        if (!tools.get(position).empty)
        {
            ((ToolViewHolder) holder).bind(tools.get(position));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null)
        {
            this.context = parent.getContext();
        }

        if (inflater == null)
        {
            this.inflater = LayoutInflater.from(context) ;
        }
        // Passing parent with false applies the layout's layout_* params without attaching the
        // view, because RecyclerView attaches it itself.
        if (viewType == this.emptyViewType)
        {
            View view = inflater.inflate(R.layout.tools_empty_item, parent, false) ;
            return new EmptyViewHolder(view) ;
        }
        else {
            View view = inflater.inflate(R.layout.tools_list_item_cell, parent, false) ;
            return new ToolViewHolder(view) ;
        }

    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder
    {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }


    public interface OnToolClickListener
    {
        public void onToolClick(ToolInfo toolInfo, int position) ;
    }

    public class ToolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView nameText ;
        ImageView icon ;

        public ToolViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.toolName) ;
            this.icon = itemView.findViewById(R.id.toolIcon) ;
            itemView.setOnClickListener(this);

        }

        public void bind(ToolInfo info)
        {
            this.nameText.setText(info.getName());

            // 0 is never a valid resource id, so it stands for "no icon" and setImageResource is
            // skipped.
            if (info.getIconRes() != 0)
            {
                this.icon.setImageResource(info.getIconRes());
            }
        }


        @Override
        public void onClick(View v) {
            if (listener != null)
            {
                // The position is read at click time, so it reflects inserts made after the cell
                // was bound.
                listener.onToolClick(tools.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }
}
