package com.elvavex.guilds.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppLogger;
import com.elvavex.guilds.Activities.GuildsIntroActivity;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.UserProfileModel;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.dialogs.ListDialog;
import com.elvavex.guilds.UIs.dialogs.QuestionDialog;
import com.elvavex.guilds.data.local.places.ArchivedPlace;
import com.elvavex.guilds.data.local.places.PlaceRepository;
import com.elvavex.guilds.search.session.UserSession;
import com.elvavex.guilds.images.ImageLoader;
import com.elvavex.guilds.navigation.FragmentNavigator;
import com.elvavex.guilds.navigation.LinkOpener;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.search.FavoritesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings menu: profile header, account actions, counts for favorites and suggested places, and
 * external links.
 */
public class SettingFragment extends Fragment implements View.OnClickListener
{
	View rootView;

	TextView languageLabel, userNameText, profileNameText, favoriteCount, suggestCount;
	ImageView profileImage;

	private void initViews()
	{
		GuildsApp.getInstance().sendScreenView("Setting Fragment");

		profileImage = (ImageView) rootView.findViewById(R.id.settingUserProfileImage);
		userNameText = (TextView) rootView.findViewById(R.id.settingUserNameTV);
		profileNameText = (TextView) rootView.findViewById(R.id.settingUserProfileNameTV);
		favoriteCount = (TextView) rootView.findViewById(R.id.settingFavoriteCount);
		suggestCount = (TextView) rootView.findViewById(R.id.settingSuggestCount);
		languageLabel = (TextView) rootView.findViewById(R.id.settingLanguage);

		// Fixed label. The language list offers only this one entry.
		languageLabel.setText("فارسی");

		rootView.findViewById(R.id.settingBackButton).setOnClickListener(this);

		// Only the always-visible buttons are wired here. Account buttons get their listeners in
		// showAccountButtons.
		rootView.findViewById(R.id.elvavexLinkButton).setOnClickListener(this);
		rootView.findViewById(R.id.profileButton).setOnClickListener(this);
		rootView.findViewById(R.id.addPlaceButton).setOnClickListener(this);
		rootView.findViewById(R.id.favoritsButton).setOnClickListener(this);
		rootView.findViewById(R.id.suggestPlacesButton).setOnClickListener(this);
		rootView.findViewById(R.id.rateToAppButton).setOnClickListener(this);
		rootView.findViewById(R.id.aboutAppButton).setOnClickListener(this);
		rootView.findViewById(R.id.shareAppButton).setOnClickListener(this);
		rootView.findViewById(R.id.moreButton).setOnClickListener(this);
		rootView.findViewById(R.id.languageButton).setOnClickListener(this);
		rootView.findViewById(R.id.facebookLinkButton).setOnClickListener(this);
		rootView.findViewById(R.id.instagramLinkButton).setOnClickListener(this);
		rootView.findViewById(R.id.twitterLinkButton).setOnClickListener(this);
		rootView.findViewById(R.id.googlePlusLinkButton).setOnClickListener(this);

		rootView.findViewById(R.id.telegramLinkButton).setOnClickListener(this);
	}

	private void openProfile()
	{
		MainActivity.getInstance().promptLogin();
	}

	/**
	 * Needs a connection first. Guests are sent to login; signed-in users go to their profile.
	 */
	private void handleProfileClick()
	{
		if (NetworkUtils.isNetworkAvailable())
		{
			if (UserSession.isGuest())
			{
				openProfile();
			}
			else
			{
				FragmentNavigator.openProfileFromMenu(getActivity(), false);
			}
		}
		else
		{
			ToastUtils.showToast(getActivity(), getString(R.string.needInternetConnection));
		}
	}


	private void handleRatesClick()
	{
		if (NetworkUtils.isNetworkAvailable())
		{
			FragmentNavigator.openUserRating(getActivity());
		}
		else
		{
			ToastUtils.showToast(getActivity(), "دسترسی به اینترنت نیاز است.");
		}
	}


