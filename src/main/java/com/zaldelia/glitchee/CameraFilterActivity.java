/*
 * Runs a live camera, or a picked photo or video, through a render pipeline that holds two
 * renderers at once: one chosen from a glitch list and one from a color-filter list. It records
 * video or captures JPEG stills into an output folder on external storage. openCamera,
 * changePhoto, changeVideo and rotateBitmap each build a fresh pipeline from mCurrentGlitchRender
 * and mCurrentTrippyRender, so those two fields carry the picks across source changes, while the
 * list click handlers swap renderers inside the running pipeline. Glitch entries from index 22 up
 * are gated by a per-entry ad counter kept as JSON in shared preferences, indexes 5 to 14 by a
 * rating flag, and a purchase lifts both gates. Lifecycle methods give up the camera on pause and
 * reopen it on resume.
 */
package com.zaldelia.glitchee;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import co.defekt.defektCamera.R;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.zhihu.matisse.a_2;
import com.zhihu.matisse.b_2;
import com.zaldelia.glitchee.Library.MediaPipeline;
import com.zaldelia.glitchee.Library.environment.SurfaceFitView;
import com.zaldelia.glitchee.Library.environment.scale.ScaleType;
import com.zaldelia.glitchee.Library.player.video.MediaSource;
import com.zaldelia.glitchee.Library.render.MediaSourceDescriptor;
import com.zaldelia.glitchee.Library.render.RenderPipeline;
import com.zaldelia.glitchee.Library.render.capture.BitmapCapture;
import com.zaldelia.glitchee.effects.BandShiftFilter;
import com.zaldelia.glitchee.effects.BeamFilter;
import com.zaldelia.glitchee.effects.BinaryRender;
import com.zaldelia.glitchee.effects.BlobNoiseFilter;
import com.zaldelia.glitchee.effects.ChessSpiralFilter;
import com.zaldelia.glitchee.effects.ChromaRender2;
import com.zaldelia.glitchee.effects.ChromaRender2Placeholder;
import com.zaldelia.glitchee.effects.ChromaticAberrationFilter;
import com.zaldelia.glitchee.effects.DrosteFilter;
import com.zaldelia.glitchee.effects.DrunkRender;
import com.zaldelia.glitchee.effects.GammaStripeShader;
import com.zaldelia.glitchee.effects.GlitchNoiseFilter;
import com.zaldelia.glitchee.effects.GlitchRgbFilter;
import com.zaldelia.glitchee.effects.GreenPlasmaFilter;
import com.zaldelia.glitchee.effects.HalftoneFilter;
import com.zaldelia.glitchee.effects.HeartBeatRender;
import com.zaldelia.glitchee.effects.HelixDeformFilter;
import com.zaldelia.glitchee.effects.HermiteGridFilter;
import com.zaldelia.glitchee.effects.HorizontalWaveShader;
import com.zaldelia.glitchee.effects.HueRotateFilter;
import com.zaldelia.glitchee.effects.InvertBlinkShader;
import com.zaldelia.glitchee.effects.JitterShader;
import com.zaldelia.glitchee.effects.LookupFilter;
import com.zaldelia.glitchee.effects.LuminanceGlitchFilter;
import com.zaldelia.glitchee.effects.MirrorFilter;
import com.zaldelia.glitchee.effects.MirrorFilter2;
import com.zaldelia.glitchee.effects.MirrorLineFilter;
import com.zaldelia.glitchee.effects.NoFilterRender;
import com.zaldelia.glitchee.effects.NoiseJitterFilter;
import com.zaldelia.glitchee.effects.PixelizeRender;
import com.zaldelia.glitchee.effects.PointWarpShader;
import com.zaldelia.glitchee.effects.PolygonRender;
import com.zaldelia.glitchee.effects.RingFilter;
import com.zaldelia.glitchee.effects.RingPulseFilter;
import com.zaldelia.glitchee.effects.RippleFilter;
import com.zaldelia.glitchee.effects.RippleShader;
import com.zaldelia.glitchee.effects.ScanLineShader;
import com.zaldelia.glitchee.effects.ShiftBlendFilter;
import com.zaldelia.glitchee.effects.ShockwaveFilter;
import com.zaldelia.glitchee.effects.SineWaveShader;
import com.zaldelia.glitchee.effects.SinusoidWarpRender;
import com.zaldelia.glitchee.effects.SlicerRender;
import com.zaldelia.glitchee.effects.SmearFilter;
import com.zaldelia.glitchee.effects.SpiralZoomFilter;
import com.zaldelia.glitchee.effects.StaticNoiseShader;
import com.zaldelia.glitchee.effects.SwGlitchRender;
import com.zaldelia.glitchee.effects.TimeMirrorFilter;
import com.zaldelia.glitchee.effects.TouchZoomFilter;
import com.zaldelia.glitchee.effects.TriangleRender;
import com.zaldelia.glitchee.effects.VintageFilmFilter;
import com.zaldelia.glitchee.effects.WaterNoiseFilter;
import com.zaldelia.glitchee.effects.WavyStripeFilter;
import com.zaldelia.glitchee.purchase.BillingManager;
import com.zaldelia.glitchee.purchase.PurchaseListener;
import com.zaldelia.glitchee.purchase.PurchasePreferences;
import com.zaldelia.glitchee.util.AppUtils;
import com.zaldelia.glitchee.util.HorizontalListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives rewarded-ad callbacks and purchase callbacks on itself; those callbacks edit the same
 * lock state that the glitch list reads, through adsCountArray, globalFxPos, adCount and the
 * shared preferences, so the list click handler, ShowPaymentDailog, onRewarded and LockDataAgain
 * all have to agree on the counter layout.
 */
public class CameraFilterActivity extends BaseActivity implements RewardedVideoAdListener, PurchaseListener {

    private SurfaceFitView mRenderView;
    /**
     * Replaced whenever the source changes; it is null until the first source opens, which is why
     * the click handlers test it before use.
     */
    private RenderPipeline mRenderPipeline;
    /**
     * The imported still, decoded at half size; rotateBitmap replaces it with a rotated copy and
     * rebuilds the pipeline from it.
     */
    private Bitmap mBitmap;
    /**
     * Non-null only while the camera is open; onResume uses null to decide whether it must reopen.
     */
    private Camera mCamera;
    private Uri uri;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;
    /**
     * Starts at the back-facing id and advances through ids modulo the camera count in
     * switchCamera.
     */
    private int mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * The positions of the trippy and glitch picks in their lists; -1 means no pick yet.
     */
    private int trippyIndex = -1, glitchIndex = -1;
    /**
     * Filled once by setArrayData. Positions carry meaning elsewhere: 0 is no filter, 5 to 14 are
     * held by the rating flag, 22 and up are held by ad counters, and the seek-bar visibility rule
     * keys on index ranges too.
     */
    private ArrayList<MediaSourceDescriptor> glitchFxArray = new ArrayList<>();
    /**
     * Index 0 is no filter, 1 to 20 are lookup filters labelled Analog, and the rest are labelled
     * TRIPPY or DUOTONE by the adapter.
     */
    private ArrayList<MediaSourceDescriptor> trippyFilterArray = new ArrayList<>();
    private TrippyFilterAdapter trippyAdapter;
    private GlitchFilterAdapter glitchAdapter;
    private ImageView mPreviewImage;
    private ImageView mRecordButton, flash, cameraIcon, videoIcon, mic, glitchIcon, filterIcon, cameraSwitch, shareIcon, switchCam, purchaseCurrent, purchaseEverything, purchaseFree, handIcon;
    private SeekBar seekBar;
    private Chronometer chronometer;
    /**
     * Tracks torch state so onPause and onDestroy can switch it off; openCamera resets it to false
     * because a freshly opened camera starts with the torch off.
     */
    private Boolean isTorchOn = false;
    /**
     * isAudio is passed into the output of every new pipeline, so a mic toggle also holds for
     * later sources; isVideoCam chooses whether the record button records video or captures a
     * still.
     */
    private Boolean isAudio = true, isVideoCam = true;
    /**
     * Which list is open: 0 none, 1 glitch, 2 trippy. It decides which renderer a drag adjusts and
     * whether the ad button shows in the unlock panel.
     */
    private int filtertype = 0;
    /**
     * isCamera, isPhoto and isVideo are set together by openCamera, changePhoto and changeVideo,
     * so exactly one of them is true after any of those runs; the flash, gallery, back and
     * lifecycle handlers branch on them.
     */
    private boolean isCamera = true, isVideo, isPhoto, isAdsVisible, isRated, showAd, isTouchFilter;
    private RelativeLayout parentLay, timerLay, purchaseLayout;
    private LinearLayout rateLay;
    private String videoPath;
    private TextView adsCount, swipeHand;
    private CountDownTimer countDownTimer;
    /**
     * onCreate creates this folder, and getPath builds every output file name inside it.
     */
    private String outputPath = Environment.getExternalStorageDirectory() + File.separator + "Glitchee Cam";
    private SharedPreferences lockedSharedPref;
    private SharedPreferences.Editor lockedSharedPrefEditor;
    /**
     * Copies of the first_time flags read in onCreate; getFirstTime2 is also set in memory when
     * the swipe hint shows so the hint appears only once per launch as well as across launches.
     */
    private int getFirstTime = 0, getFirstTime2 = 0, getFirstTime3 = 0;
    /**
     * One counter per glitch entry from index 22 up, so element i belongs to glitch index i + 22.
     * A value is how many ads are still needed; 0 means the effect can be recorded.
     */
    private ArrayList<Integer> adsCountArray;
    /**
     * handActive 1 means touch mode, where effects pause unless a finger is down. adCount is the
     * number of ads the last unlock dialog asked for, read by onRewarded.
     */
    private int handActive, counter3, adCount, checkRating;
    /**
     * Display size in pixels, read once in onCreate and used to turn touch positions into
     * fractions and drags into a 0 to 100 scale.
     */
    private int screenWidth, screenHeight;

