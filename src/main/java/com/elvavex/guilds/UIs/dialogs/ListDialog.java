/*
 * Shows a titled list of strings, can mark one entry with a tick, and hands the tapped entry to
 * the abstract onItemSelected before cancelling itself. The constructors only store the title,
 * items and optional selected index. The views are built in onCreate, which sets the report layout
 * and then calls populateItems. populateItems inflates one cell per item, followed by a thin
 * divider, into the holder.
 */
package com.elvavex.guilds.UIs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.navigation.DimensionUtils;

import java.util.List;

public abstract class ListDialog extends Dialog {

    List<String> items;
    LinearLayout itemsHolder;
    TextView titleView;
    LayoutInflater inflater;
    String titleText;
    /**
     * -1 matches no loop index, so the three-argument constructor shows no tick.
     */
    private int selectedIndex = -1;

    public abstract void onItemSelected(String itemName, int itemIndex, View itemCell);

    public ListDialog(Context context, String title, List<String> items) {
        super(context);
        this.titleText = title;
        this.items = items;
    }

    public ListDialog(Context context, String title, List<String> items, int selectedIndex) {
        super(context);
        this.titleText = title;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Must run after setContentView in onCreate, because every view it looks up comes from that
     * layout; an empty list leaves only the title.
     */
    private void populateItems() {
        itemsHolder = (LinearLayout) findViewById(R.id.reportIssueHolder);
        titleView = (TextView) findViewById(R.id.dialogTitle);
        titleView.setText(this.titleText);
        inflater = LayoutInflater.from(getContext());


        for (int i = 0; i < items.size(); i++) {

            final String item = items.get(i);
            // Copied into final locals so the anonymous listener captures this iteration's item
            // and position.
            final int index = i;
            View cellView = inflater.inflate(R.layout.cell_dialog_list, null);
            TextView cellTitle = (TextView) cellView.findViewById(R.id.dialogListCellTitle);
            TextView tickIcon = (TextView) cellView.findViewById(R.id.dialogListCellTickIcon);
            // Hidden by default so only the cell whose position equals selectedIndex shows it; for
            // example, selectedIndex 2 ticks the third item.
            tickIcon.setVisibility(View.GONE);
            if(i == this.selectedIndex) {
                tickIcon.setVisibility(View.VISIBLE);
            }
            cellTitle.setText(item);

            cellView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListDialog.this.onItemSelected(item, index, v);
                            // The callback runs before cancel, so it still receives the tapped
                            // cell as itemCell.
                            cancel();
                        }
                    }
            );

            itemsHolder.addView(cellView);

            // Every item, including the last, is followed by a half-dp divider converted to pixels
            // by DimensionUtils.
            View dividerView = new View(getContext());
            dividerView.setLayoutParams(
                    new
                            LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtils.toPx(0.5f, getContext())
                    )
            );
            dividerView.setBackgroundResource(R.color.grayDark);
            itemsHolder.addView(dividerView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report_layout);
        populateItems();
    }
}
