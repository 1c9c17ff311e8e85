/*
 * Central entry point for screen changes: each public open method builds a fragment, gives it its
 * input through an arguments bundle or public fields, and passes it to replaceFragment.
 * replaceFragment swaps the fragment into the single fragmentsHolder container. Each screen has a
 * fixed tag, and the visibility and lookup helpers find fragments again by those tags, so a tag
 * renamed in one place must be renamed in all. All back-stack entries share one name, which lets
 * openProfile remove them together. The static isTransitioning flag is raised for each animated
 * swap and dropped after a fixed delay so other code can check it.
 */
package com.elvavex.guilds.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.AddOrEditPlaceInterface;
import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.Logics.Models.AddPlaceModel;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.Logics.Models.ContactInfoModel;
import com.elvavex.guilds.Logics.Models.UserProfileModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.fragments.AboutFragment;
import com.elvavex.guilds.fragments.ContactInfoFragment;
import com.elvavex.guilds.fragments.EditFeaturesFragment;
import com.elvavex.guilds.fragments.AddOrEditPlaceFragment;
import com.elvavex.guilds.fragments.AddPlaceImagesFragment;
import com.elvavex.guilds.fragments.EditMapFragment;
import com.elvavex.guilds.fragments.FavoriteListFragment;
import com.elvavex.guilds.fragments.FloatingActionMenuFragment;
import com.elvavex.guilds.fragments.GalleryFragment;
import com.elvavex.guilds.fragments.HomeFragment;
import com.elvavex.guilds.fragments.InnerPageFragment;
import com.elvavex.guilds.fragments.LoginRegisterFragment;
import com.elvavex.guilds.fragments.MapTraceRouteFragment;
import com.elvavex.guilds.fragments.PlaceArchiveFragment;
import com.elvavex.guilds.fragments.ProfileFragment;
import com.elvavex.guilds.fragments.ProfileImageFragment;
import com.elvavex.guilds.fragments.SearchFragment;
import com.elvavex.guilds.fragments.SettingFragment;
import com.elvavex.guilds.userrating.UserRatingFragment;

import java.util.List;

public class FragmentNavigator {

    /**
     * Shared across the app. It is true from the start of an animated replace until the delayed
     * callback fires; non-animated replaces leave it unchanged.
     */
    public static boolean isTransitioning = false;

    /**
     * Counts as visible only when three things hold: a fragment with this tag exists in the
     * support fragment manager, its user-visible hint is set, and isVisible reports it added, not
     * hidden and with its view attached. A tag with no fragment gives false.
     */
    public static boolean isFragmentVisible(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);

