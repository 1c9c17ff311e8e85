/*
 * Drives the add-place flow from the settings screen against the local backend. openForm signs in
 * and opens the form, which begins with its position picker. fillForm sets the session location,
 * accepts that position, and fills in every field plus one 40 by 30 image. The tests cover four
 * paths: saving online and reading the place back through ApiManager, then editing it from its
 * page; saving offline into the suggested-places archive and deleting it; and submitting with
 * fields missing to see each refusal in turn. The fixed waits after taps let spinners, dialogs and
 * the picked image settle.
 */
package com.elvavex.guilds.fragments;

import static com.elvavex.guilds.AppDriver.*;
import static com.elvavex.guilds.LocalBackend.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.Models.PhotoMetaDataModel;
import com.elvavex.guilds.Logics.Models.SearchResponseMetaDataModel;
import com.elvavex.guilds.Logics.Models.SiteModel;
import com.elvavex.guilds.Logics.Models.search.SearchRequest;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.search.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import retrofit2.Callback;

@RunWith(RobolectricTestRunner.class)
public class AddPlaceTest {

    /** From settings: picker position, name, category, city, a phone, two features, one image. */
    static MainActivity openForm() throws Exception {
        signIn("ali", "ali12345");
        MainActivity a = openHome();
        tap(a, R.id.toolbarSettingButton);
        tap(a, R.id.addPlaceButton);
        waitMs(a, 500);
        return a;
    }

    static MainActivity fillForm(String name) throws Exception {
        // The location is set before the form opens. The saved place is later expected at latitude
        // 36.8841, so the picker submits this position.
        UserSession.updateLocation(location(36.8841, 30.7056));
        MainActivity a = openForm();
        tap(a, R.id.editMapFragmentSubmitButton);
        ((EditText) find(a, R.id.addPlaceName)).setText(name);
        ((EditText) find(a, R.id.addPlaceAddress)).setText("کاله ایچی");
        // Each pick takes index 1. These choices are later expected to give mainSubCategory 66 and
        // cityRef 1266.
        select(a, R.id.addPlaceCategorySpinner, 1);
        RecyclerView subs = find(a, R.id.subCategoryRecyclerView);
        subs.getChildAt(0).performClick();
        // Country, province and city are chosen in that order, each with its own wait.
        select(a, R.id.addPlaceCountrySpinner, 1);
        select(a, R.id.addPlaceProvinceSpinner, 1);
        select(a, R.id.addPlaceCitySpinner, 1);

        tap(a, R.id.addPlaceContactInfoButton);
        ((EditText) find(a, R.id.phone)).setText("02422431234");
        tap(a, R.id.addPlaceContactInfoSubmitButton);

        tap(a, R.id.addPlaceFeaturesButton);
        RecyclerView rows = find(a, R.id.featuresRecyclerView);
        // Two rows get a value, so two features are saved. The edit test later adds the third
        // row's value.
        for (int row = 0; row < 2; row++)
            pickFirstValue(a, rows, row);
        tap(a, R.id.featureSubmitButton);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(a, R.id.addPlaceImagesButton);
        tap(a, R.id.addPlaceImageFab);
        tap(a, R.id.uploadDialogGalleryButton);
        // The picked 40 by 30 image is later expected to be the place's only photo and, when
        // offline, the only file in add_place_images.
        pickImage(a, 40, 30);
        waitMs(a, 300);
        tap(a, R.id.addPlaceImageSubmitButton);
        return a;
    }

    /**
     * Opens the row's value dialog, clicks the child whose tag equals Integer 0, and applies. The
     * 100 ms wait lets the dialog show before it is searched.
     */
    static void pickFirstValue(MainActivity a, RecyclerView rows, int row) {
        rows.getChildAt(row).findViewById(R.id.featureRowHolder).performClick();
        waitMs(a, 100);
        ((ViewGroup) find(a, R.id.featureDialogRootlayout)).findViewWithTag(0).performClick();
        tap(a, R.id.featureApplyButton);
    }

    /**
     * The 200 ms wait lets the selection callback, and any spinner it refills, run before the next
     * step.
     */
    static void select(MainActivity a, int spinner, int position) {
        ((Spinner) find(a, spinner)).setSelection(position);
        waitMs(a, 200);
    }

