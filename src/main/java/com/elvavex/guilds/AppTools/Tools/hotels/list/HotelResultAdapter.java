/*
 * Shows hotel search results as a vertical list of cells, each with an image, name, address and
 * price label, and reports taps and requests for more rows to a listener. Rows only grow through
 * addItem, which appends one item and announces its single inserted position. A caller arms paging
 * with setLoadingMore(true). The next time the last row is bound while a listener is set,
 * onLoadMore fires once and the flag clears, so another page is asked for only after the caller
 * arms it again. When attached to a RecyclerView, the adapter also installs its own
 * LinearLayoutManager.
 */
package com.elvavex.guilds.AppTools.Tools.hotels.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.HotelResponseModel;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.images.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HotelResultAdapter extends RecyclerView.Adapter {

    /**
     * Callbacks to the owning screen: onLoadMore when binding reaches the end of the list while
     * paging is armed, and onItemClick with the tapped row's item.
     */
    public static interface HotelResultListener {
        public void onLoadMore();

        public void onItemClick(HotelResponseModel.HotelItem item);
    }

    private Context context;
    private LayoutInflater inflater;

    private HotelResultListener listener;

    private List<HotelResponseModel.HotelItem> items;
    /**
     * The owner sets this when more pages exist, and bindCell clears it right after it requests
     * the next page.
     */
    private boolean loadingMore;

    public HotelResultAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<HotelResponseModel.HotelItem>();
    }

    public HotelCellHolder createCell(ViewGroup parent, int viewType) {
        return new HotelCellHolder(inflater.inflate(R.layout.hotel_result_cell, parent, false));
    }

    public HotelResponseModel.HotelItem getItem(int position) {
        return items.get(position);
    }

    public void setListener(HotelResultListener listener) {
        this.listener = listener;
    }

    /**
     * For example, with 20 items and the flag armed, binding position 19 calls onLoadMore and
     * disarms. Binding position 19 again later does nothing until setLoadingMore(true) is called.
     */
    public void bindCell(final HotelCellHolder holder, final int position) {
        holder.bind(getItem(position));
        // Binding the last item requests the next page once
        if (loadingMore) {
            if (position == items.size() - 1) {
                // Without a listener the flag stays armed, so the request happens on a later bind
                // once a listener is set.
                if (listener != null) {
                    listener.onLoadMore();
                    loadingMore = false;
                }
            }
        }
    }

    public void addItem(HotelResponseModel.HotelItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void setLoadingMore(boolean loading) {
        this.loadingMore = loading;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each attach replaces the RecyclerView's layout manager with a vertical linear one, so
        // the hosting layout need not set one.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates HotelCellHolder instances.
        bindCell((HotelCellHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCell(parent, viewType);
    }

    /**
     * An inner class, so each cell can reach the adapter's context, listener and items list.
     */
    public class HotelCellHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView image;
        TextView title;
        TextView price;
        TextView address;

        public HotelCellHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.hotelCellImage);
            title = (TextView) itemView.findViewById(R.id.hotelCellTitle);
            price = (TextView) itemView.findViewById(R.id.hotelCellPrice);
            address = (TextView) itemView.findViewById(R.id.hotelCellAddress);
            itemView.setOnClickListener(this);
        }

        public void bind(HotelResponseModel.HotelItem item) {
            title.setText(item.name);
            address.setText(item.address);
            // Clears the previous bitmap first, because a recycled cell would otherwise show the
            // last hotel's picture until the new image loads.
            image.setImageBitmap(null);

            // The label is computed once and cached in item.convertedPrice, so later binds of the
            // same item reuse it. For example, price "1250000" becomes "1,250,000" before
            // formatting. item.price must be a numeric string, since Double.parseDouble throws
            // NumberFormatException otherwise.
            if (item.price != null) {
                if (item.convertedPrice == null || item.convertedPrice.contentEquals("")) {
                    Double priceDouble = Double.parseDouble(item.price);
                    DecimalFormat grouping = new DecimalFormat("#,###");
                    String groupedPrice = grouping.format(priceDouble);
                    // Wraps the grouped number, after passing it through TextFormatter, in fixed
                    // prefix and suffix text.
                    item.convertedPrice = "شروع قیمت از " + TextFormatter.format(groupedPrice) + " تومان";
                }
            }
            // When price is null and no label was cached, this sets null text and the price view
            // shows nothing.
            price.setText(item.convertedPrice);
            ImageLoader.create(context).loadImageWithPlaceholder(item.imageUrl, image, R.drawable.hotel_default_icon);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition gives the row's current position, which can differ from the
                // position it was bound at.
                listener.onItemClick(getItem(getAdapterPosition()));
            }
        }
    }
}