	/**
	 * Only answer 2 logs out; any other answer leaves the session untouched.
	 */
	private void confirmLogout()
	{
		new QuestionDialog.Builder(getActivity())
				.setStyle(1)
				.setIcon(R.string.powerOffIcon)
				.setTitle("خروج از حساب کاربری")
				.setMessage("آیا قصد خروج از حساب کاربری خود را دارید؟")
				.setRightText("بله")
				.setLeftText("خیر")
				.setListener(new QuestionDialog.AnswerListener()
				{
					@Override
					public void onAnswer(int answer, View button, String requestCode)
					{
						if (answer == 2)
						{
							// Credentials, logged-out flag and profile are all cleared before the
							// intro screen starts. Finishing this activity keeps back navigation
							// from returning to the signed-in menu.
							UserSession.saveCredentials("", "");
							UserSession.setLoggedOut(true);
							UserSession.saveProfile((UserProfileModel) null);
							getActivity().startActivity(new Intent(getActivity(), GuildsIntroActivity.class));
							getActivity().finish();
						}
					}
				})
				.build()
				.show();
	}

	/**
	 * Uses getView(), so it may only run once the view exists, as it does from onResume.
	 */
	private void hideAccountButtons()
	{
		getView().findViewById(R.id.userRatebuttonInHeader).setVisibility(View.GONE);
		getView().findViewById(R.id.userProfileButtonInHeader).setVisibility(View.GONE);
		getView().findViewById(R.id.userLogoutButtonInHeader).setVisibility(View.GONE);
		getView().findViewById(R.id.ratesButton).setVisibility(View.GONE);
		getView().findViewById(R.id.changePasswordButton).setVisibility(View.GONE);
		getView().findViewById(R.id.logOutButton).setVisibility(View.GONE);
		getView().findViewById(R.id.ratesButtonSplitter).setVisibility(View.GONE);
		getView().findViewById(R.id.changePasswordButtonSplitter).setVisibility(View.GONE);
		getView().findViewById(R.id.logOutButtonSplitter).setVisibility(View.GONE);
	}