        return (fragment != null && fragment.getUserVisibleHint() && fragment.isVisible());
    }

    public static void openHome(FragmentActivity activity) {
        openHomeFragments(activity, true);
    }

    /**
     * The action value is handed to FloatingActionMenuFragment unchanged.
     */
    public static void openMainAction(FragmentActivity activity, int action) {
        replaceFragment(activity, FloatingActionMenuFragment.newInstance(action), "FRAGMENT_MAIN_ACTION", true, true);
    }

    /**
     * This is the only login variant that always skips the slide animation. The second factory
     * argument is fixed to false here and in openLoginRegisterWithBackStack.
     */
    public static void openLoginRegister(FragmentActivity activity, boolean dontShowProfileAfterLogin) {
        replaceFragment(activity, LoginRegisterFragment.newInstance(dontShowProfileAfterLogin, false), "FRAGMENT_LOGIN_REGISTER", false, true);
    }

    /**
     * Despite their names, this method and openLoginRegister both push onto the back stack. They
     * differ only in whether the caller chooses the animation.
     */
    public static void openLoginRegisterWithBackStack(FragmentActivity activity, boolean dontShowProfileAfterLogin, boolean applyAnimation) {
        replaceFragment(activity, LoginRegisterFragment.newInstance(dontShowProfileAfterLogin, false), "FRAGMENT_LOGIN_REGISTER", applyAnimation, true);
    }
    /**
     * Only this variant lets the caller pass showRegister through to the fragment factory.
     */
    public static void openLoginRegisterForMode(FragmentActivity activity, boolean dontShowProfileAfterLogin, boolean applyAnimation, boolean showRegister) {
        replaceFragment(activity, LoginRegisterFragment.newInstance(dontShowProfileAfterLogin, showRegister), "FRAGMENT_LOGIN_REGISTER", applyAnimation, true);
    }


    /**
     * isHomeVisible checks this same tag.
     */
    public static void openHomeFragments(FragmentActivity activity, boolean applyAnimation) {
        replaceFragment(activity, new HomeFragment(), "FRAGMENT_HOME_FRAGMENTS_HOLDER", applyAnimation, true);
    }

    public static void openProfileFromMenu(FragmentActivity activity, boolean applyAnimation) {
        openProfile(activity, applyAnimation, false);
    }

    /**
     * The profile model and picker source are set as public fields rather than put in an arguments
     * bundle.
     */
    public static void openProfileImage(FragmentActivity activity, UserProfileModel profileModel, int source) {
        ProfileImageFragment fragment = new ProfileImageFragment();
        fragment.profile = profileModel;
        fragment.pickerSource = source;
        replaceFragment(activity, fragment, "FRAGMENT_PROFILE_IMAGE", true, true);
    }

    /**
     * When applyAnimation is true, all entries pushed through this class are popped synchronously
     * before the profile is shown, so back from the profile skips the screens that were open
     * before. When it is false, the profile goes on top of the existing stack. The same flag is
     * also passed to ProfileFragment.newInstance.
     */
    public static void openProfile(FragmentActivity activity, boolean applyAnimation, boolean hasImage) {

        if (applyAnimation) // clear the back stack first
            popBackStack(activity);

        showFragment(activity, ProfileFragment.newInstance(applyAnimation, hasImage), "FRAGMENT_PROFILE", true);
    }

    public static void openAbout(FragmentActivity activity) {
        replaceFragment(activity, new AboutFragment(), "FRAGMENT_ABOUT", true, true);
    }

    public static void openPlaceArchive(FragmentActivity activity) {
        replaceFragment(activity, new PlaceArchiveFragment(), "FRAGMENT_PLACE_ARCHIVE", true, true);
    }

    public static void openFavorites(FragmentActivity activity) {
        replaceFragment(activity, new FavoriteListFragment(), "FRAGMENT_FAVORITE_LIST", true, true);
    }

    public static void openSettings(FragmentActivity activity) {
        replaceFragment(activity, new SettingFragment(), "FRAGMENT_SETTING", true, true);
    }

    public static void openUserRating(FragmentActivity activity) {
        replaceFragment(activity, UserRatingFragment.newInstance(), "FRAGMENT_USER_RATING", true, true);
    }

    public static void openSearch(FragmentActivity activity) {
        replaceFragment(activity, new SearchFragment(), "FRAGMENT_SEARCH", true, true);
    }

    /**
     * Returns without navigating when either activity or item is null, so the null-activity
     * fallback in replaceFragment is never reached from here.
     */
    public static void openSearchItem(FragmentActivity activity, SearchItems item, int actionCode) {
        if (activity == null || item == null) {
            return;
        }

        InnerPageFragment fragment = new InnerPageFragment();

        Bundle args = new Bundle();

        // The id, type and action code go into the arguments bundle, and the whole item is also
        // set on the fragment's searchItems field.
        args.putInt("ID", item.getID());
        args.putString("TYPE", item.getType());
        args.putInt("ACTION_CODE", actionCode);

        fragment.searchItems = item;
        fragment.setArguments(args);

        showFragment(activity, fragment, "FRAGMENT_INNER", true);
    }

    /**
     * Shorthand for a replace that is always pushed onto the back stack. Every caller in this
     * class pushes, whether through here or directly.
     */
    public static void showFragment(FragmentActivity activity, Fragment fragment, String tag, boolean applyAnimation) {
        replaceFragment(activity, fragment, tag, applyAnimation, true);
    }

    /**
     * Runs in a fixed order: resolve the activity, start a transaction, attach animations, replace
     * the container content, optionally push to the back stack, then commit.
     */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment, String tag, boolean applyAnimation, boolean addToBackStack) {
        // A null activity falls back to the MainActivity singleton.
        if (activity == null) {
            activity = MainActivity.getInstance();
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (applyAnimation) {
            // The four animations are enter, exit, pop-enter and pop-exit. New screens slide in
            // from the right, and going back slides in from the left.
            transaction.setCustomAnimations(
                    R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);

            // Set before the transaction is committed, so the delayed reset below still runs even
            // if the commit throws.
            isTransitioning = true;

            // reset the flag once the animation time has passed
            AnimationHelper.delayCallback(new View(GuildsApp.getInstance()), 300L, new AnimationHelper.AnimationListener() {
                @Override
                public void onAnimationEnd(View view) {
                    isTransitioning = false;
                }
            });

        }

        // replace removes the fragments already in fragmentsHolder, so only the new one stays
        // there. The tag is what findFragmentByTag matches later.
        transaction.replace(R.id.fragmentsHolder, fragment, tag);

        if (addToBackStack) {
            // Every entry uses this one name, and popBackStack relies on that to remove them all
            // at once.
            transaction.addToBackStack("fragmentsBackStack");
        }

        try {
            // commitAllowingStateLoss lets navigation happen even after the activity has saved its
            // state, but such a transaction is not restored if the activity is recreated. Any
            // exception is swallowed, and the call then changes nothing.
            transaction.commitAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    /**
     * True only while home passes every check in isFragmentVisible.
     */
    public static boolean isHomeVisible(FragmentActivity activity) {
        return isFragmentVisible(activity, "FRAGMENT_HOME_FRAGMENTS_HOLDER");
    }

    public static boolean isLoginVisible(FragmentActivity activity) {
        return isFragmentVisible(activity, "FRAGMENT_LOGIN_REGISTER");
    }

    public static boolean isSearchVisible(FragmentActivity activity) {
        return isFragmentVisible(activity, "FRAGMENT_SEARCH");
    }

    /**
     * Shows the add/edit form for a caller-supplied model. openAddPlaceOnMap uses the same tag
     * with a new AddPlaceModel.
     */
    public static void openAddPlace(FragmentActivity activity, AddOrEditPlaceInterface placeModel) {
        AddOrEditPlaceFragment fragment = new AddOrEditPlaceFragment();
        fragment.addOrEditInterface = placeModel;

        showFragment(activity, fragment, "FRAGMENT_ADD_PLACE", true);
    }

    /**
     * place.getContactInfo() must not be null. The item is opened with action code 0; a place not yet
     * on the server (an archived new one) opens with id 0.
     */
    public static void openPlaceDetails(FragmentActivity activity, BasePlaceInterface place) {

        // The place is copied field by field into a new SearchItems so the details screen opens
        // through openSearchItem.
        SearchItems searchItems =new SearchItems();
        searchItems.rate =place.getRate();
        searchItems.review =place.getReview();
        searchItems.address =place.getContactInfo().address;
        searchItems.title =place.getTitle();
        // getId returns a boxed value. Checking for null first avoids a NullPointerException from
        // unboxing.
        searchItems.id =place.getId() == null ? 0 : place.getId();
        searchItems.type =place.getObjectType();

        openSearchItem(activity,searchItems ,0);

    }

    public static void openAddPlaceOnMap(FragmentActivity activity, LatLng pos) {
        AddOrEditPlaceFragment fragment = new AddOrEditPlaceFragment();
        AddPlaceModel model = new AddPlaceModel();
        // The picked map position is the only value preset on the new model.
        model.setLocation(pos);

        fragment.addOrEditInterface = model;

        showFragment(activity, fragment, "FRAGMENT_ADD_PLACE", true);
    }

    public static void openMap(FragmentActivity activity, LatLng latLng) {
        EditMapFragment fragment = new EditMapFragment();
        // The location goes straight into the map fragment's public selectedLocation field.
        fragment.selectedLocation = latLng;

        showFragment(activity, fragment, "FRAGMENT_MAP", true);
    }

    /**
     * The two trace-route methods share one tag. They differ only in which factory overload builds
     * the fragment: one takes a search result, the other a place.
     */
    public static void openTraceRoute(FragmentActivity activity, SearchItems searchItems) {
        replaceFragment(activity, MapTraceRouteFragment.newInstance(searchItems), "FRAGMENT_MAP_TRACE_ROUTE", true, true);
    }

    public static void openPlaceOnMapTraceRoute(FragmentActivity activity, BasePlaceInterface place) {
        replaceFragment(activity, MapTraceRouteFragment.newInstance(place), "FRAGMENT_MAP_TRACE_ROUTE", true, true);
    }

    public static void openContactInfo(FragmentActivity activity, ContactInfoModel contactInfoModel){
        ContactInfoFragment fragment = new ContactInfoFragment();
        fragment.contactInfo = contactInfoModel;

        showFragment(activity, fragment, "FRAGMENT_ADD_PLACE_CONTACT_INFO", true);
    }

    public static void openImages(FragmentActivity activity, String imagesString) {
        AddPlaceImagesFragment fragment = new AddPlaceImagesFragment();
        Bundle bundle = new Bundle();
        // The images are passed as a single string under the key images and are not parsed here.
        bundle.putString("images",imagesString);
        fragment.setArguments(bundle);

        showFragment(activity, fragment, "FRAGMENT_ADD_PLACE_IMAGES", true);
    }

    public static void openFeatures(FragmentActivity activity, List<Feature> features) {
        EditFeaturesFragment fragment = new EditFeaturesFragment();
        fragment.features = features;

        showFragment(activity, fragment, "FRAGMENT_ADD_PLACE_FEATURE", true);
    }

    /**
     * ID and TYPE use the same keys as openSearchItem. isOwner is stored under HAVE_IMAGE and
     * openAddImage under OPEN_UPLOAD_DIALOG.
     */
    public static void openGallery(FragmentActivity activity, int id, String type, boolean isOwner, boolean openAddImage) {
        GalleryFragment fragment = new GalleryFragment();

        Bundle args = new Bundle();
        args.putInt("ID", id);
        args.putString("TYPE", type);
        args.putBoolean("HAVE_IMAGE", isOwner);
        args.putBoolean("OPEN_UPLOAD_DIALOG", openAddImage);

        fragment.setArguments(args);

        showFragment(activity, fragment, "FRAGMENT_GALLERY", true);
    }

    /**
     * Returns null when no fragment has the tag FRAGMENT_PROFILE. The cast depends on that tag
     * being used only for ProfileFragment, as it is in openProfile.
     */
    public static ProfileFragment getProfileFragment(FragmentActivity activity) {
        return (ProfileFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_PROFILE");
    }

    /**
     * Pops synchronously with POP_BACK_STACK_INCLUSIVE. Because every entry from replaceFragment
     * carries the same name, the pop removes all of them, not only the top one. Any exception is
     * ignored and leaves the stack as it was, such as the IllegalStateException from popping after
     * state was saved.
     */
    private static void popBackStack(FragmentActivity activity) {
        try {
            activity.getSupportFragmentManager().popBackStackImmediate("fragmentsBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception ignored) {
        }
    }
}
