/*
 * Builds the screen for adding or editing a place: text fields, a category spinner with selectable
 * subcategories, linked country, province and city spinners, a map preview, and links to contact
 * info, features and images. Data comes from and goes back to an AddOrEditPlaceInterface, which
 * must be set before the view is created. On submit the inputs are checked, sent through
 * ApiManager, then each image is uploaded to temp storage and attached to the returned place id
 * one by one. When the network is down or the submit fails, the place is stored through
 * PlaceRepository instead. The images list, savedPlaceId, submitDialog and the selected location
 * fields are shared state across these steps.
 */
package com.elvavex.guilds.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.AddOrEditPlaceInterface;
import com.elvavex.guilds.Logics.ElvavexErrorDictionary;
import com.elvavex.guilds.Logics.Models.AddPlaceImageModel;
import com.elvavex.guilds.Logics.Models.AddPlaceModel;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.Logics.Models.AttachPictureToServerRequestModel;
import com.elvavex.guilds.Logics.Models.CategoryItemModel;
import com.elvavex.guilds.Logics.Models.CategoryModel;
import com.elvavex.guilds.Logics.Models.OfflineCityModel;
import com.elvavex.guilds.Logics.Models.OfflineCountryModel;
import com.elvavex.guilds.Logics.Models.OfflineProvinceModel;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;
import com.elvavex.guilds.Logics.Models.SubCategoryItem;
import com.elvavex.guilds.Logics.Models.UploadTempMetaDataModel;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.dialogs.LoadingDialog;
import com.elvavex.guilds.UIs.dialogs.QuestionDialog;
import com.elvavex.guilds.adapters.SubCategoryAdapter;
import com.elvavex.guilds.spinner.LocationSpinnerAdapter;
import com.elvavex.guilds.spinner.LoggingSpinnerAdapter;
import com.elvavex.guilds.search.category.CategoryRepository;
import com.elvavex.guilds.search.place.ImagePathsUtil;
import com.elvavex.guilds.data.local.places.ArchivedPlace;
import com.elvavex.guilds.data.local.places.PlaceRepository;
import com.elvavex.guilds.search.CountryCache;
import com.elvavex.guilds.navigation.FragmentNavigator;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.navigation.CoordinateUtil;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.elvavex.guilds.images.ImageLoader;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for its own buttons. initViews and populateFields call
 * addOrEditInterface directly, so it has to be assigned before onCreateView first runs.
 */
public class AddOrEditPlaceFragment extends Fragment implements View.OnClickListener {

    /**
     * Fields
     */

    private View rootView;
    /**
     * Holds the place being added or edited. It supplies title, review, address, location,
     * location refs, contact info and features, and takes back the location and features chosen on
     * other screens.
     */
    public AddOrEditPlaceInterface addOrEditInterface;
    /**
     * The list returned by getUploadImages. uploadNextImage consumes it from the head as images
     * are attached, so after a partial upload it holds only the images not yet attached.
     */
    public List<AddPlaceImageModel> images;
    /**
     * Copy of the repository's category model. The isSelected flags are set on its subcategory
     * items here and by the subcategory adapter, and buildPlaceModel reads them back. It stays
     * null until the category callback delivers a model.
     */
    private CategoryModel category;
    /**
     * Set on the first onCreateView, so getInstance returns null before this fragment has built
     * its view.
     */
    private static AddOrEditPlaceFragment instance;
    /**
     * Image count at submit time. Together with the remaining list size it gives the progress
     * number shown in the dialog.
     */
    private int totalImageCount;
    /**
     * Created in validateAndSubmit and cancelled on every end path of the submit and upload chain.
     * savePlace cancels it too, so it relies on validateAndSubmit having created it first.
     */
    private LoadingDialog submitDialog;

    /**
     * Views
     */

    private TextView backButton;
    private EditText nameInput;
    private EditText reviewInput;
    private EditText addressInput;
    private ImageView mapImage;
    private Spinner categorySpinner;
    private RecyclerView subCategoryRecycler;
    private Spinner countrySpinner;
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private LinearLayout countryHolder;
    private LinearLayout provinceHolder;
    private LinearLayout cityHolder;
    private com.rey.material.widget.Button submitButton;
    private com.rey.material.widget.Button cancelButton;

