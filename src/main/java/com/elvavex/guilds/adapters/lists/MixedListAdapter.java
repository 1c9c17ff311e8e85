/*
 * Shows a vertical list that mixes three kinds of DealItem rows. Category rows hold HTML text with
 * a show-more button, search-result rows hold title, address, rating and picture, and
 * advertisement rows render in a WebView. Each item's viewType picks the row: 1 means category, 2
 * means search result, and any other value means ad. onCreateViewHolder and onBindViewHolder apply
 * this same mapping. Items arrive through addItem, and taps on search results and the optional
 * end-of-list load request go to an OnMixedItemListener.
 */
package com.elvavex.guilds.adapters.lists;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.AdvertisementModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.images.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MixedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    LayoutInflater inflater ;
    /**
     * Backing list. getItems returns it directly, so changes made through that reference are never
     * announced to RecyclerView.
     */
    List<DealItem> items = new ArrayList<>() ;
    Context context ;
    private OnMixedItemListener listener ;
    /**
     * Off by default. While it is on, every bind of the last row calls onLoadMore again, because
     * nothing in this adapter switches it off.
     */
    private boolean loadMoreEnabled = false ;

    public MixedListAdapter(Context context)
    {
        this.context = context ;
        this.inflater = LayoutInflater.from(context) ;
    }

    public DealItem getItem(int position)
    {
        return this.items.get(position) ;
    }

    public List<DealItem> getItems() {
        return items;
    }

    public void setListener(OnMixedItemListener listener) {
        this.listener = listener;
    }

    public void addItem(DealItem item)
    {
        this.items.add(item) ;
        this.notifyItemInserted(items.size() - 1);
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    @Override
    public int getItemCount()
    {
        return this.items.size() ;
    }
    @Override
    public int getItemViewType(int position)
    {
        return this.getItem(position).viewType ;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) ;
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // These branches must pick the same holder class that onCreateViewHolder made for the same
        // viewType, or the cast throws.
        if (this.getItem(position).viewType == 1)
        {
            ((CategoryViewHolder) holder).bind(this.getItem(position).categoryInfo);
        }
        else if (this.getItem(position).viewType == 2) {
            ((OverMapViewHolder) holder).bind(this.getItem(position).searchItem);
        }
        else {
            ((AdViewHolder) holder).bind(this.getItem(position).advertisement);
        }

        // Example: with 20 items, binding position 19 asks for more. Once addItem appends the next
        // batch, 19 is no longer the last position and the trigger moves to the new end.
        if (loadMoreEnabled && this.items.size() -1 == position && listener != null)
        {
            listener.onLoadMore();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 1 or 2 falls through to the ad layout, matching the else branch
        // in onBindViewHolder.
        if (viewType == 1)
        {
            View view = inflater.inflate(R.layout.cell_list_category_info,parent,false) ;
            return new CategoryViewHolder(view) ;
        }
        else if (viewType == 2){
            View view = inflater.inflate(R.layout.cell_list_over_map_items,parent,false) ;
            return new OverMapViewHolder(view) ;
        }
        else {
            View view = inflater.inflate(R.layout.ads_layout, parent, false) ;
            return new AdViewHolder(view) ;
        }
    }

    public interface OnMixedItemListener {
        public void onItemClick(DealItem item, int position) ;
        public void  onLoadMore() ;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView ;
        TextView showMoreButton ;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.cellCategoryInfoTV) ;
            this.showMoreButton = itemView.findViewById(R.id.cellCategoryInfoShowMoreTextButton) ;

            this.showMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lifting the line limit shows the full text, and the button hides because
                    // there is nothing left to expand.
                    textView.setMaxLines(Integer.MAX_VALUE);
                    showMoreButton.setVisibility(View.GONE);
                }
            });
        }

        public void bind (String info)
        {
            info =  info.toLowerCase() ;
            info = info.replaceAll("/fa/place", "https://guide.example/fa/place");
            info = info.replaceAll("/fa/restaurant", "https://guide.example/fa/restaurant");
            info = info.replaceAll("/fa/hotel", "https://guide.example/fa/hotel");

            // The text is parsed as HTML, then TextFormatter.makeLinks and LinkMovementMethod make
            // the links in it respond to taps.
            this.textView.setText(TextFormatter.fromHtml(info));
            TextFormatter.makeLinks(this.textView);

            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }


    }

    public class OverMapViewHolder extends RecyclerView.ViewHolder
    {
        TextView titleText ;
        TextView addressText ;
        TextView rateText ;
        ImageView image ;
        public OverMapViewHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.listOverMapItemTitle) ;
            this.addressText = itemView.findViewById(R.id.listOverMapItemAddress) ;
            this.rateText = itemView.findViewById(R.id.listOverMapRate) ;
            this.image = itemView.findViewById(R.id.listOverMapItemImage) ;

            itemView.setBackgroundResource(R.color.veryLightTransBlack);
            // The listener is set once per holder and reads the position at click time, so it
            // stays correct when the holder is reused for another row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                    {
                        listener.onItemClick(getItem(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }

        public void bind(SearchItems item)
        {
            this.titleText.setText(TextFormatter.format(item.title));
            this.addressText.setText(TextFormatter.format(item.address));
            this.rateText.setText(item.getDisplayRate());

            // A picture loads only when mainPicture exists and its large image URL is non-null and
            // non-empty. Otherwise the default icon is shown on the theme-color background.
            if (item.mainPicture != null && item.mainPicture.getLargeImageUrl() != null && !item.mainPicture.getLargeImageUrl().contentEquals(""))
            {
                ImageLoader.create(context).loadImage(item.mainPicture.mediumImageUrl, image);
            }
            else {
                image.setImageResource(R.drawable.default_image_icon);
                image.setBackgroundColor(ContextCompat.getColor(context, R.color.GuildsThemeColor));
            }
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        WebView webView ;
        /**
         * The page posts a hidden adview field to the guide site through a form that its own
         * script submits. Every ad row uses this same markup.
         */
        String adHtml = "<html><body>" + "<form id=\"frmV\" action=\"https://guide.example/\" method=\"post\">"
                + "<input type=\"hidden\" value=\"guide_app\" name=\"adview\"></input></form>"
                + "<script type=\"text/javascript\">document.getElementById(\"frmV\").submit();</script>"
                + "</body></html>";
        public AdViewHolder(View itemView) {
            super(itemView);
            this.webView = itemView.findViewById(R.id.adView) ;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);

            webView.setLayoutParams(layoutParams);
            // JavaScript must be on for the inline script to submit the form, while automatic
            // window opening stays off.
            webView.getSettings().setJavaScriptEnabled(true);
            // A wide viewport with overview mode scales the loaded page to fit the cell's width.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        }

        public void bind(AdvertisementModel model)
        {
            // The fixed page is reloaded on every bind, so a recycled ad row submits the form
            // again.
            webView.loadData(adHtml, "text/html", "UTF-8");
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
            {
                listener.onItemClick(items.get(getAdapterPosition()),getAdapterPosition());
            }
        }
    }
}
