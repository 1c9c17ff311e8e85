package com.elvavex.guilds.fragments;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.ElvavexErrorDictionary;
import com.elvavex.guilds.Logics.Models.PhotoMetaDataModel;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.Logics.Models.UpdateProfileResponseModel;
import com.elvavex.guilds.Logics.Models.UploadTempMetaDataModel;
import com.elvavex.guilds.Logics.Models.UserProfileModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.Logics.WebService.ApiStatics;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.dialogs.CropDialog;
import com.elvavex.guilds.UIs.dialogs.ImageSourceDialog;
import com.elvavex.guilds.UIs.dialogs.ListDialog;
import com.elvavex.guilds.UIs.dialogs.LoadingDialog;
import com.elvavex.guilds.UIs.dialogs.QuestionDialog;
import com.elvavex.guilds.adapters.PhotoGalleryAdapter;
import com.elvavex.guilds.navigation.FragmentNavigator;
import com.elvavex.guilds.navigation.ImagePicker;
import com.elvavex.guilds.navigation.PermissionHelper;
import com.elvavex.guilds.navigation.images.ImageFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Manages the profile photo gallery: paged loading, deleting, choosing the main photo, and
 * picking, cropping and uploading a new one. profile must be set before the view is created.
 */
public class ProfileImageFragment extends Fragment implements View.OnClickListener {


    /**
     * 0 opens the camera and 1 opens the gallery once permissions are granted; any other value
     * opens nothing. This numbering differs from ImageSourceDialog's, where 1 is camera and 2 is
     * gallery.
     */
    public int pickerSource;
    public UserProfileModel profile;
    /**
     * Offset of the next page to request. It advances by 20 only after a full page arrives.
     */
    int pageOffset = 0;
    int selectedPictureId;
    View rootView;
    RecyclerView galleryRecycler;
    PhotoGalleryAdapter galleryAdapter;
    FloatingActionButton addButton;
    private LoadingDialog progressDialog;
    private static PermissionHelper permissionHelper;


    private void initViews() {
        GuildsApp.getInstance().sendScreenView("Profile Image Fragment");
        // profile must be non-null here. Without a main picture no photo is marked (id 0).
        selectedPictureId = profile.mainProfilePicture == null ? 0 : profile.mainProfilePicture.id;

        galleryRecycler = (RecyclerView) rootView.findViewById(R.id.profileGalleryRecyclerView);
        addButton = (FloatingActionButton) rootView.findViewById(R.id.profileImageAddFab);
        rootView.findViewById(R.id.profileGalleryBackButton).setOnClickListener(this);
        addButton.setOnClickListener(this);

        galleryAdapter = new PhotoGalleryAdapter(getActivity());
        galleryAdapter.selectedPhotoId = selectedPictureId;
        galleryRecycler.setAdapter(galleryAdapter);
        galleryAdapter.setListener(new PhotoGalleryAdapter.OnPhotoActionListener() {
            @Override
            public void onLoadMore() {
                loadPhotos();
            }

            @Override
            public void onPhotoClick(int position, final PhotoModel photo, final View parentView) {


                // Item order matters because the dialog reports positions. 0 is always delete and
                // 1 is set as main. Item 1 only exists when the photo is not already the main one,
                // so position 1 never fires for it.
                List<String> items = new ArrayList<>();
                items.add("حذف از گالری تصاویر پروفایل");
                if (profile.mainProfilePicture == null || photo.id != profile.mainProfilePicture.id) {
                    items.add("استفاده به عنوان تصویر پروفایل");
                }

                new ListDialog(getActivity(), "انتخاب کنید:", items) {
                    @Override
                    public void onItemSelected(String item, final int position, View parentView) {
                        if (position == 1) {
                            progressDialog = new LoadingDialog(getActivity(), "در حال انجام عملیات.");

                            progressDialog.show();
                            ApiManager.getInstance().selectIndexProfileImage(photo.id, new Callback<OauthResponse<String>>() {
                                @Override
                                public void onResponse(Call<OauthResponse<String>> call, Response<OauthResponse<String>> response) {
                                    // Success needs HTTP 200 and a meta statusCode of 200. A 200
                                    // with another meta status shows the translated server
                                    // message. Anything else goes through onFailure with null
                                    // arguments.
                                    if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                                        galleryAdapter.selectedPhotoId = photo.id;
                                        galleryAdapter.notifyDataSetChanged();
                                        ToastUtils.show(getActivity(), "تصویر پروفایل با موفقیت تغییر کرد.");
                                        // Keeps the profile screen's picture in step with the
                                        // newly selected main photo.
                                        FragmentNavigator.getProfileFragment(getActivity()).onPhotoChanged(photo);
                                    } else if (response.code() == 200 && response.body().meta != null) {
                                        ToastUtils.show(getActivity(), ElvavexErrorDictionary.getTranslatedMessage(response.body().meta.message));
                                    } else {
                                        this.onFailure(null, null);
                                    }
                                    progressDialog.cancel();
                                }

                                @Override
                                public void onFailure(Call<OauthResponse<String>> call, Throwable t) {
                                    ToastUtils.show(getActivity(), "خطا در تغییر تصویر پروفایل، از دوباره تلاش کنید.");
                                    progressDialog.cancel();
                                }
                            });

                        } else if (position == 0) {
                            confirmDeletePhoto(photo);
                        }

                    }
                }.show();

            }
        });

