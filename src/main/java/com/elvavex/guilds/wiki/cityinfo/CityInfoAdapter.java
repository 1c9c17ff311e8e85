/*
 * Feeds a RecyclerView with city information rows, adding items one at a time through addItem.
 * Whether an item has a climate decides both its view type and its holder: items without one use
 * CityInfoHolder, and items with one use SeasonHolder, which adds a panel of seasonal temperatures
 * to the same row layout. Both holders bind the shared fields the same way. On an item's first
 * bind they turn its HTML content into linked text and cache the result on the item, so later
 * binds reuse it. Attaching the adapter also installs a LinearLayoutManager on the RecyclerView.
 */
package com.elvavex.guilds.wiki.cityinfo;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.navigation.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class CityInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int viewTypeCity = 1;
    private final int viewTypeSeason = 2;

    private Context context;
    LayoutInflater inflater;
    /**
     * Holds the items in insertion order; addItem is the only method here that changes the list.
     */
    List<CityInfoItem> items;

    public CityInfoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public CityInfoItem getItem(int position) {
        return items.get(position);
    }

    public void addItem(CityInfoItem item) {
        items.add(item);
        // The new item always goes at the end, so only the last index is reported as inserted
        // instead of refreshing the whole list.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the test in onBindViewHolder, which casts the holder using the same
        // climate check.
        if (getItem(position).climate == null) {
            return viewTypeCity;
        } else {
            return viewTypeSeason;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Attaching the adapter replaces any layout manager the RecyclerView already had with a
        // vertical linear one.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder makes a SeasonHolder exactly for
        // viewTypeSeason, which is the type returned when climate is non-null.
        if (getItem(position).climate == null) {
            ((CityInfoHolder) holder).bind(getItem(position));
        } else {
            ((SeasonHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CityInfoHolder holder = null;
        // Both types inflate the same row layout, and SeasonHolder adds its extra view itself.
        // Only the two types from getItemViewType arrive here, so holder is never left null.
        switch (viewType) {
            case viewTypeCity:
                holder = new CityInfoHolder(inflater.inflate(R.layout.row_wiki_city_info, parent, false));
                break;
            case viewTypeSeason:
                holder = new SeasonHolder(inflater.inflate(R.layout.row_wiki_city_info, parent, false));
                break;
        }
        return holder;
    }

    class CityInfoHolder extends RecyclerView.ViewHolder {
        TextView iconText, headerText, titleText, contentText;
        /**
         * A FrameLayout slot in the row layout, which SeasonHolder fills with the season panel.
         */
        FrameLayout seasonHolder;

        public CityInfoHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.wikiCityRowTitle);
            iconText = (TextView) itemView.findViewById(R.id.wikiCityInfoRowIcon);
            headerText = (TextView) itemView.findViewById(R.id.wikiCityRowHeader);
            contentText = (TextView) itemView.findViewById(R.id.wikiCityRowContent);
            seasonHolder = (FrameLayout) itemView.findViewById(R.id.wikiCitySeasonHolder);
        }

        public void bind(CityInfoItem item) {
            // iconRes is a string resource id, so the icon is drawn as text.
            iconText.setText(context.getResources().getString(item.iconRes));
            titleText.setText(item.title);

            // The formatted content is built once and cached on the item
            if (item.spannedContent == null) {
                // The paths match in any case, so "/FA/Place" matches too. The relative place,
                // restaurant and hotel paths are prefixed with the site host, e.g.
                // "/fa/hotel/7" becomes an absolute hotel URL. item.content is overwritten with
                // the result.
                item.content = item.content
                        .replaceAll("(?i)/fa/place", "https://cityguide.example/fa/place")
                        .replaceAll("(?i)/fa/restaurant", "https://cityguide.example/fa/restaurant")
                        .replaceAll("(?i)/fa/hotel", "https://cityguide.example/fa/hotel");

                // fromHtml parses the rewritten markup, and makeLinks then adds links to the text
                // that is now in the view.
                contentText.setText(TextFormatter.fromHtml(item.content));
                TextFormatter.makeLinks(contentText);

                // Snapshots the view's text with its spans included, so the next bind of this item
                // skips the rewrite and the parsing.
                item.spannedContent = new SpannableString(contentText.getText());
            } else {
                contentText.setText(item.spannedContent);
            }
            // Set on both branches so that taps on links in the content are handled.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());

            // The header is made visible only for a non-null, non-empty header, and hidden
            // otherwise, as a recycled row may still show an earlier item's.
            if (item.header != null && !item.header.contentEquals("")) {
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(item.header);
            } else
                headerText.setVisibility(View.GONE);
        }
    }

    class SeasonHolder extends CityInfoHolder {
        TextView springMaxText, springMinText, summerMaxText, summerMinText, autumnMaxText, autumnMinText, winterMaxText, winterMinText;

        public SeasonHolder(View itemView) {
            super(itemView);

            // Made visible here once per holder; a holder of this type only ever binds items that
            // have a climate.
            seasonHolder.setVisibility(View.VISIBLE);
            // Inflated with no parent and then added to the slot, so it takes the FrameLayout's
            // default layout params.
            View view = inflater.inflate(R.layout.row_wiki_city_season, null);
            seasonHolder.addView(view);

            springMaxText = (TextView) view.findViewById(R.id.springMaxTV);
            springMinText = (TextView) view.findViewById(R.id.springMinTV);
            summerMaxText = (TextView) view.findViewById(R.id.summerMaxTV);
            summerMinText = (TextView) view.findViewById(R.id.summerMinTV);
            autumnMaxText = (TextView) view.findViewById(R.id.automnMaxTV);
            autumnMinText = (TextView) view.findViewById(R.id.automnMinTV);
            winterMaxText = (TextView) view.findViewById(R.id.winterMaxTV);
            winterMinText = (TextView) view.findViewById(R.id.winterMinTV);
        }

        @Override
        public void bind(CityInfoItem item) {
            // The shared fields are bound first; the eight temperature fields then come from
            // item.climate, which is non-null for every item routed to this holder.
            super.bind(item);

            springMaxText.setText(TextFormatter.formatText(item.climate.highTemperatureSpring));
            springMinText.setText(TextFormatter.formatText(item.climate.lowTemperatureSpring));
            summerMaxText.setText(TextFormatter.formatText(item.climate.highTemperatureSummer));
            summerMinText.setText(TextFormatter.formatText(item.climate.lowTemperatureSummer));
            autumnMaxText.setText(TextFormatter.formatText(item.climate.highTemperatureAutumn));
            autumnMinText.setText(TextFormatter.formatText(item.climate.lowTemperatureAutumn));
            winterMaxText.setText(TextFormatter.formatText(item.climate.highTemperatureWinter));
            winterMinText.setText(TextFormatter.formatText(item.climate.lowTemperatureWinter));
        }
    }
}
