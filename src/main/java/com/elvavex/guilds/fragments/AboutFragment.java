/*
 * Shows an about screen whose text comes from string resources, and sends each tapped button or
 * label to back navigation, an email draft, a browser, a messaging app or the dialer through
 * LinkOpener. onCreateView inflates the layout once and keeps it in rootView, so setupViews, which
 * wires every listener and fills the text, runs only on the first call. onClick then picks the
 * action by the tapped view's id.
 */
package com.elvavex.guilds.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.features.GuildCityConfig;
import com.elvavex.guilds.navigation.LinkOpener;
import com.elvavex.guilds.navigation.TextFormatter;

public class AboutFragment extends Fragment implements View.OnClickListener {
    View rootView;
    TextView aboutText;
    TextView extraInfoText;
    /**
     * Filled from the AboutAppContent resource in setupViews and then copied into aboutText; stays
     * empty until setupViews runs.
     */
    private String aboutContent = "";

    private void setupViews() {
        GuildsApp.getInstance().sendScreenView("About Fragment");
        aboutContent = getActivity().getResources().getString(R.string.AboutAppContent);

        // An empty extraSplashInfo resource hides the extra info view. Its text is still set
        // below, so the empty case just leaves a gone, blank view.
        if (getString(R.string.extraSplashInfo).contentEquals(""))
            rootView.findViewById(R.id.extraInfo).setVisibility(View.GONE);

        // This fragment is the one listener for every clickable view here; onClick tells them
        // apart by id.
        rootView.findViewById(R.id.aboutAppBackButton).setOnClickListener(this);

        aboutText = (TextView) rootView.findViewById(R.id.aboutAppText);
        extraInfoText = (TextView) rootView.findViewById(R.id.extraInfo);
        extraInfoText.setText(getString(R.string.extraSplashInfo));

        rootView.findViewById(R.id.facebookLinkButton).setOnClickListener(this);
        rootView.findViewById(R.id.instagramLinkButton).setOnClickListener(this);
        rootView.findViewById(R.id.twitterLinkButton).setOnClickListener(this);
        rootView.findViewById(R.id.googlePlusLinkButton).setOnClickListener(this);
        rootView.findViewById(R.id.telegramLinkButton).setOnClickListener(this);
        rootView.findViewById(R.id.elvavexLinkButton).setOnClickListener(this);
        rootView.findViewById(R.id.aboutMailButton).setOnClickListener(this);

        // The phone, mail and site labels are tappable too. The mail label and the mail button
        // both open an email draft.
        rootView.findViewById(R.id.aboutPhoneNumber).setOnClickListener(this);
        rootView.findViewById(R.id.aboutMailAddress).setOnClickListener(this);
        rootView.findViewById(R.id.aboutSiteAddress).setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.aboutPhoneNumber)).setText(TextFormatter.format("02155500"));

        aboutText.setText(aboutContent);
    }

    @Override
    public void onClick(View v) {
        // Each case maps one id to one action. Any other id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.aboutAppBackButton:
                // Back is handed to the hosting activity's back handling rather than being done by
                // the fragment itself.
                MainActivity.getInstance().onBackPressed();
                break;
            case R.id.aboutMailButton:
                // The subject joins a fixed Persian prefix, the guild name and the app version, so
                // a received mail shows which app and version sent it.
                LinkOpener.sendEmail(getActivity(), "contact@travelapp.example",
                        "ارسالی از اپلیکیشن " + GuildCityConfig.guildNamePersian + " نسخه: "
                                + GuildsApp.getVersionName());
                break;
            case R.id.aboutMailAddress:
                // Same draft as the mail button, except that the subject has no space between the
                // version label and the version.
                LinkOpener.sendEmail(getActivity(), "contact@travelapp.example",
                        "ارسالی از اپلیکیشن " + GuildCityConfig.guildNamePersian + " نسخه:"
                                + GuildsApp.getVersionName());
                break;
            case R.id.aboutSiteAddress:
                LinkOpener.openUrl(getActivity(), "http://www.travelapp.example");
                break;
            case R.id.facebookLinkButton:
                LinkOpener.openUrl(getActivity(), "https://www.facebook.com/travelapp");
                break;
            case R.id.twitterLinkButton:
                LinkOpener.openUrl(getActivity(), "https://twitter.com/TravelApp");
                break;
            case R.id.instagramLinkButton:
                LinkOpener.openUrl(getActivity(), "https://www.instagram.com/travelapp/");
                break;
            case R.id.googlePlusLinkButton:
                LinkOpener.openUrl(getActivity(), "https://plus.google.com/+TravelApp");
                break;
            case R.id.telegramLinkButton:
                LinkOpener.openTelegram(getActivity());
                break;
            case R.id.elvavexLinkButton:
                LinkOpener.openUrl(getActivity(), "http://www.travelapp.example");
                break;
            case R.id.aboutPhoneNumber:
                // Dials the same number that setupViews shows in aboutPhoneNumber, passed
                // unformatted rather than through TextFormatter.
                LinkOpener.dial(getActivity(), "02155500");
                break;

            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later onCreateView returns the view built the first time, with its listeners and text
        // already set, instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about_app, null);
            setupViews();
        }
        return rootView;
    }
}
