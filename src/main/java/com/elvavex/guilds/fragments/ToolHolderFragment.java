package com.elvavex.guilds.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppTools.AppToolRegistry;
import com.elvavex.guilds.AppTools.ToolInfo;
import com.elvavex.guilds.GuildsApp;

/**
 * Hosts one tool fragment from AppToolRegistry under a title bar, chosen by the name passed to
 * newInstance.
 */
public class ToolHolderFragment extends Fragment implements View.OnClickListener
{
	private View rootView;
	private TextView titleView;

	private String toolName = "";

	public static ToolHolderFragment newInstance(String toolName)
	{
		ToolHolderFragment fragment = new ToolHolderFragment();
		Bundle args = new Bundle();
		// Key must match the one read in onCreateView.
		args.putString("TOOL_NAME", toolName);
		fragment.setArguments(args);
		return fragment;
	}

	private void initViews()
	{
		GuildsApp.getInstance().sendScreenView("Tools Holder Fragment");

		rootView.findViewById(R.id.toolHolderBackButton).setOnClickListener(this);
		titleView = (TextView) rootView.findViewById(R.id.toolFragmentHoldertitle);
		titleView.setText(toolName);

		ToolInfo info = AppToolRegistry.getInstance().getTool(toolName);
		try
		{
			// The child manager ties the tool fragment to this holder's lifecycle.
			// commitAllowingStateLoss lets the commit run even after state was saved. Any failure
			// here is swallowed, leaving only the title. A holder restored with its activity keeps
			// the tool fragment the child manager restored.
			if (getChildFragmentManager().findFragmentById(R.id.toolFrgmentHolder) == null)
				getChildFragmentManager().beginTransaction().add(R.id.toolFrgmentHolder, info.createFragment(), info.getTag()).commitAllowingStateLoss();
		}
		catch (Exception e)
		{

		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.toolHolderBackButton:
			{
				MainActivity.getInstance().onBackPressed();
				break;
			}
			default:
			{
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_tool_holder, container, false);
			// Must run before initViews, which uses toolName for the title and the registry
			// lookup. With no arguments, toolName keeps its empty default.
			try {
				toolName = getArguments().getString("TOOL_NAME");
			} catch (Exception e) {

			}
			initViews();
		}

		return rootView;
	}
}
