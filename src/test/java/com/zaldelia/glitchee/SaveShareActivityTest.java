/*
 * Robolectric tests for the screen that shows the newest saved photo or video and shares it. Each
 * test writes media with saved, opens the activity with open and acts through click. install makes
 * a share target look installed. The scanner shadow answers every scan with SCANNED, which shared
 * intents are expected to carry. Purchase state and connectivity come from PurchasePreferences,
 * BillingManager and AppHost.
 */
package com.zaldelia.glitchee;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zaldelia.glitchee.purchase.BillingManager;
import com.zaldelia.glitchee.purchase.PurchasePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import co.defekt.defektCamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaveShareActivityTest.ScannerWithUri.class)
public class SaveShareActivityTest {

    /**
     * Tests compare each share intent's EXTRA_STREAM with this Uri, showing the stream came from
     * the scan callback.
     */
    private static final Uri SCANNED = Uri.parse("content://media/external/images/media/7");

    /**
     * Plays the media scanner's callback with the file's Uri, which Robolectric's scanner leaves out.
     */
    @Implements(MediaScannerConnection.class)
    public static class ScannerWithUri {
        @Implementation
        public static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                    MediaScannerConnection.OnScanCompletedListener callback) {
            // Calls the listener at once with the first path only; further paths and the MIME
            // types are ignored, and a null callback would throw.
            callback.onScanCompleted(paths[0], SCANNED);
        }
    }

    /**
     * Writes a real 8 by 8 JPEG so the file decodes as an image. mkdirs runs on every call and its
     * result is ignored, since the folder may already exist. The file is returned so a test can
     * change its modification time or compare its path.
     */
    private static File saved(String name) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Glitchee Cam");
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static SaveShareActivity open() {
        SaveShareActivity activity = Robolectric.buildActivity(SaveShareActivity.class).setup().get();
        // Tests call AppHost.idle after opening and after every click before they check the
        // screen.
        AppHost.idle();
        return activity;
    }

    private static void click(SaveShareActivity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idle();
    }

    /**
     * Registers an installed package and an ACTION_SEND activity for image/png under it; without
     * this, the share buttons give the not-found toast.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Share";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), resolve);
    }

    @Test
    public void showsTheNewestPhoto() throws IOException {
        // The video's modification time is moved back, so the photo written next is the most
        // recent file and must be the one shown.
        saved("Vid_20260101_101010.mp4").setLastModified(1000000000000L);
        saved("IMG_20250101_101010.jpg");
        SaveShareActivity activity = open();
        ImageView photo = activity.findViewById(R.id.capture_photo);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(photo.getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.capture_video).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_ads).getVisibility());
    }

    @Test
    public void playsTheNewestVideo() throws IOException {
        // Here the photo is made older, so the video must play from its absolute path with the
        // progress bar hidden.
        saved("IMG_20260101_101010.jpg").setLastModified(1000000000000L);
        File video = saved("Vid_20250101_101010.mp4");
        SaveShareActivity activity = open();
        VideoView videoView = activity.findViewById(R.id.capture_video);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals(video.getAbsolutePath(), shadowOf(videoView).getVideoPath());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void emptyFolderClosesTheScreen() {
        SaveShareActivity activity = open();
        // With nothing saved, the screen closes and toasts instead of showing an empty preview.
        assertTrue(activity.isFinishing());
        assertEquals("Add media first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesToAnInstalledAppThenShowsAnAd() throws IOException {
        install("com.instagram.android");
        saved("IMG_20260101_101010.jpg");
        SaveShareActivity activity = open();
        click(activity, R.id.instagram);
        // The share intent must target the installed package, and an ad dialog must then be
        // showing.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals(SCANNED, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sharingToAMissingAppSaysItIsNotFound() throws IOException {
        saved("IMG_20260101_101010.jpg");
        SaveShareActivity activity = open();
        for (int id : new int[]{R.id.facebook, R.id.instagram, R.id.sanpchat}) {
            // The toast record is reset before each click, so each assertion sees only that
            // button's toast.
            ShadowToast.reset();
            click(activity, id);
            assertEquals("Application not found", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreOffersTheChooserAndNoAdOnceAdsAreRemoved() throws IOException {
        saved("IMG_20260101_101010.jpg");
        SaveShareActivity activity = open();
        // With purchase 2 marked as bought first, no ad dialog may follow the chooser.
        PurchasePreferences.getInstance(activity).setPurchased(2, true);
        click(activity, R.id.more);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, which must still carry the scanned
        // Uri.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SCANNED, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aVideoIsSharedAsAVideo() throws IOException {
        install("com.instagram.android");
        saved("Vid_20260101_101010.mp4");
        SaveShareActivity activity = open();
        click(activity, R.id.instagram);
        // A video file switches the share type to video/mp4 both on the direct button and through
        // the chooser.
        assertEquals("video/mp4", shadowOf(activity).getNextStartedActivity().getType());
        click(activity, R.id.more);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/mp4", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void removeAdsIsUnpaidOfflineOrAlreadyBought() throws IOException {
        saved("IMG_20260101_101010.jpg");
        SaveShareActivity activity = open();
        click(activity, R.id.no_ads);
        // While online, a click alone records no purchase.
        assertFalse(PurchasePreferences.getInstance(activity).isPurchased(2));

        AppHost.goOffline();
        click(activity, R.id.no_ads);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Finishing the purchase through the processor's test hook must hide the button and show a
        // toast; a later click reports it as already bought.
        BillingManager.getInstance().getBillingProcessor().completePurchaseForTest("com.zaldelia.purchase.glitchee_removeads");
        assertEquals(View.GONE, activity.findViewById(R.id.no_ads).getVisibility());
        assertEquals("You have removed ads.", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.no_ads);
        assertEquals("Already Purchased", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneAndBackCloseTheScreen() throws IOException {
        saved("IMG_20260101_101010.jpg");
        SaveShareActivity done = open();
        click(done, R.id.tv_done);
        assertTrue(done.isFinishing());
        // Back is tested on a fresh activity, so the first one's finishing state cannot mask the
        // result.
        SaveShareActivity back = open();
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }
}
