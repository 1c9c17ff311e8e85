/*
 * Lists ArchivedPlace entries by title and address. Both row taps and delete-button taps go to one
 * PlaceArchiveAdapterListener through onPlaceAction, with deleted false for a row tap and true for
 * the delete button. The adapter starts empty and is filled with addPlace. removePlace drops an
 * entry and notifies its position; the adapter does not remove anything on a delete tap, which is
 * left to the listener. Attaching sets a vertical LinearLayoutManager.
 */
package com.elvavex.guilds.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.data.local.places.ArchivedPlace;

import java.util.ArrayList;
import java.util.List;

public class PlaceArchiveAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private List<ArchivedPlace> places;
    /**
     * Package-visible and null until setListener is called; while null, taps are ignored.
     */
    PlaceArchiveAdapterListener listener;



    public PlaceArchiveAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.places = new ArrayList<>();
    }

    public ArchiveViewHolder createArchiveViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with a null parent and no attachment, so the cell root's layout attributes are
        // not resolved against the list.
        return new ArchiveViewHolder(inflater.inflate(R.layout.place_archive_list_cell, null, false));
    }

    public ArchivedPlace getPlace(int position)
    {
        // an invalid position yields null
        ArchivedPlace place = null;
        try{
            // Any exception from get, such as an index out of range, is swallowed and null is
            // returned.
            place = places.get(position);
        }
        catch(Exception e){}

        return place;
    }

    public void setListener(PlaceArchiveAdapterListener listener)
    {
        this.listener = listener;
    }

    public void bindViewHolder(ArchiveViewHolder holder, int position)
    {
        holder.bind(getPlace(position));
    }

    public void addPlace(ArchivedPlace place)
    {
        this.places.add(place);
        this.notifyItemInserted(places.size() - 1);
    }

    public void removePlace(int position)
    {
        // remove(int) shifts later entries down by one; e.g. removing 1 from [A, B, C] leaves [A,
        // C], with C now at 1, and notifyItemRemoved tells the RecyclerView of that shift.
        places.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ArchiveViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createArchiveViewHolder(parent, viewType);
    }

    public interface PlaceArchiveAdapterListener
    {
        void onPlaceAction(int position, ArchivedPlace place, boolean deleted);
    }

    public class ArchiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView deleteButton;
        TextView title;
        TextView address;

        public ArchiveViewHolder(View itemView) {
            super(itemView);

            this.title = (TextView)itemView.findViewById(R.id.placeArchiveCellTitle);
            this.address = (TextView)itemView.findViewById(R.id.placeArchiveCellAddress);
            this.deleteButton = (TextView)itemView.findViewById(R.id.placeArchiveCellDeleteButton);

            itemView.setOnClickListener(this);
            // The delete button has its own click listener, so a tap on it reports deleted true
            // and does not also fire the row's click.
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onPlaceAction(getAdapterPosition(), getPlace(getAdapterPosition()), true);
                }
            });
        }

        public void bind(ArchivedPlace place)
        {
            this.title.setText(place.title);
            // The address comes from the place object held by the archived entry, through its
            // contactinfo.
            this.address.setText(place.getPlace().contactinfo.address);
        }

        @Override
        public void onClick(View v) {
            if(listener != null)
                listener.onPlaceAction(getAdapterPosition(), getPlace(getAdapterPosition()), false);
        }
    }
}