    private HorizontalListView trippyListView, glitchListView;
    private ImageView previewGalleryImg;

    /**
     * REQUEST_CODE_CHOOSE ties the media chooser to its result in onActivityResult.
     * ORIENTATION_HYSTERESIS widens the 45-degree switching threshold in roundOrientation to 50.
     */
    private static final int REQUEST_CODE_CHOOSE = 1;
    private static final int ORIENTATION_HYSTERESIS = 5;
    private static final String LOG_TAG = "iabv3";
    private MediaSource mediaPlayer;
    private MediaSourceDescriptor mCurrentGlitchRender;
    /**
     * The glitch-list and trippy-list picks; both start as no-filter renderers.
     */
    private MediaSourceDescriptor mCurrentTrippyRender;


    private OrientationListener mOrientationEventListener;
    /**
     * Rounded device orientation, always one of 0, 90, 180 or 270 after roundOrientation runs; it
     * starts at 0.
     */
    private int mOrientation;
    /**
     * Glitch index last tapped; the ad callbacks, the unlock panel and LockDataAgain subtract 22
     * from it to find that effect's counter.
     */
    private int globalFxPos;
    private MediaSourceDescriptor noFilter1, noFilter2, cloneRender, hermiteRender, pinchRender, electGlowRender, spookyRender, heartBeatRender,
            lighteningRender, nostalgiaRender, tripleFlashRender, flashRender, drosteRender, venueRender, glitchBurr, dazzlingRender,
            dynamicRender, drunkRender2, psychedlicRender, triangleRender, pixelizeRender, chromaRender2, chromaRender1, polygonRender, mWobbleRender,
            brickRender, vhsRender2, vhsRender3, slicerRender, binaryRender, endlessRender1, endlessRender2, snowRender, nightRender, rippleRender, magicBeanRender,
            hueRender, waterDropsRender, flowingWaterRender, sinMov1, sinMov2, mirror1, mirror2, mirror3, mirror4, mirror5, collageRender, heartBlendMirrorRender, movingMirror,
            frostGlassRender, hypnoticRender, swGlitchRender, squareRender, strechRender, tvCrtRender, beamRender, glitchPixelRender;
    private LookupFilter mLookup1, mLookup2, mLookup3, mLookup4, mLookup5, mLookup6, mLookup7, mLookup8, mLookup9, mLookup10, mLookup11, mLookup12, mLookup13, mLookup14, mLookup15, mLookup16, mLookup17, mLookup18, mLookup19, mLookup20,
            mLookup21, mLookup22, mLookup23, mLookup24, mLookup25, mLookup26, mLookup27, mLookup28, mLookup29, mLookup30, mLookup31, mLookup32, mLookup33, mLookup34, mLookup35, mLookup36, mLookup37,
            mLookup38, mLookup39, mLookup40, mLookup41, mLookup42, mLookup43, mLookup44, mLookup45;
    /**
     * Lookup-filter renderers that fill trippy indexes 1 to 20.
     */
    private MediaSourceDescriptor analogFilter1, analogFilter2, analogFilter3, analogFilter4, analogFilter5, analogFilter6, analogFilter7, analogFilter8, analogFilter9, analogFilter10,
            analogFilter11, analogFilter12, analogFilter13, analogFilter14, analogFilter15, analogFilter16, analogFilter17, analogFilter18, analogFilter19, analogFilter20, noAnalogFilter;


