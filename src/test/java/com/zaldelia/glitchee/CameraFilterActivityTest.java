/*
 * Robolectric tests that drive the camera activity through its buttons, lists, touches and
 * lifecycle. They check the results in views, the render pipeline, shared preferences, dialogs,
 * toasts and saved files. Each test starts from a fresh activity built by start() with two cameras
 * and flash. The helpers click views, pick list items, answer the file picker and read the
 * activity's private fields by reflection, so renaming those fields breaks the tests. Most clicks
 * are followed by idling the main looper, so posted work has run before the asserts.
 */
package com.zaldelia.glitchee;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.zaldelia.glitchee.Library.environment.SurfaceFitView;
import com.zaldelia.glitchee.Library.render.MediaSourceDescriptor;
import com.zaldelia.glitchee.Library.render.RenderPipeline;
import com.zaldelia.glitchee.purchase.BillingManager;
import com.zaldelia.glitchee.purchase.PurchasePreferences;
import com.zaldelia.glitchee.util.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import co.defekt.defektCamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraFilterActivityTest {

    private ActivityController<CameraFilterActivity> controller;
    private CameraFilterActivity activity;

    @Before
    public void start() {
        // effectPaused is static, so building a new activity would not clear a value an earlier
        // test left behind.
        MediaSourceDescriptor.effectPaused = 0;
        AppHost.addCameras(true);
        controller = AppHost.startCamera();
        activity = controller.get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Idling after the click lets work the click posted to the main thread finish before the
     * caller checks anything.
     */
    private void click(int id) {
        view(id).performClick();
        AppHost.idle();
    }

    private RenderPipeline pipeline() {
        return AppHost.pipeline(activity);
    }

    private MediaSourceDescriptor glitch(int position) {
        // Reads the activity's private glitchFxArray. The tests use the same index for a list item
        // and for this array entry.
        return ReflectionHelpers.<List<MediaSourceDescriptor>>getField(activity, "glitchFxArray").get(position);
    }

    private MediaSourceDescriptor trippy(int position) {
        return ReflectionHelpers.<List<MediaSourceDescriptor>>getField(activity, "trippyFilterArray").get(position);
    }

    private ViewGroup items(int listId) {
        // A HorizontalListView keeps its items inside its first child, one child view per item.
        return (ViewGroup) ((HorizontalListView) view(listId)).getChildAt(0);
    }

    private void pickGlitch(int position) {
        // Opens the glitch list first so the clicked item is on screen, then idles for the work
        // the pick posts.
        click(R.id.glitch_fx);
        items(R.id.second_listview).getChildAt(position).findViewById(R.id.filter_image).performClick();
        AppHost.idle();
    }

    private SharedPreferences lockedPrefs() {
        // This file holds the tour flag, the ad counts and the rating unlock. Purchases live in a
        // different file, the one ownedProductsAreRestoredAtTheNextStart clears.
        return activity.getSharedPreferences("zaldelia_glitchee_MyPrefsFile_1", Context.MODE_PRIVATE);
    }

    private String latestDialogMessage() {
        // Throws if no dialog was shown or if it has no standard message view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void touch(int action, float x) {
        // Sends one event to the root layout at the given x and at y 100, with zero timestamps.
        // Only the action and x vary between calls.
        view(R.id.parent_lay).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
    }

    private void takePhoto() {
        // Default mode records video, so switch1 is clicked first to leave it. One frame is drawn
        // after the shot, before the saved-file checks run.
        if ((Boolean) ReflectionHelpers.getField(activity, "isVideoCam")) {
            click(R.id.switch1);
        }
        click(R.id.record);
        AppHost.drawFrames(activity, 1);
    }

    private void pick(File file) {
        // The preview button must start a GET_CONTENT picker for a result. The test answers it
        // with a file Uri and draws a frame so the imported media is in place.
        click(R.id.preview_image);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, CameraFilterActivity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppHost.drawFrames(activity, 1);
    }

    private File photo(String name, int width, int height, String orientation) throws IOException {
        // Writes a blank JPEG of the given size and then sets its EXIF orientation tag, so
        // decoding sees exactly this size and tag.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
        return file;
    }

    @Test
    public void startShowsTheCameraWithBothListsTheTourAndSeededAdCounts() {
        assertTrue(activity.getApplication() instanceof EZApplication);
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(2, pipeline().getRenderers().size());
        assertEquals(55, items(R.id.second_listview).getChildCount());
        assertEquals(58, items(R.id.first_listview).getChildCount());
        assertEquals("RED BEAM", ((TextView) items(R.id.second_listview).getChildAt(54).findViewById(R.id.filter_name_tv)).getText());
        assertEquals("DUOTONE 19", ((TextView) items(R.id.first_listview).getChildAt(57).findViewById(R.id.filter_name_tv)).getText());
        assertNotNull(((ImageView) items(R.id.first_listview).getChildAt(3).findViewById(R.id.filter_image)).getDrawable());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView);
        assertEquals(1, lockedPrefs().getInt("first_time", 0));
        assertEquals("[2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2]", lockedPrefs().getString("adsArray", null));
    }

    @Test
    public void glitchPicksAreFreeRateLockedOrPremium() {
        pickGlitch(1);
        assertTrue(pipeline().getRenderers().contains(glitch(1)));
        assertTrue(view(R.id.record).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.intensity).getVisibility());

        pickGlitch(5);
        assertFalse(pipeline().getRenderers().contains(glitch(1)));
        assertTrue(pipeline().getRenderers().contains(glitch(5)));
        assertFalse(view(R.id.record).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.rate_lay).getVisibility());

        pickGlitch(22);
        assertTrue(pipeline().getRenderers().contains(glitch(22)));
        assertFalse(view(R.id.record).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.purchase_layout).getVisibility());
        assertEquals("  x2", ((TextView) view(R.id.ads_count)).getText().toString());
    }

    @Test
    public void trippyPickReplacesTheLastOneAndSelectsItsItem() {
        click(R.id.filter_fx);
        assertEquals(View.VISIBLE, view(R.id.first_listview).getVisibility());
        assertEquals(View.GONE, view(R.id.second_listview).getVisibility());
        items(R.id.first_listview).getChildAt(30).findViewById(R.id.filter_image).performClick();
        AppHost.drawFrames(activity, 1);
        assertTrue((int) ReflectionHelpers.getField(trippy(30), "programId") != 0);
        items(R.id.first_listview).getChildAt(40).findViewById(R.id.filter_image).performClick();
        AppHost.drawFrames(activity, 1);
        assertEquals(0, (int) ReflectionHelpers.getField(trippy(30), "programId"));
        assertFalse(pipeline().getRenderers().contains(trippy(30)));
        assertTrue(pipeline().getRenderers().contains(trippy(40)));
        assertEquals(100, ((SeekBar) view(R.id.intensity)).getProgress());
        assertEquals(View.VISIBLE, items(R.id.first_listview).getChildAt(40).findViewById(R.id.selected_filter).getVisibility());
        assertEquals(View.GONE, items(R.id.first_listview).getChildAt(30).findViewById(R.id.selected_filter).getVisibility());
    }

    @Test
    public void dragSetsTheIntensityOfTheOpenListsEffect() {
        pickGlitch(1);
        touch(MotionEvent.ACTION_MOVE, 160);
        assertEquals(0.53f, glitch(1).getSliderValue(), 0.001f);
        assertEquals(53, ((SeekBar) view(R.id.intensity)).getProgress());
        click(R.id.glitch_fx);
        touch(MotionEvent.ACTION_MOVE, 300);
        assertEquals(0.53f, glitch(1).getSliderValue(), 0.001f);
    }

    @Test
    public void handModePausesEffectsUntilTheScreenIsTouched() {
        click(R.id.hand_icon);
        assertEquals(1, glitch(3).getActive());
        assertEquals("Tap anywhere on screen after selected filter!", ShadowToast.getTextOfLatestToast());
        touch(MotionEvent.ACTION_DOWN, 100);
        assertEquals(0, glitch(3).getActive());
        touch(MotionEvent.ACTION_UP, 100);
        assertEquals(1, glitch(3).getActive());
        click(R.id.hand_icon);
        assertEquals(0, glitch(3).getActive());
    }

    @Test
    public void photoCaptureSavesAJpegAndSaysSo() throws IOException {
        takePhoto();
        // The filter keeps only .jpg names. listFiles returns null if the folder was never
        // created, which would fail at length rather than at the count.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Glitchee Cam").listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, files.length);
        // Names are IMG_ followed by eight digits, an underscore and six digits.
        assertTrue(files[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        byte[] data = Files.readAllBytes(files[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file holds JPEG data and not just a
        // .jpg name.
        assertEquals((byte) 0xFF, data[0]);
        assertEquals((byte) 0xD8, data[1]);
        assertEquals("Photo saved in Glitchee Cam Folder in gallery", latestDialogMessage());
    }

    @Test
    public void recordingStartsAndStopsWithItsControls() {
        click(R.id.record);
        assertTrue(pipeline().isRecording());
        assertEquals(View.VISIBLE, view(R.id.timer_lay).getVisibility());
        assertEquals(View.GONE, view(R.id.mic).getVisibility());
        assertFalse(view(R.id.preview_image).isEnabled());
        MediaRecorder recorder = ReflectionHelpers.getField(pipeline(), "recorder");
        assertTrue(shadowOf(recorder).getOutputPath().matches(".*/Glitchee Cam/Vid_\\d{8}_\\d{6}\\.mp4"));
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
        assertEquals(MediaRecorder.VideoSource.SURFACE, shadowOf(recorder).getVideoSource());
        AppHost.drawFrames(activity, 2);

        click(R.id.record);
        assertFalse(pipeline().isRecording());
        assertEquals(View.VISIBLE, view(R.id.mic).getVisibility());
        assertEquals(View.GONE, view(R.id.timer_lay).getVisibility());
        assertEquals("Video saved in Glitchee Cam Folder in gallery", latestDialogMessage());
    }

    @Test
    public void mutedMicRecordsWithoutAudio() {
        click(R.id.mic);
        click(R.id.record);
        MediaRecorder recorder = ReflectionHelpers.getField(pipeline(), "recorder");
        // The recorder's audio source reads 0 when none was set. The muting lasts only until the
        // mic is clicked again, as the third recording shows.
        assertEquals("no audio source set", 0, shadowOf(recorder).getAudioSource());
        click(R.id.record);
        click(R.id.mic);
        click(R.id.record);
        recorder = ReflectionHelpers.getField(pipeline(), "recorder");
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
    }

    @Test
    public void withoutACameraRecordMicAndPicksKeepTheScreenRunning() {
        ShadowCamera.clearCameraInfo();
        activity = Robolectric.buildActivity(CameraFilterActivity.class).setup().get();
        assertNull(pipeline());
        click(R.id.record);
        click(R.id.mic);
        // The mic toggle still changes isAudio when no camera is open.
        assertFalse((Boolean) ReflectionHelpers.getField(activity, "isAudio"));
        pickGlitch(1);
        items(R.id.first_listview).getChildAt(3).findViewById(R.id.filter_image).performClick();
        assertEquals(glitch(1), ReflectionHelpers.getField(activity, "mCurrentGlitchRender"));
        assertEquals(trippy(3), ReflectionHelpers.getField(activity, "mCurrentTrippyRender"));
    }

    @Test
    public void flashTogglesTheTorch() {
        // Each click on flash switches the back camera between torch and off.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        click(R.id.flash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        click(R.id.flash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void flashWithoutAFlashSaysSo() {
        AppHost.addCameras(false);
        CameraFilterActivity noFlash = AppHost.startCamera().get();
        noFlash.findViewById(R.id.flash).performClick();
        assertEquals("Your device doesn't support flash light!", latestDialogMessage());
    }

    @Test
    public void switchCameraOpensTheFrontCameraWithoutFlash() {
        RenderPipeline back = pipeline();
        click(R.id.switch_camera);
        assertEquals(1, (int) ReflectionHelpers.getField(activity, "mCurrentCameraId"));
        assertNotSame(back, pipeline());
        assertEquals(View.GONE, view(R.id.flash).getVisibility());
        click(R.id.switch_camera);
        assertEquals(View.VISIBLE, view(R.id.flash).getVisibility());
    }

    @Test
    public void importedPhotoIsTurnedByItsExifAndRotates() throws IOException {
        pick(photo("turned.jpg", 40, 20, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90)));
        Bitmap bitmap = ReflectionHelpers.getField(activity, "mBitmap");
        assertEquals(10, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
        assertEquals(View.INVISIBLE, view(R.id.switch_camera).getVisibility());
        RenderPipeline photoPipeline = pipeline();
        click(R.id.flash);
        bitmap = ReflectionHelpers.getField(activity, "mBitmap");
        assertEquals(20, bitmap.getWidth());
        assertNotSame(photoPipeline, pipeline());

        activity.onBackPressed();
        AppHost.drawFrames(activity, 1);
        assertEquals(View.VISIBLE, view(R.id.switch_camera).getVisibility());
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void importedPhotoWithoutRotationStaysAsDecoded() throws IOException {
        pick(photo("plain.jpg", 40, 20, String.valueOf(ExifInterface.ORIENTATION_FLIP_HORIZONTAL)));
        Bitmap bitmap = ReflectionHelpers.getField(activity, "mBitmap");
        assertEquals(20, bitmap.getWidth());
    }

    @Test
    public void importedVideoPlaysThroughThePipelineAndTurns() throws IOException {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        video.createNewFile();
        // The shadow media player only prepares sources it has info for. So the clip is registered
        // with a 1000 ms duration and no preparation delay before it is picked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(video.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        pick(video);
        assertNotNull(ReflectionHelpers.getField(activity, "mediaPlayer"));
        SurfaceFitView renderView = (SurfaceFitView) view(R.id.render_view);
        click(R.id.flash);
        click(R.id.flash);
        // Each flash click turns the video view a quarter turn, so two clicks give 2. Returning to
        // the camera through the preview button resets it to 0.
        assertEquals(2, renderView.getRotation90Degrees());
        click(R.id.preview_image);
        assertTrue((Boolean) ReflectionHelpers.getField(activity, "isCamera"));
        assertEquals(0, renderView.getRotation90Degrees());
    }

    @Test
    public void importOfAnUnknownTypeSaysItCannotOpenIt() throws IOException {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.xyz");
        text.createNewFile();
        pick(text);
        assertEquals("Can't open this file", ShadowToast.getTextOfLatestToast());
        assertTrue((Boolean) ReflectionHelpers.getField(activity, "isCamera"));
    }

    @Test
    public void ratingUnlocksAfterTenSecondsAway() {
        pickGlitch(6);
        click(R.id.rate_lay);
        assertEquals("market://details?id=co.defekt.defektCamera", shadowOf(activity).getNextStartedActivity().getDataString());
        controller.pause().stop();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        controller.restart().resume();
        assertTrue(view(R.id.record).isEnabled());
        assertEquals(View.GONE, view(R.id.rate_lay).getVisibility());
        assertEquals(1, lockedPrefs().getInt("rating_us", 0));
    }

    @Test
    public void returningBeforeTenSecondsKeepsTheRatingLock() {
        pickGlitch(6);
        click(R.id.rate_lay);
        controller.pause().stop();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.restart().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        controller.pause().resume();
        assertFalse(view(R.id.record).isEnabled());
        assertEquals(0, lockedPrefs().getInt("rating_us", 0));
    }

    private void watchOffer(int videos) {
        // Accepts the offer in the latest dialog. The expected text names how many videos remain,
        // so the argument must match the counter.
        click(R.id.purchase_free);
        assertEquals("Watch " + videos + " short video without skip\nto record a video or photo with this glitch", latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    @Test
    public void twoRewardedVideosUnlockAPremiumGlitchForOneCapture() {
        pickGlitch(25);
        watchOffer(2);
        assertEquals("  x1", ((TextView) view(R.id.ads_count)).getText().toString());
        assertFalse(view(R.id.record).isEnabled());
        watchOffer(1);
        assertTrue(view(R.id.record).isEnabled());
        assertEquals(View.GONE, view(R.id.purchase_layout).getVisibility());
        assertTrue(lockedPrefs().getString("adsArray", "").startsWith("[2,2,2,0,2"));

        takePhoto();
        assertFalse(view(R.id.record).isEnabled());
        assertEquals("  x2", ((TextView) view(R.id.ads_count)).getText().toString());
        assertTrue(lockedPrefs().getString("adsArray", "").startsWith("[2,2,2,2,2"));
    }

    @Test
    public void buyAllIsUnpaidOfflineOrUnlocksOnAPurchase() {
        pickGlitch(30);
        click(R.id.purchase_everything);
        assertFalse(PurchasePreferences.getInstance(activity).isPurchased(1));
        assertFalse(view(R.id.record).isEnabled());

        AppHost.goOffline();
        click(R.id.purchase_everything);
        assertEquals("Oops! seems like the internet connection is down, please try again later", latestDialogMessage());
        click(R.id.purchase_free);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());

        BillingManager.getInstance().getBillingProcessor().completePurchaseForTest("com.zaldelia.purchase.glitchee_glitch");
        assertTrue(PurchasePreferences.getInstance(activity).isPurchased(1));
        assertTrue(view(R.id.record).isEnabled());
        assertEquals(View.GONE, view(R.id.purchase_layout).getVisibility());
        assertEquals("You have unlocked all Glitch FX.", ShadowToast.getTextOfLatestToast());
        click(R.id.purchase_everything);
        assertEquals("Already Purchased", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedProductsAreRestoredAtTheNextStart() {
        BillingManager.getInstance().getBillingProcessor().completePurchaseForTest("com.zaldelia.purchase.glitchee_removeads");
        SharedPreferences purchases = activity.getSharedPreferences("zaldelia_glitchee_MyPrefsFile", Context.MODE_PRIVATE);
        purchases.edit().clear().commit();
        AppHost.startCamera();
        assertTrue(PurchasePreferences.getInstance(activity).isPurchased(2));
        assertFalse(PurchasePreferences.getInstance(activity).isPurchased(1));
        assertTrue(purchases.getBoolean("restore_glitch", false));
    }

    @Test
    public void orientationSnapsToQuarterTurnsPastFiftyDegrees() {
        android.view.OrientationEventListener listener = ReflectionHelpers.getField(activity, "mOrientationEventListener");
        int[][] readings = {{49, 0}, {50, 90}, {45, 90}, {139, 90}, {140, 180}, {310, 270}, {350, 0}, {20, 0}, {310, 270}};
        for (int[] reading : readings) {
            listener.onOrientationChanged(reading[0]);
            assertEquals("reading " + reading[0], reading[1], (int) ReflectionHelpers.getField(activity, "mOrientation"));
        }
        listener.onOrientationChanged(android.view.OrientationEventListener.ORIENTATION_UNKNOWN);
        assertEquals(270, (int) ReflectionHelpers.getField(activity, "mOrientation"));
    }

    @Test
    public void shareOpensTheShareScreen() {
        click(R.id.share);
        assertEquals(SaveShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
