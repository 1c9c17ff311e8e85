/*
 * Turns the device flashlight on and off from a single screen button, and inverts the screen
 * colours so the display also lights up. Each click asks PermissionHelper for the camera
 * permission before toggleFlash runs. toggleFlash uses ModernFlashLight on Lollipop and later and
 * LegacyFlashLight otherwise, and flashOn decides which way the next toggle goes. onResume creates
 * the backend each time the fragment resumes and onPause releases it, with pendingStart carrying
 * the on state across that gap. On older devices toggleFlash therefore needs onResume to have run
 * first, because legacyFlash is only assigned there.
 */
package com.elvavex.guilds.AppTools.Tools.flashlight;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolFragment;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.navigation.PermissionHelper;

public class FlashLightFragment extends Fragment implements ToolFragment{

    /**
     * Inflated once and then reused, so later onCreateView calls return the same view with its
     * listeners and colours intact.
     */
    private View rootView;
    private TextView flashButton;
    private TextView flashButtonTitle;
    /**
     * True while the light is lit; toggleFlash reads it to pick a direction and then flips it.
     */
    private boolean flashOn = false;
    private LegacyFlashLight legacyFlash;
    private PermissionHelper permissions;
    /**
     * Set by onPause to the flashOn value at that moment and read by onResume; false until the
     * first pause.
     */
    private boolean pendingStart;

    private void initViews()
    {
        GuildsApp.getInstance().sendScreenView("FlashLight Tool Fragment");
        flashButton = (TextView)rootView.findViewById(R.id.flashLightButton);
        flashButtonTitle = (TextView)rootView.findViewById(R.id.flashLightButtonTitle);

        rootView.setBackgroundResource(R.color.black);
        flashButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        flashButtonTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        flashButtonTitle.setText("روشن کردن");

        rootView.findViewById(R.id.toolsFlashLightButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The light toggles within this click only when isGranted already reports true
                // right after the request is issued.
                permissions.request(getContext(), FlashLightFragment.this, new String[]{ Manifest.permission.CAMERA});
                if(permissions.isGranted())
                    toggleFlash();
            }
        });
    }

    private void toggleFlash()
    {
        // Each branch switches the hardware, flips flashOn and then inverts the colours: off is a
        // black background with white text, and on is a white background with black text, matching
        // what initViews sets at the start.
        if(flashOn)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ModernFlashLight.getInstance().turnOff();
            else
                legacyFlash.turnOff();
            flashOn = false;
            rootView.setBackgroundResource(R.color.black);
            flashButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            flashButtonTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            flashButtonTitle.setText("روشن کردن");
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ModernFlashLight.getInstance().turnOn();
            else
                legacyFlash.turnOn();
            flashOn = true;
            rootView.setBackgroundResource(R.color.white);
            flashButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            flashButtonTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            flashButtonTitle.setText("خاموش کردن");
        }
    }
    /**
     * Hands out a fresh fragment rather than this one, so each caller gets its own flashOn and
     * pendingStart state.
     */
    @Override
    public Fragment createFragment() {
        return new FlashLightFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fetched on every view creation, so it is set before the click listener or onResume can
        // use it.
        permissions = PermissionHelper.getInstance();
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tool_flashlight, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Releases the flashlight on every pause. onResume creates it again, so the two calls
        // stay paired, and lights it again if it was on.
        pendingStart = flashOn;
        // Clearing flashOn makes the toggleFlash call in onResume take the turn-on branch, so a
        // light that was on at pause is lit again with flashOn back to true.
        flashOn = false;
        // Newer devices release the shared ModernFlashLight instance; older ones only turn the
        // legacy light off, and onResume then replaces that object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ModernFlashLight.getInstance().release();
        else
            legacyFlash.turnOff();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to the shared helper with null as the last argument, so nothing
        // further runs here after a grant.
        this.permissions.handleResult(requestCode, permissions, grantResults, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-creates the backend on every resume, pairing with the release or turn-off in onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ModernFlashLight.initialize(getActivity());
        else
            legacyFlash = new LegacyFlashLight();

        // Relights only when the light was on at the last pause and the permission is still
        // reported as granted.
        if(permissions.isGranted() && pendingStart)
            toggleFlash();
    }
}
