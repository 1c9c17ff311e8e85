/*
 * Shows and edits the signed-in user's profile in one fragment with two tabs, personal info and
 * password change. onCreateView inflates the layout once and setupViews binds the views, then
 * loadProfile fetches the profile and fills the form. Its reply chains loadProvinces and then
 * loadCities to restore the saved province and city. The fields user, provinceId, cityId and
 * gender hold the form's current choices, and the submit button runs submitProfile or
 * changePassword depending on which tab's holder is visible. Successful server replies are written
 * back to UserSession.
 */
package com.elvavex.guilds.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.GuildsIntroActivity;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.ElvavexErrorDictionary;
import com.elvavex.guilds.Logics.Models.ChangePasswordModel;
import com.elvavex.guilds.Logics.Models.GenderTypes;
import com.elvavex.guilds.Logics.Models.OfflineCityModel;
import com.elvavex.guilds.Logics.Models.OfflineProvinceModel;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;
import com.elvavex.guilds.Logics.Models.UpdateProfileResponseModel;
import com.elvavex.guilds.Logics.Models.UserProfileModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.Logics.WebService.ApiStatics;
import com.elvavex.guilds.UIs.Views.RetryView;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.dialogs.ListDialog;
import com.elvavex.guilds.UIs.dialogs.LoadingDialog;
import com.elvavex.guilds.UIs.dialogs.ProfileImageDialog;
import com.elvavex.guilds.UIs.dialogs.QuestionDialog;
import com.elvavex.guilds.spinner.DateSpinnerAdapter;
import com.elvavex.guilds.spinner.LocationSpinnerAdapter;
import com.elvavex.guilds.search.CountryCache;
import com.elvavex.guilds.search.session.UserSession;
import com.elvavex.guilds.images.ImageLoader;
import com.elvavex.guilds.navigation.FragmentNavigator;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.navigation.calendar.DateUtils;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick handles every clickable view, switching on the view id; the user image only gets
 * this listener after a profile has loaded, so that case always has a non-null user.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    RetryView retryView;
    View mainContent;
    LoadingDialog progressDialog;
    TextView changePasswordButton, infoButton;
    ImageView bannerImage, userImage;
    TextView userNameText;
    EditText firstNameEdit, lastNameEdit, addressEdit, mobilePhoneEdit,
            currentPasswordEdit, newPasswordEdit, newPasswordConfirmEdit;
    Button submitButton;
    DateSpinnerAdapter daySpinnerAdapter, monthSpinnerAdapter,yearSpinnerAdapter;
    LinearLayout changePasswordHolder;
    LinearLayout infoHolder;
    LinearLayout mrsHolder, mrHolder;
    Spinner provinceSpinner;
    Spinner citySpinner;

    LocationSpinnerAdapter<OfflineProvinceModel> provinceAdapter;
    LocationSpinnerAdapter<OfflineCityModel> cityAdapter;
    UserProfileModel user;
    ProfileImageDialog photoDialog;
    Spinner birthYearSpinner;
    Spinner birthMonthSpinner;
    Spinner birthDaySpinner;
    /**
     * Zero means no city. loadProfile sets it from the profile, the city spinner listener updates
     * it, and choosing the empty province entry resets it. submitProfile rejects a chosen province
     * while this is still zero.
     */
    private int cityId;
    /**
     * An empty string means no province. The province listener sets it from the picked item, and
     * submitProfile writes it into the profile's provinceRef.
     */
    private String provinceId;
    /**
     * These three values are the only ones gender takes: selectMale and selectFemale set them, and
     * submitProfile turns them into the strings "male", "female" or empty.
     */
    private final int NO_GENDER = 0;
    private final int MALE_GENDER = 1;
    private final int FEMALE_GENDER = 2;
    /**
     * Read from the fragment arguments in onCreate; setupViews uses it once to pick which tab
     * opens first.
     */
    boolean showChangePassword = false;
    private int gender = NO_GENDER;

    /**
     * When true, a successful profile update also opens the home screen through FragmentNavigator.
     */
    public boolean isFromRegister = false;

    /**
     * Needs rootView to be inflated already, so it is only called from onCreateView. Clicks from
     * the tab buttons, gender holders, submit, back and logout views all go to this fragment's
     * onClick.
     */
    private void setupViews() {
        GuildsApp.getInstance().sendScreenView("Profile Fragment");
        retryView = (RetryView) rootView.findViewById(R.id.profileRetryView);
        mainContent = rootView.findViewById(R.id.profileMaincontent);
        changePasswordButton = (TextView) rootView.findViewById(R.id.profileChangePassButton);
        infoButton = (TextView) rootView.findViewById(R.id.profileInfoButton);
        changePasswordHolder = (LinearLayout) rootView.findViewById(R.id.profileChangePasswordHolder);
        infoHolder = (LinearLayout) rootView.findViewById(R.id.profileInfoHolder);
        submitButton = (Button) rootView.findViewById(R.id.profileSubmitButton);
        mrHolder = (LinearLayout) rootView.findViewById(R.id.profileMrHolder);
        mrsHolder = (LinearLayout) rootView.findViewById(R.id.profileMrsHolder);
        birthYearSpinner = (Spinner) rootView.findViewById(R.id.profileBirthDayYearSpinner);
        birthMonthSpinner = (Spinner) rootView.findViewById(R.id.profileBirthDayMonthSpinner);
        birthDaySpinner = (Spinner) rootView.findViewById(R.id.profileBirthDayDaySpinner);

        provinceSpinner = (Spinner) rootView.findViewById(R.id.profileProvinceSpinner);
        citySpinner = (Spinner) rootView.findViewById(R.id.profileCitySpinner);

        bannerImage = (ImageView) rootView.findViewById(R.id.profileBannerImage);
        userImage = (ImageView) rootView.findViewById(R.id.ProfileUserImage);
        userNameText = (TextView) rootView.findViewById(R.id.profileUserName);
        firstNameEdit = (EditText) rootView.findViewById(R.id.profileFirstName);
        lastNameEdit = (EditText) rootView.findViewById(R.id.profileLastName);
        addressEdit = (EditText) rootView.findViewById(R.id.profileAddress);
        mobilePhoneEdit = (EditText) rootView.findViewById(R.id.profileMobilePhone);
        currentPasswordEdit = (EditText) rootView.findViewById(R.id.profileChangePassCurrentPass);
        newPasswordEdit = (EditText) rootView.findViewById(R.id.profileChangePassNewPass);
        newPasswordConfirmEdit = (EditText) rootView.findViewById(R.id.profileChangePassNewPassConfirm);

        // Each date spinner gets its own DateSpinnerAdapter. submitProfile treats position 0 of
        // any of them as unset, and it uses the month spinner's position itself as the month
        // number.
        yearSpinnerAdapter = new DateSpinnerAdapter(getActivity(), 1);
        birthYearSpinner.setAdapter(yearSpinnerAdapter);

        monthSpinnerAdapter = new DateSpinnerAdapter(getActivity(), 2);
        birthMonthSpinner.setAdapter(monthSpinnerAdapter);

        daySpinnerAdapter = new DateSpinnerAdapter(getActivity(), 3);
        birthDaySpinner.setAdapter(daySpinnerAdapter);
        changePasswordButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        mrsHolder.setOnClickListener(this);
        mrHolder.setOnClickListener(this);
        submitButton.setTypeface(FontManager.getTypeface());
        submitButton.setOnClickListener(this);

        rootView.findViewById(R.id.profileBackButton).setOnClickListener(this);
        rootView.findViewById(R.id.profileLogoutButton).setOnClickListener(this);
        // The profile request runs asynchronously, so the tab below is shown at once while the
        // loading dialog is still up.
        loadProfile();
        if (showChangePassword) showPasswordTab();
        else showInfoTab();
    }

    /**
     * Fills the province spinner from CountryCache and selects the province whose id equals
     * selectedProvinceId. An empty or null id leaves the spinner at position 0.
     */
    private void loadProvinces(final String selectedProvinceId) {
        CountryCache.loadProvinces("1", new CountryCache.ProvinceCallback() {
            @Override
            public void onProvinces(final List<OfflineProvinceModel> list) {
                provinceAdapter = new LocationSpinnerAdapter<>(
                        list,
                        getActivity());

                provinceSpinner.setAdapter(provinceAdapter);

                // On a match the spinner goes to i + 1, because position 0 holds no province. Each
                // non-match resets it to 0 and the loop goes on, so it ends at 0 if nothing
                // matches.
                if (selectedProvinceId != null && !selectedProvinceId.contentEquals("")) {
                    for (int i = 0; i < provinceAdapter.getCount() - 1; i++) {
                        if (provinceAdapter.getItem(i).id
                                .contentEquals(selectedProvinceId)) {
                            provinceSpinner.setSelection(i + 1);
                            break;
                        } else {
                            provinceSpinner.setSelection(0);
                        }
                    }
                }

                // The listener is attached after the initial selection is made. It keeps
                // provinceId in step with the spinner and reloads cities for every real province.
                provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Spinner position p maps to list.get(p - 1); for example, position 3
                        // stores the id of list element 2 and loads that province's cities.
                        if (position != 0) {
                            provinceId = list.get(position - 1).id;
                            loadCities(provinceId);
                        } else {
                            provinceId = "";
                            cityId = 0;
                            // Clearing the province also clears the city, with an empty adapter,
                            // so submitProfile cannot send a city left over from the old province.
                            citySpinner.setAdapter(new LocationSpinnerAdapter<OfflineCityModel>(
                                    new ArrayList<OfflineCityModel>(),
                                    ProfileFragment.this.getActivity()));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
    }

    private void showLogoutDialog() {
        new QuestionDialog.Builder(getActivity())
                .setStyle(QuestionDialog.STYLE_RED)
                .setIcon(R.string.powerOffIcon)
                .setTitle("خروج از حساب کاربری")
                .setMessage("آیا قصد خروج از حساب کاربری خود را دارید؟")
                .setRightText("بله")
                .setLeftText("خیر")
                .setListener(new QuestionDialog.AnswerListener() {
                    @Override
                    public void onAnswer(int answer, View view, String message) {
                        // Only the right button logs out. Credentials and profile are cleared and the
                        // logged-out flag is set before the intro screen starts and this activity
                        // finishes.
                        if (answer == QuestionDialog.RIGHT_BUTTON){
                            UserSession.saveCredentials("", "");
                            UserSession.setLoggedOut(true);
                            UserSession.saveProfile(null);
                            getActivity().startActivity(new Intent(getActivity(), GuildsIntroActivity.class));
                            getActivity().finish();
                        }
                    }
                })
                .build().show();
    }

    /**
     * Fills the city spinner for one province and, when cityId is set, selects the city matching
     * the loaded profile's cityRef.
     */
    private void loadCities(final String selectedProvinceId) {
        CountryCache.loadCities("1", selectedProvinceId, new CountryCache.CityCallback() {
            @Override
            public void onCities(final List<OfflineCityModel> cities) {
                cityAdapter = new LocationSpinnerAdapter<>(cities, getActivity());
                citySpinner.setAdapter(cityAdapter);

                // The match reads user.cityRef, which loadProfile sets before this chain starts.
                // As with provinces, a match selects i + 1 and any non-match leaves position 0.
                if (cityId > 0) {
                    for (int i = 0; i < cityAdapter.getCount() - 1; i++) {
                        if (cityAdapter.getItem(i).id.contentEquals(String.valueOf(user.cityRef))) {
                            citySpinner.setSelection(i + 1);
                            break;
                        } else {
                            citySpinner.setSelection(0);
                        }
                    }
                }

                citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position != 0) {
                            // City ids arrive as strings and are parsed into the int field; for
                            // example, id "12" makes cityId 12. Position 0 means no city.
                            cityId = Integer.parseInt(cities.get(position - 1).id);
                        } else {
                            cityId = 0;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
    }

    /**
     * Shows a loading dialog and asks the server for the profile of ApiStatics.oauthModel.userID.
     * On success it fills every form field and then starts the province and city chain.
     */
    private void loadProfile() {
        progressDialog = new LoadingDialog(getActivity(), "در حال دریافت اطلاعات کاربری");
        progressDialog.show();
        ApiManager.getInstance().getProfile(ApiStatics.oauthModel.userID, new Callback<OauthResponse<UserProfileModel>>() {
            @Override
            public void onFailure(Call<OauthResponse<UserProfileModel>> call, Throwable t) {
                progressDialog.dismiss();
                mainContent.setVisibility(View.GONE);
                // The message shown depends on NetworkUtils.isConnected().
                String message = !NetworkUtils.isConnected()
                        ? "ارتباط با اینترنت برقرار نیست"
                        : "خطا در دریافت اطلاعات";
                // The retry action calls loadProfile again, which opens a new loading dialog and
                // repeats the whole request.
                retryView.showMessage(R.string.warningIcon, message, "تلاش دوباره");
                retryView.setActionListener(new RetryView.RetryActionListener() {
                    @Override
                    public void onAction(View v) {
                        loadProfile();
                        retryView.hide();
                    }
                });
            }

            @Override
            public void onResponse(Call<OauthResponse<UserProfileModel>> call, Response<OauthResponse<UserProfileModel>> response) {
                // A reply counts as success only when both the HTTP code and the body's
                // meta.statusCode are 200.
                if (response.code() == 200 && response.body().meta!=null && response.body().meta.statusCode == 200){
                    mainContent.setVisibility(View.VISIBLE);
                    ProfileFragment.this.user = response.body().data;
                    userNameText.setText(user.userName);
                    firstNameEdit.setText(user.firstName);
                    lastNameEdit.setText(user.lastName);
                    addressEdit.setText(user.address);
                    // The fetched profile is cached in UserSession right away, before the rest of
                    // the form is filled.
                    UserSession.saveProfile(user);

                    if (user.cellphoneNumber != null && !user.cellphoneNumber.contentEquals("")) {
                        mobilePhoneEdit.setText(user.cellphoneNumber);
                    }

                    // A null or unrecognised gender leaves the gender field at NO_GENDER and both
                    // holders' backgrounds unchanged.
                    if (user.gender!= null){
                        if(user.gender.contentEquals(GenderTypes.FEMALE)){
                            selectFemale();
                        } else if(user.gender.contentEquals(GenderTypes.MALE)){
                            selectMale();
                        }
                    }
                    // A profile without a main picture loads null URLs, as onPhotoChanged does.
                    ImageLoader.create(getActivity()).loadAvatar(user.mainProfilePicture == null ? null : user.mainProfilePicture.mediumImageUrl, userImage);
                    ImageLoader.create(getActivity()).loadBanner(user.mainProfilePicture == null ? null : user.mainProfilePicture.largeImageUrl, bannerImage);
                    userImage.setOnClickListener(ProfileFragment.this);

                    // The stored birth year, month and day are parsed as integers, then passed
                    // through DateUtils.convertDate. The converted date is what the spinners are
                    // matched against.
                    DateUtils.PersianDate birthDay = new DateUtils.PersianDate(
                            Integer.parseInt(user.getBirthYear()),
                            Integer.parseInt(user.getBirthMonth()),
                            Integer.parseInt(user.getBirthDay()));

                    DateUtils.PersianDate date = DateUtils.convertDate(birthDay);

                    // The day is matched by its number as text. Every non-match sets position 0
                    // and the loop goes on, so an unmatched day leaves the spinner at 0, which
                    // submitProfile reads as unset.
                    for (int i = 0; i < daySpinnerAdapter.getCount(); i++) {
                        if (daySpinnerAdapter.getValue(i).contentEquals(String.valueOf(date.getDay()))) {
                            birthDaySpinner.setSelection(i);
                            break;
                        } else {
                            birthDaySpinner.setSelection(0);
                        }
                    }

                    // The month is matched by name, looked up in DateUtils.monthNames at the
                    // converted month index, not by number.
                    for (int i = 0; i < monthSpinnerAdapter.getCount(); i++) {
                        if (monthSpinnerAdapter.getValue(i).contentEquals(
                                DateUtils.monthNames[date.getMonth()])) {
                            birthMonthSpinner.setSelection(i);
                            break;
                        } else {
                            birthMonthSpinner.setSelection(0);
                        }
                    }

                    for (int i = 0; i < yearSpinnerAdapter.getCount(); i++) {
                        if (yearSpinnerAdapter.getValue(i).contentEquals(String.valueOf(date.getYear()))) {
                            birthYearSpinner.setSelection(i);
                            break;
                        } else {
                            birthYearSpinner.setSelection(0);
                        }
                    }

                    // Both ids are stored before loadProvinces runs, so loadCities finds cityId
                    // above zero and restores the saved city.
                    provinceId = user.provinceRef;
                    cityId = user.cityRef;
                    loadProvinces(user.provinceRef);
                } else {
                    // A reply that is not a success goes through the same hidden-content and retry
                    // path as a network failure.
                    onFailure(null, null);
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * selectFemale and selectMale mirror each other: one holder gets the selected background, the
     * other the default, and gender records the choice for submitProfile.
     */
    private void selectFemale() {
        mrHolder.setBackgroundResource(R.drawable.gender_default_bg);
        mrsHolder.setBackgroundResource(R.drawable.gender_selected_bg);
        gender = FEMALE_GENDER;
    }

    private void selectMale() {
        mrHolder.setBackgroundResource(R.drawable.gender_selected_bg);
        mrsHolder.setBackgroundResource(R.drawable.gender_default_bg);
        gender = MALE_GENDER;
    }

    /**
     * Missing arguments throw inside the try and are swallowed, so both flags keep their false
     * defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            showChangePassword = getArguments().getBoolean("SHOW_CHANGE_PASSWORD", false);
            isFromRegister = getArguments().getBoolean("IS_FROM_REGISTER", false);
        } catch (Exception ex) {

        }
    }

    /**
     * A public no-argument constructor lets the framework re-create the fragment; newInstance is
     * the way to pass the flags.
     */
    public ProfileFragment() {

    }

    /**
     * The bundle keys here must match the ones onCreate reads back.
     */
    public static ProfileFragment newInstance(boolean isFromRegister, boolean showChangePassword) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOW_CHANGE_PASSWORD", showChangePassword);
        bundle.putBoolean("IS_FROM_REGISTER", isFromRegister);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The two tab methods mirror each other: each swaps the holders' visibility and the buttons'
     * colours. onClick decides what submit does from the password holder's visibility, not from
     * the button text set here.
     */
    private void showInfoTab() {
        changePasswordHolder.setVisibility(View.GONE);
        infoHolder.setVisibility(View.VISIBLE);
        infoButton.setTextColor(getActivity().getResources().getColor(R.color.white));
        infoButton.setShadowLayer(1, 0, 0, 0xff000000);
        changePasswordButton.setTextColor(0xff355153);
        changePasswordButton.setShadowLayer(1, 1, 1, getActivity().getResources().getColor(R.color.white));
        submitButton.setText("ویرایش مشخصات");
    }

    private void showPasswordTab() {
        changePasswordHolder.setVisibility(View.VISIBLE);
        infoHolder.setVisibility(View.GONE);
        changePasswordButton.setTextColor(getActivity().getResources().getColor(R.color.white));
        changePasswordButton.setShadowLayer(1, 0, 0, 0xff000000);
        infoButton.setTextColor(0xff355153);
        infoButton.setShadowLayer(1, 1, 1, getActivity().getResources().getColor(R.color.white));
        submitButton.setText("تغییر رمز عبور");
    }

    /**
     * Copies the form into the profile and checks the province, city and birth date. It stops with
     * a toast on a bad entry; otherwise it sends the update and caches the result on success.
     */
    private void submitProfile() {
        // userProfileModel is the same object as user, so the edits below land on user even when a
        // check returns early.
        final UserProfileModel userProfileModel = user;
        userProfileModel.firstName = firstNameEdit.getText().toString();
        userProfileModel.lastName = lastNameEdit.getText().toString();
        userProfileModel.cellphoneNumber = mobilePhoneEdit.getText().toString();

        // Maps the gender constants to the strings sent to the server; NO_GENDER is sent as an
        // empty string.
        if (gender > 0) {
            if (gender == MALE_GENDER) {
                userProfileModel.gender = "male";
            } else {
                userProfileModel.gender = "female";
            }
        } else {
            userProfileModel.gender = "";
        }

        // A province without a city is refused. No province with no city passes and sends an empty
        // provinceRef and a cityRef of 0.
        if (!provinceId.contentEquals("") && cityId == 0) {
            ToastUtils.show(getActivity(), "شهر را باید انتخاب کنید.", Toast.LENGTH_LONG);
            return;
        } else {
            userProfileModel.provinceRef = provinceId;
            userProfileModel.cityRef = cityId;
        }

        userProfileModel.address = addressEdit.getText().toString();
        boolean ignoreDate = false;
        int userDay = 0, userMonth = 0, userYear = 0;

        // Day and year come from the adapters' values, while the month is the selected position
        // itself; for example, the seventh entry after position 0 gives month 7.
        if (birthDaySpinner.getSelectedItemPosition() == 0) {
            ignoreDate = true;
        } else {
            userDay = Integer.parseInt(daySpinnerAdapter
                    .getValue(birthDaySpinner.getSelectedItemPosition()));
        }

        if (birthMonthSpinner.getSelectedItemPosition() == 0) {
            ignoreDate = true;
        } else {
            userMonth = birthMonthSpinner.getSelectedItemPosition();
        }

        if (birthYearSpinner.getSelectedItemPosition() == 0) {
            ignoreDate = true;
        } else {
            userYear = Integer.parseInt(yearSpinnerAdapter
                    .getValue(birthYearSpinner.getSelectedItemPosition()));
        }

        // A partly filled date is refused; for example, day 5 with month and year unset shows the
        // incomplete-date toast. If all three are unset, ignoreDate is true but every value is
        // zero, so the date is simply left empty.
        if (ignoreDate && (userDay != 0 || userMonth != 0 || userYear != 0)) {
            ToastUtils.show(getActivity(), "تاریخ تولد را کامل وارد کنید.");
            return;
        } else if (userMonth>=7 && userDay == 31) {
            ToastUtils.show(getActivity(), "تاریخ وارد شده اشتباه است.");
            return;
        }

        // The date is written without zero padding; for example, year 1370, month 5, day 9 becomes
        // "1370-5-9".
        if (userYear == 0 && userMonth == 0 && userDay == 0) {
            userProfileModel.userBirthDay = "";
        } else {
            userProfileModel.userBirthDay = userYear + "-" + userMonth + "-" + userDay;
        }

        progressDialog = new LoadingDialog(getActivity(), "در حال بروزرسانی پروفایل");
        progressDialog.show();
        // The same object is sent, so the server gets every other profile field unchanged from the
        // last loaded or saved state.
        ApiManager.getInstance().updateProfile(userProfileModel, new Callback<UpdateProfileResponseModel>() {
            @Override
            public void onFailure(Call<UpdateProfileResponseModel> call, Throwable t) {
                ToastUtils.show(getActivity(), "خطا در ویرایش پروفایل، از دوباره تلاش کنید.");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call<UpdateProfileResponseModel> call, Response<UpdateProfileResponseModel> response) {
                if (response.code() == 200 && response.body().meta!=null && response.body().meta.statusCode == 200){
                    ToastUtils.show(getActivity(), "پروفایل با موفقیت ویرایش شد.");
                    // Only a successful reply refreshes the UserSession cache, and it also opens
                    // home when the fragment came from registration.
                    user = userProfileModel;
                    UserSession.saveProfile(userProfileModel);

                    if (isFromRegister) {
                        FragmentNavigator.openHome(getActivity());
                    }

                    progressDialog.dismiss();
                } else {
                    // An HTTP 200 with an error status shows the server message translated by
                    // ElvavexErrorDictionary; any other HTTP code reuses the generic failure
                    // toast.
                    if (response.code() == 200) {
                        ToastUtils.show(getActivity(), "خطا" + ElvavexErrorDictionary.getTranslatedMessage(response.body().meta.message));
                    } else {
                        onFailure(null, null);
                    }
                    progressDialog.dismiss();
                }
            }
        });
    }


    /**
     * Checks the typed current password against the one stored in UserSession, and the new
     * password against its confirmation, before any request is sent.
     */
    private void changePassword() {
        if (!UserSession.getPassword().contentEquals(currentPasswordEdit.getText().toString())) {
            ToastUtils.show(getActivity(), "رمز عبور فعلی وارده شده اشتباه است.");
        } else if (!newPasswordEdit.getText().toString().contentEquals(
                newPasswordConfirmEdit.getText().toString())) {
            ToastUtils.show(getActivity(), "تکرار رمز عبور اشتباه است");
        } else {
            String currentPassword = UserSession.getPassword();
            final String newPassword = newPasswordEdit.getText().toString();
            ChangePasswordModel changePasswordModel = new ChangePasswordModel(
                    currentPassword, newPassword
            );

            progressDialog = new LoadingDialog(getActivity(), "در حال تغییر رمز عبور");
            progressDialog.show();

            ApiManager.getInstance().changePassword(changePasswordModel, new Callback<SimpleResponseModel>() {
                @Override
                public void onFailure(Call<SimpleResponseModel> call, Throwable t) {
                    ToastUtils.show(getActivity(), "خطا در تغییر رمز عبور، از دوباره تلاش کنید.");
                    progressDialog.dismiss();
                }

                @Override
                public void onResponse(Call<SimpleResponseModel> call, Response<SimpleResponseModel> response) {
                    if (response.code() == 200 && response.body().meta!=null && response.body().meta.statusCode == 200){
                        ToastUtils.show(getActivity(), "رمز عبور با موفقیت تغییر کرد.");
                        // Storing the new password keeps later local checks and saved credentials
                        // in step with the server.
                        UserSession.saveCredentials(UserSession.getUsername(), newPassword);
                        currentPasswordEdit.setText("");
                        newPasswordEdit.setText("");
                        newPasswordConfirmEdit.setText("");
                    } else {
                        // An HTTP 200 with an error status shows the server message translated by
                        // ElvavexErrorDictionary. Other HTTP codes reuse the generic failure
                        // toast.
                        if (response.code() == 200) {
                            ToastUtils
                                    .show(getActivity(), "خطا، "
                                            + ElvavexErrorDictionary
                                            .getTranslatedMessage(response.body().meta.message));
                        } else {
                            onFailure(null, null);
                        }
                    }
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up only once and then reused, so re-creating the view does
        // not fetch the profile again or rebind listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profile, container, false);
            setupViews();
        }
        return rootView;
    }

    /**
     * Updates the avatar and banner from the new picture, or clears both when photoModel is null.
     * Either way the changed profile is cached in UserSession.
     */
    public void onPhotoChanged(PhotoModel photoModel) {
        if (photoModel != null) {
            user.mainProfilePicture = photoModel.picture;
            ImageLoader.create(getActivity())
                    .loadAvatar(user.mainProfilePicture.mediumImageUrl, userImage);
            ImageLoader.create(getActivity())
                    .loadBanner(user.mainProfilePicture.largeImageUrl, bannerImage);
        } else {
            user.mainProfilePicture = null;
            ImageLoader.create(getActivity())
                    .loadAvatar(null, userImage);
            ImageLoader.create(getActivity())
                    .loadBanner(null, bannerImage);
        }
        UserSession.saveProfile(user);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // An existing picture, meaning its large URL is non-empty and differs from one
            // hard-coded address, opens ProfileImageDialog. Any other case goes straight to the
            // camera or gallery choice.
            case R.id.ProfileUserImage:
                if (user.mainProfilePicture != null
                    && user.mainProfilePicture.largeImageUrl != null
                    && !user.mainProfilePicture.largeImageUrl.contentEquals("")
                    && !user.mainProfilePicture.largeImageUrl.contentEquals("http://images.example/DisplayImage.aspx?PreviewPictureID=0&ImageSize=Large")) {
                    photoDialog = new ProfileImageDialog(getActivity(), user) {
                        @Override
                        public void onImageSourceSelected(int mode) {
                            photoDialog.cancel();
                            FragmentNavigator.openProfileImage(getActivity(), user, mode);
                        }
                    };
                    photoDialog.show();
                } else {
                    // Ask whether to take the picture with the camera or pick it from the gallery
                    List<String> items = new ArrayList<>();
                    items.add("از دوربین");
                    items.add("از گالری تصاویر گوشی");

                    new ListDialog(getContext(), "انتخاب تصویر پروفایل:",  items){
                        @Override
                        public void onItemSelected(String selectedItem, int position, View view) {
                            // The picked item's position, 0 for camera and 1 for gallery, is
                            // passed as the mode to openProfileImage.
                            FragmentNavigator.openProfileImage(getActivity(), user, position);
                        }
                    }.show();
                }
                break;
            case R.id.profileBackButton:
                // Back is delegated to MainActivity's shared instance rather than this fragment's
                // own activity.
                MainActivity.getInstance().onBackPressed();
                break;
            case R.id.profileInfoButton:
                showInfoTab();
                break;
            case R.id.profileChangePassButton:
                showPasswordTab();
                break;
            case R.id.profileMrsHolder:
                selectFemale();
                break;
            case R.id.profileMrHolder:
                selectMale();
                break;
            case R.id.profileLogoutButton:
                showLogoutDialog();
                break;
            case R.id.profileSubmitButton:
                // The visible holder decides the action, so submit always matches the tab
                // currently on screen.
                if (changePasswordHolder.getVisibility() == View.VISIBLE) {
                    changePassword();
                } else {
                    submitProfile();
                }
                break;
        }
    }

}
