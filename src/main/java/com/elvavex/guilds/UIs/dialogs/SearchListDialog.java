/*
 * A full-screen dialog that lists search results in a RecyclerView and hands a tapped result to
 * the abstract onSearchItemSelected. The adapter is created when onCreate runs initViews, and
 * addSearchItems feeds it afterwards. Tapping a row hides the dialog before the callback runs,
 * while the close button cancels it.
 */
package com.elvavex.guilds.UIs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.adapters.SearchResultAdapter;

import java.util.List;

import libs.recycler.animators.items.ListItemAnimator;

public abstract class SearchListDialog extends Dialog implements View.OnClickListener {

    RecyclerView searchList;
    TextView closeButton;
    SearchResultAdapter adapter;
    public SearchListDialog(Context context) {
        super(context);
    }

    private void initViews(){
        // Runs from onCreate, so the adapter exists only once the dialog has been created.
        searchList = (RecyclerView) findViewById(R.id.dialogSearchesListRecyclerView);
        closeButton = (TextView) findViewById(R.id.dialogSearchesListCloseButton);
        adapter = new SearchResultAdapter(getContext());
        searchList.setAdapter(adapter);

        searchList.setItemAnimator(new ListItemAnimator());
        // New rows animate in over 200 milliseconds.
        searchList.getItemAnimator().setAddDuration(200);
        closeButton.setOnClickListener(this);
        adapter.setListener(new SearchResultAdapter.SearchAdapterListener() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onItemClick(int position,View v) {
                // The dialog is hidden before the subclass gets the item, so the callback runs
                // with the list off screen.
                hide();
                onSearchItemSelected(adapter.getItem(position));
            }
        });
    }

    public abstract void onSearchItemSelected(SearchItems itemSelected);

    /**
     * Appends the items one at a time in list order. The adapter exists only after onCreate, so
     * this needs the dialog to have been shown.
     */
    public void addSearchItems(List<SearchItems> items) {
        for (SearchItems item : items){
            adapter.addItem(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Cancel rather than dismiss, so a cancel listener, if one is set, also fires.
            case R.id.dialogSearchesListCloseButton:
                this.cancel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_searches_list_layout);
        // Fills the whole screen, and the transparent background leaves the layout's own styling
        // visible.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        initViews();

    }
}