    /**
     * The location adapters take the raw lists, but list index i sits at spinner position i + 1.
     * Position 0 means nothing chosen, as the listeners and the setSelection(i + 1) calls assume.
     */
    private LocationSpinnerAdapter<OfflineCountryModel> countryAdapter;
    private LocationSpinnerAdapter<OfflineProvinceModel> provinceAdapter;
    private LocationSpinnerAdapter<OfflineCityModel> cityAdapter;
    private LoggingSpinnerAdapter categoryAdapter;
    private SubCategoryAdapter subCategoryAdapter;

    /**
     * Set by the spinner listeners or preselected from the stored refs. validateAndSubmit needs
     * all three before it sends anything.
     */
    private OfflineCountryModel selectedCountry;
    private OfflineProvinceModel selectedProvince;
    private OfflineCityModel selectedCity;


    /**
     * Lets other screens reach the live fragment to call setLocation or setFeatures. It returns
     * null until onCreateView has run once.
     */
    public static AddOrEditPlaceFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once. Later onCreateView calls return the same view,
        // so typed input and listeners are kept and initViews does not run again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_add_place, null);
            initViews();
            instance = this;
        }
        return rootView;
    }

    private void initViews() {
        GuildsApp.getInstance().sendScreenView("Add Or Edit Place Fragment");
        // attachPhoto removes each image from this list once it has been attached.
        images = addOrEditInterface.getUploadImages();
        // The category spinner gets its adapter only inside this callback, so its selection
        // listener, which reads category, fires only after category is set.
        CategoryRepository.getInstance().loadCategories(new CategoryRepository.CategoryCallback() {
            @Override
            public void onCategories(CategoryModel model) {
                if (model != null) {
                    category = model.getCopy();
                    int selectedIndex = -1;
                    // Stored subcategory ids of an edited place are matched against every
                    // category. A matching item is flagged as selected, so the subcategory list
                    // shows it checked and buildPlaceModel submits it again.
                    if (addOrEditInterface != null && addOrEditInterface.getSubCategory() != null) {
                        int[] subCategories = addOrEditInterface.getSubCategory();
                        for (int subId :
                                subCategories) {
                            for (int i = 0; i < category.categories.size(); i++) {
                                CategoryItemModel item = category.categories.get(i);
                                for (int j = 0; j < item.subCategories.size(); j++) {
                                    SubCategoryItem subItem = item.subCategories.get(j);
                                    // The isSelected test means an id repeated in the stored array
                                    // is matched only once. An id that appears in more than one
                                    // category is flagged in each of them.
                                    if (subId == subItem.id && !subItem.isSelected) {
                                        subItem.isSelected = true;
                                        // selectedIndex becomes the category of the first stored
                                        // id that matches. For stored ids {12, 40}, where 12 is in
                                        // category 3 and 40 in category 1, the spinner opens on
                                        // category 3. If nothing matches it stays -1 and the
                                        // spinner keeps its first category.
                                        if (selectedIndex == -1)
                                            selectedIndex = i;
                                    }
                                }
                            }
                        }
                    }
                    // Titles are added in category order, so a spinner position equals the index
                    // into category.categories that the selection listener uses.
                    List<String> titles = new ArrayList<>();
                    for (CategoryItemModel item :
                            category.categories) {
                        titles.add(item.title);
                    }
                    categoryAdapter = new LoggingSpinnerAdapter(getActivity(), titles);
                    categorySpinner.setAdapter(categoryAdapter);
                    if (selectedIndex >= 0)
                        categorySpinner.setSelection(selectedIndex);
                } else {
                    // A null model clears the repository's categories and shows a toast. The
                    // spinner then gets no adapter, so no subcategories can be picked.
                    CategoryRepository.getInstance().clearCategories();
                    ToastUtils.showToast(getActivity(), "امکان ثبت یا ویرایش در حال حاضر وجود ندارد، بعدا تلاش کنید.");
                }
            }
        });


        backButton = (TextView) rootView.findViewById(R.id.addPlaceBackButton);
        nameInput = (EditText) rootView.findViewById(R.id.addPlaceName);
        reviewInput = (EditText) rootView.findViewById(R.id.addPlaceReview);
        addressInput = (EditText) rootView.findViewById(R.id.addPlaceAddress);
        mapImage = (ImageView) rootView.findViewById(R.id.addPlaceMapImage);
        categorySpinner = (Spinner) rootView.findViewById(R.id.addPlaceCategorySpinner);
        subCategoryRecycler = (RecyclerView) rootView.findViewById(R.id.subCategoryRecyclerView);
        countrySpinner = (Spinner) rootView.findViewById(R.id.addPlaceCountrySpinner);
        provinceSpinner = (Spinner) rootView.findViewById(R.id.addPlaceProvinceSpinner);
        citySpinner = (Spinner) rootView.findViewById(R.id.addPlaceCitySpinner);
        countryHolder = (LinearLayout) rootView.findViewById(R.id.countrySpinnerHolder);
        provinceHolder = (LinearLayout) rootView.findViewById(R.id.provinceSpinnerHolder);
        cityHolder = (LinearLayout) rootView.findViewById(R.id.citySpinnerHolder);

        submitButton = (Button) rootView.findViewById(R.id.addPlaceSubmitButotn);
        cancelButton = (Button) rootView.findViewById(R.id.addPlaceCancellButotn);

        submitButton.setTypeface(FontManager.getTypeface());
        cancelButton.setTypeface(FontManager.getTypeface());

        rootView.findViewById(R.id.addPlaceContactInfoButton).setOnClickListener(this);
        rootView.findViewById(R.id.addPlaceFeaturesButton).setOnClickListener(this);
        rootView.findViewById(R.id.addPlaceImagesButton).setOnClickListener(this);
        rootView.findViewById(R.id.categorySpinnerIcon).setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        mapImage.setOnClickListener(this);


        // Province and city rows stay hidden until a country, and then a province, has been
        // chosen.
        provinceHolder.setVisibility(View.GONE);
        cityHolder.setVisibility(View.GONE);


        // Each category pick builds a new SubCategoryAdapter from that category's items. The
        // selection flags live on the items themselves, so choices made under other categories
        // survive a switch and are all submitted.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subCategoryAdapter = new SubCategoryAdapter(getActivity());
                for (SubCategoryItem i :
                        category.categories.get(position).subCategories) {
                    subCategoryAdapter.addItem(i);
                }
                subCategoryRecycler.setAdapter(subCategoryAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs after every view is found and its listener set, because it fills the inputs and
        // starts the country load.
        populateFields();
    }

    private void populateFields() {
        nameInput.setText(addOrEditInterface.getTitle());
        reviewInput.setText(addOrEditInterface.getReview());
        addressInput.setText(addOrEditInterface.getAddress());

        // With a stored location the map preview is shown at once. Without one, the map screen
        // opens 500 ms later with no starting point, and the chosen point can come back through
        // setLocation.
        if (addOrEditInterface.getLocation() != null) {
            setLocation(addOrEditInterface.getLocation());
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    FragmentNavigator.openMap(getActivity(), null);
                }
            }, 500);
        }

        // Starts the location chain. The country callback preselects the stored country, whose
        // listener loads provinces, and that leads on to cities.
        loadCountries();

    }

    private void loadCountries() {
        CountryCache.loadCountries(new CountryCache.CountryListCallback() {
            @Override
            public void onCountries(final List<OfflineCountryModel> countries) {
                // Built from the list the cache returns. The listener below captures the same
                // list, so position - 1 indexes into it.
                countryAdapter = new LocationSpinnerAdapter<>(countries, getActivity());
                countrySpinner.setAdapter(countryAdapter);
                countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // A new country choice hides the lower rows at once. They reappear only
                        // when loadProvinces and loadCities deliver their lists.
                        provinceHolder.setVisibility(View.GONE);
                        cityHolder.setVisibility(View.GONE);
                        if (position > 0) {
                            selectedCountry = countries.get(position - 1);
                            loadProvinces(selectedCountry.id);
                        } else
                            selectedCountry = null;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // set values if user didn't choose
                selectedCity = null;
                selectedProvince = null;
                selectedCountry = null;
                addOrEditInterface.getContactInfoModel().cityCode = "";
                // Finds the stored country ref by id and selects it at position i + 1. The spinner
                // listener then loads its provinces. If no id matches, selectedCountry stays null
                // and the user has to pick one.
                if (addOrEditInterface.getCountryRef() != null) {
                    for (int i = 0; i < countries.size(); i++) {
                        if (countries.get(i).id.contentEquals(addOrEditInterface.getCountryRef())) {
                            countrySpinner.setSelection(i + 1);
                            selectedCountry = countries.get(i);
                        }
                    }
                }
            }
        });
    }

    private void loadProvinces(String countryId) {
        CountryCache.loadProvinces(countryId, new CountryCache.ProvinceCallback() {
            @Override
            public void onProvinces(final List<OfflineProvinceModel> provinces) {
                // A country with exactly one province skips the province spinner. That province is
                // taken as the choice and its cities load straight away, so the province row stays
                // hidden.
                if (provinces.size() == 1) {
                    selectedProvince = provinces.get(0);
                    loadCities(selectedProvince.id);
                } else {
                    // With two or more provinces the row is shown. The city choice and city code
                    // are reset, since any earlier city belonged to a different province.
                    provinceHolder.setVisibility(View.VISIBLE);
                    provinceAdapter = new LocationSpinnerAdapter<>(provinces, getActivity());
                    provinceSpinner.setAdapter(provinceAdapter);

                    selectedCity = null;
                    selectedProvince = null;
                    addOrEditInterface.getContactInfoModel().cityCode = "";
                    provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            cityHolder.setVisibility(View.GONE);
                            // Position 0 clears the province. The city row was already hidden
                            // above, and selectedCity keeps its old value until the next city list
                            // loads.
                            if (position > 0) {
                                selectedProvince = provinces.get(position - 1);
                                loadCities(selectedProvince.id);
                            } else
                                selectedProvince = null;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // set values if user didn't choose
                    if (addOrEditInterface.getProvinceRef() != null) {
                        for (int i = 0; i < provinces.size(); i++) {
                            if (provinces.get(i).id.contentEquals(addOrEditInterface.getProvinceRef())) {
                                provinceSpinner.setSelection(i + 1);
                                selectedProvince = provinces.get(i);
                            }
                        }
                    }
                }

            }
        });
    }

    private void loadCities(String provinceId) {
        // Reads selectedCountry.id. This is reached only after a country has been chosen, either
        // by the country listener or by preselection.
        CountryCache.loadCities(selectedCountry.id, provinceId, new CountryCache.CityCallback() {
            @Override
            public void onCities(final List<OfflineCityModel> cities) {
                cityHolder.setVisibility(View.VISIBLE);
                cityAdapter = new LocationSpinnerAdapter<>(cities, getActivity());
                citySpinner.setAdapter(cityAdapter);
                citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position > 0) {
                            selectedCity = cities.get(position - 1);
                            // Copies the city code into the shared contact info model, so the
                            // submitted contact info carries the code of the chosen city.
                            addOrEditInterface.getContactInfoModel().cityCode = selectedCity.cityCode;
                        } else
                            selectedCity = null;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // set values if user didn't choose
                selectedCity = null;
                addOrEditInterface.getContactInfoModel().cityCode = "";

                if (addOrEditInterface.getCityRef() != null) {
                    for (int i = 0; i < cities.size(); i++) {
                        if (cities.get(i).id.contentEquals(addOrEditInterface.getCityRef())) {
                            citySpinner.setSelection(i + 1);
                            selectedCity = cities.get(i);
                        }
                    }
                }
            }
        });
    }

    private void validateAndSubmit() {
        // The model is built from the current inputs before validation. The subcategory check
        // below reads this model, not the views.
        final AddPlaceModel model = buildPlaceModel();

        if (nameInput.getText().toString().contentEquals("")) {
            ToastUtils.showToast(getActivity(), "نام مکان را باید وارد کنید.");
            return;
        }
        // The nested check fails only when the array is empty and the main subcategory is 0.
        // buildPlaceModel sets the main id from the first array entry, so this comes down to
        // needing at least one selected subcategory.
        if (model.getSubCategory() == null || model.getSubCategory().length == 0)
            if (model.getMainSubCategory() == 0) {
                ToastUtils.showToast(getActivity(), "دسته بندی مربوطه را باید انتخاب کنید.");
                return;
            }
        // All three levels are required. The city can only be chosen after the country and
        // province above it.
        if (selectedCountry == null || selectedProvince == null || selectedCity == null) {
            ToastUtils.showToast(getActivity(), "کشور شهر و استان را باید انتخاب کنید.");
            return;
        }

        if (addressInput.getText().toString().contentEquals("")) {
            ToastUtils.showToast(getActivity(), "آدرس را باید وارد کنید.");
            return;
        }

        // The dialog opens before the network check, because the upload chain and savePlace both
        // close it.
        submitDialog = new LoadingDialog(getActivity(), "در حال ارسال اطلاعات ثبت مکان");
        submitDialog.show();
        // When offline, the request is skipped and the place is stored locally instead.
        if (NetworkUtils.isNetworkAvailable()) {
            ApiManager.getInstance().addOrEditPlace(model, new Callback<SimpleResponseModel>() {
                @Override
                public void onResponse(Call<SimpleResponseModel> call, Response<SimpleResponseModel> response) {
                    // Success needs both HTTP 200 and a meta status of 200. The body's data is the
                    // new place id, which attachPhoto uses when images are linked.
                    if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                        // The returned id is stored for attachPhoto and also set on the model.
                        savedPlaceId = response.body().data;
                        model.setId(savedPlaceId);
                        // upload photos
                        if (images != null && images.size() > 0) {
                            totalImageCount = images.size();
                            uploadNextImage();
                        } else {
                            submitDialog.cancel();
                            showSuccessDialog();
                        }
                    } else if (response.code() == 200 && response.body() != null && response.body().meta != null) {
                        ToastUtils.showToast(getActivity(), ElvavexErrorDictionary.getTranslatedMessage(response.body().meta.message));
                        submitDialog.cancel();
                    } else
                        onFailure(null, null);
                }

                @Override
                public void onFailure(Call<SimpleResponseModel> call, Throwable t) {
                    if (addOrEditInterface.isEditPlace()) {
                    }
                    // Any other response, and any network failure, stores the place locally
                    // together with its image paths.
                    AddOrEditPlaceFragment.this.savePlace(model);
                    submitDialog.cancel();
                }
            });
        } else {
            // savePlace also cancels the dialog that was opened above.
            AddOrEditPlaceFragment.this.savePlace(model);
        }
    }

    // keeps the place locally among the suggested places so it can be sent later
    private void savePlace(final AddPlaceModel model) {
        submitDialog.cancel();
        // The image files are kept as a single path string on the archived place, so they can go
        // with it when it is sent later.
        String imagePaths = ImagePathsUtil.toPathString(this.images);
        ArchivedPlace place = new ArchivedPlace();
        place.title = model.title;
        place.imagePaths = imagePaths;
        place.setPlace(model);
        // The dialog opens once the repository reports the place stored. The returned list of
        // places is not used here.
        PlaceRepository.getInstance().submitPlace(place, new PlaceRepository.PlaceSuggestionsListener() {
            @Override
            public void onResult(List<ArchivedPlace> places) {
                String msg = "ذخیره ثبت مکان";
                // The dialog title tells whether a new place was saved or an edit was.
                if (model.isEditPlace())
                    msg = "ویرایش مکان";
                new QuestionDialog.Builder(AddOrEditPlaceFragment.this.getActivity())
                        .setStyle(QuestionDialog.STYLE_BLUE).setIcon(R.string.checkIcon).setTitle(msg)
                        .setMessage("در حال حاضر امکان ثبت مکان وجود ندارد، مکان معرفی شده ی شما در لیست مکان های پیشنهادی ذخیره شد، شما میتوانید در آنجا به اطلاعات ثبت شده دسترسی داشته اقدام به ارسال اطلاعات در زمان مناسب نمایید.")
                        .setCancelable(true).setLeftText("بستن")
                        .setListener(new QuestionDialog.AnswerListener() {
                            @Override
                            public void onAnswer(int which, View view, String answer) {

                            }
                        }).build().show();
            }
        });
    }

    /**
     * Place id from the last successful submit, sent as the target id of each attach request. It
     * is 0 until a submit succeeds.
     */
    private int savedPlaceId;

    // uploads the first remaining image; each attached image is removed from the list
    private void uploadNextImage() {
        // One-based number of the image about to be sent. With 3 images and 3 remaining it shows
        // 1. After one attach, 2 remain and it shows 2. Once the list is empty the else branch
        // closes the dialog instead.
        int index = totalImageCount - images.size() + 1;
        submitDialog.updateMessage("در حال ارسال تصاویر " + index + " از " + totalImageCount);
        if (images.size() > 0) {
            // Always takes the head of the list. attachPhoto removes it after a successful
            // attach, so the next call moves on. After a failure the image stays at the head.
            final AddPlaceImageModel model = images.get(0);
            // Step one of two. The file goes to temp storage first, then attachPhoto links the
            // returned path to the saved place.
            ApiManager.getInstance().uploadImageToTemp(model.getFile(), new Callback<UploadTempMetaDataModel>() {
                @Override
                public void onResponse(Call<UploadTempMetaDataModel> call, Response<UploadTempMetaDataModel> response) {
                    if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {

                        // The temp upload path from the response is what attachPhoto links to the
                        // saved place.
                        AddOrEditPlaceFragment.this.attachPhoto(model, response.body().data.tempUploadPath);

                    } else
                        onFailure(null, null);

                }

                @Override
                public void onFailure(Call<UploadTempMetaDataModel> call, Throwable t) {
                    // An upload failure stops the chain. The place itself is already saved on the
                    // server, and the images not yet attached stay in the list.
                    ToastUtils.showToast(getActivity(), "خطا در ارسال تصاویر، از دوباره تلاش کنید.");
                    submitDialog.cancel();
                }
            });
        } else {
            // Reached when the last image has been removed by attachPhoto, which ends the chain
            // with the success dialog.
            submitDialog.cancel();
            showSuccessDialog();
        }
    }

    private void showSuccessDialog() {
        String title = "مکان شما ثبت شد";
        String msg = "مکان شما با موفقیت ثبت شد و بعد از تایید توسط مدیریت قابل نمایش خواهد بود، با تشکر.";
        // Edits get their own title and message, both telling the user that the change awaits
        // approval.
        if (addOrEditInterface.isEditPlace()) {
            title = "مکان ویرایش شد";
            msg = "تغییرات بعد از تایید توسط مدیریت قابل نمایش خواهند بود، با تشکر.";
        }
        new QuestionDialog.Builder(getActivity())
                .setStyle(QuestionDialog.STYLE_BLUE).setIcon(R.string.checkIcon).setTitle(title)
                .setMessage(msg)
                .setCancelable(true).setLeftText("بستن")
                .setListener(new QuestionDialog.AnswerListener() {
                    @Override
                    public void onAnswer(int which, View view, String answer) {
                        // Closing the dialog leaves the screen through the activity's back
                        // handling.
                        MainActivity.getInstance().onBackPressed();
                    }
                }).build().show();
    }

    private AddPlaceModel buildPlaceModel() {
        AddPlaceModel model = new AddPlaceModel();
        // An id is set only when the interface has one, as it does for an edit. A new place is
        // sent without one until the server returns its id.
        if (addOrEditInterface != null && addOrEditInterface.getId() != null)
            model.setId(addOrEditInterface.getId());
        model.setTitle(nameInput.getText().toString());
        model.setReview(reviewInput.getText().toString());
        // Collects flagged subcategories across all categories, ordered by category index and then
        // item index. If index 0 has 40 flagged and index 2 has 12, the array is {40, 12} and 40
        // becomes the main subcategory.
        List<Integer> selectedSubCats = new ArrayList<>();
        for (CategoryItemModel categoryItemModel : category.categories) {
            for (SubCategoryItem subCategoryItem : categoryItemModel.subCategories) {
                if (subCategoryItem.isSelected)
                    selectedSubCats.add(subCategoryItem.id);
            }
        }
        int[] subCategories = new int[selectedSubCats.size()];
        for (int i = 0; i < selectedSubCats.size(); i++)
            subCategories[i] = selectedSubCats.get(i);
        model.setSubCategory(subCategories);
        if (subCategories.length > 0)
            model.setMainSubCategory(subCategories[0]);

        model.setContactInfo(addOrEditInterface.getContactInfoModel());


        // Refs are set only when a city is chosen. Validation already requires a country, a
        // province and a city before submit.
        if (selectedCity != null) {
            model.setCityRef(selectedCity.id);
            model.setProvinceRef(selectedProvince.id);
            model.setCountryRef(selectedCountry.id);
        }
        model.setAddress(addressInput.getText().toString());
        model.setLocation(addOrEditInterface.getLocation());
        // The model gets the same images list that uploadNextImage later consumes, so it holds
        // whatever images are still in that list.
        model.setUploadImages(images);
        model.setFeaturesIntArray(addOrEditInterface.getFeaturesIntArray());
        return model;
    }


    /**
     * Public so the map screen can send back a chosen point. The location is stored on the
     * interface first, and the static map preview is then loaded from its latitude and longitude.
     */
    public void setLocation(LatLng location) {
        addOrEditInterface.setLocation(location);
        ImageLoader.create(getActivity()).loadImage(CoordinateUtil.getStaticMapUri(addOrEditInterface.getLocation().latitude, addOrEditInterface.getLocation().longitude), mapImage);
    }

    public void attachPhoto(final AddPlaceImageModel model, String uploadedFileName) {
        final AttachPictureToServerRequestModel request = new AttachPictureToServerRequestModel();
        // Links the temp upload to savedPlaceId, which was set from the submit response before any
        // upload began.
        request.id = savedPlaceId;
        request.UploadedPicturePath = uploadedFileName;
        request.ObjectType = "Site";
        ApiManager.getInstance().attachPhoto(request, new Callback<SimpleResponseModel>() {
            @Override
            public void onResponse(Call<SimpleResponseModel> call, Response<SimpleResponseModel> response) {
                if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                    // On success the local file is deleted and the image leaves the list, so the
                    // next uploadNextImage call takes the next head and shows the next progress
                    // number.
                    model.getFile().delete();
                    images.remove(model);
                    uploadNextImage();
                } else
                    onFailure(null, null);
            }

            @Override
            public void onFailure(Call<SimpleResponseModel> call, Throwable t) {
                // Any attach failure stops the chain the same way as a temp upload failure. The
                // current image stays at the head of the list.
                ToastUtils.showToast(getActivity(), "خطا در ارسال تصاویر، از دوباره تلاش کنید.");
                submitDialog.cancel();
            }
        });
    }

    /**
     * Public so the features screen can send back its choices, which are stored on the interface
     * and read again as an int array in buildPlaceModel.
     */
    public void setFeatures(List<Feature> features) {
        addOrEditInterface.setFeatureArray(features);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Back and cancel both leave the screen without saving anything.
        switch (v.getId()) {
            case R.id.addPlaceBackButton:
                MainActivity.getInstance().onBackPressed();
                break;

            case R.id.addPlaceSubmitButotn:
                validateAndSubmit();
                break;
            case R.id.addPlaceCancellButotn:
                MainActivity.getInstance().onBackPressed();
                break;
            case R.id.addPlaceContactInfoButton:
                FragmentNavigator.openContactInfo(getActivity(), addOrEditInterface.getContactInfoModel());
                break;
            case R.id.addPlaceFeaturesButton:
                FragmentNavigator.openFeatures(getActivity(), addOrEditInterface.getFeatureArray());
                break;
            case R.id.addPlaceImagesButton:
                // Opens the image screen with the current list turned into a path string. Images
                // already attached are no longer in the list.
                FragmentNavigator.openImages(getActivity(), ImagePathsUtil.toPathString(images));
                break;
            case R.id.addPlaceMapImage:
                FragmentNavigator.openMap(getActivity(), addOrEditInterface.getLocation());
                break;
            case R.id.categorySpinnerIcon:
                // The icon next to the category spinner opens its dropdown, just as tapping the
                // spinner does.
                categorySpinner.performClick();
                break;
        }
    }
}
