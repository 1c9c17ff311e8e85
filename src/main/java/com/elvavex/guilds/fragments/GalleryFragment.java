/*
 * Shows a paged three-column photo grid for one object, identified by the id and type taken from
 * the fragment arguments, and lets the user add a photo to that object. Photos come from
 * ApiManager.photo in pages of 20. loadedCount keeps the total received so far and becomes the
 * offset of the next request, which the adapter triggers through onLoadMore only after a full
 * page. Adding a photo runs a chain: permission request, source dialog, camera or gallery pick, a
 * background copy of the picked Uri to a File, a temp upload, and then an attach call that carries
 * the temp path. uploadDialog stays up from the copy until the attach succeeds or a later step
 * fails.
 */
package com.elvavex.guilds.fragments;

import android.Manifest;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.AttachPictureToServerRequestModel;
import com.elvavex.guilds.Logics.Models.PhotoMetaDataModel;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;
import com.elvavex.guilds.Logics.Models.UploadTempMetaDataModel;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.UIs.RTLGridLayoutManager;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.Views.RetryView;
import com.elvavex.guilds.UIs.dialogs.ImageSourceDialog;
import com.elvavex.guilds.UIs.dialogs.LoadingDialog;
import com.elvavex.guilds.UIs.dialogs.PhotoDialog;
import com.elvavex.guilds.adapters.PhotoGridAdapter;
import com.elvavex.guilds.navigation.DimensionUtils;
import com.elvavex.guilds.navigation.ImagePicker;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.navigation.PermissionHelper;
import com.elvavex.guilds.navigation.SpacingItemDecoration;
import com.elvavex.guilds.navigation.images.ImageFileUtils;
import ui.recycler.item.animators.ItemAddAnimator;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryFragment extends Fragment {

    /**
     * Read from the "TYPE" and "ID" arguments; they pick whose photos are listed and which object
     * an upload is attached to. With no arguments, objectId stays 0 and objectType stays null.
     */
    private String objectType;
    private int objectId;

    View rootView;
    RecyclerView recyclerView;
    private RTLGridLayoutManager layoutManager;
    FloatingActionButton pictureFab;
    RetryView retryView;
    ProgressView linearProgress;
    ProgressView circularProgress;

    /**
     * Created anew for each upload in uploadPicture and hidden by the success or failure callbacks
     * further down the chain.
     */
    LoadingDialog uploadDialog;

    /**
     * Kept in a field so that a tap while the viewer is already showing does not open a second
     * one.
     */
    PhotoDialog optionsDialog;

    PhotoGridAdapter photoAdapter;

    /**
     * Running total of photos received, passed as the offset of the next page; after two full
     * pages it is 40, so the third request asks for offset 40.
     */
    private int loadedCount = 0;

    private boolean hasMore = true;
    /**
     * From "HAVE_IMAGE"; when true the empty-state message is hidden and the first page is
     * requested in initViews, and when false neither happens.
     */
    private boolean haveImage;
    /**
     * From "OPEN_UPLOAD_DIALOG"; when true, the add-photo flow starts by itself shortly after the
     * views are built.
     */
    private boolean openUploadDialog;

    private void initViews() {

        GuildsApp.getInstance().sendScreenView("Gallery Fragment");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.galleryGridRecyclerView);

        linearProgress = (ProgressView) rootView.findViewById(R.id.linearProgressView);
        circularProgress = (ProgressView) rootView.findViewById(R.id.circularProgressView);

        pictureFab = (FloatingActionButton) rootView.findViewById(R.id.pictureFab);

        retryView = (RetryView) rootView.findViewById(R.id.galleryRetryViw);

        rootView.findViewById(R.id.galleryBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.getInstance().onBackPressed();
            }
        });

        rootView.findViewById(R.id.galleryNoImageMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog();
            }
        });

        // The empty-state message is hidden up front only when the caller reports existing images;
        // otherwise it keeps the visibility set in the layout.
        if (haveImage)
            rootView.findViewById(R.id.galleryNoImageMessage).setVisibility(View.GONE);

        photoAdapter = new PhotoGridAdapter(getActivity(), new ArrayList<>()) {
            @Override
            public void onLoadMore() {
                // Load-more is switched off before asking for the next page so that further scroll
                // triggers do not send duplicate requests; loadPhotos switches it back on only
                // after a full page arrives.
                photoAdapter.setLoadMoreEnabled(false);
                loadPhotos(loadedCount);
            }

            @Override
            public void onPhotoClick(int photoIndex) {
                // The viewer receives the adapter's current photo list and the object identity,
                // then jumps to the tapped index.
                if (optionsDialog == null || !optionsDialog.isShowing()) {
                    optionsDialog = new PhotoDialog(getActivity(), photoAdapter.getPhotos(), objectId, objectType);
                    optionsDialog.show();
                    optionsDialog.goToPhoto(photoIndex);
                }
            }
        };

        layoutManager = new RTLGridLayoutManager(getActivity(), 3);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(DimensionUtils.dpToPx(1.0F, getActivity())));

        // Only the first page is requested here; later pages come through onLoadMore.
        if (haveImage)
            loadPhotos(0);

        pictureFab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.AppThemeColor));

        recyclerView.setItemAnimator(new ItemAddAnimator());
        recyclerView.getItemAnimator().setAddDuration(150);

        pictureFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog();
            }
        });

        // Goes through performClick so that the automatic start runs the same handler as a user
        // tap on the button.
        if (openUploadDialog){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pictureFab.performClick();
                }
            },500);
        }

    }

    // Photos are requested in pages of 20; offset 0 is the first page.
    private void loadPhotos(final int offset) {
        // Disabled for the whole request as well, so paging cannot start a second request while
        // this one runs.
        photoAdapter.setLoadMoreEnabled(false);
        // An appended page shows the linear bar, and the first page (offset 0) shows the circular
        // spinner.
        if (offset > 0)
            linearProgress.start();
        if (offset == 0)
            circularProgress.start();
        // The page size of 20 must match the full-page check in onResponse, or paging stops early
        // or never ends.
        ApiManager.getInstance().photo(objectId + "", objectType, 20, offset, new Callback<PhotoMetaDataModel>() {
            @Override
            public void onFailure(Call<PhotoMetaDataModel> call, Throwable t) {
                linearProgress.stop();
                circularProgress.stop();
                // A failed first page shows the retry view, with a message chosen by whether the
                // network is available; retry restarts at offset 0, and loadedCount is still 0 at
                // that point because nothing was added. A failed later page only shows a toast,
                // and load-more is not re-enabled here.
                if (offset == 0){
                    String message = NetworkUtils.isNetworkAvailable()
                            ? "\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631"
                            : "\u0639\u062f\u0645 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a";
                    retryView.show(R.string.warningIcon,message,"\u062a\u0644\u0627\u0634 \u062f\u0648\u0628\u0627\u0631\u0647");
                    retryView.setActionListener(new RetryView.RetryActionListener() {
                        @Override
                        public void onRetry(View view) {
                            loadPhotos(0);
                            retryView.hide();
                        }
                    });
                }else{
                    ToastUtils.show(getActivity(),"\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u060c \u0627\u0632 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                }
            }

            @Override
            public void onResponse(Call<PhotoMetaDataModel> call, Response<PhotoMetaDataModel> response) {
                // Success needs HTTP 200, a non-null meta and a meta.statusCode of 200. Anything
                // else goes to onFailure, so a bad first page also gets the retry view.
                if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200){
                    // An empty page at offset 0 means the object has no photos, so the empty-state
                    // message is shown. An empty page at a later offset means the end of the list
                    // was reached.
                    if (response.body().data.size() == 0) {
                        if (offset == 0){
                            ToastUtils.show(getActivity(),"\u062a\u0635\u0648\u06cc\u0631\u06cc \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.");
                            rootView.findViewById(R.id.galleryNoImageMessage).setVisibility(View.VISIBLE);
                            hasMore = true;
                        }else{
                            ToastUtils.show(getActivity(),"\u062a\u0635\u0648\u06cc\u0631 \u062c\u062f\u06cc\u062f\u06cc \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.");
                            hasMore = false;
                        }
                    }
                    // addPhotos runs even for an empty page, and loadedCount grows by the page
                    // size.
                    photoAdapter.addPhotos(response.body().data);
                    loadedCount += response.body().data.size();
                    linearProgress.stop();
                    circularProgress.stop();
                    // A full page means more photos may follow.
                    if (response.body().data.size() == 20){
                        photoAdapter.setLoadMoreEnabled(true);
                    }
                }else{
                    onFailure(null,new Throwable("bad response code: " + response.code()));
                }
            }
        });
    }

    /**
     * Shows the upload dialog, copies the picked content into a File on a background thread, and
     * hands the file to uploadTempFile on the main thread.
     */
    private void uploadPicture(final Uri uri) {
        uploadDialog = new LoadingDialog(getActivity(), "\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u062a\u0635\u0648\u06cc\u0631");
        uploadDialog.show();

        new AsyncTask(){

            // The raw AsyncTask works with Object parameters; doInBackground and onPostExecute
            // cast them and delegate to these typed helpers.
            protected File prepareFile(Void... params) {
                return ImageFileUtils.copyToFile(getActivity(), uri);
            }

            protected void onResult(File file) {
                super.onPostExecute(file);
                uploadTempFile(file);
            }

            @Override
            protected Object doInBackground(Object[] os) {
                return prepareFile((Void[]) os);
            }

            @Override
            protected void onPostExecute(Object o) {
                onResult((File) o);
            }
        }.execute(new Void[]{});
    }

    /**
     * Sends the file to the temp upload endpoint and, on success, passes the returned
     * tempUploadPath to attachUploadedPhoto. A failure or a non-success response shows a toast and
     * hides the upload dialog.
     */
    private void uploadTempFile(File file) {
        ApiManager.getInstance().uploadImageToTemp(file, new Callback<UploadTempMetaDataModel>() {
            @Override
            public void onFailure(Call<UploadTempMetaDataModel> call, Throwable t) {
                ToastUtils.show(getActivity(), "\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u0633\u0627\u0644 \u0641\u0627\u06cc\u0644\u060c \u0627\u0632 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f");
                uploadDialog.hide();
            }

            @Override
            public void onResponse(Call<UploadTempMetaDataModel> call, Response<UploadTempMetaDataModel> response) {
                // A non-success response calls onFailure with null arguments; that handler does
                // not read them, so both paths show the same toast.
                if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200)
                    attachUploadedPhoto(response.body().data.tempUploadPath);
                else
                    onFailure(null, null);
            }
        });
    }

    /**
     * Links the temp-uploaded file to this object through its id and type. The dialog is hidden on
     * both outcomes, and success also shows a confirmation toast.
     */
    private void attachUploadedPhoto(String filePath) {
        AttachPictureToServerRequestModel model = new AttachPictureToServerRequestModel();
        model.id = objectId;
        model.ObjectType = objectType;
        model.UploadedPicturePath = filePath;
        ApiManager.getInstance().attachPhoto(model, new Callback<SimpleResponseModel>() {
            @Override
            public void onFailure(Call<SimpleResponseModel> call, Throwable t) {
                ToastUtils.show(getActivity(), "\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u0633\u0627\u0644 \u0646\u0638\u0631\u060c \u0627\u0632 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f");
                uploadDialog.hide();
            }

            @Override
            public void onResponse(Call<SimpleResponseModel> call, Response<SimpleResponseModel> response) {
                if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                    ToastUtils.show(getActivity(), "\u062a\u0635\u0648\u06cc\u0631 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0636\u0627\u0641\u0647 \u0634\u062f \u0648 \u0628\u0639\u062f \u0627\u0632 \u062a\u0627\u06cc\u06cc\u062f \u0642\u0627\u0628\u0644 \u0645\u0634\u0627\u0647\u062f\u0647 \u062e\u0648\u0627\u0647\u062f \u0628\u0648\u062f");
                    uploadDialog.hide();
                }else{
                    onFailure(null,null);
                }
            }
        });
    }

    /**
     * Requests storage and camera permissions and opens the source dialog only if all are already
     * granted. When they are not, onRequestPermissionsResult calls this method again once they
     * are. Source index 1 starts the camera and 2 opens the gallery; any other index does nothing,
     * and a cancelled pick uploads nothing.
     */
    private void showImageSourceDialog() {
        permissionManager.request(getContext(), GalleryFragment.this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        });
        if (permissionManager.allGranted()) {
            new ImageSourceDialog(getActivity()) {
                @Override
                public void onSourceSelected(int sourceItemIndex) {
                    switch (sourceItemIndex) {
                        case 1:
                            ImagePicker.launchCamera(new ImagePicker.ImagePickerCallback() {
                                @Override
                                public void onImagePicked(boolean isCanceled, Uri uri) {
                                    if (!isCanceled)
                                        uploadPicture(uri);
                                }
                            });
                            break;
                        case 2:
                            ImagePicker.launchGallery(new ImagePicker.ImagePickerCallback() {
                                @Override
                                public void onImagePicked(boolean isCanceled, Uri uri) {
                                    if (!isCanceled)
                                        uploadPicture(uri);
                                }
                            });
                            break;
                    }
                }
            }.show();
        }
    }

    /**
     * Static, so all instances of this fragment share it; it is reassigned from
     * PermissionHelper.getInstance() in every onCreateView.
     */
    private static PermissionHelper permissionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned on every call, before the cached-view check, so it is set even when the
        // existing view is returned.
        permissionManager = PermissionHelper.getInstance();
        // The view is inflated and the arguments are read only once. A later onCreateView returns
        // the same view, together with its adapter, loaded photos and loadedCount.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_galley_grid, null);
            if (getArguments() != null) {
                objectId = getArguments().getInt("ID");
                objectType = getArguments().getString("TYPE");
                haveImage = getArguments().getBoolean("HAVE_IMAGE");
                openUploadDialog = getArguments().getBoolean("OPEN_UPLOAD_DIALOG");
            }
            initViews();
        }
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionManager.handleResult(requestCode, permissions, grantResults, null);
        // When the result completes the grants, the source dialog opens without another tap on the
        // button.
        if (permissionManager.allGranted()) {
            showImageSourceDialog();
        }
    }
}
