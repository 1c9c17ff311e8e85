/*
 * Switches the torch of the first camera that reports a flash, through CameraManager. initialize
 * must run first: it replaces any earlier instance and picks the camera, and until then
 * getInstance returns null. When no camera has a flash or listing fails, cameraId stays null and
 * every torch call does nothing.
 */
package com.elvavex.guilds.AppTools.Tools.flashlight;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * The torch of the first camera with a flash, through camera2.
 */
public class ModernFlashLight {
    private static ModernFlashLight instance;
    private CameraManager manager;
    private String cameraId;

    public static void initialize(Activity activity) {
        instance = new ModernFlashLight();
        instance.manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : instance.manager.getCameraIdList()) {
                // Boolean.TRUE.equals also covers a characteristic that is absent (null); break
                // keeps the first match in list order.
                if (Boolean.TRUE.equals(instance.manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    instance.cameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException e) {
        }
    }

    public static ModernFlashLight getInstance() {
        return instance;
    }

    public void turnOn() {
        setTorch(true);
    }

    public void turnOff() {
        setTorch(false);
    }

    /**
     * After release the id is gone, so turnOn does nothing until initialize runs again.
     */
    public void release() {
        turnOff();
        cameraId = null;
    }

    private void setTorch(boolean on) {
        if (cameraId == null)
            return;
        try {
            // setTorchMode needs API 23; access errors are swallowed, so the caller is not told
            // when the torch did not change.
            manager.setTorchMode(cameraId, on);
        } catch (CameraAccessException e) {
        }
    }
}