    /**
     * Shows the unlock panel for the current premium glitch and binds its buttons again each time
     * it opens. The ad button and the counter text show only while the glitch list is open. The ad
     * button reads the stored counter for globalFxPos and asks for two ads or one to match it; a
     * counter of 0 opens no dialog. The buy button starts the billing flow unless the purchase is
     * already recorded.
     */
    private void ShowPaymentDailog() {

        purchaseLayout.setVisibility(View.VISIBLE);
        // The single-effect purchase button is hidden in every case here.
        purchaseCurrent.setVisibility(View.GONE);
        if (filtertype == 1) {
            adsCount.setVisibility(View.VISIBLE);
            purchaseFree.setVisibility(View.VISIBLE);
        } else {
            adsCount.setVisibility(View.GONE);
            purchaseFree.setVisibility(View.GONE);
        }

        purchaseFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ads load over the network, so without a connection only a toast shows.
                if (AppUtils.isNetworkConnected(CameraFilterActivity.this)) {
                    if (!PurchasePreferences.getInstance(CameraFilterActivity.this).isPurchased(1)) {

                        // The counter index is the glitch index minus 22; for example globalFxPos
                        // 30 reads element 8.
                        ArrayList<Integer> dataList = ReadData();
                        if (dataList.get(globalFxPos - 22) == 2) {
                            // Load Rewarded Ads
                            showAdsDialog(2);
                        } else if (dataList.get(globalFxPos - 22) == 1) {
                            // Load Rewarded Ads
                            showAdsDialog(1);
                        }
                    }
                } else {
                    Toast.makeText(CameraFilterActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        purchaseEverything.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PurchasePreferences.getInstance(CameraFilterActivity.this).isPurchased(1)) {
                    if (AppUtils.isNetworkConnected(CameraFilterActivity.this)) {
                        // The billing result returns through onActivityResult, which hands it to
                        // the billing processor, and a completed purchase reaches OnPurchased with
                        // key 1.
                        BillingManager.getInstance().getBillingProcessor().purchase(CameraFilterActivity.this, "com.zaldelia.purchase.glitchee_glitch");
                    } else {
                        AppUtils.createDialog(CameraFilterActivity.this, "Oops! seems like the internet connection is down, please try again later", "Warning", "Ok").show();
                    }
                } else {
                    Toast.makeText(CameraFilterActivity.this, "Already Purchased", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    /**
     * Switches to still-image mode for mBitmap, which must already be decoded. The image is fitted
     * whole, the camera switch is hidden and disabled, the flash button becomes a rotate button
     * and the gallery button shows a delete icon; the gallery click and onBackPressed both treat
     * that button as a return to the camera.
     */
    private void changePhoto() {
        mRenderView.setScaleType(ScaleType.FIT_CENTER);
        isCamera = false;
        isPhoto = true;
        isVideo = false;

        switchCam.setVisibility(View.INVISIBLE);
        switchCam.setEnabled(false);

        mRenderView.setVisibility(View.VISIBLE);
        flash.setVisibility(View.VISIBLE);
        flash.setImageResource(R.drawable.rotate_media);
        previewGalleryImg.setImageResource(R.drawable.delete);

        // A new pipeline replaces the old one with both current renderers; as in every mode the
        // output is a fresh mp4 path, because the record button can record from this source too.
        mRenderPipeline = MediaPipeline.fromBitmap(mBitmap).
                addRenderer(mCurrentGlitchRender).addRenderer(mCurrentTrippyRender). // <--- set the Renderer to be used.
                setOutput(getPath(1), true, isAudio). /* <--- set output file and audio mode*/
                start(mRenderView) /* start the rendering */;
    }


    /**
     * Switches to playing the video at ur, with the same control changes as changePhoto and the
     * same two renderers.
     */
    private void changeVideo(Uri ur) {
        mRenderView.setScaleType(ScaleType.FIT_CENTER);
        uri = ur;
        isCamera = false;
        isPhoto = false;
        isVideo = true;

        switchCam.setVisibility(View.INVISIBLE);
        switchCam.setEnabled(false);

        mRenderView.setVisibility(View.VISIBLE);

        flash.setVisibility(View.VISIBLE);
        flash.setImageResource(R.drawable.rotate_media);
        previewGalleryImg.setImageResource(R.drawable.delete);

        // Looping is off, but the completion listener starts the player again, so playback
        // repeats. Both callbacks keep the player in mediaPlayer so onPause, onResume and the
        // return to camera can pause, start or release it.
        mRenderPipeline = MediaPipeline.fromVideo(uri).setLooping(false).
                addRenderer(mCurrentGlitchRender).addRenderer(mCurrentTrippyRender). // <--- set the Renderer to be used.
                setOutput(getPath(1), true, isAudio). /* <--- set output file and audio mode*/
                setOnPreparedListener(new MediaSource.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaSource mp) {
                        Log.e("VideoFilterActivity", "onPrepared");
                        mediaPlayer = mp;

                    }
                }).setOnCompletionListener(new MediaSource.OnCompletionListener() {
            @Override
            public void onCompletion(MediaSource mp) {
                Log.e("VideoFilterActivity", "onCompletion");
                mediaPlayer = mp;
                mediaPlayer.start();
            }
        }).
                start(mRenderView) /* start the rendering */;

    }

    /**
     * Turns the torch off through the camera parameters and whitens the icon; mCamera has to be
     * open.
     */
    private void flashOff() {
        flash.setImageResource(R.drawable.flash_off);
        flash.setColorFilter(getResources().getColor(R.color.white));
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(p);
    }

    /**
     * FLASH_MODE_TORCH keeps the light on continuously rather than firing once at capture; the
     * icon turns orange to match.
     */
    private void flashOn() {
        flash.setImageResource(R.drawable.flash_on);
        flash.setColorFilter(getResources().getColor(R.color.orange));
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(p);
    }

    /**
     * Builds a timestamped path in outputPath: type 1 gives Vid_ plus the timestamp plus .mp4,
     * type 2 gives IMG_ plus the timestamp plus .jpg, and any other type returns an empty string.
     * The timestamp has one-second resolution, so two calls of the same type within one second
     * return the same path and the second write goes to the same file.
     */
    private String getPath(int type) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String extension = "";
        if (type == 1)
            extension = ".mp4";
        else if (type == 2)
            extension = ".jpg";
        else
            return "";

        return type == 1 ? outputPath + "/" + "Vid_" + timeStamp + extension : outputPath + "/" + "IMG_" + timeStamp + extension;
    }

    /**
     * Requests the next rewarded ad; the close and load-failure callbacks call this again, so a
     * fresh ad is requested after each one is used or fails.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getResources().getString(R.string.ad_id_video_1),
                new AdRequest.Builder().build());
    }

    /**
     * Opens camera id and builds a camera pipeline sized to its preview size, with the picture
     * cropped to fill the view. Any exception is printed and swallowed, which leaves
     * mRenderPipeline holding its earlier value.
     */
    private void openCamera(final int id) {

        mRenderView.setScaleType(ScaleType.CENTER_CROP);
        isCamera = true;
        isPhoto = false;
        isVideo = false;

        switchCam.setVisibility(View.VISIBLE);
        switchCam.setEnabled(true);

        mRenderView.setVisibility(View.VISIBLE);

        flash.setImageResource(R.drawable.flash_off);
        flash.setColorFilter(getResources().getColor(R.color.white));
        // A freshly opened camera has its torch off, so the flag and icon are reset to match.
        isTorchOn = false;
        previewGalleryImg.setImageResource(R.drawable.gallery);


        try {

            // Parameters are set before the pipeline reads the preview size from them.
            mCamera = Camera.open(id);
            setCameraParameters();
            mRenderPipeline = MediaPipeline.
                    fromCamera(mCamera, mCamera.getParameters().getPreviewSize()).
                    addRenderer(mCurrentGlitchRender).addRenderer(mCurrentTrippyRender). // <--- set the Renderer to be used.
                    setOutput(getPath(1), true, isAudio). /* <--- set output file and audio mode*/
                    start(mRenderView) /* start the rendering */;
            // The front camera gets no flash button.
            if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
                flash.setVisibility(View.GONE);
            else
                flash.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops the preview and releases the camera, then nulls the field so a second call does
     * nothing and onResume knows to reopen.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    /**
     * Returns a new bitmap turned clockwise by the given degrees, with filtering on; for 90 or 270
     * the sides swap, so 2000x1500 becomes 1500x2000.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotationAngleDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngleDegree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Turns mBitmap a quarter turn counterclockwise and rebuilds the photo pipeline with the
     * current renderers; four taps bring it back to where it began. Does nothing when no bitmap is
     * loaded.
     */
    private void rotateBitmap() {
        if (mBitmap != null) {
            final Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);

            mRenderPipeline =
                    MediaPipeline.
                            fromBitmap(mBitmap).
                            addRenderer(mCurrentGlitchRender).addRenderer(mCurrentTrippyRender). // <--- set the Renderer to be used.
                            setOutput(getPath(1), true, isAudio). /* <--- set output file and audio mode*/
                            start(mRenderView) /* start the rendering */;
        }
    }

    /**
     * Rounds a raw sensor angle to 0, 90, 180 or 270, but leaves the current value only once the
     * angle is at least 50 degrees away from it, measured the short way round. With history 0,
     * angle 49 keeps 0 while angle 50 gives (50 + 45) / 90 * 90 = 90. With history 90 and angle
     * 340 the distance 250 becomes 110, so it changes to (385 / 90 * 90) % 360 = 0.
     */
    private int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            // Takes the shorter arc, so 350 against 0 counts as 10 degrees and keeps the old
            // value.
            dist = Math.min(dist, 360 - dist);
            changeOrientation = (dist >= 45 + ORIENTATION_HYSTERESIS);
        }
        if (changeOrientation) {
            // Integer division rounds to the nearest multiple of 90 and the modulo folds 360 back
            // to 0; for example 330 gives 375 / 90 * 90 = 360, then 0.
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a new IMG path, asks the media scanner to index
     * it so it shows in the gallery, then shows a confirmation dialog. Any I/O error is printed
     * and the dialog is skipped; both streams are closed in the finally block whether or not the
     * write succeeded.
     */
    private void saveBitmap(final Bitmap finalBitmap) {
        FileOutputStream fOuS = null;
        ByteArrayOutputStream byteArrayOuS = null;
        try {
            File file = new File(getPath(2));
            if (!file.exists()) {
                file.createNewFile();
            }

            byteArrayOuS = new ByteArrayOutputStream();
            // The whole JPEG is encoded in memory first and then written to the file in a single
            // call.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOuS);
            fOuS = new FileOutputStream(file);
            fOuS.write(byteArrayOuS.toByteArray());

            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned1 " + path + ":");
                }
            });
            AppUtils.createDialog(CameraFilterActivity.this, "Photo saved in Glitchee Cam Folder in gallery", "", "OK").show();
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            try {
                if (fOuS != null)
                    fOuS.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
            try {
                if (byteArrayOuS != null)
                    byteArrayOuS.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }

    /**
     * In portrait the preview is kept upright by turning the display: the back camera uses the
     * sensor angle from CameraInfo and the front camera uses 360 minus it, so a sensor angle of
     * 270 gives 90. The rotation parameter is set to 90 for the back camera and 270 for the front.
     * In landscape the display is not turned. The flash mode starts off when the device reports a
     * flash.
     */
    private void setCameraParameters() {
        Camera.Parameters p = mCamera.getParameters();


        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            Camera.getCameraInfo(mCurrentCameraId, info);
            p.set("orientation", "portrait");
            mCamera.setDisplayOrientation(mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ?
                    360 - info.orientation : info.orientation);
            p.set("rotation", mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
        } else {
            p.set("orientation", "landscape");
            mCamera.setDisplayOrientation(0);
        }

        if (this.getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            Log.e("Error", "no flash in device");
        }

        // Edits to p take effect only when the edited copy is handed back here.
        mCamera.setParameters(p);
    }


    /**
     * Each recording gets a fresh path so it never overwrites the previous one. The chronometer
     * base is reset to now so it counts from zero, and the controls that would change source or
     * mode are hidden until stopRecording; the caller swaps the button image.
     */
    private void startRecording() {
        videoPath = getPath(1);
        mRenderPipeline.setOutputPath(videoPath);
        timerLay.setVisibility(View.VISIBLE);
        chronometer.setBase(SystemClock.elapsedRealtime());
        mRenderPipeline.startRecording();
        chronometer.start();
        cameraSwitch.setVisibility(View.GONE);
        videoIcon.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.GONE);
        previewGalleryImg.setVisibility(View.INVISIBLE);
        previewGalleryImg.setEnabled(false);
        mic.setVisibility(View.GONE);
        shareIcon.setVisibility(View.GONE);
    }

    /**
     * Restores the controls that startRecording hid, then locks a premium glitch that was in use
     * again, asks the scanner to index the video and shows a confirmation.
     */
    private void stopRecording() {
        chronometer.stop();
        mRecordButton.setImageResource(R.drawable.start_record);
        mRenderPipeline.stopRecording();
        cameraSwitch.setVisibility(View.VISIBLE);
        videoIcon.setVisibility(View.VISIBLE);
        cameraIcon.setVisibility(View.VISIBLE);
        previewGalleryImg.setVisibility(View.VISIBLE);
        previewGalleryImg.setEnabled(true);
        mic.setVisibility(View.VISIBLE);

        shareIcon.setVisibility(View.VISIBLE);
        timerLay.setVisibility(View.GONE);

        // An ad unlock covers one capture; this sets the counter of the current premium glitch
        // back to 2 when the purchase is not recorded.
        LockDataAgain();
        // Make the video visible in the gallery
        MediaScannerConnection.scanFile(this, new String[]{videoPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned2 " + path + ":");
            }
        });
        AppUtils.createDialog(CameraFilterActivity.this, "Video saved in Glitchee Cam Folder in gallery", "", "OK").show();
    }

    /**
     * Cycles through camera ids: with two cameras 0 goes to 1 and 1 back to 0, and with one camera
     * it reopens the same id. The old camera is released before the next one opens, since a camera
     * can only be open once.
     */
    private void switchCamera() {
        mCurrentCameraId = (mCurrentCameraId + 1) % Camera.getNumberOfCameras();
        releaseCamera();
        openCamera(mCurrentCameraId);
        if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
            flash.setVisibility(View.GONE);
        else
            flash.setVisibility(View.VISIBLE);
    }

