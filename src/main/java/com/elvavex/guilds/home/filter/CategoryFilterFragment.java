/*
 * Builds a vertical list of six fixed category rows and highlights exactly one of them, reporting
 * each selection to an OnCategorySelectedListener. Each row view holds a CategoryCellHolder as its
 * tag; selectCell and deselectCell restyle a row through that holder. A click clears every row,
 * then selects the one tapped. The starting row comes from SearchBuilder's mode.
 */
package com.elvavex.guilds.home.filter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.search.SearchBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the list of categories as rows. Only one can be selected at a time.
 */
public class CategoryFilterFragment extends Fragment implements View.OnClickListener
{
    private View rootView;
    private LinearLayout categoriesHolder;
    private LayoutInflater inflater;

    public int selectedId = 0;

    private void setupViews()
    {
        categoriesHolder = (LinearLayout) rootView.findViewById(R.id.categoriesHolder);
        inflater = LayoutInflater.from(getActivity());
        cells = new ArrayList<>();

        // Rows are added in id order, so the index of a row in cells equals its category id; for
        // example, cell 3 has id 3.
        addCategoryCell(0, R.string.pinIcon, "همه گروه ها");
        addCategoryCell(1, R.string.flowerIcon, "گردشگری");
        addCategoryCell(2, R.string.foodIcon, "خوردن و نوشیدن");
        addCategoryCell(3, R.string.hotelIcon, "مراکز اقامتی");
        addCategoryCell(4, R.string.shoppingIcon, "مراکز خرید");
        addCategoryCell(5, R.string.healthIcon, "مراکز سلامت");

        // mode is used directly as an index into cells, so it must be between 0 and 5. The
        // listener hears this initial selection only if setListener was called before the view was
        // created.
        selectCell(cells.get(SearchBuilder.getInstance().mode));
    }

    /**
     * Inflates one row, attaches its holder as the tag, makes this fragment its click handler, and
     * appends it to both the layout and cells, keeping the two in the same order.
     */
    private void addCategoryCell(final int index, int iconChar, String title){
        View view = inflater.inflate(R.layout.category_filter_row_cell, null);
        CategoryCellHolder holder = new CategoryCellHolder(index, view);
        holder.iconView.setText(iconChar);
        holder.titleView.setText(title);
        view.setTag(holder);
        view.setOnClickListener(this);
        categoriesHolder.addView(view);
        cells.add(view);
    }

    /**
     * Applies the filled theme background and white text and icon, then reports the row's category
     * id to the listener if one is set.
     */
    private void selectCell(View cell) {
        CategoryCellHolder holder = (CategoryCellHolder) cell.getTag();
        holder.mainHolder.setBackgroundResource(R.drawable.rect_theme_color_rounded);
        holder.titleView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        holder.iconView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        holder.selected = true;

        if (listener != null) {
            //call listeners
            listener.onCategorySelected(holder.categoryId);
        }
    }

    private void deselectAll() {
        for (View cell : cells) {
            deselectCell(cell);
        }
    }

    /**
     * Restores the bordered white background and theme-colored text and icon.
     */
    private void deselectCell(View cell) {
        CategoryCellHolder holder = (CategoryCellHolder) cell.getTag();
        holder.mainHolder.setBackgroundResource(R.drawable.rect_white_rounded_theme_bordered);
        holder.titleView.setTextColor(ContextCompat.getColor(getActivity(), R.color.GuildsThemeColor));
        holder.iconView.setTextColor(ContextCompat.getColor(getActivity(), R.color.GuildsThemeColor));
        holder.selected = false;
    }

    /**
     * Row views in display order; onClick finds the tapped row by identity in this list.
     */
    private List<View> cells;

    private OnCategorySelectedListener listener;
    public void setListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    /****************
     ** ViewHolder **
     ****************/

    class CategoryCellHolder {
        public int categoryId;
        public View mainHolder;
        public TextView titleView;
        public TextView iconView;
        public boolean selected;

        public CategoryCellHolder(int categoryId, View view) {
            this.categoryId = categoryId;
            mainHolder = view.findViewById(R.id.categoryCellMainHolder);
            titleView = (TextView) view.findViewById(R.id.categoryCellTitle);
            iconView = (TextView) view.findViewById(R.id.categoryCellIcon);
        }
    }


    /*****************
     ** Interfaces  **
     ****************/


    @Override
    public void onClick(View v) {
        // Every row is cleared first, so only the tapped row ends up selected. Tapping the row
        // that is already selected selects it again and notifies the listener again.
        deselectAll();

        for (View cell : cells) {
            if (v == cell) {
                selectCell(cell);
            }
        }
    }
    /**
     * Receives the category id of the row just selected, from 0 to 5.
     */
    public static interface OnCategorySelectedListener {
        void onCategorySelected(int id);
    }



    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_filter_category, container, false);
            setupViews();
        }

        return rootView;
    }

}
