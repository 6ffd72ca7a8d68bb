/*
 * Test helpers that stand in for the device under Robolectric. They register two cameras and the
 * flash feature, feed the render view the surface and frame callbacks a GL thread would make, mark
 * networks offline and run queued main-thread work. The drawing and pipeline helpers read private
 * fields by reflection, so they depend on the field names surfaceCreated and mRenderPipeline.
 */
package com.zaldelia.glitchee;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zaldelia.glitchee.Library.environment.SurfaceFitView;
import com.zaldelia.glitchee.Library.render.RenderPipeline;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import co.defekt.defektCamera.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part that Robolectric lacks: the device's cameras and flash, and the GL thread
 * that gives the view its surface and draws its frames.
 */
public class AppHost {

    /**
     * Registers id 0 as the back camera at 90 degrees and id 1 as the front camera at 270. Calling
     * it again registers the same ids again and sets the flash feature anew.
     */
    public static void addCameras(boolean flash) {
        ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
    }

    private static Camera.CameraInfo cameraInfo(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    public static ActivityController<CameraFilterActivity> startCamera() {
        // setup() takes the activity through create, start and resume. One frame is then drawn, so
        // the view already has a surface when the caller gets the controller.
        ActivityController<CameraFilterActivity> controller = Robolectric.buildActivity(CameraFilterActivity.class).setup();
        drawFrames(controller.get(), 1);
        return controller;
    }

    /**
     * Gives the view a 320 x 470 surface once, as the GL thread would, and draws frames on it.
     */
    public static void drawFrames(CameraFilterActivity activity, int frames) {
        SurfaceFitView view = activity.findViewById(R.id.render_view);
        // Checking surfaceCreated makes repeated calls reuse the first surface. The GL10 and
        // config arguments are passed as null.
        if (!(Boolean) ReflectionHelpers.getField(view, "surfaceCreated")) {
            view.onSurfaceCreated(null, null);
            view.onSurfaceChanged(null, 320, 470);
        }
        for (int i = 0; i < frames; i++) {
            view.onDrawFrame(null);
        }
        // Runs main-looper tasks posted while drawing, so UI changes made from a frame are visible
        // to the caller.
        idle();
    }

    public static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the manager reports is set to DISCONNECTED, which the offline purchase
        // checks in the tests rely on.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static RenderPipeline pipeline(CameraFilterActivity activity) {
        // Returns null when the activity built no pipeline, as happens when no cameras are
        // registered.
        return ReflectionHelpers.getField(activity, "mRenderPipeline");
    }
}
