/*
 * Shows PhotoModel items as image cells, and leaves taps and paging to a subclass through
 * onPhotoClick and onLoadMore. Binding loads each photo's mediumImageUrl without animation. When
 * load-more is enabled, binding the last position calls onLoadMore, and new pages are appended
 * with addPhotos. The photos list is the caller's list, kept as given.
 */
package com.elvavex.guilds.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.images.ImageLoader;

import java.util.List;

public abstract class PhotoGridAdapter extends RecyclerView.Adapter {
    Context context;
    List<PhotoModel> photos;
    LayoutInflater inflater;
    /**
     * Off by default, so onLoadMore is reached only after setLoadMoreEnabled(true).
     */
    private boolean loadMoreEnabled = false;

    public PhotoGridAdapter(Context context, List<PhotoModel> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.photos = items;
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(R.layout.gallery_grid_list_item, parent, false));
    }

    public void bindViewHolder(PhotoViewHolder holder, int position) {
        ImageLoader.create(context).loadImageDontAnimate(photos.get(position).picture.mediumImageUrl, holder.image);

        // E.g. with 20 photos, binding position 19 calls onLoadMore, and it is called again each
        // time that last cell is bound anew.
        if (loadMoreEnabled && position == photos.size() - 1) {
            this.onLoadMore();
        }

    }

    public void addPhotos(List<PhotoModel> more) {
        // An empty batch changes nothing and sends no notification.
        if (more.size() > 0) {
            int prevPhotosCount = photos.size();

            for (PhotoModel item : more) {
                photos.add(item);
                this.notifyItemInserted(prevPhotosCount);
            }
        }
    }

    public abstract void onPhotoClick(int position);

    public abstract void onLoadMore();

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public List<PhotoModel> getPhotos() {
        return this.photos;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;

        public PhotoViewHolder(View v) {
            super(v);

            this.image = (ImageView) v.findViewById(R.id.image);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current adapter position at tap time.
            onPhotoClick(getAdapterPosition());
        }
    }
}
