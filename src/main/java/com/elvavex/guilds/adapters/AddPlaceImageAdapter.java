/*
 * Shows a list of AddPlaceImageModel items as image cells in a three-column grid and leaves tap
 * handling to a subclass through the abstract onItemClick. The RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which forward to createImageViewHolder and
 * bindViewHolder. Binding parses each model's uri and hands it to ImageLoader. Items are appended
 * with addItem, which notifies only the new last position. Attaching the adapter also installs the
 * grid layout manager and a spacing decoration, so the host screen does not set them.
 */
package com.elvavex.guilds.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.AddPlaceImageModel;
import com.elvavex.guilds.images.ImageLoader;
import com.elvavex.guilds.navigation.DimensionUtils;
import com.elvavex.guilds.navigation.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public abstract class AddPlaceImageAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * Package-visible list: either the caller's list as given or a new empty one when null is
     * passed. getItems returns this same list, so a change made from outside needs its own notify
     * call.
     */
    List<AddPlaceImageModel> items;
    private Context context;

    public AddPlaceImageAdapter(Context context, List<AddPlaceImageModel> items)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // A null list is replaced by an empty one so getItemCount and addItem never dereference
        // null.
        if(items != null)
            this.items = items;
        else
            this.items = new ArrayList<>();
    }

    public AddPlaceImageModel getItem(int position)
    {
        return items.get(position);
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with a null parent, so the cell root's layout attributes are not resolved
        // against the RecyclerView.
        return new ImageViewHolder(inflater.inflate(R.layout.add_place_image_cell_layout, null));
    }

    public List<AddPlaceImageModel> getItems()
    {
        return items;
    }

    public void addItem(AddPlaceImageModel item)
    {
        items.add(item);
        // The new item sits at index size - 1; e.g. adding to 4 items notifies position 4.
        this.notifyItemInserted(items.size() - 1);
    }

    public void bindViewHolder(ImageViewHolder holder, int position)
    {
        holder.loadImage(getItem(position));
    }


    public abstract void onItemClick(AddPlaceImageModel item, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 3 dp is converted to pixels for the screen density before being used as the gap between
        // cells.
        int padding = DimensionUtils.dpToPx(3f,context);

        recyclerView.addItemDecoration(new SpacingItemDecoration(padding));


        // Span count 3 puts three images per row; e.g. 7 items fill three rows, the last holding
        // one cell.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView image;
        TextView iconView;


        public ImageViewHolder(View itemView) {
            super(itemView);

            image=(ImageView)itemView.findViewById(R.id.mianImage);
            iconView=(TextView)itemView.findViewById(R.id.icon);

            itemView.setOnClickListener(this);
        }

        public void loadImage(AddPlaceImageModel item)
        {
            // The uri string is parsed into a Uri on every bind, and the image is loaded through
            // an ImageLoader built from the adapter's context.
            ImageLoader.create(context).loadImage(Uri.parse(item.uri), image);
        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's current position, which is used both to look
            // up the item and as the reported position.
            onItemClick(getItem(getAdapterPosition()), getAdapterPosition());
        }
    }

}
