/*
 * A dialog that shows a user's large profile picture with a change button. Tapping the button
 * opens a list of three image sources, and the chosen source is passed as a number to the abstract
 * onImageSourceSelected, which a subclass implements to actually obtain the image. The views are
 * built in onCreate, which also starts the image load.
 */
package com.elvavex.guilds.UIs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.UserProfileModel;
import com.elvavex.guilds.images.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileImageDialog extends Dialog implements View.OnClickListener {

    ImageView profileImage;
    UserProfileModel profile;

    public ProfileImageDialog(Context context, UserProfileModel profile) {
        super(context);
        this.profile = profile;
    }

    private void initViews(){
        profileImage = (ImageView) findViewById(R.id.profileImageDialogMainImage);
        findViewById(R.id.profileImageDialogChangeButton).setOnClickListener(this);

        // The large variant of the main profile picture is loaded into the dialog image. The
        // profile and its picture must be set, since they are dereferenced here.
        ImageLoader.create(getContext()).loadImage(profile.mainProfilePicture.largeImageUrl, profileImage);
    }

    public abstract void onImageSourceSelected(int sourceId);

    /**
     * Only the change button is registered, so every click opens the source list.
     */
    @Override
    public void onClick(View v) {
        List<String> items = new ArrayList<>();
        items.add("از دوربین");
        items.add("از گالری تصاویر گوشی");
        items.add("از گالری تصاویر پروفایل");
        new ListDialog(getContext(), "انتخاب تصویر پروفایل:", items) {
            @Override
            public void onItemSelected(String itemText, int itemId, View v) {
                // Maps the list position to a source id: 0 is the camera, 1 the phone gallery, and
                // any other position (the profile gallery) becomes 2.
                int selected = 2;
                switch (itemId) {
                    case 0: selected = 0;
                        break;
                    case 1: selected = 1;
                        break;
                    default:
                        break;
                }
                ProfileImageDialog.this.onImageSourceSelected(selected);
            }
        }.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request has to come before setContentView. initViews runs after it because
        // it looks the views up in this layout.
        setContentView(R.layout.dialog_user_profile);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        initViews();
    }
}