    @Test
    public void aFilledFormIsSavedWithItsImageAndItsFeaturesAreEditedFromItsPage() throws Exception {
        MainActivity a = fillForm("کافه لارا");
        tap(a, R.id.addPlaceSubmitButotn);
        waitUntil(a, "the success dialog", () -> find(a, R.id.questionDialogMessage) != null);
        SearchRequest byName = new SearchRequest();
        byName.keyWord = "کافه لارا";
        // Takes the first search hit as the new place, so the name must be unique in the backend's
        // data.
        int id = await((Callback<SearchResponseMetaDataModel> cb) -> ApiManager.getInstance().search(byName, cb)).body().data.searchItems.get(0).id;
        SiteModel saved = await((Callback<OauthResponse<SiteModel>> cb) -> ApiManager.getInstance().site(id, cb)).body().data;
        assertEquals("1266", saved.cityRef);
        assertEquals(66, saved.mainSubCategory);
        assertEquals(36.8841, saved.geoLocation.latitude, 1e-6);
        assertEquals("02422431234", saved.contactinfo.phoneNumbers.get(0));
        assertEquals(2, saved.featuresIntArray.size());
        // The photo listing for the new id, with type Site and arguments 20 and 0, must hold
        // exactly the one uploaded image.
        assertEquals(1, await((Callback<PhotoMetaDataModel> cb) -> ApiManager.getInstance().photo("" + id, "Site", 20, 0, cb)).body().data.size());

        MainActivity home = openHome();
        openFromMapList(home, "کافه لارا");
        tap(home, R.id.innerPageEdit);
        tap(home, R.id.addPlaceFeaturesButton);
        RecyclerView rows = find(home, R.id.featuresRecyclerView);
        assertEquals("اینترنت: رایگان", ((TextView) rows.getChildAt(0).findViewById(R.id.featureTitle)).getText().toString());
        // Row 2 adds a third feature, so the edited place is expected to have 3.
        pickFirstValue(home, rows, 2);
        tap(home, R.id.featureSubmitButton);
        tap(home, R.id.addPlaceContactInfoButton);
        assertEquals("2431234", text(home, R.id.phone)); // after the city code's label
        tap(home, R.id.addPlaceContactInfoSubmitButton);
        tap(home, R.id.addPlaceSubmitButotn);
        waitUntil(home, "the edit saved", () -> find(home, R.id.questionDialogMessage) != null);
        SiteModel edited = await((Callback<OauthResponse<SiteModel>> cb) -> ApiManager.getInstance().site(id, cb)).body().data;
        assertEquals(3, edited.featuresIntArray.size());
        assertEquals("02422431234", edited.contactinfo.phoneNumbers.get(0));
    }

    @Test
    public void offlineThePlaceIsArchivedListedOpenedAndDeleted() throws Exception {
        MainActivity a = fillForm("نانوایی بی‌نت");
        // A null active network makes the app see no connection, so the submit is archived locally
        // instead of sent.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(a, R.id.addPlaceSubmitButotn);
        assertTrue(text(a, R.id.questionDialogMessage).contains("مکان های پیشنهادی ذخیره شد"));
        tap(a, R.id.leftButton);
        tap(a, R.id.addPlaceBackButton);
        // The suggested-places count is expected in Persian digits.
        assertEquals("۱", text(a, R.id.settingSuggestCount));
        tap(a, R.id.suggestPlacesButton);
        assertEquals("نانوایی بی‌نت", text(a, R.id.placeArchiveCellTitle));
        tap(a, R.id.placeArchiveCell);
        assertEquals("نانوایی بی‌نت", text(a, R.id.placeTitle));
        a.onBackPressed();
        waitMs(a, 300);
        // The file is read before the delete. listFiles()[0] expects the folder to exist and to
        // hold the picked image.
        File image = new File(a.getFilesDir(), "add_place_images").listFiles()[0];
        tap(a, R.id.placeArchiveCellDeleteButton);
        tap(a, R.id.rightButton);
        assertNull(find(a, R.id.placeArchiveCellTitle));
        // Deleting the archived place is expected to remove its image file as well.
        assertFalse(image.exists());
    }

    @Test
    public void thePickerAndTheFormRefuseWhatIsMissing() throws Exception {
        MainActivity a = openForm();
        // The picker refuses before any zoom, and twelve zoom-ins are enough for it to accept.
        tap(a, R.id.editMapFragmentSubmitButton);
        assertEquals("بیشتر زوم کنید", toastText());
        for (int i = 0; i < 12; i++)
            tap(a, R.id.editMapZoomInButton);
        tap(a, R.id.editMapFragmentSubmitButton);
        // The refusals come in a fixed order: name, sub category, then country, province and city
        // together, then address. Each step supplies only the field that was just refused.
        tap(a, R.id.addPlaceSubmitButotn);
        assertEquals("نام مکان را باید وارد کنید.", toastText());
        ((EditText) find(a, R.id.addPlaceName)).setText("دکه");
        tap(a, R.id.addPlaceSubmitButotn);
        assertEquals("دسته بندی مربوطه را باید انتخاب کنید.", toastText());
        ((RecyclerView) find(a, R.id.subCategoryRecyclerView)).getChildAt(0).performClick();
        select(a, R.id.addPlaceCountrySpinner, 1);
        select(a, R.id.addPlaceProvinceSpinner, 1);
        tap(a, R.id.addPlaceSubmitButotn);
        // With country and province set but no city, the same check still fails.
        assertEquals("کشور شهر و استان را باید انتخاب کنید.", toastText());
        select(a, R.id.addPlaceCitySpinner, 1);
        tap(a, R.id.addPlaceSubmitButotn);
        assertEquals("آدرس را باید وارد کنید.", toastText());
        // No dialog appeared, so nothing was saved.
        assertNull(find(a, R.id.questionDialogMessage));
    }
}
