/*
 * Shows SearchItems as rows whose title is prefixed with the item's indexInMap, and sends row taps
 * and paging requests to one SearchAdapterListener. It reuses the over-map cell layout and its
 * view ids. Items are appended with addItem. Binding the last row calls onLoadMore only when a
 * listener is set and loadMore is true. Each row loads the item's medium image unless its large
 * image url is empty, in which case a default icon is shown on the theme colour.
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
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.images.ImageLoader;
import com.elvavex.guilds.navigation.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private List<SearchItems> items;
    private SearchAdapterListener listener;
    /**
     * Starts false; onLoadMore is reached only while this is true.
     */
    private boolean loadMore = false;

    public SearchResultAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        items = new ArrayList<>();
    }

    /**
     * Returns null for positions at or past the end; e.g. position 5 of a 5-item list gives null.
     */
    public SearchItems getItem(int position)
    {
        if(position < items.size())
        {
            return items.get(position);
        }
        else
            return null;
    }

    public SearchViewHolder createSearchViewHolder(ViewGroup parent, int viewType)
    {
        // The cell layout is the same one PlaceListOverMapAdapter uses, so the holder looks up the
        // same listOverMap ids.
        return new SearchViewHolder(inflater.inflate(R.layout.cell_list_over_map_items, parent, false));
    }

    public void addItem(SearchItems item)
    {
        items.add(item);
        this.notifyItemInserted(items.size() - 1);
    }

    /**
     * The listener receives row taps as well as load-more calls.
     */
    public void setListener(SearchAdapterListener listener)
    {
        this.listener = listener;
    }

    public void bindViewHolder(SearchViewHolder holder, int position)
    {
        holder.bind(items.get(position));

        // E.g. with 10 items, binding position 9 is what can trigger onLoadMore.
        if(position == items.size() - 1)
        {
            if(listener != null && loadMore)
                listener.onLoadMore();
        }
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
        bindViewHolder((SearchViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchViewHolder(parent, viewType);
    }

    public interface SearchAdapterListener {
        void onItemClick(int position, View v);

        void onLoadMore();
    }


    public class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView address;

        TextView rate;
        ImageView image;

        /**
         * itemView is final so the anonymous click listener can pass it to the callback.
         */
        public SearchViewHolder(final View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.listOverMapItemTitle);
            address = (TextView) itemView.findViewById(R.id.listOverMapItemAddress);
            rate = (TextView) itemView.findViewById(R.id.listOverMapRate);
            image = (ImageView) itemView.findViewById(R.id.listOverMapItemImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)
                        listener.onItemClick(getAdapterPosition(), itemView);
                }
            });

        }

        public void bind(SearchItems item) {
            // E.g. indexInMap 3 and title "Cafe" give "3 - Cafe" before formatting.
            title.setText(TextFormatter.format(item.indexInMap + " - "+item.title));
            address.setText(TextFormatter.format(item.address));

            rate.setText(item.getDisplayRate());

            // The large image url decides the branch, but it is the medium url that gets loaded.
            if (!item.mainPicture.getLargeImageUrl().contentEquals("")) {
                // Setting the theme colour first replaces any picture a recycled row still shows
                // before the new load begins.
                image.setImageResource(R.color.GuildsThemeColor);
                ImageLoader.create(context).loadImage(item.mainPicture.mediumImageUrl, image);
            } else {
                image.setImageResource(R.drawable.default_image_icon);
                image.setBackgroundColor(ContextCompat.getColor(context, R.color.GuildsThemeColor));
            }
        }
    }
}
