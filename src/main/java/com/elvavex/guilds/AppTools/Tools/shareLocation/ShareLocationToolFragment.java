/*
 * Lets the user share their current location under a name and an optional message. initViews
 * records a screen view, finds the button and two inputs, and makes this fragment the button's
 * click listener. onClick checks the name, then UserSession's current location, and either shares
 * through LinkOpener or shows a toast chosen by whether GPS is enabled. The inflated view is
 * cached, so setup runs once per instance.
 */
package com.elvavex.guilds.AppTools.Tools.shareLocation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppTools.ToolFragment;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.navigation.GpsHelper;
import com.elvavex.guilds.navigation.LinkOpener;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.elvavex.guilds.search.session.UserSession;
import com.elvavex.guilds.UIs.ToastUtils;
import com.rey.material.widget.Button;

public class ShareLocationToolFragment extends Fragment implements View.OnClickListener, ToolFragment {

    View view;

    Button shareButton;
    EditText nameInput;
    EditText messageInput;

    private void initViews() {

        // Runs only on the first inflation because of the view cache, so the screen view is
        // recorded once per fragment instance.
        GuildsApp.getInstance().sendScreenView("Share Location Tool Fragment");

        shareButton = (Button)view.findViewById(R.id.shareLocationSubmitButton);
        nameInput = (EditText)view.findViewById(R.id.shareLocationNameInput);
        messageInput = (EditText)view.findViewById(R.id.shareLocationMessageInput);
        shareButton.setTypeface(FontManager.getTypeface());
        shareButton.setOnClickListener(this);

    }

    @Override
    public Fragment createFragment() {
        return new ShareLocationToolFragment();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.shareLocationSubmitButton:

                // Only an exactly empty name is rejected; a name made of spaces passes through to
                // the share step. The message may be empty.
                if (!nameInput.getText().toString().contentEquals("")) {

                    // The location comes from UserSession rather than a fresh fix, so a null here
                    // means no location has been recorded yet.
                    if (UserSession.getCurrentLocation() != null) {

                        LinkOpener.share(getActivity(), UserSession.getCurrentLocation(), nameInput.getText().toString(), messageInput.getText().toString());

                    } else {

                        // Splits the no-location case: with GPS on, the user is told to try again
                        // later; with GPS off, they get a toast and are also sent to the device
                        // location settings through the MainActivity singleton.
                        if (GpsHelper.isGpsEnabled(getActivity())) {

                            ToastUtils.showToast(getActivity(), "در حال حاظر امکان دسترسی به موقعیت فعلی شما وجود ندارد، لطفا بعدا تلاش کنید.");

                        } else {
                            ToastUtils.showToast(getActivity(), "برای این عمل ابتدا باید امکان موقعیت یابی را در دستگاه خود فعال کنید!");
                            MainActivity.getInstance().openLocationSettings();
                        }

                    }

                } else {
                    ToastUtils.showToast(getActivity(), "نام را حتما باید وارد کنید!");
                }

                break;

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same caching rule as the other tool fragments: inflate and wire listeners once, then
        // return the same view on later calls.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tools_share_location, container, false);
            initViews();
        }
        return view;
    }

}
