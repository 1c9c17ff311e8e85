/*
 * A bottom-anchored dialog for writing a comment, optionally with one image from the camera or
 * gallery. A send tap opens a LoadingDialog and then takes one of two paths: text only goes
 * straight to sendComment, while an image is first copied to a file in the background, uploaded to
 * a temporary location, and its returned path is passed to sendComment. The network callbacks
 * close the loading dialog, and on success the comment dialog hides itself. selectedImageUri is
 * the shared state that picks the path, and the picker and add-image buttons set or clear it.
 */
package com.elvavex.guilds.UIs.dialogs;

import android.Manifest;
import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.Logics.ElvavexErrorDictionary;
import com.elvavex.guilds.Logics.Models.CommentItem;
import com.elvavex.guilds.Logics.Models.CommentSendModel;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;
import com.elvavex.guilds.Logics.Models.UploadTempMetaDataModel;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.navigation.ImagePicker;
import com.elvavex.guilds.navigation.PermissionHelper;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.elvavex.guilds.navigation.images.ImageFileUtils;
import com.rey.material.widget.Button;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentDialog extends Dialog {
    EditText bodyEditText;

    /**
     * Boxed, but compared with the int objectId in sendComment, where it is unboxed.
     */
    Integer parentId;
    int objectId;
    PermissionHelper permissionHelper;
    /**
     * Null means a text-only comment. The camera and gallery callbacks set it, and collapsing the
     * image panel clears it.
     */
    Uri selectedImageUri;
    ImageView imagePreview;
    String type;

    TextView titleView;
    LinearLayout sendButton;
    /**
     * Replaced on every send tap. The async callbacks close whichever instance is current when
     * they run.
     */
    LoadingDialog loadingDialog;
    TextView closeButton;
    LinearLayout addImageButton;
    RelativeLayout selectImageView;
    Button cameraButton;
    Button galleryButton;
    RelativeLayout selectImageContent;
    AppCompatActivity activity;

    /**
     * parentId equal to objectId means a top-level comment. sendComment sends a parent only when
     * the two differ.
     */
    public CommentDialog(AppCompatActivity activity, int objectId, int parentId, String type, PermissionHelper permissionHelper) {
        super(activity);
        this.parentId = parentId;
        this.objectId = objectId;
        this.type = type;
        this.activity = activity;
        this.permissionHelper = permissionHelper;

        // The no-title feature has to be requested before setContentView, or the window framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment_layout);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Full width and content height, pinned to the bottom edge of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Must run before the listeners below, because it assigns every view field they use.
        initViews();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new loading dialog is created on every tap. The upload and send callbacks
                // dismiss or cancel it.
                loadingDialog = new LoadingDialog(getContext(), "در حال ارسال نظر شما");
                loadingDialog.show();
                // The image path is taken only while a URI is held, so an image that was cleared
                // by collapsing the panel is not sent.
                if (selectedImageUri == null)
                    sendComment(bodyEditText.getText().toString(), null);
                else {
                    // Only bodyText of this model is read later, because sendComment builds the
                    // request model again from the dialog's fields.
                    CommentSendModel model = new CommentSendModel();
                    model.bodyText = bodyEditText.getText().toString();
                    model.objectID = parentId;
                    model.type = type;
                    prepareImageAndSend(model);
                }
            }
        });

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the picker panel. Collapsing it also throws away the chosen image and
                // its preview, so the next send is text only.
                if (selectImageView.getVisibility() == View.GONE)
                    selectImageView.setVisibility(View.VISIBLE);
                else {
                    selectImageView.setVisibility(View.GONE);
                    selectedImageUri = null;
                    imagePreview.setImageBitmap(null);
                    imagePreview.setVisibility(View.GONE);
                }
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission state is read right after the request. The camera starts only if
                // the helper reports it granted at that moment.
                permissionHelper.request(getContext(), MainActivity.getInstance(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
                if (permissionHelper.isGranted())
                    ImagePicker.launchCamera(new ImagePicker.ImagePickerCallback() {
                        @Override
                        public void onImagePicked(boolean canceled, Uri uri) {
                            if (!canceled) {
                                imagePreview.setVisibility(View.VISIBLE);
                                // The old selection and bitmap are cleared before the new URI is
                                // shown, so the preview never shows a stale image.
                                selectedImageUri = null;
                                imagePreview.setImageBitmap(null);
                                imagePreview.setImageURI(uri);
                                selectedImageUri = uri;
                            }
                        }
                    });
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.launchGallery(new ImagePicker.ImagePickerCallback() {
                    @Override
                    public void onImagePicked(boolean canceled, Uri uri) {
                        if (!canceled) {
                            imagePreview.setVisibility(View.VISIBLE);
                            // Replaces any earlier pick. The latest gallery choice is the one
                            // sent.
                            imagePreview.setImageURI(uri);
                            selectedImageUri = uri;
                        }
                    }
                });
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Both the preview and the picker panel start hidden. The panel opens only through
     * addImageButton.
     */
    private void initViews() {
        cameraButton = (Button) findViewById(R.id.commentFromCameraButton);
        galleryButton = (Button) findViewById(R.id.commentFromGalleryButton);
        closeButton = (TextView) findViewById(R.id.commentDialogCloseButton);
        addImageButton = (LinearLayout) findViewById(R.id.commentDialogAddImageButton);
        sendButton = (LinearLayout) findViewById(R.id.commentDialogSendButton);
        titleView = (TextView) findViewById(R.id.commentTitle);
        bodyEditText = (EditText) findViewById(R.id.commentBody);
        imagePreview = (ImageView) findViewById(R.id.commentImagePreview);
        imagePreview.setVisibility(View.GONE);
        cameraButton.setTypeface(FontManager.getTypeface());
        galleryButton.setTypeface(FontManager.getTypeface());
        selectImageView = (RelativeLayout) findViewById(R.id.selectImageView);
        selectImageContent = (RelativeLayout) findViewById(R.id.selectImageContent);
        selectImageView.setVisibility(View.GONE);
    }

    /**
     * Copies the picked content into a File off the main thread, then uploads it from
     * onPostExecute on the main thread, where the dialog and toasts can be touched.
     */
    private void prepareImageAndSend(final CommentSendModel model) {
        AsyncTask<Void, Void, File> loadFileTask = new AsyncTask<Void, Void, File>() {
            // Helper that doInBackground calls. It reads selectedImageUri when the task runs, not
            // when the model was built.
            protected File loadFile(Void... params) {
                return ImageFileUtils.copyToFile(activity, selectedImageUri);
            }

            // Called from onPostExecute, so the upload starts on the main thread.
            protected void onFileLoaded(File result) {
                super.onPostExecute(result);
                uploadImage(model, result);
            }

            protected File doInBackground(Void... params) {
                return loadFile(params);
            }

            protected void onPostExecute(File result) {
                onFileLoaded(result);
            }
        };
        loadFileTask.execute();
    }

    /**
     * On success the loading dialog stays open, because sendComment takes over and dismisses it
     * when the comment request finishes.
     */
    private void uploadImage(final CommentSendModel requestModel, File file) {
        // The temp upload only stages the file. The comment request that follows refers to it by
        // its returned path.
        ApiManager.getInstance().uploadImageToTemp(file, new Callback<UploadTempMetaDataModel>() {
            @Override
            public void onFailure(Call<UploadTempMetaDataModel> call, Throwable t) {
                ToastUtils.show(getContext(), "خطا در ارسال تصویر ، از دوباره تلاش کنید.");
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(Call<UploadTempMetaDataModel> call, Response<UploadTempMetaDataModel> response) {
                // Success needs both an HTTP 200 and a meta statusCode of 200. Only then is the
                // temp path handed to sendComment as the picture.
                if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200)
                    sendComment(requestModel.bodyText, response.body().data.tempUploadPath);
                else if (response.body() != null && response.body().meta != null && response.body().meta.message != null) {
                    ToastUtils.show(getContext(), ElvavexErrorDictionary.getTranslatedMessage(response.body().meta.message));
                    loadingDialog.cancel();
                } else
                    onFailure(null, null);
            }
        });
    }

    /**
     * Builds a fresh request from the dialog's fields. picture is null for a text-only comment, or
     * the temp path after an upload.
     */
    private void sendComment(String bodyText, String picture) {
        CommentSendModel model = new CommentSendModel();
        model.bodyText = bodyText;
        model.objectID = objectId;
        model.type = type;
        // Only a reply carries a parent. For example, objectId 15 with parentId 15 sends no
        // parentId, while parentId 42 sends 42.
        if (objectId != parentId)
            model.parentId = parentId;
        model.uploadedPicturePath = picture;

        ApiManager.getInstance().sendComment(model, new Callback<SimpleResponseModel>() {
            @Override
            public void onFailure(Call<SimpleResponseModel> call, Throwable t) {
                ToastUtils.show(getContext(), "خطا در ارسال نظر، دوباره تلاش کنید");
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(Call<SimpleResponseModel> call, Response<SimpleResponseModel> response) {
                // Same success test as the upload: HTTP 200 plus meta statusCode 200.
                if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                    // hide() only takes the window off screen. The dialog is not dismissed, so its
                    // fields stay as they were.
                    hide();
                    ToastUtils.show(getContext(), "نظر شما با موفقیت ارسال شد و بعد از تایید قابل مشاهده میباشد.");
                } else
                    onFailure(null, null);
                // Runs after both branches. On failure, onFailure has already dismissed it once.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Replies get no image: the add-image button is hidden, and the title names the user being
     * answered.
     */
    public void setReplyItem(CommentItem item) {
        addImageButton.setVisibility(View.GONE);
        titleView.setText("نوشتن نظر برای: " + item.userDisplayName);
    }

    @Override
    public void onBackPressed() {
        // Back cancels rather than only dismissing, so any cancel listener set by the caller is
        // notified.
        cancel();
    }

    public void setReplyUserName(String name) {
        titleView.setText("نوشتن نظر برای: " + name);
    }
}
