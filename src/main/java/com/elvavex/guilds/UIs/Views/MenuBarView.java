/*
 * A five-slot menu bar view that inflates its own layout, binds each slot's holder, spacer, icon
 * and title views, and fills them with text from a list of MenuItem entries. A tap on a slot or a
 * call to selectItem goes through applySelection. That call restyles the bar through
 * updateSelection, then records the new 1-based index in selectedIndex and notifies the listener.
 * The enabled flag gates taps only; programmatic selection ignores it.
 */
package com.elvavex.guilds.UIs.Views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.navigation.AnimationHelper;

import java.util.ArrayList;
import java.util.List;

public class MenuBarView extends LinearLayout implements View.OnClickListener
{

	/**
	 * Each numbered field belongs to the slot with the same number (1 to 5). All of them are null
	 * until initialize runs, so most methods fail on a view created in edit mode.
	 */
	private RelativeLayout itemHolder1, itemHolder2, itemHolder3, itemHolder4, itemHolder5;
	private View itemSpaceView1, itemSpaceView2, itemSpaceView3, itemSpaceView4, itemSpaceView5;
	private TextView itemIcon1, itemIcon2, itemIcon3, itemIcon4, itemIcon5;
	private TextView itemTitle1, itemTitle2, itemTitle3, itemTitle4, itemTitle5;
	/**
	 * Holds the 1-based index of the current slot, or 0 before anything is selected.
	 * updateSelection reads it as the previous selection, so it must be written only after that
	 * call.
	 */
	private int selectedIndex;
	private boolean enabled;
	private OnMenuItemSelectedListener listener;
	/**
	 * Duration passed to every AnimationHelper.animateSelect call, for both the outgoing and the
	 * incoming slot.
	 */
	private final long animationDuration = 100;
	private final float selectedAlpha = 0.5f;


	/**
	 * Each constructor skips initialize when isInEditMode() is true. In a layout preview, no child
	 * views are inflated or bound there.
	 */
	public MenuBarView(Context context)
	{
		super(context);

		if( !isInEditMode() )
			initialize();
	}


