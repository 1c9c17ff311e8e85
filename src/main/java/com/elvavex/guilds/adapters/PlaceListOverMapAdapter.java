/*
 * Shows BasePlaceInterface places as rows with an image, title, address and rate on a
 * semi-transparent dark background, and reports row taps to an optional OnPlaceClickListener. The
 * adapter starts empty, and addItem appends and notifies the new last position. Binding loads the
 * first main picture's mediumImageUrl when it is present and non-empty. Otherwise it shows a
 * default icon on the theme colour. Attaching sets a vertical LinearLayoutManager.
 */
package com.elvavex.guilds.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.images.ImageLoader;
import com.elvavex.guilds.navigation.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class PlaceListOverMapAdapter extends RecyclerView.Adapter{
    Context context;
    List<BasePlaceInterface> items;
    LayoutInflater inflater;
    /**
     * Package-visible and null until setOnItemClickListener is called; while null, taps are
     * ignored.
     */
    OnPlaceClickListener listener;

    public PlaceListOverMapAdapter(Context context)
    {
        this.context=context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public PlaceViewHolder createPlaceViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with the parent and attachToRoot false, so the row's layout params are resolved
        // against the RecyclerView.
        return new PlaceViewHolder(inflater.inflate(R.layout.cell_list_over_map_items, parent, false));
    }

    public void addItem(BasePlaceInterface place)
    {
        items.add(place);
        notifyItemInserted(items.size() - 1);
    }

    public void setOnItemClickListener(OnPlaceClickListener listener)
    {
        this.listener = listener;
    }

    public void bindViewHolder(PlaceViewHolder holder, int position)
    {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PlaceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlaceViewHolder(parent, viewType);
    }

    public class PlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView image;
        TextView title;
        TextView address;
        TextView rate;

        public PlaceViewHolder(View v)
        {
            super(v);
            // The whole row view is clickable, with this holder as its handler.
            v.setOnClickListener(this);
            this.image=(ImageView)v.findViewById(R.id.listOverMapItemImage);

            this.title=(TextView)v.findViewById(R.id.listOverMapItemTitle);
            this.address=(TextView)v.findViewById(R.id.listOverMapItemAddress);
            this.rate=(TextView)v.findViewById(R.id.listOverMapRate);

            // The background colour is set once when the holder is created, not on each bind.
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.veryLightTransBlack));
        }

        public void bind(BasePlaceInterface place)
        {
            // The && checks run left to right and stop at the first false one, so get(0) is
            // reached only for a non-null, non-empty list, and mediumImageUrl is read only for a
            // non-null picture; e.g. an empty picture list goes straight to the default icon.
            if(place.getMainPictures() != null && place.getMainPictures().size() > 0
                    && place.getMainPictures().get(0) != null
                    && place.getMainPictures().get(0).picture != null
                    && !place.getMainPictures().get(0).picture.mediumImageUrl.contentEquals("")
                    && place.getMainPictures().get(0).picture!=null)
            {
                // Only the first picture is used.
                ImageLoader.create(context).loadImage(place.getMainPictures().get(0).picture.mediumImageUrl, this.image);
            }
            else
            {
                // Fallback for a missing picture: the default icon drawn on the theme colour.
                this.image.setImageResource(R.drawable.default_image_icon);
                this.image.setBackgroundColor(ContextCompat.getColor(context, R.color.GuildsThemeColor));
            }
            // The rate goes through TextFormatter.format before being shown.
            this.rate.setText(TextFormatter.format(place.getRate()));
            this.title.setText(place.getTitle());
            this.address.setText(place.getContactInfo().address);



        }

        @Override
        public void onClick(View v) {
            // The item reported is looked up at the holder's current position at tap time.
            if(listener != null)
                listener.onItemClick(getAdapterPosition(), items.get(getAdapterPosition()));
        }
    }

    public interface OnPlaceClickListener{
        void onItemClick(int position, BasePlaceInterface item);
    }
}