	/**
	 * Listeners are attached on every non-guest resume. Setting the same listener again replaces
	 * it, so repeats are harmless.
	 */
	private void showAccountButtons()
	{
		getView().findViewById(R.id.userRatebuttonInHeader).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.userProfileButtonInHeader).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.userLogoutButtonInHeader).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.ratesButton).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.changePasswordButton).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.logOutButton).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.ratesButtonSplitter).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.changePasswordButtonSplitter).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.logOutButtonSplitter).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.userRatebuttonInHeader).setOnClickListener(this);
		getView().findViewById(R.id.userProfileButtonInHeader).setOnClickListener(this);
		getView().findViewById(R.id.userLogoutButtonInHeader).setOnClickListener(this);
		getView().findViewById(R.id.ratesButton).setOnClickListener(this);
		getView().findViewById(R.id.changePasswordButton).setOnClickListener(this);
		getView().findViewById(R.id.logOutButton).setOnClickListener(this);
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ratesButton:
			{
				handleRatesClick();
				break;
			}
			case R.id.changePasswordButton:
			{
				FragmentNavigator.openProfile(getActivity() , false , true);
				break;
			}
			case R.id.logOutButton:
			{
				confirmLogout();
				break;
			}
			case R.id.userRatebuttonInHeader:
			{
				handleRatesClick();
				break;
			}
			case R.id.userProfileButtonInHeader:
			{
				handleProfileClick();
				break;
			}
			case R.id.userLogoutButtonInHeader:
			{
				confirmLogout();
				break;
			}
			case R.id.languageButton:
			{
				final List<String> languages = new ArrayList<String>();
				languages.add("فارسی");

				ListDialog dialog = new ListDialog(getActivity(), "انتخاب زبان", languages)
				{
					@Override
					public void onItemSelected(String selectedItem, int position, View itemView)
					{

					}
				};
				dialog.show();
				break;
			}
			case R.id.settingBackButton:
			{
				MainActivity.getInstance().onBackPressed();
				break;
			}
			case R.id.elvavexLinkButton:
			{
				LinkOpener.openLink(getActivity(), "http://exampleapp.example");
				break;
			}
			case R.id.profileButton:
			{
				handleProfileClick();
				break;
			}
			case R.id.addPlaceButton:
			{
				// Adding a place needs an account; guests get the login prompt instead.
				if (!UserSession.isGuest())
				{
					FragmentNavigator.openAddPlaceOnMap(getActivity(), (LatLng) null);
				}
				else
				{
					MainActivity.getInstance().promptLogin();
				}

				break;
			}
			case R.id.favoritsButton:
			{
				FragmentNavigator.openFavorites(getActivity());
				break;
			}
			case R.id.suggestPlacesButton:
			{
				FragmentNavigator.openPlaceArchive(getActivity());
				break;
			}
			case R.id.rateToAppButton:
			{
				LinkOpener.openAppRating(getActivity());
				break;
			}
			case R.id.aboutAppButton:
			{
				FragmentNavigator.openAbout(getActivity());
				break;
			}
			case R.id.shareAppButton:
			{
				AppLogger.log("Share App");
				LinkOpener.shareApp(getActivity());
				break;
			}
			case R.id.moreButton:
			{
				LinkOpener.openMoreApps(getActivity());
				break;
			}
			case R.id.facebookLinkButton:
			{
				LinkOpener.openLink(getActivity(), "https://www.facebook.com/exampleapp");
				break;
			}
			case R.id.instagramLinkButton:
			{
				LinkOpener.openLink(getActivity(), "https://www.instagram.com/exampleapp/");
				break;
			}
			case R.id.twitterLinkButton:
			{
				LinkOpener.openLink(getActivity(), "https://twitter.com/ExampleApp");
				break;
			}
			case R.id.telegramLinkButton:
			{
				LinkOpener.openTelegram(getActivity());
				break;
			}
			case R.id.googlePlusLinkButton:
			{
				LinkOpener.openLink(getActivity() , "https://plus.google.com/+ExampleApp");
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
			// Built once per instance. Later calls reuse the cached view, so initViews runs only
			// once.
			rootView = inflater.inflate(R.layout.fragment_setting, null);
			initViews();
		}
		return rootView;
	}

	/**
	 * Counts and profile are refreshed on every resume, so changes made on other screens show on
	 * return.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		int favCount = FavoritesManager.getInstance().getFavorites().size();
		// Hidden first, so a count that has dropped to zero leaves no badge from an earlier
		// resume.
		favoriteCount.setVisibility(View.GONE);
		if (favCount > 0)
		{
			favoriteCount.setText(TextFormatter.formatNumber(favCount));
			favoriteCount.setVisibility(View.VISIBLE);
		}

		// Hidden before the asynchronous load. If the archive comes back empty or null, the badge
		// stays hidden instead of keeping an old number.
		suggestCount.setVisibility(View.GONE);
		PlaceRepository.getInstance().fetchPlaces(new PlaceRepository.PlaceSuggestionsListener()
		{
			@Override
			public void onResult(List<ArchivedPlace> places)
			{
				if (places != null && places.size() > 0)
				{
					suggestCount.setText(TextFormatter.formatNumber(places.size()));
					suggestCount.setVisibility(View.VISIBLE);
				}
			}
		});

		if (!UserSession.isGuest())
		{
			UserProfileModel profile = UserSession.getProfile();
			userNameText.setText("@" + UserSession.getUsername());
			// With no stored profile (the profile page stores it), the full name and picture keep
			// whatever they showed before, but the account buttons are still shown.
			if (profile != null)
			{
				String fullName = "";

				// The last name is appended only when a first name exists. For example, "Ali" and
				// "Rezaei" give "Ali Rezaei", while an empty first name gives an empty string even
				// if a last name is set.
				if (profile.firstName != null && !profile.firstName.contentEquals(""))
				{
					fullName = profile.firstName;
					if (profile.lastName != null && !profile.lastName.contentEquals(""))
					{
						fullName += " " + profile.lastName;
					}
				}

				profileNameText.setText(fullName);

				if (profile.mainProfilePicture != null)
				{
					ImageLoader.create(getActivity()).loadImagePlain(profile.mainProfilePicture.mediumImageUrl, profileImage);
				}
				else
				{
					profileImage.setImageResource(R.drawable.user_default_profile_image);
				}
			}

			showAccountButtons();
		}
		else
		{
			hideAccountButtons();
			userNameText.setText("@guest.user");
			profileNameText.setText("کاربر میهمان");
			profileImage.setImageResource(R.drawable.user_default_profile_image);

		}
	}
}
