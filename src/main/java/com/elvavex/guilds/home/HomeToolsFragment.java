/*
 * Shows the app's tools as a grid-like list on the home screen and opens a tool in a holder
 * fragment when it is tapped. The view is inflated once, and the tool entries are added to the
 * adapter 100 ms after setup so that the add animation plays for each one.
 */
package com.elvavex.guilds.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppLogger;
import com.elvavex.guilds.AppTools.AppToolRegistry;
import com.elvavex.guilds.AppTools.ToolInfo;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.UIs.Views.MainActionMenuButtonsView;
import com.elvavex.guilds.adapters.ToolsAdapter;
import com.elvavex.guilds.fragments.ToolHolderFragment;
import com.elvavex.guilds.navigation.DimensionUtils;
import com.elvavex.guilds.navigation.FragmentNavigator;
import com.elvavex.guilds.navigation.SpacingItemDecoration;

import java.util.TimerTask;

public class HomeToolsFragment extends Fragment
{
    /**
     * Kept so later onCreateView calls return the existing view without running setup again.
     */
    View rootView;

    private void setupViews()
    {
        GuildsApp.getInstance().sendScreenView("Home Tools Fragment");

        MainActionMenuButtonsView actionMenuButtonsView = (MainActionMenuButtonsView) rootView.findViewById(R.id.mainActionMenu);
        actionMenuButtonsView.setActionListener (MainActivity.getInstance ().menuButtonsListener);

        toolsRecycler = (RecyclerView) rootView.findViewById(R.id.toolsListRecyclerView);
        toolsRecycler.setItemAnimator(new widget.recycler.animators.base.InterpolatedItemAnimator());
        toolsRecycler.getItemAnimator().setAddDuration(200);


        adapter = new ToolsAdapter();
        toolsRecycler.setAdapter (adapter);
        // Spacing of 5 dp is converted to pixels for the current screen density before being used
        // as the item spacing.
        toolsRecycler.addItemDecoration (new SpacingItemDecoration (DimensionUtils.dpToPx (5f, getActivity ())));


        adapter.setListener(new ToolsAdapter.OnToolClickListener() {
            @Override
            public void onToolClick(ToolInfo info, int position) {
                AppLogger.log(info.getName());

                // The holder fragment receives the tool by its name and replaces the current
                // fragment under the tag FRAGMENT_TOOL_HOLDER.
                FragmentNavigator.replaceFragment(getActivity(), ToolHolderFragment.newInstance(info.getName()), "FRAGMENT_TOOL_HOLDER", true, true);
            }
        });

        // The Handler binds to the thread running setupViews, so the delayed task runs on that
        // thread; a TimerTask is used here only as a Runnable.
        Handler handler = new Handler();
        handler.postDelayed(new TimerTask() {
            @Override
            public void run() {
                // The cast selects the getTools overload that takes an int array and passes null
                // to it.
                for (ToolInfo tool : AppToolRegistry.getInstance().getTools((int[]) null)) {
                    adapter.addTool(tool);
                }


                // After the registered tools, three more entries built with ToolInfo(true) are
                // appended.
                adapter.addTool(new ToolInfo(true));
                adapter.addTool(new ToolInfo(true));
                adapter.addTool(new ToolInfo(true));
            }
        }, 100);




    }

    RecyclerView toolsRecycler;
    ToolsAdapter adapter;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_tools, container, false);
            setupViews();
        }

        return rootView;
    }
}
