/*
 * Edits a place's contact details: phone numbers, mobile, fax, postal code, and web, email and
 * social addresses, all held in the public contactInfo model. If a model is set before the view is
 * created, setupViews fills the fields from it through populateFields. Each phone number gets its
 * own inflated row, kept in phoneRows, and the add button appends blank rows. Submit writes every
 * field back into contactInfo, creating the model when it is null, and then pops the screen. Back
 * only pops the screen, so contactInfo keeps its earlier values.
 */
package com.elvavex.guilds.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.ContactInfoModel;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private TextView backButton;
    private Button submitButton;

    private Button addPhoneButton;

    private EditText mobilePhoneEdit;
    private EditText faxEdit;
    private EditText postalCodeEdit;
    private EditText siteEdit;
    private EditText emailEdit;
    private EditText facebookEdit;
    private EditText twitterEdit;
    private EditText googlePlusEdit;
    private EditText instagramEdit;
    private LinearLayout phonesHolder;
    /**
     * Both input and output: set it before the view exists to prefill the form; saveContactInfo
     * writes the edited values into it.
     */
    public ContactInfoModel contactInfo;
    /**
     * One inflated row per phone number, in display order; the list is created on the first
     * addPhoneRow call.
     */
    List<View> phoneRows;
    /**
     * Taken from the activity in setupViews and used only to inflate phone rows.
     */
    LayoutInflater inflater;

    private void setupViews() {
        GuildsApp.getInstance().sendScreenView("Edit Contact Info Fragment");
        inflater = LayoutInflater.from(getActivity());
        backButton = (TextView) rootView.findViewById(R.id.addPlaceContactInfoBackButton);
        submitButton = (Button) rootView.findViewById(R.id.addPlaceContactInfoSubmitButton);

        mobilePhoneEdit = (EditText) rootView.findViewById(R.id.addPlaceMobilePhonNumber);
        faxEdit = (EditText) rootView.findViewById(R.id.addPlaceFaxNumber);
        postalCodeEdit = (EditText) rootView.findViewById(R.id.addPlacePostalCode);
        siteEdit = (EditText) rootView.findViewById(R.id.addPlaceSiteAddress);
        emailEdit = (EditText) rootView.findViewById(R.id.addPlaceEmailAddress);
        facebookEdit = (EditText) rootView.findViewById(R.id.addPlaceFacebookAddress);
        twitterEdit = (EditText) rootView.findViewById(R.id.addPlaceTwitterAddress);
        googlePlusEdit = (EditText) rootView.findViewById(R.id.addPlaceGooglePlusAddress);
        instagramEdit = (EditText) rootView.findViewById(R.id.addPlaceInstagramAddress);

        addPhoneButton = (Button) rootView.findViewById(R.id.addPhoneButton);

        phonesHolder = (LinearLayout) rootView.findViewById(R.id.phonesHolder);

        submitButton.setTypeface(FontManager.getTypeface());
        addPhoneButton.setTypeface(FontManager.getTypeface());

        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addPhoneButton.setOnClickListener(this);

        // With no model, no phone row is added here; rows appear only when the user taps the add
        // phone button.
        if (contactInfo != null)
            populateFields();
    }

    /**
     * Appends one phone row. A null number gives a blank row from the add button; populateFields
     * passes "" when no numbers are stored.
     */
    private void addPhoneRow(String number) {
        if (phoneRows == null)
            phoneRows = new ArrayList<>();
        View phoneRow = inflater.inflate(R.layout.row_phone_contact_info, null);
        TextView code = (TextView) phoneRow.findViewById(R.id.code);
        // For a null number the field gets no text and no tag, so saveContactInfo stores exactly
        // what the user types.
        if (number != null) {
            EditText phone = (EditText) phoneRow.findViewById(R.id.phone);
            // The city code is shown in its own label, so strip it from the number; the tag keeps
            // the stripped code for saveContactInfo to put back
            phone.setText(contactInfo.cityCode != null && number.startsWith(contactInfo.cityCode) ? number.substring(contactInfo.cityCode.length()) : number);
            // The tag is the leading part that was cut off, found from the lengths. For example,
            // number "12345" with code "12" shows "345" and tags "12". A number that doesn't start
            // with the code is shown whole and tagged "".
            phone.setTag(number.substring(0, number.length() - phone.length()));
        }
        // The label shows the code followed by a dash, or stays blank when there is no code.
        if (contactInfo != null && contactInfo.cityCode != null && !contactInfo.cityCode.contentEquals(""))
            code.setText(contactInfo.cityCode + "-");
        else
            code.setText("");
        // The row tag is its index at insertion, as a string. Rows are never removed here, so each
        // tag matches the row's position.
        phoneRow.setTag("" + phoneRows.size());
        phoneRows.add(phoneRow);
        phonesHolder.addView(phoneRow);
    }

    private void populateFields() {
        // With no stored numbers, one empty row still appears so the user has a field to type in.
        if (contactInfo.phoneNumbers != null && contactInfo.phoneNumbers.size() > 0)
            for (String phoneNumber : contactInfo.phoneNumbers)
                addPhoneRow(phoneNumber);
        else
            addPhoneRow("");

        // Each optional field is set only when its value is non-null and non-empty; other fields
        // keep what the layout gives them.
        if (contactInfo.cellPhoneNumber != null && !contactInfo.cellPhoneNumber.contentEquals(""))
            mobilePhoneEdit.setText(contactInfo.cellPhoneNumber);

        if (contactInfo.fax != null && !contactInfo.fax.contentEquals(""))
            faxEdit.setText(contactInfo.fax);

        if (contactInfo.p_O_Box != null && !contactInfo.p_O_Box.contentEquals(""))
            postalCodeEdit.setText(contactInfo.p_O_Box);

        if (contactInfo.webUrl != null && !contactInfo.webUrl.contentEquals(""))
            siteEdit.setText(contactInfo.webUrl);

        if (contactInfo.email != null && !contactInfo.email.contentEquals(""))
            emailEdit.setText(contactInfo.email);

        if (contactInfo.facebookUrl != null && !contactInfo.facebookUrl.contentEquals(""))
            facebookEdit.setText(contactInfo.facebookUrl);

        if (contactInfo.twitterUrl != null && !contactInfo.twitterUrl.contentEquals(""))
            twitterEdit.setText(contactInfo.twitterUrl);

        if (contactInfo.googlePlusUrl != null && !contactInfo.googlePlusUrl.contentEquals(""))
            googlePlusEdit.setText(contactInfo.googlePlusUrl);

        if (contactInfo.instagramUrl != null && !contactInfo.instagramUrl.contentEquals(""))
            instagramEdit.setText(contactInfo.instagramUrl);
    }

    private void saveContactInfo() {
        // On a first-time entry, a new model with an empty phone list is created.
        if (contactInfo == null) {
            contactInfo = new ContactInfoModel();
            contactInfo.phoneNumbers = new ArrayList<String>();
        }
        // Every field overwrites the model, empty strings included, so clearing a field clears the
        // stored value.
        contactInfo.cellPhoneNumber = mobilePhoneEdit.getText().toString();
        contactInfo.fax = faxEdit.getText().toString();
        contactInfo.p_O_Box = postalCodeEdit.getText().toString();
        contactInfo.webUrl = siteEdit.getText().toString();
        contactInfo.email = emailEdit.getText().toString();
        contactInfo.facebookUrl = facebookEdit.getText().toString();
        contactInfo.twitterUrl = twitterEdit.getText().toString();
        contactInfo.googlePlusUrl = googlePlusEdit.getText().toString();
        contactInfo.instagramUrl = instagramEdit.getText().toString();

        // The rows already hold the previous numbers, so rebuild the list from them
        if (contactInfo.phoneNumbers != null)
            contactInfo.phoneNumbers.clear();
        // New numbers are saved as typed, without the city code. A loaded "02155500" with code
        // "021" is shown as "55500" and saved back as "02155500". Blank rows are dropped.
        if (phoneRows != null)
            for (View phoneRow : phoneRows) {
                // Covers a model passed in with null phoneNumbers; the list is created at the
                // first row.
                if (contactInfo.phoneNumbers == null)
                    contactInfo.phoneNumbers = new ArrayList<String>();
                EditText phoneNumber = (EditText) phoneRow.findViewById(R.id.phone);
                String phone = phoneNumber.getText().toString();
                if (!phone.contentEquals(""))
                    contactInfo.phoneNumbers.add(phoneNumber.getTag() != null ? phoneNumber.getTag() + phone : phone);
            }
        // The screen is popped only after contactInfo holds the new values.
        MainActivity.getInstance().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addPlaceContactInfoBackButton:
                MainActivity.getInstance().onBackPressed();
                break;
            case R.id.addPlaceContactInfoSubmitButton:
                saveContactInfo();
                break;
            case R.id.addPhoneButton:
                // null marks a blank row with no stored prefix.
                addPhoneRow(null);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating only once keeps the rows and typed text when the view is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_add_place_contact_info, null);
            setupViews();
        }
        return rootView;
    }

}