        loadPhotos();

        // Asks for storage and camera access. If both are already granted, the picker named by
        // pickerSource opens at once; otherwise onRequestPermissionsResult opens it later.
        permissionHelper.request(getContext(), this,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"});
        if (permissionHelper.allGranted()) {
            openPendingPicker();
        }

    }

    /**
     * Upload chain: the URI is copied to a file, sent to temp storage, and that temp path is then
     * saved on the profile. One progress dialog spans all steps, and every step ends by closing
     * it.
     */
    private void uploadImage(final Uri uri) {

        progressDialog = new LoadingDialog(getActivity(), "در حال ارسال تصویر");
        progressDialog.show();

        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                // Creating the file from the URI runs off the main thread.
                return ImageFileUtils.copyToFile(getActivity(), uri);
            }

            @Override
            protected void onPostExecute(File uploadFile) {
                super.onPostExecute(uploadFile);
                // onPostExecute runs on the main thread, so the network call and dialog handling
                // start there.
                uploadToTemp(uploadFile);
            }
        }.execute();
    }

    private void confirmDeletePhoto(final PhotoModel photo) {
        new QuestionDialog.Builder(getActivity())
                .setIcon(R.string.warningIcon)
                .setTitle("حذف تصویر پروفایل")
                .setMessage("آیا می خواهید تصویر پروفایل خود را از گالری حذف کنید؟")
                .setStyle(1)
                .setRightText("بله")
                .setLeftText("خیر")
                .setListener(new QuestionDialog.AnswerListener() {
                    @Override
                    public void onAnswer(int position, View parentView, String answer) {
                        // 2: the right-hand ("yes") button
                        if (position == 2) {

                            progressDialog = new LoadingDialog(getActivity(), "در حال حذف تصویر پروفایل از گالری");
                            progressDialog.show();

                            ApiManager.getInstance().deleteIndexProfileImage(photo.id, new Callback<OauthResponse<String>>() {
                                @Override
                                public void onResponse(Call<OauthResponse<String>> call, Response<OauthResponse<String>> response) {
                                    if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {

                                        galleryAdapter.removePhoto(photo);
                                        ToastUtils.show(getActivity(), "تصویر با موفقیت از گالری حذف شد.");

                                    } else if (response.code() == 200 && response.body().meta != null) {
                                        ToastUtils.show(getActivity(), ElvavexErrorDictionary.getTranslatedMessage(response.body().meta.message));
                                    } else {
                                        this.onFailure(null, null);
                                    }
                                    progressDialog.cancel();
                                }

                                @Override
                                public void onFailure(Call<OauthResponse<String>> call, Throwable t) {
                                    ToastUtils.show(getActivity(), "خطا در حذف تصویر پروفایل، از دوباره تلاش کنید.");
                                    progressDialog.cancel();
                                }
                            });

                        }
                    }

                }).build().show();
    }

    private void uploadToTemp(File uploadFile) {

        // The server returns a temp path for the file. It only becomes the profile picture in the
        // following updateProfile call.
        ApiManager.getInstance().uploadImageToTemp(uploadFile, new Callback<UploadTempMetaDataModel>() {
            @Override
            public void onResponse(Call<UploadTempMetaDataModel> call, Response<UploadTempMetaDataModel> response) {
                if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                    updateProfilePicture(response.body().data.tempUploadPath);
                } else {
                    this.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Call<UploadTempMetaDataModel> call, Throwable t) {
                ToastUtils.show(getActivity(), "خطا در ارسال فایل، از دوباره تلاش کنید");
                progressDialog.cancel();
            }
        });
    }

    private void updateProfilePicture(String uploadedPath) {


        // Mutates the shared profile object, which is then sent whole to updateProfile.
        profile.uploadedPicturePath = uploadedPath;

        ApiManager.getInstance().updateProfile(profile, new Callback<UpdateProfileResponseModel>() {
            @Override
            public void onResponse(Call<UpdateProfileResponseModel> call, Response<UpdateProfileResponseModel> response) {
                if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                    // The temp path is used up; a later profile save must not attach it again.
                    profile.uploadedPicturePath = null;
                    showUploadSuccess();
                } else if (response.code() == 200 && response.body().meta != null) {
                    ToastUtils.show(getActivity(), ElvavexErrorDictionary.getTranslatedMessage(response.body().meta.message));
                } else {
                    this.onFailure(null, null);
                }
                progressDialog.cancel();
            }

            @Override
            public void onFailure(Call<UpdateProfileResponseModel> call, Throwable t) {
                ToastUtils.show(getActivity(), "خطا در اضافه کردن عکس پروفایل، از دوباره تلاش کنید.");
                progressDialog.cancel();
            }
        });

    }

    private void openPendingPicker() {
        switch (pickerSource) {
            case 0:
                // Creates the Handler on the calling thread's looper and launches the picker 500
                // ms later instead of inside view creation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pickFromCamera();
                    }
                }, 500);

                break;
            case 1:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pickFromGallery();
                    }
                }, 500);

                break;
        }
    }

    private void confirmPickedImage(Uri uri) {

        new CropDialog(getActivity(), uri) {
            @Override
            public void onCropResult(boolean cancelled, Uri croppedUri) {
                if (!cancelled) {
                    uploadImage(croppedUri);
                }
            }
        }.show();

    }

    private void loadPhotos() {
        // Requests pages of 20 starting at pageOffset. The 20 here must match the full-page check
        // below.
        ApiManager.getInstance().photo(ApiStatics.oauthModel.userID, "profile", 20, pageOffset, new Callback<PhotoMetaDataModel>() {
            @Override
            public void onResponse(Call<PhotoMetaDataModel> call, Response<PhotoMetaDataModel> response) {
                if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                    if (response.body().data.size() > 0) {
                        // Load-more stays off while rows are added. It is re-enabled only if a
                        // full page came back. For example, 20 rows moves pageOffset from 0 to 20;
                        // 13 rows means the last page, and the offset stays put.
                        galleryAdapter.setLoadMoreEnabled(false);
                        for (PhotoModel photo : response.body().data) {
                            galleryAdapter.addPhoto(photo);
                        }
                        if (response.body().data.size() == 20) {
                            galleryAdapter.setLoadMoreEnabled(true);
                            pageOffset += 20;
                        }
                    } else {
                        // An empty page means no more photos, so load-more stays off.
                        galleryAdapter.setLoadMoreEnabled(false);
                    }

                } else if (response.code() == 200 && response.body().meta != null) {
                    ToastUtils.show(getActivity(), ElvavexErrorDictionary.getTranslatedMessage(response.body().meta.message));
                    // After a server error, load-more is re-enabled so the next scroll retries the
                    // same offset.
                    galleryAdapter.setLoadMoreEnabled(true);
                } else {
                    this.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Call<PhotoMetaDataModel> call, Throwable t) {
                ToastUtils.show(getActivity(), "خطا در دریافت عکس های پروفایل، از دوباره تلاش کنید.");
                galleryAdapter.setLoadMoreEnabled(true);
            }
        });


    }

    private void showPickerChoice() {

        new ImageSourceDialog(getActivity()) {
            @Override
            public void onSourceSelected(int source) {
                // Source numbers: 1 is camera and 2 is gallery. Other values do nothing.
                switch (source) {
                    case 1:
                        pickFromCamera();
                        break;
                    case 2:
                        pickFromGallery();
                        break;
                }
            }
        }.show();

    }

    private void pickFromGallery() {

        ImagePicker.launchGallery(new ImagePicker.ImagePickerCallback() {
            @Override
            public void onImagePicked(boolean cancelled, Uri uri) {
                if (!cancelled) {
                    confirmPickedImage(uri);
                }
            }
        });
    }

    private void pickFromCamera() {
        ImagePicker.launchCamera(new ImagePicker.ImagePickerCallback() {
            @Override
            public void onImagePicked(boolean cancelled, Uri uri) {
                if (!cancelled) {
                    confirmPickedImage(uri);
                }
            }
        });

    }

    private void showUploadSuccess() {
        new QuestionDialog.Builder(getActivity())
                .setIcon(R.string.checkCircleFilled)
                .setStyle(0)
                .setTitle("عکس پروفایل")
                .setMessage("عکس پروفایل شما با موفقیت اضافه شد، و بعد از تایید قابل مشاهده است.")
                .setHideLeftButton(true)
                .setRightText("تایید").build().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profileGalleryBackButton:
                MainActivity.getInstance().onBackPressed();
                break;
            case R.id.profileImageAddFab:
                showPickerChoice();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper is static and is refetched on every view creation, before initViews uses it.
        permissionHelper = PermissionHelper.getInstance();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profile_image, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.handleResult(requestCode, permissions, grantResults, null);
        // Opens the pending picker only when every requested permission was granted.
        if (permissionHelper.allGranted()) {
            openPendingPicker();
        }
    }
}