	public MenuBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		if( !isInEditMode() )
			initialize();
	}


	public MenuBarView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		if( !isInEditMode() )
			initialize();
	}


	/**
	 * Runs once per instance. It inflates the layout into this view, binds the slot views,
	 * attaches this view as the click listener, applies the unselected colours and builds the
	 * fixed five-item list. It ends by calling setItems to show the list.
	 */
	private void initialize()
	{
		// The casts below depend on the layout giving each holder id a RelativeLayout and each
		// icon and title id a TextView. A wrong type throws ClassCastException.
		View.inflate(getContext(), R.layout.view_menu_bar_layout, this);

		itemHolder1 = (RelativeLayout) findViewById(R.id.menuBarItem1Holder);
		itemHolder2 = (RelativeLayout) findViewById(R.id.menuBarItem2Holder);
		itemHolder3 = (RelativeLayout) findViewById(R.id.menuBarItem3Holder);
		itemHolder4 = (RelativeLayout) findViewById(R.id.menuBarItem4Holder);
		itemHolder5 = (RelativeLayout) findViewById(R.id.menuBarItem5Holder);

		itemSpaceView1 = findViewById(R.id.menuBarItem1SpaceView);
		itemSpaceView2 = findViewById(R.id.menuBarItem2SpaceView);
		itemSpaceView3 = findViewById(R.id.menuBarItem3SpaceView);
		itemSpaceView4 = findViewById(R.id.menuBarItem4SpaceView);
		itemSpaceView5 = findViewById(R.id.menuBarItem5SpaceView);

		itemIcon1 = (TextView) findViewById(R.id.menuBarItem1Icon);
		itemIcon2 = (TextView) findViewById(R.id.menuBarItem2Icon);
		itemIcon3 = (TextView) findViewById(R.id.menuBarItem3Icon);
		itemIcon4 = (TextView) findViewById(R.id.menuBarItem4Icon);
		itemIcon5 = (TextView) findViewById(R.id.menuBarItem5Icon);

		itemTitle1 = (TextView) findViewById(R.id.menuItem1Title);
		itemTitle2 = (TextView) findViewById(R.id.menuItem2Title);
		itemTitle3 = (TextView) findViewById(R.id.menuItem3Title);
		itemTitle4 = (TextView) findViewById(R.id.menuItem4Title);
		itemTitle5 = (TextView) findViewById(R.id.menuItem5Title);

		// A single listener serves all five holders; onClick tells them apart by view id.
		itemHolder1.setOnClickListener(this);
		itemHolder2.setOnClickListener(this);
		itemHolder3.setOnClickListener(this);
		itemHolder4.setOnClickListener(this);
		itemHolder5.setOnClickListener(this);

		// Starts every slot in the unselected style. No slot is highlighted until the first
		// selection.
		resetItemColors();

		enabled = true;

		// Assigned here rather than where the field is declared. setItems later replaces the
		// reference with the list it is given.
		items = new ArrayList<MenuItem>();

		Resources resources = getContext().getResources();

		// The menu set is fixed at build time; only the first set is used
		switch( 1 )
		{
			case 1:
			{
				MenuItem item = new MenuItem(resources.getString(R.string.WikiCityMenuItem1Title),
				                             resources.getString(R.string.WikiCityMenuItem1Icon));
				items.add(item);

				item = new MenuItem(resources.getString(R.string.WikiCityMenuItem2Title),
				                    resources.getString(R.string.WikiCityMenuItem2Icon));
				items.add(item);

				item = new MenuItem(resources.getString(R.string.ArbaeinMenuItem3Title),
				                    resources.getString(R.string.ArbaeinMenuItem3Icon));
				items.add(item);

				item = new MenuItem(resources.getString(R.string.WikiCityMenuItem4Title),
				                    resources.getString(R.string.WikiCityMenuItem4Icon));
				items.add(item);

				item = new MenuItem(resources.getString(R.string.WikiCityMenuItem5Title),
				                    resources.getString(R.string.WikiCityMenuItem5Icon));
				items.add(item);
				break;
			}
			case 2:
			{
				MenuItem item = new MenuItem(resources.getString(R.string.GuildsMenuItem1Title),
				                             resources.getString(R.string.GuildsMenuItem1Icon));
				items.add(item);

				item = new MenuItem(resources.getString(R.string.GuildsMenuItem2Title),
				                    resources.getString(R.string.GuildsMenuItem2Icon));
				items.add(item);

				item = new MenuItem(resources.getString(R.string.GuildsMenuItem3Title),
				                    resources.getString(R.string.GuildsMenuItem3Icon));
				items.add(item);

				item = new MenuItem(resources.getString(R.string.GuildsMenuItem4Title),
				                    resources.getString(R.string.GuildsMenuItem4Icon));
				items.add(item);

				item = new MenuItem(resources.getString(R.string.GuildsMenuItem5Title),
				                    resources.getString(R.string.GuildsMenuItem5Icon));
				items.add(item);
				break;
			}
			case 3:
			{
				MenuItem item = new MenuItem(resources.getString(R.string.ArbaeinMenuItem1Title),
				                             resources.getString(R.string.ArbaeinMenuItem1Icon));
				items.add(item);

				item = new MenuItem(resources.getString(R.string.ArbaeinMenuItem2Title),
				                    resources.getString(R.string.ArbaeinMenuItem2Icon));
				items.add(item);

				item = new MenuItem(resources.getString(R.string.ArbaeinMenuItem3Title),
				                    resources.getString(R.string.ArbaeinMenuItem3Icon));
				items.add(item);

				item = new MenuItem(resources.getString(R.string.ArbaeinMenuItem4Title),
				                    resources.getString(R.string.ArbaeinMenuItem4Icon));
				items.add(item);

				item = new MenuItem(resources.getString(R.string.ArbaeinMenuItem5Title),
				                    resources.getString(R.string.ArbaeinMenuItem5Icon));
				items.add(item);
				break;
			}
			default:
				break;
		}

		// The list built above has exactly five entries, which matches what setItems reads.
		setItems(items);
	}


	/**
	 * Paints every slot with the unselected background, icon colour and title colour. The spacer
	 * visibility and the icon animations are left as they are, so updateSelection handles those
	 * separately.
	 */
	private void resetItemColors()
	{
		itemHolder1.setBackgroundResource(R.color.MenuBarItemColor);
		itemHolder2.setBackgroundResource(R.color.MenuBarItemColor);
		itemHolder3.setBackgroundResource(R.color.MenuBarItemColor);
		itemHolder4.setBackgroundResource(R.color.MenuBarItemColor);
		itemHolder5.setBackgroundResource(R.color.MenuBarItemColor);

		// The resource lookup is repeated for each view. Changing the MenuBarIconColor resource
		// restyles all icons and titles together.
		itemIcon5.setTextColor(getContext().getResources().getColor(R.color.MenuBarIconColor));
		itemIcon4.setTextColor(getContext().getResources().getColor(R.color.MenuBarIconColor));
		itemIcon3.setTextColor(getContext().getResources().getColor(R.color.MenuBarIconColor));
		itemIcon2.setTextColor(getContext().getResources().getColor(R.color.MenuBarIconColor));
		itemIcon1.setTextColor(getContext().getResources().getColor(R.color.MenuBarIconColor));

		itemTitle1.setTextColor(getContext().getResources().getColor(R.color.MenuBarIconColor));
		itemTitle2.setTextColor(getContext().getResources().getColor(R.color.MenuBarIconColor));
		itemTitle3.setTextColor(getContext().getResources().getColor(R.color.MenuBarIconColor));
		itemTitle4.setTextColor(getContext().getResources().getColor(R.color.MenuBarIconColor));
		itemTitle5.setTextColor(getContext().getResources().getColor(R.color.MenuBarIconColor));
	}


	/**
	 * Restyles the bar for a move from the slot in selectedIndex to currentSelection. Example:
	 * with selectedIndex 2 and currentSelection 4, slot 2's icon is animated with 0.0f and its
	 * spacer is shown, then slot 4 gets the selected background, white text, an animation with
	 * 0.5f, and a hidden spacer.
	 */
	private void updateSelection(int currentSelection)
	{
		// The colour reset comes first, so only the new slot ends up in white on the selected
		// background.
		resetItemColors();

		// On the first selection selectedIndex is 0, which matches no case, so nothing is undone.
		switch( selectedIndex )
		{
			case 1:
				AnimationHelper.animateSelect(0.0f, itemIcon1, animationDuration, null);
				itemSpaceView1.setVisibility(View.VISIBLE);
				break;
			case 2:
				AnimationHelper.animateSelect(0.0f, itemIcon2, animationDuration, null);
				itemSpaceView2.setVisibility(View.VISIBLE);
				break;
			case 3:
				AnimationHelper.animateSelect(0.0f, itemIcon3, animationDuration, null);
				itemSpaceView3.setVisibility(View.VISIBLE);
				break;
			case 4:
				AnimationHelper.animateSelect(0.0f, itemIcon4, animationDuration, null);
				itemSpaceView4.setVisibility(View.VISIBLE);
				break;
			case 5:
				AnimationHelper.animateSelect(0.0f, itemIcon5, animationDuration, null);
				itemSpaceView5.setVisibility(View.VISIBLE);
				break;
		}

		// A value outside 1 to 5 matches no case here. The bar is then left with no highlighted
		// slot, though the previous slot has already been reverted above.
		switch( currentSelection )
		{
			case 1:
				itemHolder1.setBackgroundResource(R.color.MenuBarItemSelectedColor);

				itemIcon1.setTextColor(getContext().getResources().getColor(R.color.white));
				itemTitle1.setTextColor(getContext().getResources().getColor(R.color.white));

				AnimationHelper.animateSelect(selectedAlpha, itemIcon1, animationDuration, null);

				itemSpaceView1.setVisibility(View.GONE);
				break;
			case 2:
				itemHolder2.setBackgroundResource(R.color.MenuBarItemSelectedColor);

				itemIcon2.setTextColor(getContext().getResources().getColor(R.color.white));
				itemTitle2.setTextColor(getContext().getResources().getColor(R.color.white));

				AnimationHelper.animateSelect(selectedAlpha, itemIcon2, animationDuration, null);

				itemSpaceView2.setVisibility(View.GONE);
				break;
			case 3:
				itemHolder3.setBackgroundResource(R.color.MenuBarItemSelectedColor);

				itemIcon3.setTextColor(getContext().getResources().getColor(R.color.white));
				itemTitle3.setTextColor(getContext().getResources().getColor(R.color.white));

				AnimationHelper.animateSelect(selectedAlpha, itemIcon3, animationDuration, null);

				itemSpaceView3.setVisibility(View.GONE);
				break;
			case 4:
				itemHolder4.setBackgroundResource(R.color.MenuBarItemSelectedColor);

				itemIcon4.setTextColor(getContext().getResources().getColor(R.color.white));
				itemTitle4.setTextColor(getContext().getResources().getColor(R.color.white));

				AnimationHelper.animateSelect(selectedAlpha, itemIcon4, animationDuration, null);

				itemSpaceView4.setVisibility(View.GONE);
				break;
			case 5:
				itemHolder5.setBackgroundResource(R.color.MenuBarItemSelectedColor);

				itemIcon5.setTextColor(getContext().getResources().getColor(R.color.white));
				itemTitle5.setTextColor(getContext().getResources().getColor(R.color.white));

				AnimationHelper.animateSelect(selectedAlpha, itemIcon5, animationDuration, null);

				itemSpaceView5.setVisibility(View.GONE);
				break;
		}
	}


	/**
	 * The order matters. updateSelection must see the old selectedIndex before it is overwritten,
	 * and the listener hears of the change only after the state and visuals are updated.
	 */
	private void applySelection(int currentSelection)
	{
		updateSelection(currentSelection);
		selectedIndex = currentSelection;

		// The listener gets the same index that was passed in, even when that index is outside 1
		// to 5.
		if( listener != null )
			listener.onItemSelected(currentSelection);
	}


	/**
	 * Unlike a tap, this applies the selection even if the index is already selected or taps are
	 * disabled. The restyle and the listener callback then happen again.
	 */
	public void selectItem(int index)
	{
		applySelection(index);
	}


	@Override
	public void onClick(View view)
	{
		// When taps are disabled, clicks are silently dropped and the selection is not changed.
		if( enabled )
		{
			switch( view.getId() )
			{
				case R.id.menuBarItem1Holder:
					// A tap on the slot that is already selected is ignored, so the listener is
					// not called again for it.
					if( selectedIndex != 1 )
						applySelection(1);
					break;
				case R.id.menuBarItem2Holder:
					if( selectedIndex != 2 )
						applySelection(2);
					break;
				case R.id.menuBarItem3Holder:
					if( selectedIndex != 3 )
						applySelection(3);
					break;
				case R.id.menuBarItem4Holder:
					if( selectedIndex != 4 )
						applySelection(4);
					break;
				case R.id.menuBarItem5Holder:
					if( selectedIndex != 5 )
						applySelection(5);
					break;
			}
		}
	}


	/**
	 * Affects only taps handled by onClick; selectItem still works while disabled.
	 */
	public void setEnable(boolean enabled)
	{
		this.enabled = enabled;
	}


	/**
	 * Keeps a reference to the last list passed to setItems. Nothing else in this class reads it
	 * back.
	 */
	private List<MenuItem> items;

	/**
	 * Copies the first five entries into the slot titles and icons in order. A list with fewer
	 * than five entries throws IndexOutOfBoundsException partway through, leaving the earlier
	 * slots already updated. Entries beyond the fifth are ignored.
	 */
	public void setItems(List<MenuItem> items)
	{
		this.items = items;
		itemTitle1.setText(items.get(0).title);
		itemIcon1.setText(items.get(0).icon);
		itemTitle2.setText(items.get(1).title);
		itemIcon2.setText(items.get(1).icon);
		itemTitle3.setText(items.get(2).title);
		itemIcon3.setText(items.get(2).icon);
		itemTitle4.setText(items.get(3).title);
		itemIcon4.setText(items.get(3).icon);
		itemTitle5.setText(items.get(4).title);
		itemIcon5.setText(items.get(4).icon);
	}


	/**
	 * Only one listener is kept; a later call replaces the earlier one, and null turns
	 * notifications off.
	 */
	public void setListener(OnMenuItemSelectedListener listener)
	{
		this.listener = listener;
	}


	/**
	 * Receives the 1-based slot index after each applied selection.
	 */
	public interface OnMenuItemSelectedListener
	{
		void onItemSelected(int index);
	}


	/**
	 * An inner, non-static class, so creating one from outside needs an existing MenuBarView
	 * instance. The icon string is shown as text in the slot's icon TextView.
	 */
	public class MenuItem
	{
		String title;
		String icon;


		public MenuItem(String title, String icon)
		{
			this.title = title;
			this.icon = icon;
		}
	}
}