    /**
     * Walks the user through eight controls in order, and no step can be dismissed by tapping
     * outside it. The first_time flag is written as soon as the sequence starts rather than when
     * it finishes, so leaving the app in the middle of the tour still skips it on the next launch.
     */
    public void AddTutorials() {
        new TapTargetSequence(CameraFilterActivity.this).targets(
                TapTarget.forView(previewGalleryImg, "Gallery", "Click on icon to import Videos or Photos then Glitch them").cancelable(false),
                TapTarget.forView(flash, "Flash", "Click on icon to enable or disable torch mode").cancelable(false),
                TapTarget.forView(mRecordButton, "Record", "Click on icon to capture Video or Photo").cancelable(false),
                TapTarget.forView(glitchIcon, "Glitch", "Click on icon to select Glitch Fx").cancelable(false),
                TapTarget.forView(filterIcon, "Filters", "Click on icon to select Trippy Filters").cancelable(false),
                TapTarget.forView(mic, "Audio", "Click on icon to enable or disable audio").cancelable(false),
                TapTarget.forView(cameraSwitch, "Camera Mode", "Click on toggle icon to choose video or photo mode").cancelable(false),
                TapTarget.forView(handIcon, "Touch Mode", "Click on hand icon to enable touch mode. In this you can touch screen anywhere to keep the effect in particular moment").cancelable(false)
        ).listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceStep(TapTarget target, boolean clicked) {

            }

            @Override
            public void onSequenceCanceled(TapTarget target) {

            }

            @Override
            public void onSequenceFinish() {

            }
        }).start();

        lockedSharedPrefEditor.putInt("first_time", 1);
        lockedSharedPrefEditor.commit();
    }

    /**
     * After a capture, puts the counter of the current premium glitch back to 2 and shows the
     * unlock panel with recording disabled, so watching the ads again is needed for the next
     * capture. Nothing happens when the purchase is recorded or the current glitch index is below
     * 22. The loop stops at element globalFxPos - 22, so index 25 sets element 3.
     */
    public void LockDataAgain() {


        if (!PurchasePreferences.getInstance(this).isPurchased(1)) {
            if (this.globalFxPos >= 22) {
                adsCountArray = ReadData();
                for (int i = 0; i < glitchFxArray.size() - 22; i++) {
                    if (i == globalFxPos - 22) {
                        adsCount.setText("  x2");
                        adsCountArray.set(i, 2);
                        break;
                    }
                }
                // The whole list is saved back as JSON under the key that ReadData and
                // StoreDataFirstTime also use.
                Gson gson = new Gson();
                String jsonText = gson.toJson(adsCountArray);
                lockedSharedPrefEditor.putString("adsArray", jsonText);
                lockedSharedPrefEditor.commit();
                mRecordButton.setEnabled(false);
                purchaseLayout.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Purchase key 1 lifts every gate at once: the unlock panel and rating prompt are hidden,
     * recording is enabled and the rating flag is stored, which also frees glitch indexes 5 to 14.
     */
    @Override
    public void OnPurchased(int purchaseKey) {
        if (purchaseKey == 1) {
            purchaseLayout.setVisibility(View.GONE);
            mRecordButton.setEnabled(true);
            rateLay.setVisibility(View.GONE);

            lockedSharedPrefEditor.putInt("rating_us", 1);
            lockedSharedPrefEditor.commit();

            Toast.makeText(this, "You have unlocked all Glitch FX.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void OnPuchaseRestored(boolean isPurchased) {

    }

    public void OnPurchaseError() {

    }


    /**
     * Parses the counters from the adsArray JSON in preferences; StoreDataFirstTime writes it
     * during onCreate. Each call returns a newly parsed list, so changes persist only once written
     * back.
     */
    public ArrayList<Integer> ReadData() {
        Gson gson = new Gson();
        String json = lockedSharedPref.getString("adsArray", null);
        java.lang.reflect.Type t = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        ArrayList<Integer> obj = gson.fromJson(json, t);
        Log.e("Size", obj.size() + "  " + glitchFxArray.size());

        return obj;
    }

    /**
     * On the first launch runs the tutorial; then, if the purchase is not recorded and the
     * counters were never seeded, writes one counter per premium glitch, each set to n. With 55
     * glitch entries that is 33 counters, and onCreate passes 2. The finally block makes seeding
     * run even if the tutorial throws.
     */
    public void StoreDataFirstTime(int n) {
        try {
            if (getFirstTime == 0) {
                AddTutorials();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!PurchasePreferences.getInstance(CameraFilterActivity.this).isPurchased(1)) {
                if (getFirstTime3 == 0) {
                    adsCountArray = new ArrayList<>();
                    for (int i = 0; i < glitchFxArray.size() - 22; i++) {
                        adsCountArray.add(n);
                    }
                    Gson gson = new Gson();
                    String jsonText = gson.toJson(adsCountArray);
                    lockedSharedPrefEditor.putString("adsArray", jsonText);
                    lockedSharedPrefEditor.commit();
                    // first_time_3 keeps later launches from resetting counters the user has
                    // already spent ads on.
                    lockedSharedPrefEditor.putInt("first_time_3", 1);
                    lockedSharedPrefEditor.commit();
                }
            }
        }
    }

    /**
     * Billing results are handed to the billing processor first. The finally block then handles a
     * media chooser result even when billing threw: the first picked path decides, by its guessed
     * MIME type, between video mode and photo mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Pass on the activity result to the helper for handling
            if (BillingManager.getInstance().getBillingProcessor() != null) {
                if (!BillingManager.getInstance().getBillingProcessor().handleActivityResult(requestCode, resultCode, data)) {
                    // not handled, so handle it ourselves
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
                List<String> path = a_2.a(data);
                if (!path.isEmpty()) {
                    // The camera is given up only when it is the active source; in photo or video
                    // mode it is already closed.
                    if (isCamera) {
                        mOrientationEventListener.disable();
                        releaseCamera();
                    }
                    // String.valueOf turns a null guess into the text null, so an unknown
                    // extension reaches the error toast instead of throwing.
                    String type = String.valueOf(URLConnection.guessContentTypeFromName(path.get(0)));
                    if (type.startsWith("video")) {
                        changeVideo(Uri.parse(path.get(0)));
                    } else if (type.startsWith("image")) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A sample size of 2 decodes at half width and half height, a quarter of
                        // the pixels; a 4000x3000 file loads as 2000x1500.
                        options.inSampleSize = 2;
                        mBitmap = BitmapFactory.decodeFile(path.get(0), options);
                        ExifInterface exif = null;
                        try {
                            exif = new ExifInterface(path.get(0));
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                        // Turns the bitmap upright from its EXIF tag; other values, including
                        // flips and 0 when the tag is absent, leave the bitmap as decoded.
                        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                        switch (exifOrientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                mBitmap = rotateBitmap(mBitmap, 90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                mBitmap = rotateBitmap(mBitmap, 180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                mBitmap = rotateBitmap(mBitmap, 270);
                                break;
                        }
                        changePhoto();
                    } else {
                        Toast.makeText(this, "Can't open this file", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }


    }


    /**
     * In photo or video mode Back returns to the camera and releases the player; in camera mode it
     * finishes every activity in the task and ends the process.
     */
    @Override
    public void onBackPressed() {

        if (isVideo || isPhoto) {
            releaseCamera();
            // Orientation tracking was disabled when the camera was given up for a picked file, so
            // it is switched back on before reopening.
            mOrientationEventListener.enable();
            openCamera(mCurrentCameraId);
            try {
                if (mediaPlayer != null)
                    mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            finishAffinity();
            System.exit(0);
        }


    }

    /**
     * Order matters here. Preferences are read before StoreDataFirstTime, and setArrayData runs
     * before the adapters and touch handlers, which read the lists and mCurrentTrippyRender.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera2_filter);
        // Billing is initialized before any purchase button or result handler reaches the
        // processor.
        BillingManager.getInstance().init(this);
        // Pixel size of the default display, later used to turn touches into fractions and drags
        // into a 0 to 100 scale.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();


        //======Ads ID's======//
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The activity receives the rewarded-ad callbacks, which drive the counter changes in
        // onRewarded.
        mRewardedVideoAd.setRewardedVideoAdListener(this);


        // One preferences file holds the tutorial flags, the rating flag and the ad counters JSON.
        lockedSharedPref = getSharedPreferences("zaldelia_glitchee_MyPrefsFile_1", MODE_PRIVATE);
        lockedSharedPrefEditor = lockedSharedPref.edit();
        getFirstTime = lockedSharedPref.getInt("first_time", 0);
        getFirstTime2 = lockedSharedPref.getInt("first_time_2", 0);
        getFirstTime3 = lockedSharedPref.getInt("first_time_3", 0);
        // rating_us becomes 1 after the rating flow or a purchase; while it is 0, glitch indexes 5
        // to 14 preview but cannot be recorded.
        checkRating = lockedSharedPref.getInt("rating_us", 0);

        mRenderView = findViewById(R.id.render_view);
        trippyListView = findViewById(R.id.first_listview);
        glitchListView = findViewById(R.id.second_listview);
        mPreviewImage = (ImageView) $(R.id.preview_image);
        mRecordButton = (ImageView) $(R.id.record);
        seekBar = (SeekBar) $(R.id.intensity);
        chronometer = (Chronometer) $(R.id.timer);
        timerLay = (RelativeLayout) $(R.id.timer_lay);
        flash = (ImageView) $(R.id.flash);
        mic = (ImageView) $(R.id.mic);
        parentLay = (RelativeLayout) $(R.id.parent_lay);
        glitchIcon = (ImageView) $(R.id.glitch_fx);
        filterIcon = (ImageView) $(R.id.filter_fx);
        cameraSwitch = (ImageView) $(R.id.switch1);
        videoIcon = (ImageView) $(R.id.recordBtn);
        cameraIcon = (ImageView) $(R.id.cameraBtn);
        previewGalleryImg = (ImageView) $(R.id.preview_image);
        switchCam = (ImageView) $(R.id.switch_camera);
        shareIcon = (ImageView) $(R.id.share);
        purchaseLayout = (RelativeLayout) $(R.id.purchase_layout);
        purchaseCurrent = (ImageView) $(R.id.purchase_current);
        purchaseEverything = (ImageView) $(R.id.purchase_everything);
        purchaseFree = (ImageView) $(R.id.purchase_free);
        adsCount = (TextView) $(R.id.ads_count);
        swipeHand = (TextView) $(R.id.hand_tutorial);
        handIcon = (ImageView) $(R.id.hand_icon);
        rateLay = (LinearLayout) $(R.id.rate_lay);

        // Frames are redrawn continuously rather than on request.
        mRenderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        mOrientationEventListener = new OrientationListener(this);
        // mkdirs leaves an existing folder untouched, so this is harmless on later launches.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Glitchee Cam");
        file.mkdirs();
        setArrayData();
        // Read once here and captured by the flash click handler below.
        boolean hasFlash = this.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // List view settings
        trippyAdapter = new TrippyFilterAdapter(CameraFilterActivity.this);
        trippyListView.setAdapter(trippyAdapter);
        glitchAdapter = new GlitchFilterAdapter(CameraFilterActivity.this);
        glitchListView.setAdapter(glitchAdapter);


        glitchIcon.setColorFilter(getResources().getColor(R.color.white));
        filterIcon.setColorFilter(getResources().getColor(R.color.white));
        // Both lists and the intensity bar start hidden, with the bar at its midpoint.
        glitchListView.setVisibility(View.GONE);
        trippyListView.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        seekBar.setProgress(50);

        switchCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                $(R.id.switch_camera).startAnimation(AnimationUtils.loadAnimation(CameraFilterActivity.this, R.anim.appear));
                switchCamera();
            }
        });

        // Every touch on the main layout is consumed. With isTouchFilter set, a press hands its
        // position to the glitch renderer as a fraction of the screen, so x 540 on a 1080-wide
        // screen gives 0.5. Otherwise a touch sets intensity from its x position.
        parentLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();

                if (isTouchFilter) {
                    if (handActive == 1) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // effectPaused is reached through the class name, so it is static,
                                // and the write through mCurrentTrippyRender, declared as
                                // MediaSourceDescriptor, reaches the same field. A press resumes
                                // effects and a release pauses them again.
                                MediaSourceDescriptor.effectPaused = 0;
                                mCurrentTrippyRender.effectPaused = 0;
                                mCurrentGlitchRender.touchX = (float) x / screenWidth;
                                mCurrentGlitchRender.touchY = (float) y / screenHeight;
                                mCurrentGlitchRender.viewHeight = screenHeight;
                                mCurrentGlitchRender.viewWidth = screenWidth;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                            case MotionEvent.ACTION_UP:
                                MediaSourceDescriptor.effectPaused = 1; //disabling
                                mCurrentTrippyRender.effectPaused = 1; //disabling
                                break;
                        }
                    } else {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mCurrentGlitchRender.touchX = (float) x / screenWidth;
                                mCurrentGlitchRender.touchY = (float) y / screenHeight;
                                mCurrentGlitchRender.viewHeight = screenHeight;
                                mCurrentGlitchRender.viewWidth = screenWidth;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                            case MotionEvent.ACTION_UP:
                                break;
                        }

                    }

                } else {
                    // Dragging across the screen sets the intensity of the open list's renderer
                    // from the x position. On a 1080-wide screen pixelsPerStep is 10, so x = 540
                    // gives progress 54 and intensity 0.54. The SeekBar clamps progress above 100.
                    int pixelsPerStep = screenWidth / 100;
                    seekBar.setMax(100);
                    seekBar.setProgress(x / pixelsPerStep);
                    // Intensity goes only to the renderer of the open list; with no list open the
                    // bar moves but no renderer changes.
                    if (filtertype == 2) {
                        if (mCurrentTrippyRender != null)
                            mCurrentTrippyRender.setIntensity((float) (seekBar.getProgress() * 0.01));
                    } else if (filtertype == 1) {
                        if (mCurrentGlitchRender != null)
                            mCurrentGlitchRender.setIntensity((float) (seekBar.getProgress() * 0.01));
                    }
                    // In touch mode effects also run only while a finger is down, pausing again on
                    // release.
                    if (handActive == 1) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                MediaSourceDescriptor.effectPaused = 0;
                                mCurrentTrippyRender.effectPaused = 0;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                            case MotionEvent.ACTION_UP:
                                MediaSourceDescriptor.effectPaused = 1; //disabling
                                mCurrentTrippyRender.effectPaused = 1; //disabling
                                break;
                        }
                    }

                }

                // Returning true keeps MOVE and UP events coming for this gesture.
                return true;
            }

        });

        // Toggles the glitch list; opening it closes the trippy list, so at most one list shows
        // and filtertype names it.
        glitchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                glitchIcon.startAnimation(AnimationUtils.loadAnimation(CameraFilterActivity.this, R.anim.appear));
                if (filtertype == 1) {
                    filtertype = 0;
                    glitchListView.setVisibility(View.GONE);
                    glitchIcon.setColorFilter(getResources().getColor(R.color.white));
                } else {
                    filtertype = 1;
                    glitchIcon.setColorFilter(getResources().getColor(R.color.orange));
                    filterIcon.setColorFilter(getResources().getColor(R.color.white));
                    glitchListView.setVisibility(View.VISIBLE);
                    trippyListView.setVisibility(View.GONE);
                }
            }
        });

        // Mirrors the glitch toggle for the trippy list, using filtertype 2.
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterIcon.startAnimation(AnimationUtils.loadAnimation(CameraFilterActivity.this, R.anim.appear));
                if (filtertype == 2) {
                    filtertype = 0;
                    trippyListView.setVisibility(View.GONE);
                    filterIcon.setColorFilter(getResources().getColor(R.color.white));
                } else {
                    filtertype = 2;
                    glitchIcon.setColorFilter(getResources().getColor(R.color.white));
                    filterIcon.setColorFilter(getResources().getColor(R.color.orange));
                    glitchListView.setVisibility(View.GONE);
                    trippyListView.setVisibility(View.VISIBLE);
                }
            }
        });


        // Does nothing before a pipeline exists. In video mode the same button starts or stops
        // recording, based on the pipeline's own recording state. In photo mode it asks the
        // pipeline for a frame, and the result is handed to the UI thread before saving because
        // saveBitmap and LockDataAgain update views and show a dialog.
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mRecordButton.startAnimation(AnimationUtils.loadAnimation(CameraFilterActivity.this, R.anim.appear));
                if (mRenderPipeline == null)
                    return;
                if (isVideoCam) {
                    if (mRenderPipeline.isRecording()) {
                        stopRecording();
                    } else {
                        // The image is swapped here rather than in startRecording; stopRecording
                        // swaps it back.
                        mRecordButton.setImageResource(R.drawable.stop_record);
                        startRecording();
                    }
                } else {
                    mRenderPipeline.captureBitmap(new BitmapCapture.Callback() {
                        @Override
                        public void onBitmapReady(final Bitmap bitmap) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    saveBitmap(bitmap);
                                    LockDataAgain();
                                }
                            });

                        }
                    }, true);
                }
            }
        });

        // Updates both the live pipeline and isAudio, which every later pipeline is built with.
        mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mic.startAnimation(AnimationUtils.loadAnimation(CameraFilterActivity.this, R.anim.appear));
                if (isAudio) {
                    isAudio = false;
                    mic.setImageResource(R.drawable.mute_microphone);

                    if (mRenderPipeline != null)
                        mRenderPipeline.setAudioEnabled(false);
                    mic.setColorFilter(getResources().getColor(R.color.white));
                } else {
                    isAudio = true;
                    mic.setImageResource(R.drawable.voice);

                    if (mRenderPipeline != null)
                        mRenderPipeline.setAudioEnabled(true);
                    mic.setColorFilter(getResources().getColor(R.color.orange));
                }
            }
        });

        // The button's role depends on the mode: torch toggle with a camera, a quarter turn of the
        // view for video, and a counterclockwise turn of the bitmap for a photo.
        flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                flash.startAnimation(AnimationUtils.loadAnimation(CameraFilterActivity.this, R.anim.appear));
                if (isCamera) {
                    // hasFlash was read in onCreate; without a flash only an error dialog shows.
                    if (hasFlash) {
                        try {
                            if (isTorchOn) {
                                isTorchOn = false;
                                flashOff();
                            } else {
                                isTorchOn = true;
                                flashOn();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AlertDialog alert = new AlertDialog.Builder(CameraFilterActivity.this)
                                .create();
                        alert.setTitle("Error !!");
                        alert.setMessage("Your device doesn't support flash light!");
                        alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
                        alert.show();
                    }
                } else if (isVideo) {
                    // The view keeps its own quarter-turn count; each tap adds one and the
                    // relayout applies it.
                    mRenderView.setRotation90Degrees((mRenderView.getRotation90Degrees() + 1));
                    mRenderView.requestLayout();
                } else if (isPhoto) {
                    rotateBitmap();
                }
            }
        });

        // Flips the record button between video and photo capture; the icon shows the new mode.
        cameraSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isVideoCam) {
                    isVideoCam = false;
                    cameraSwitch.setImageResource(R.drawable.on);
                } else {
                    isVideoCam = true;
                    cameraSwitch.setImageResource(R.drawable.off);
                }
            }
        });

        // In camera mode opens the media chooser with this activity as the result target; in photo
        // or video mode the same button shows a delete icon and goes back to the camera as Back
        // does.
        previewGalleryImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewGalleryImg.startAnimation(AnimationUtils.loadAnimation(CameraFilterActivity.this, R.anim.appear));

                if (isCamera) {

                    a_2.a(CameraFilterActivity.this) // This param of type Activity is necessary for getting callback in onActivityResult
                            .a(b_2.a(), false)
                            .a(false)
                            .b(1)
                            .b(false)
                            .d(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                            .c(-1)
                            .a(0.85f)
                            .a(R.style.Matisse_Dracula)
                            .a(new com.zhihu.matisse.a.a.b())
                            .e(REQUEST_CODE_CHOOSE);
                } else {
                    releaseCamera();
                    mOrientationEventListener.enable();
                    openCamera(mCurrentCameraId);
                    try {
                        if (mediaPlayer != null)
                            mediaPlayer.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Opens the save-and-share screen with no transition animation.
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraFilterActivity.this, SaveShareActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        // Seeds the counters before the user can tap a premium glitch; passing 2 means each
        // premium effect first needs two ads.
        StoreDataFirstTime(2);
        loadRewardedVideoAd();

        // Toggles touch mode. Turning it on pauses effects at once so they run only during a
        // touch; turning it off resumes them.
        handIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handIcon.startAnimation(AnimationUtils.loadAnimation(CameraFilterActivity.this, R.anim.appear));
                if (handActive == 0) {
                    handActive = 1;
                    handIcon.setColorFilter(getResources().getColor(R.color.orange));
                    MediaSourceDescriptor.effectPaused = 1;//disabling
                    mCurrentTrippyRender.effectPaused = 1; //disabling
                    Toast.makeText(CameraFilterActivity.this, "Tap anywhere on screen after selected filter!", Toast.LENGTH_LONG).show();
                } else {
                    handActive = 0;
                    handIcon.setColorFilter(getResources().getColor(R.color.white));
                    MediaSourceDescriptor.effectPaused = 0; //enabling
                    mCurrentTrippyRender.effectPaused = 0; //enabling
                }
            }
        });

        // Opens the store listing, falling back to the web page when no app handles the market
        // scheme. A 10-second timer then sets isRated; onResume grants the unlock only if isRated
        // is already true and otherwise cancels the timer, so returning within 10 seconds grants
        // nothing and the button must be tapped again.
        rateLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(CameraFilterActivity.this)) {

                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    // onTick only logs the seconds left; the work happens in onFinish.
                    countDownTimer = new CountDownTimer(10000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            Log.e("seconds remaining: ", "" + millisUntilFinished / 1000);
                        }

                        public void onFinish() {
                            isRated = true;
                        }
                    };
                    countDownTimer.start();

                } else {
                    Toast.makeText(CameraFilterActivity.this, "No Internet Connection !", Toast.LENGTH_SHORT).show();
                }

            }
        });

        Log.e("vvvv", checkRating + "");
    }


    /**
     * Resets the shared pause flag, then stops a running recording, the torch and the rating
     * timer; any error there is printed only.
     */
    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        MediaSourceDescriptor.effectPaused = 0;
        mCurrentTrippyRender.effectPaused = 0;
        try {
            if (mRenderPipeline != null && mRenderPipeline.isRecording()) {
                stopRecording();
            }

            if (isTorchOn) {
                isTorchOn = false;
                flashOff();
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * A running recording is stopped and saved before the activity leaves the foreground. The
     * finally block gives up the camera so other apps can open it, or pauses video playback.
     */
    @Override
    protected void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
        try {
            if (mRenderPipeline != null && mRenderPipeline.isRecording()) {
                stopRecording();
            }
            if (isTorchOn) {
                isTorchOn = false;
                flashOff();
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Only camera mode holds a camera to give up; onResume reopens it.
            if (isCamera && mCamera != null) {
                mOrientationEventListener.disable();
                releaseCamera();
            } else if (isVideo) {
                try {
                    if (mediaPlayer != null)
                        mediaPlayer.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Reopens the camera only in camera mode after it was given up, or resumes a paused video.
     * Then applies the rating check described at the rating button.
     */
    @Override
    protected void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();

        if (isCamera && mCamera == null) {
            // mCamera is null on this path, so releaseCamera does nothing here.
            releaseCamera();
            mOrientationEventListener.enable();
            openCamera(mCurrentCameraId);
        } else if (isVideo) {
            try {
                if (mediaPlayer != null)
                    mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Read again so a flag written by a purchase counts.
        checkRating = lockedSharedPref.getInt("rating_us", 0);
        if (isRated && checkRating == 0) {
            mRecordButton.setEnabled(true);
            rateLay.setVisibility(View.GONE);
            lockedSharedPrefEditor.putInt("rating_us", 1);
            lockedSharedPrefEditor.commit();
        } else {
            try {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The next ad is requested as soon as one closes.
        loadRewardedVideoAd();
    }

    /**
     * Takes one step down the counter at globalFxPos, using adCount from the dialog: an ask for 2
     * stores 1 and shows x1, while an ask for 1 stores 0, hides the panel and enables recording.
     * For glitch index 25 with two ads asked, element 3 goes from 2 to 1. The list is saved
     * whether or not a match was found.
     */
    @Override
    public void onRewarded(RewardItem reward) {

        isAdsVisible = false;
        adsCountArray = ReadData();
        for (int i = 0; i < glitchFxArray.size() - 22; i++) {
            if (i == globalFxPos - 22 && adCount == 2) {
                adsCount.setText("  x1");
                adsCountArray.set(i, 1);
                break;
            } else if (i == globalFxPos - 22 && adCount == 1) {
                purchaseLayout.setVisibility(View.GONE);
                mRecordButton.setEnabled(true);
                adsCountArray.set(i, 0);
                break;
            }
        }
        Gson gson = new Gson();
        String jsonText = gson.toJson(adsCountArray);
        lockedSharedPrefEditor.putString("adsArray", jsonText);
        lockedSharedPrefEditor.commit();

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // A failed load is retried at once.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Feeds sensor angles through roundOrientation into mOrientation; unknown readings, which come
     * when the device lies flat, are skipped so the last value stays.
     */
    private class OrientationListener extends OrientationEventListener {
        OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) return;
            mOrientation = roundOrientation(orientation, mOrientation);
        }
    }


    /**
     * Binds one thumbnail cell per glitch entry; the click handler on each thumbnail applies the
     * gates and swaps the glitch renderer in the live pipeline.
     */
    public class GlitchFilterAdapter extends BaseAdapter {
        Context context;
        /**
         * The holder field is reassigned for each cell being bound; each cell keeps its own holder
         * in its view tag.
         */
        GlitchFilterHolder holder = null;

        public GlitchFilterAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return glitchFxArray.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A cell is inflated only when no recycled view is passed in; its child views are
            // cached in the tag.
            if (view == null) {
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.single_filter_lay, null);

                holder = new GlitchFilterHolder();
                holder.filterImage = view.findViewById(R.id.filter_image);
                holder.selectedFilter = view.findViewById(R.id.selected_filter);
                holder.rateFilter = view.findViewById(R.id.rate_filter);
                holder.filterName = view.findViewById(R.id.filter_name_tv);

                view.setTag(holder);
            } else {
                holder = (GlitchFilterHolder) view.getTag();
            }
            // The name and icon lists are read by the same position as glitchFxArray, so the three
            // follow one order.
            holder.filterName.setText(AppUtils.getFilterNames().get(position));
            Picasso.with(context).load(AppUtils.getFilterIconIds().get(position)).resize(110, 120).centerCrop().into(holder.filterImage);
            // The position sits in the image tag so the click code reads which cell was tapped
            // even after the view is recycled.
            holder.filterImage.setTag(position);
            checkRating = lockedSharedPref.getInt("rating_us", 0);

            holder.filterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();

                    // viewport size
                    {
                        // Both are static fields, so every MediaSourceDescriptor sees the screen
                        // size.
                        MediaSourceDescriptor.viewHeight = screenHeight;
                        MediaSourceDescriptor.viewWidth = screenWidth;
                    }

                    rateLay.setVisibility(View.GONE);

                    // ToturialStore Value
                    if (pos > 0 && getFirstTime2 == 0) {
                        getFirstTime2 = 1;
                        lockedSharedPrefEditor.putInt("first_time_2", 1);
                        lockedSharedPrefEditor.commit();

                        swipeHand.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeHand.setVisibility(View.GONE);
                            }
                        }, 2000);

                    }
                    globalFxPos = pos;
                    // A recorded purchase or an index below 22 skips the ad gate.
                    if (PurchasePreferences.getInstance(CameraFilterActivity.this).isPurchased(1) || pos < 22) {

                        // Rate-us locked FX
                        if (pos >= 5 && pos <= 14) {
                            checkRating = lockedSharedPref.getInt("rating_us", 0);
                            if (checkRating == 0) {

                                try {
                                    // A recording in progress is stopped first, so nothing is
                                    // recorded while a locked effect is picked.
                                    if (mRenderPipeline != null && mRenderPipeline.isRecording()) {
                                        stopRecording();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    purchaseLayout.setVisibility(View.GONE);
                                    mRecordButton.setEnabled(false);
                                    // Only one renderer from this list is in the chain at a time.
                                    // glitchIndex holds the index of the one added last, or -1 before
                                    // the first pick.
                                    if (glitchIndex != -1 && mRenderPipeline != null)
                                        mRenderPipeline.removeRenderer(glitchFxArray.get(glitchIndex));
                                    glitchListView.selectItem(pos, glitchFxArray.size());
                                    if (mRenderPipeline != null)
                                        mRenderPipeline.addRenderer(glitchFxArray.get(pos));
                                    mCurrentGlitchRender = glitchFxArray.get(pos);
                                    glitchIndex = pos;
                                    rateLay.setVisibility(View.VISIBLE);
                                }

                            } else {
                                purchaseLayout.setVisibility(View.GONE);
                                mRecordButton.setEnabled(true);
                                if (glitchIndex != -1 && mRenderPipeline != null)
                                    mRenderPipeline.removeRenderer(glitchFxArray.get(glitchIndex));

                                glitchListView.selectItem(pos, glitchFxArray.size());
                                if (mRenderPipeline != null)
                                    mRenderPipeline.addRenderer(glitchFxArray.get(pos));
                                mCurrentGlitchRender = glitchFxArray.get(pos);
                                glitchIndex = pos;

                            }
                        } else {
                            purchaseLayout.setVisibility(View.GONE);
                            mRecordButton.setEnabled(true);
                            if (glitchIndex != -1 && mRenderPipeline != null)
                                mRenderPipeline.removeRenderer(glitchFxArray.get(glitchIndex));
                            glitchListView.selectItem(pos, glitchFxArray.size());
                            if (mRenderPipeline != null)
                                mRenderPipeline.addRenderer(glitchFxArray.get(pos));
                            mCurrentGlitchRender = glitchFxArray.get(pos);
                            glitchIndex = pos;

                        }

                    } else {
                        // Premium FX, unlocked by ads or purchase
                        try {
                            if (mRenderPipeline != null && mRenderPipeline.isRecording()) {
                                stopRecording();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (glitchIndex != -1 && mRenderPipeline != null)
                                mRenderPipeline.removeRenderer(glitchFxArray.get(glitchIndex));
                            glitchListView.selectItem(pos, glitchFxArray.size());
                            if (mRenderPipeline != null)
                                mRenderPipeline.addRenderer(glitchFxArray.get(pos));
                            mCurrentGlitchRender = glitchFxArray.get(pos);
                            glitchIndex = pos;

                            // The stored counter decides: 0 means the ads were watched and
                            // recording is allowed, otherwise the panel shows how many remain. For
                            // example index 30 reads element 8.
                            ArrayList<Integer> dataList = ReadData();
                            adsCount.setText("  x" + dataList.get(pos - 22));
                            if (dataList.get(pos - 22) == 0) {
                                purchaseLayout.setVisibility(View.GONE);
                                mRecordButton.setEnabled(true);
                            } else {
                                mRecordButton.setEnabled(false);
                                ShowPaymentDailog();
                            }
                        }
                    }
                    // The intensity bar resets to 50 and is hidden for index 0, 8 to 14 and 40 to
                    // 47.
                    seekBar.setProgress(50);
                    if (pos == 0 || (pos > 39 && pos < 48) || (pos >= 8 && pos <= 14))
                        seekBar.setVisibility(View.GONE);
                    else
                        seekBar.setVisibility(View.VISIBLE);
                }
            });

            return view;
        }

        class GlitchFilterHolder {
            ImageView filterImage;
            ImageView selectedFilter, rateFilter;
            TextView filterName;
        }

    }

    /**
     * Same cell scheme as the glitch adapter but with no gates: any color filter can be picked and
     * recorded.
     */
    public class TrippyFilterAdapter extends BaseAdapter {
        Context context;
        TrippyFilterHolder holder = null;

        public TrippyFilterAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return trippyFilterArray.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.single_filter_lay, null);

                holder = new TrippyFilterHolder();
                holder.filterImage = view.findViewById(R.id.filter_image);
                holder.selectedFilter = view.findViewById(R.id.selected_filter);
                holder.filterName = view.findViewById(R.id.filter_name_tv);

                view.setTag(holder);
            } else {
                holder = (TrippyFilterHolder) view.getTag();
            }
            // Labels come from the position: 0 is NONE, 1 to 20 Analog n, 21 to 38 TRIPPY counting
            // from 1, and 39 on DUOTONE counting from 1; so 25 reads TRIPPY 5 and 40 reads DUOTONE
            // 2.
            if (position == 0)
                holder.filterName.setText("NONE");
            else if (position >= 1 && position <= 20)
                holder.filterName.setText("Analog " + position);
            else if (position >= 21 && position <= 38)
                holder.filterName.setText("TRIPPY " + (position - 20));
            else
                holder.filterName.setText("DUOTONE " + (position - 38));

            // Icons are read by the same position as trippyFilterArray.
            Picasso.with(context).load(AppUtils.getAnalogIconIds().get(position)).resize(110, 120).centerCrop().into(holder.filterImage);
            holder.filterImage.setTag(position);

            holder.filterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();

                    // ToturialStore Value
                    if (pos > 0 && getFirstTime2 == 0) {
                        getFirstTime2 = 1;
                        lockedSharedPrefEditor.putInt("first_time_2", 1);
                        lockedSharedPrefEditor.commit();
                        swipeHand.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeHand.setVisibility(View.GONE);
                            }
                        }, 2000);

                    }

                    // The same one-at-a-time rule as the glitch list applies here, tracked by
                    // trippyIndex; the pick is stored in mCurrentTrippyRender.
                    if (trippyIndex != -1 && mRenderPipeline != null)
                        mRenderPipeline.removeRenderer(trippyFilterArray.get(trippyIndex));
                    trippyListView.selectItem(pos, trippyFilterArray.size());
                    if (mRenderPipeline != null)
                        mRenderPipeline.addRenderer(trippyFilterArray.get(pos));
                    mCurrentTrippyRender = trippyFilterArray.get(pos);
                    trippyIndex = pos;

                    // A new color filter starts at full intensity, while a glitch pick starts at
                    // 50.
                    seekBar.setProgress(100);
                    if (pos == 0)
                        seekBar.setVisibility(View.GONE);
                    else
                        seekBar.setVisibility(View.VISIBLE);

                }
            });

            return view;
        }

        class TrippyFilterHolder {
            ImageView filterImage;
            ImageView selectedFilter;
            TextView filterName;
        }

    }


    /**
     * Creates each renderer once and fills both lists in display order. List positions are what
     * the gates, labels, icon lists and seek-bar rule key on, so inserting an entry shifts all of
     * them.
     */
    public void setArrayData() {

        noFilter1 = new NoFilterRender();
        noFilter2 = new NoFilterRender();

        mCurrentGlitchRender = noFilter1;
        mCurrentTrippyRender = noFilter2;

        cloneRender = new SmearFilter();
        hermiteRender = new HermiteGridFilter();
        pinchRender = new TouchZoomFilter();
        electGlowRender = new RingFilter();
        spookyRender = new TimeMirrorFilter();
        heartBeatRender = new HeartBeatRender();

        lighteningRender = new LuminanceGlitchFilter();
        nostalgiaRender = new GlitchNoiseFilter();
        tripleFlashRender = new GammaStripeShader();
        flashRender = new BandShiftFilter();
        drosteRender = new DrosteFilter();
        venueRender = new JitterShader();
        glitchBurr = new GlitchRgbFilter();
        dazzlingRender = new InvertBlinkShader();
        dynamicRender = new ShiftBlendFilter();
        drunkRender2 = new DrunkRender();
        psychedlicRender = new GreenPlasmaFilter();
        triangleRender = new TriangleRender();
        pixelizeRender = new PixelizeRender();
        chromaRender2 = new ChromaRender2();
        chromaRender1 = new ChromaticAberrationFilter();
        polygonRender = new PolygonRender();
        mWobbleRender = new SineWaveShader();
        brickRender = new HalftoneFilter();
        vhsRender2 = new StaticNoiseShader();
        vhsRender3 = new HorizontalWaveShader();
        slicerRender = new SlicerRender();
        binaryRender = new BinaryRender();
        endlessRender1 = new RippleFilter();
        endlessRender2 = new SpiralZoomFilter(1);
        snowRender = new BlobNoiseFilter();
        nightRender = new VintageFilmFilter();
        rippleRender = new ShockwaveFilter();
        magicBeanRender = new HelixDeformFilter();
        hueRender = new HueRotateFilter();
        waterDropsRender = new RippleShader();
        flowingWaterRender = new WaterNoiseFilter();
        sinMov1 = new SinusoidWarpRender();
        sinMov2 = new WavyStripeFilter();
        mirror1 = new MirrorFilter(1);
        mirror2 = new MirrorFilter(2);
        mirror3 = new MirrorFilter(3);
        mirror4 = new MirrorFilter(4);
        mirror5 = new MirrorFilter(5);
        collageRender = new ChromaRender2Placeholder();
        movingMirror = new MirrorLineFilter();
        heartBlendMirrorRender = new MirrorFilter2();
        frostGlassRender = new NoiseJitterFilter();
        hypnoticRender = new RingPulseFilter();
        swGlitchRender = new SwGlitchRender();
        squareRender = new ChessSpiralFilter();
        strechRender = new PointWarpShader();
        tvCrtRender = new ScanLineShader();
        beamRender = new BeamFilter();

        // Glitch list: 55 entries, index 0 to 54; entries from 22 on form the premium range
        // counted by adsCountArray.
        glitchFxArray.add(noFilter2);
        glitchFxArray.add(cloneRender);
        glitchFxArray.add(hermiteRender);
        glitchFxArray.add(pinchRender);
        glitchFxArray.add(electGlowRender);
        glitchFxArray.add(spookyRender);
        glitchFxArray.add(heartBeatRender);
        glitchFxArray.add(lighteningRender);
        glitchFxArray.add(nostalgiaRender);
        glitchFxArray.add(tripleFlashRender);
        glitchFxArray.add(flashRender);
        glitchFxArray.add(drosteRender);
        glitchFxArray.add(venueRender);
        glitchFxArray.add(glitchBurr);
        glitchFxArray.add(dazzlingRender);
        glitchFxArray.add(dynamicRender);
        glitchFxArray.add(drunkRender2);
        glitchFxArray.add(psychedlicRender);
        glitchFxArray.add(triangleRender);
        glitchFxArray.add(pixelizeRender);
        glitchFxArray.add(chromaRender2);                       // 20
        glitchFxArray.add(chromaRender1);
        glitchFxArray.add(polygonRender);
        glitchFxArray.add(mWobbleRender);
        glitchFxArray.add(brickRender);
        glitchFxArray.add(vhsRender2);
        glitchFxArray.add(vhsRender3);
        glitchFxArray.add(slicerRender);
        glitchFxArray.add(binaryRender);
        glitchFxArray.add(endlessRender1);                      //29
        glitchFxArray.add(endlessRender2);
        glitchFxArray.add(snowRender);
        glitchFxArray.add(nightRender);
        glitchFxArray.add(rippleRender);
        glitchFxArray.add(magicBeanRender);
        glitchFxArray.add(hueRender);
        glitchFxArray.add(waterDropsRender);
        glitchFxArray.add(flowingWaterRender);
        glitchFxArray.add(sinMov1);
        glitchFxArray.add(sinMov2);
        glitchFxArray.add(movingMirror);
        glitchFxArray.add(collageRender);
        glitchFxArray.add(mirror1);
        glitchFxArray.add(mirror2);
        glitchFxArray.add(mirror3);
        glitchFxArray.add(mirror4);
        glitchFxArray.add(mirror5);
        glitchFxArray.add(heartBlendMirrorRender);
        glitchFxArray.add(frostGlassRender);
        glitchFxArray.add(hypnoticRender);
        glitchFxArray.add(swGlitchRender);
        glitchFxArray.add(squareRender);
        glitchFxArray.add(strechRender);
        glitchFxArray.add(tvCrtRender);
        glitchFxArray.add(beamRender);

        // Each lookup filter is built from a drawable resource and needs the activity as context.
        mLookup1 = new LookupFilter(this, R.drawable.filter45);
        mLookup2 = new LookupFilter(this, R.drawable.filter44);
        mLookup3 = new LookupFilter(this, R.drawable.filter43);
        mLookup4 = new LookupFilter(this, R.drawable.filter42);
        mLookup5 = new LookupFilter(this, R.drawable.filter41);
        mLookup6 = new LookupFilter(this, R.drawable.filter40);
        mLookup7 = new LookupFilter(this, R.drawable.filter39);
        mLookup8 = new LookupFilter(this, R.drawable.filter38);
        mLookup9 = new LookupFilter(this, R.drawable.filter37);
        mLookup10 = new LookupFilter(this, R.drawable.filter36);
        mLookup11 = new LookupFilter(this, R.drawable.filter35);
        mLookup12 = new LookupFilter(this, R.drawable.filter34);
        mLookup13 = new LookupFilter(this, R.drawable.filter33);
        mLookup14 = new LookupFilter(this, R.drawable.filter32);
        mLookup15 = new LookupFilter(this, R.drawable.filter31);
        mLookup16 = new LookupFilter(this, R.drawable.filter30);
        mLookup17 = new LookupFilter(this, R.drawable.filter29);
        mLookup18 = new LookupFilter(this, R.drawable.filter28);
        mLookup19 = new LookupFilter(this, R.drawable.filter27);
        mLookup20 = new LookupFilter(this, R.drawable.filter26);
        mLookup21 = new LookupFilter(this, R.drawable.filter25);
        mLookup22 = new LookupFilter(this, R.drawable.filter24);
        mLookup23 = new LookupFilter(this, R.drawable.filter23);
        mLookup24 = new LookupFilter(this, R.drawable.filter22);
        mLookup25 = new LookupFilter(this, R.drawable.filter21);
        mLookup26 = new LookupFilter(this, R.drawable.filter20);
        mLookup27 = new LookupFilter(this, R.drawable.filter19);
        mLookup28 = new LookupFilter(this, R.drawable.filter18);
        mLookup29 = new LookupFilter(this, R.drawable.filter17);
        mLookup30 = new LookupFilter(this, R.drawable.filter16);
        mLookup31 = new LookupFilter(this, R.drawable.filter15);
        mLookup32 = new LookupFilter(this, R.drawable.filter14);
        mLookup38 = new LookupFilter(this, R.drawable.filter8);
        mLookup39 = new LookupFilter(this, R.drawable.filter7);
        mLookup40 = new LookupFilter(this, R.drawable.filter6);
        mLookup43 = new LookupFilter(this, R.drawable.filter3);
        mLookup44 = new LookupFilter(this, R.drawable.filter2);
        analogFilter1 = new LookupFilter(this, R.drawable.cube_1);
        analogFilter2 = new LookupFilter(this, R.drawable.cube_2);
        analogFilter3 = new LookupFilter(this, R.drawable.cube_3);
        analogFilter4 = new LookupFilter(this, R.drawable.cube_4);
        analogFilter5 = new LookupFilter(this, R.drawable.effect_00026);
        analogFilter6 = new LookupFilter(this, R.drawable.effect_00025);
        analogFilter7 = new LookupFilter(this, R.drawable.effect_00024);
        analogFilter8 = new LookupFilter(this, R.drawable.effect_00023);
        analogFilter9 = new LookupFilter(this, R.drawable.cube_5);
        analogFilter10 = new LookupFilter(this, R.drawable.cube_6);
        analogFilter11 = new LookupFilter(this, R.drawable.cube_7);
        analogFilter12 = new LookupFilter(this, R.drawable.cube_8);
        analogFilter13 = new LookupFilter(this, R.drawable.cube_9);
        analogFilter14 = new LookupFilter(this, R.drawable.cube_10);
        analogFilter15 = new LookupFilter(this, R.drawable.cube_11);
        analogFilter16 = new LookupFilter(this, R.drawable.cube_12);
        analogFilter17 = new LookupFilter(this, R.drawable.cube_13);
        analogFilter18 = new LookupFilter(this, R.drawable.cube_14);
        analogFilter19 = new LookupFilter(this, R.drawable.cube_15);
        analogFilter20 = new LookupFilter(this, R.drawable.cube_16);

        // Trippy list: 58 entries; 0 is no filter, 1 to 20 analog, 21 to 52 the first thirty-two
        // lookups, then five more.
        trippyFilterArray.add(noFilter1);                   //0
        trippyFilterArray.add(analogFilter1);
        trippyFilterArray.add(analogFilter2);
        trippyFilterArray.add(analogFilter3);
        trippyFilterArray.add(analogFilter4);
        trippyFilterArray.add(analogFilter5);
        trippyFilterArray.add(analogFilter6);
        trippyFilterArray.add(analogFilter7);
        trippyFilterArray.add(analogFilter8);
        trippyFilterArray.add(analogFilter9);
        trippyFilterArray.add(analogFilter10);
        trippyFilterArray.add(analogFilter11);
        trippyFilterArray.add(analogFilter12);
        trippyFilterArray.add(analogFilter13);
        trippyFilterArray.add(analogFilter14);   //14
        trippyFilterArray.add(analogFilter15);   //15
        trippyFilterArray.add(analogFilter16);   //16
        trippyFilterArray.add(analogFilter17);   //17
        trippyFilterArray.add(analogFilter18);   //18
        trippyFilterArray.add(analogFilter19);   //19
        trippyFilterArray.add(analogFilter20);   //20      End Analog
        trippyFilterArray.add(mLookup1);
        trippyFilterArray.add(mLookup2);
        trippyFilterArray.add(mLookup3);
        trippyFilterArray.add(mLookup4);
        trippyFilterArray.add(mLookup5);
        trippyFilterArray.add(mLookup6);
        trippyFilterArray.add(mLookup7);
        trippyFilterArray.add(mLookup8);
        trippyFilterArray.add(mLookup9);
        trippyFilterArray.add(mLookup10);
        trippyFilterArray.add(mLookup11);
        trippyFilterArray.add(mLookup12);
        trippyFilterArray.add(mLookup13);
        trippyFilterArray.add(mLookup14);
        trippyFilterArray.add(mLookup15);
        trippyFilterArray.add(mLookup16);
        trippyFilterArray.add(mLookup17);
        trippyFilterArray.add(mLookup18);
        trippyFilterArray.add(mLookup19);
        trippyFilterArray.add(mLookup20);
        trippyFilterArray.add(mLookup21);
        trippyFilterArray.add(mLookup22);
        trippyFilterArray.add(mLookup23);
        trippyFilterArray.add(mLookup24);
        trippyFilterArray.add(mLookup25);
        trippyFilterArray.add(mLookup26);
        trippyFilterArray.add(mLookup27);
        trippyFilterArray.add(mLookup28);
        trippyFilterArray.add(mLookup29);
        trippyFilterArray.add(mLookup30);
        trippyFilterArray.add(mLookup31);
        trippyFilterArray.add(mLookup32);

        trippyFilterArray.add(mLookup39);
        trippyFilterArray.add(mLookup40);
        trippyFilterArray.add(mLookup43);
        trippyFilterArray.add(mLookup44);
        trippyFilterArray.add(mLookup38);
    }


    /**
     * Asks to watch n ads and stores n in adCount when the user agrees, so onRewarded knows which
     * step it is on. If no ad is loaded yet only a toast shows, though adCount has already been
     * set.
     */
    public void showAdsDialog(final int n) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Unlock premium glitch");
        builder.setMessage("Watch " + n + " short video without skip" + "\nto record a video or photo with this glitch")
                .setCancelable(false)
                .setPositiveButton("Watch", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        adCount = n;
                        if (mRewardedVideoAd.isLoaded()) {
                            isAdsVisible = true;
                            mRewardedVideoAd.show();
                        } else {
                            Toast.makeText(CameraFilterActivity.this, "Videos are not available now. Please try again later.", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Both buttons only close the dialog; the rating flow itself runs from rateLay.
     */
    public void showRateAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Rate us 5 star to unlock these FX.")
                .setCancelable(false)
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }
}
