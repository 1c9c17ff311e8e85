/*
 * Shows PhotoModel entries as a three-column grid of image cells, marks the one whose id equals
 * selectedPhotoId, and reports taps and requests for more photos to an OnPhotoActionListener.
 * RecyclerView's onCreateViewHolder and onBindViewHolder hand off to createPhotoHolder and
 * bindPhotoHolder, which fill a PhotoViewHolder from the list. Photos enter through addPhoto and
 * leave through removePhoto. The loadMoreEnabled flag is cleared when the last cell is bound, so
 * it must be set again through setLoadMoreEnabled before the next request fires.
 */
package com.elvavex.guilds.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.navigation.DimensionUtils;
import com.elvavex.guilds.navigation.SpacingItemDecoration;
import com.elvavex.guilds.images.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryAdapter extends RecyclerView.Adapter {

    /**
     * One-shot gate for onLoadMore. It starts true, and bindPhotoHolder clears it before calling
     * the listener, so the request fires once until setLoadMoreEnabled(true) is called.
     */
    private boolean loadMoreEnabled = true ;
    private List<PhotoModel> photos ;
    private Context context ;
    private LayoutInflater inflater ;
    /**
     * Compared with PhotoModel.id in PhotoViewHolder.bind to choose the marked cell. Assigning it
     * rebinds nothing, so cells already on screen change only when they are bound again.
     */
    public int selectedPhotoId ;
    private OnPhotoActionListener listener ;

    public PhotoGalleryAdapter(Context context)
    {
        this.context = context ;
        this.inflater = LayoutInflater.from(context) ;
        this.photos = new ArrayList<>() ;
    }

    public PhotoModel getItem(int position)
    {
        return this.photos.get(position) ;
    }

    public PhotoViewHolder createPhotoHolder(ViewGroup parent, int viewType)
    {
        // Because the root is null, the layout_* attributes on the cell's root element are not
        // applied, and the cell takes the layout manager's default params.
        View view = inflater.inflate(R.layout.profile_gallery_item_cell_layout, null) ;
        return new PhotoViewHolder(view) ;

    }

    public void removePhoto(PhotoModel model)
    {
        this.photos.remove(model) ;
        // List.remove matches by equals. When no element matches, nothing is removed, but every
        // cell is still rebound.
        notifyDataSetChanged();
    }

    public void setListener(OnPhotoActionListener listener) {
        this.listener = listener;
    }

    public void bindPhotoHolder (PhotoViewHolder holder, int position)
    {
        holder.bind(this.getItem(position)) ;

        // Example: with 30 photos, binding position 29 while the flag is on and a listener is set
        // clears the flag, then asks for more. Binding 29 again does not repeat the call.
        if (loadMoreEnabled && position == photos.size() - 1 && listener != null)
        {
            loadMoreEnabled = false;
            listener.onLoadMore();
        }
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    @Override
    public int getItemCount()
    {
        return this.photos.size() ;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Attaching the adapter also sets up the RecyclerView itself: a three-column grid and a
        // spacing decoration of 2 dp converted to pixels.
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, 3) ;
        recyclerView.setLayoutManager(layoutManager);

        int spacingInPixels = DimensionUtils.dpToPx(2.0F, context);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacingInPixels));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindPhotoHolder((PhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    public void addPhoto(PhotoModel photo) {
        photos.add(photo) ;
        notifyItemInserted(photos.size() - 1);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        ImageView image ;
        View markIcon ;
        FrameLayout container ;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.profileImageCellHolder) ;
            this.image = itemView.findViewById(R.id.profileImageCellMainImage) ;
            this.markIcon = itemView.findViewById(R.id.prodileImageMarkIcon) ;
            itemView.setOnClickListener(this);
        }

        public void bind (PhotoModel photo)
        {

            // Both branches set the visibility and the background, so a recycled cell never keeps
            // the mark of the photo it showed before.
            if (photo.id == selectedPhotoId)
            {
                this.markIcon.setVisibility(View.VISIBLE);
                this.container.setBackgroundResource(R.drawable.rect_white_theme_color_bordered);
            }
            else {
                this.markIcon.setVisibility(View.GONE);
                this.container.setBackgroundResource(R.color.transparent);
            }
            ImageLoader.create(context).loadImage(photo.picture.mediumImageUrl, this.image);
        }


        @Override
        public void onClick(View v) {
            if (listener != null)
            {
                listener.onPhotoClick(getAdapterPosition(), getItem(getAdapterPosition()),v);
            }
        }
    }


    public interface OnPhotoActionListener {
        public void onPhotoClick(int position, PhotoModel photo, View view) ;
        public void onLoadMore() ;
    }
}
