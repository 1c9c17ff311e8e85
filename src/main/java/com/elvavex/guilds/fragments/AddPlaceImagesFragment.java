/*
 * Builds the list of images for a place being added or edited. Earlier images arrive as a JSON
 * array in the "images" argument, and new ones come from the camera or gallery. ImageStore saves
 * each new image locally, and AddPlaceImageAdapter shows every image in a RecyclerView. Tapping an
 * image asks whether to delete it; a yes deletes both its file and its row. Submit hands the
 * adapter's items to the AddOrEditPlaceFragment tagged "FRAGMENT_ADD_PLACE" and pops the screen.
 * Every image added here carries one collectionId, which also prefixes each saved file name.
 */
package com.elvavex.guilds.fragments;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.AddPlaceImageModel;
import com.elvavex.guilds.UIs.dialogs.ImageSourceDialog;
import com.elvavex.guilds.UIs.dialogs.LoadingDialog;
import com.elvavex.guilds.UIs.dialogs.QuestionDialog;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.adapters.AddPlaceImageAdapter;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.elvavex.guilds.navigation.tools.ImageStore;
import com.elvavex.guilds.navigation.ImagePicker;
import com.elvavex.guilds.navigation.PermissionHelper;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class AddPlaceImagesFragment extends Fragment implements View.OnClickListener {
    /**
     * Images restored from the "images" argument, read only in setupViews to seed the adapter;
     * null when no argument was given.
     */
    List<AddPlaceImageModel> images;
    private View rootView;
    private RecyclerView imagesRecycler;
    private FloatingActionButton addImageFab;
    private Button submitButton;
    /**
     * Folder under which ImageStore saves every image picked on this screen.
     */
    private final String collectionKey = "add_place_images";
    /**
     * Public so a caller can preset it. When it is left empty, setupViews fills it before any
     * image is saved.
     */
    public String collectionId = "";
    /**
     * Static, so all instances share it; it is reassigned from PermissionHelper.getInstance on
     * each onCreateView.
     */
    private static PermissionHelper permissionHelper;
    private AddPlaceImageAdapter adapter;
    private QuestionDialog deleteDialog;
    private LoadingDialog uploadDialog;

    private void setupViews() {
        GuildsApp.getInstance().sendScreenView("Add Place Images Fragment");

        // A preset id wins. Otherwise the first restored image's collectionID is reused, so new
        // images join the existing collection. With no images at all, the current time in
        // milliseconds becomes a fresh id.
        if (collectionId.contentEquals("")) {
            if (images != null && images.size() > 0)
                collectionId = images.get(0).collectionID;
            else
                collectionId = System.currentTimeMillis() + "";
        }

        addImageFab = (FloatingActionButton) rootView.findViewById(R.id.addPlaceImageFab);
        imagesRecycler = (RecyclerView) rootView.findViewById(R.id.addPlaceImageRecycler);
        submitButton = (Button) rootView.findViewById(R.id.addPlaceImageSubmitButton);

        submitButton.setTypeface(FontManager.getTypeface());
        submitButton.setOnClickListener(this);

        // The adapter starts with null items and is filled through addItem. A tap on an item opens
        // the delete question only when none is showing, so quick repeated taps don't stack
        // dialogs.
        adapter = new AddPlaceImageAdapter(getActivity(), null) {
            @Override
            public void onItemClick(AddPlaceImageModel model, int position) {
                if (deleteDialog == null || !deleteDialog.isShowing())
                    confirmDelete(position, model);
            }
        };
        imagesRecycler.setAdapter(adapter);
        // Restored images are appended in the order of the JSON array.
        if (images != null && images.size() > 0) {
            for (AddPlaceImageModel image : images)
                adapter.addItem(image);
        }

        addImageFab.setOnClickListener(this);
        rootView.findViewById(R.id.addPlaceImagesBackButton).setOnClickListener(this);
    }

    /**
     * Position and item are captured when the dialog is built and are used as they are when the
     * user answers.
     */
    private void confirmDelete(final int position, final AddPlaceImageModel item) {

        deleteDialog = new QuestionDialog.Builder(getActivity())
                .setIcon(R.string.warningIcon)
                .setStyle(QuestionDialog.STYLE_RED)
                .setTitle("حذف تصویر")
                .setMessage("آیا مایل به حذف این تصویر هستید؟")
                .setRightText("بله")
                .setLeftText("خیر")
                .setListener(new QuestionDialog.AnswerListener() {
                    @Override
                    public void onAnswer(int result, View v, String data) {
                        // Only the right button, "yes", acts. It deletes the image file first,
                        // then removes the list entry at the captured position, then notifies the
                        // recycler so just that row is removed. Any other answer changes nothing.
                        if (result == QuestionDialog.RIGHT_BUTTON) {
                            item.getFile().delete();
                            adapter.getItems().remove(position);
                            adapter.notifyItemRemoved(position);
                        }
                    }
                }).build();

        deleteDialog.show();
    }

    /**
     * Copies the picked image into app storage; nothing leaves the device here. The loading dialog
     * stays up until onSaved runs or save reports failure.
     */
    private void uploadPicture(Uri source) {
        // The model keeps this timestamp as the image name, while the file on disk is named
        // collectionId followed by it.
        final String imageName = String.valueOf(System.currentTimeMillis());
        uploadDialog = new LoadingDialog(getActivity(), "در حال پردازش");
        uploadDialog.show();
        // The callback is registered before save is called, because onSaved is what adds the new
        // row and closes the dialog.
        ImageStore.getInstance(getActivity()).setCallback(new ImageStore.ImageSaveCallback() {
            @Override
            public void onSaved(Uri path) {
                adapter.addItem(new AddPlaceImageModel(path.toString(), imageName, false, collectionId));
                uploadDialog.cancel();
            }
        });
        // A false result from save closes the dialog and shows an error toast, and no row is
        // added.
        if(!ImageStore.getInstance(getActivity()).setFolder(collectionKey).setName(collectionId + imageName).save(source))
        {
            uploadDialog.cancel();
            ToastUtils.show(getActivity(), "خطا، امکان استفاده از تصویر وجود ندارد.");
        }
    }

    private void pickImageSource() {
        new ImageSourceDialog(getActivity()) {
            @Override
            public void onSourceSelected(int type) {
                // The dialog reports 1 for the camera and 2 for the gallery; any other value opens
                // nothing.
                switch (type) {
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
            public void onImagePicked(boolean cancelled, Uri data) {
                // A cancelled pick is ignored; otherwise the picked Uri goes to uploadPicture.
                if (!cancelled)
                    uploadPicture(data);
            }
        });
    }

    private void pickFromCamera() {
        ImagePicker.launchCamera(new ImagePicker.ImagePickerCallback() {
            @Override
            public void onImagePicked(boolean cancelled, Uri data) {
                if (!cancelled)
                    uploadPicture(data);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addPlaceImageFab:
                // Asks for storage-write and camera permissions. If they are already granted the
                // source dialog opens at once; otherwise it opens from onRequestPermissionsResult
                // once they are granted.
                permissionHelper.request(getContext(), this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                });
                if (permissionHelper.isGranted())
                    pickImageSource();
                break;
            case R.id.addPlaceImageSubmitButton:
                // The form is looked up by its fragment tag and receives whatever list getItems
                // returns, including rows added or deleted on this screen.
                AddOrEditPlaceFragment addPlaceFragment = (AddOrEditPlaceFragment) getActivity()
                        .getSupportFragmentManager().findFragmentByTag("FRAGMENT_ADD_PLACE");
                addPlaceFragment.images = adapter.getItems();
                MainActivity.getInstance().onBackPressed();
                break;
            case R.id.addPlaceImagesBackButton:
                MainActivity.getInstance().onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        permissionHelper = PermissionHelper.getInstance();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_add_place_images, null);
            // Previously chosen images are passed in as a JSON array
            if (getArguments() != null && getArguments().getString("images") != null
                    && !getArguments().getString("images").contentEquals("")) {
                // Gson maps the array to models. If the JSON parses to null, images stays an empty
                // list.
                String json = getArguments().getString("images");
                Gson gson = new Gson();
                AddPlaceImageModel[] savedImages = gson.fromJson(json, AddPlaceImageModel[].class);
                images = new ArrayList<>();
                if (savedImages != null)
                    for (AddPlaceImageModel image : savedImages)
                        images.add(image);
            }
            setupViews();
        }
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is passed to the helper first, so that isGranted reflects the user's answer.
        permissionHelper.handleResult(requestCode, permissions, grantResults, null);
        if (permissionHelper.isGranted()) {
            pickImageSource();
        }
    }
}
