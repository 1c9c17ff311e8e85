/*
 * Wraps a FloatingActionMenu of four labeled buttons and turns each tap into a numeric action for
 * ActionListener: 1 nearby, 2 photo, 3 comment, 4 add new place. initViews inflates the layout,
 * sets each button's label text and attaches one shared click listener to all four buttons.
 */
package com.elvavex.guilds.UIs.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.elvavex.AntalyaGardi.R;

/**
 * Floating action menu with four items. Each tap is reported as an action code and then followed
 * by actionMenu.close(true).
 */
public class MainActionMenuButtonsView extends FrameLayout {
    /**
     * Set by initViews. The click listener closes it after each of the four recognized taps.
     */
    FloatingActionMenu actionMenu;
    private ActionListener actionListener;



    /**
     * Created before the constructor body runs, but it reads actionMenu and actionListener only
     * when a tap arrives, so it sees their values at that time. A view id outside the four cases
     * is ignored and leaves the menu open.
     */
    View.OnClickListener itemClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fabMenuCommentItem:
                    if (actionListener != null) actionListener.onActionSelected(3);
                    actionMenu.close(true);
                    break;
                case R.id.fabMenuAddNewPlaceItem:
                    if (actionListener != null) actionListener.onActionSelected(4);
                    actionMenu.close(true);
                    break;
                case R.id.fabMenuPhotoItem:
                    if (actionListener != null) actionListener.onActionSelected(2);
                    actionMenu.close(true);
                    break;
                case R.id.fabMenuNearByItem:
                    if (actionListener != null) actionListener.onActionSelected(1);
                    actionMenu.close(true);
                    break;

            }
        }
    };
    private FloatingActionButton nearByButton;
    private FloatingActionButton commentButton;
    private FloatingActionButton photoButton;
    private FloatingActionButton addPlaceButton;

    /**
     * All three constructors call initViews directly, including in layout editor previews.
     */
    public MainActionMenuButtonsView(Context context) {
        super(context);
        initViews();
    }

    public MainActionMenuButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MainActionMenuButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_main_action_menu_button_layout, this);
        actionMenu = (FloatingActionMenu) findViewById(R.id.fabMenu);
        nearByButton = (FloatingActionButton) findViewById(R.id.fabMenuNearByItem);
        commentButton = (FloatingActionButton) findViewById(R.id.fabMenuCommentItem);
        photoButton = (FloatingActionButton) findViewById(R.id.fabMenuPhotoItem);
        addPlaceButton = (FloatingActionButton) findViewById(R.id.fabMenuAddNewPlaceItem);
        // Labels set here replace any label text the inflated layout declares.
        nearByButton.setLabelText("اطراف من");
        commentButton.setLabelText("افزودن نظر");
        photoButton.setLabelText("افزودن تصویر");
        addPlaceButton.setLabelText("ثبت مکان جدید");
        nearByButton.setOnClickListener(itemClickListener);
        commentButton.setOnClickListener(itemClickListener);
        photoButton.setOnClickListener(itemClickListener);
        addPlaceButton.setOnClickListener(itemClickListener);

    }



    /**
     * A null listener is allowed; taps then only call actionMenu.close(true).
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        /**
         * Receives an action from 1 to 4, as mapped in itemClickListener.
         */
        void onActionSelected(int action);
    }
}
