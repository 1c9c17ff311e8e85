package com.elvavex.guilds.AppTools.Tools.flashlight;

import android.hardware.Camera;

/**
 * The flash of the back camera in torch mode, through the old Camera API (before API 21).
 */
public class LegacyFlashLight {
    private Camera camera;

    public void turnOn() {
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        camera.startPreview();
    }

    public void turnOff() {
        if (camera == null)
            return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }
}
