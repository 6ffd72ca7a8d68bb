/*
 * Shows the most recently modified photo or video in the app's external save folder, and lets the
 * user share it to a named app or a chooser, buy ad removal, or close the screen. onCreate binds
 * the views and initialises billing, then showMedia picks the newest file: a .jpg is decoded into
 * the image view, an .mp4 is played on a loop in the video view, and an empty folder closes the
 * activity. The share buttons first run the file through the media scanner to get a content Uri,
 * then send it; each of these buttons also starts an interstitial ad load, and the ad shows itself
 * only when purchase 2 is not owned and the device is online. The mediaPlayer field is captured
 * from the video callbacks and is paused and resumed along with the activity lifecycle.
 */
package com.zaldelia.glitchee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.defekt.defektCamera.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zaldelia.glitchee.purchase.BillingManager;
import com.zaldelia.glitchee.purchase.PurchaseListener;
import com.zaldelia.glitchee.purchase.PurchasePreferences;
import com.zaldelia.glitchee.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SaveShareActivity extends Activity implements PurchaseListener{
	/**
	 * Root folder for all media on this screen; every file path is built as saveDirectory + "/" +
	 * name, and listFilesIn creates the folder if it is missing.
	 */
	private String saveDirectory = Environment.getExternalStorageDirectory() + File.separator + "Glitchee Cam";
	@BindView(R.id.capture_video)
	VideoView videoView;
	@BindView(R.id.no_ads)
	ImageView noAds;
	@BindView(R.id.progressbar)
	ProgressBar progressBar;
	/**
	 * Names from the latest loadFileNames call, oldest first; each call replaces the list with a
	 * new one, including when the folder is empty.
	 */
	private ArrayList<String> fileNames;


	/**
	 * Set only by the VideoView prepare and completion callbacks, so it stays null until a video
	 * has been prepared; onPause and onResume check for that.
	 */
	private MediaPlayer mediaPlayer;
	
	@BindView(R.id.tv_header)
    TextView tvHeader;
    @BindView(R.id.share_layout)
     RelativeLayout share_layout;
    @BindView(R.id.capture_photo)
    ImageView capturePhoto;
    
	private int screenWidth;
	private int screenHeight;

    /**
     * Bare file name, not a full path, of the media on screen; the share actions join it to
     * saveDirectory.
     */
    private String currentFileName;
	/**
	 * Holds only the result of the last isAppInstalled check made by onClick.
	 */
	private boolean appInstalled;
	private final String snapchatPackage = "com.snapchat.android";
	private final String facebookPackage = "com.facebook.katana";
	private final String instagramPackage = "com.instagram.android";
    private InterstitialAd interstitialAd;


	/**
	 * The first listing fills fileNames so its size can be tested; the second rebuilds the same
	 * sorted list, and its last element is the newest file. For example, a.jpg modified at 100 and
	 * b.mp4 at 200 give b.mp4, which then plays as a video.
	 */
	private void showMedia() {

		loadFileNames(listFilesIn(saveDirectory));
		
		// Raw display size in pixels, used below only to decide whether playback is delayed.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		Log.e("Height", screenHeight + " " + screenWidth);
		// When the folder is empty or cannot be listed, loadFileNames returns null but has already
		// reset fileNames to an empty list, so this size check reads 0 instead of failing.
		if(fileNames.size()>0) {
            // Show the most recent entry of the save folder
            currentFileName = loadFileNames(listFilesIn(saveDirectory)).get(fileNames.size() - 1);
            Log.e("Path", saveDirectory + "/" + currentFileName);
            // A file with neither extension shows nothing, and both views keep their layout
            // visibility.
            if (currentFileName.endsWith(".jpg")) {

                capturePhoto.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);

                // Default options decode the file at full resolution with no sampling.
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(saveDirectory + "/" + currentFileName, options);

                capturePhoto.setImageBitmap(bitmap);

            } else if (currentFileName.endsWith(".mp4")) {

                capturePhoto.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);

                // A display at least 1920 px tall shows the progress bar and starts playback after
                // 4000 ms, and playVideo hides the bar again. A 1080x1920 screen takes the delayed
                // path; a 720x1280 screen plays at once.
                if (screenHeight >= 1920) {
                    progressBar.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playVideo();
                        }
                    }, 4000);

                } else {
                    playVideo();
                }

            }
        }else{
		    // The activity closes with no transition animation before the toast explains why.
		    finish();
            overridePendingTransition(0,0);
            Toast.makeText(getApplicationContext(),"Add media first",Toast.LENGTH_SHORT).show();
        }
	}


	/**
	 * Used only to test whether the package exists: getPackageInfo throws NameNotFoundException
	 * for a package that is not installed, which maps to false.
	 */
	private boolean isAppInstalled(String packageName){
		PackageManager pm = getPackageManager();
		try{
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		}
		catch (PackageManager.NameNotFoundException e){
			return false;
		}
	}
	/**
	 * Playback does not start here. The path and controller are set, and onPrepared starts the
	 * player once the video is ready; any exception during this setup closes the screen.
	 */
	private void playVideo() {
		progressBar.setVisibility(View.GONE);
		try {
			videoView.setVideoPath(saveDirectory + "/" + currentFileName);
			MediaController mediacontroller = new MediaController(SaveShareActivity.this);

			videoView.setMediaController(mediacontroller);

			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					// Stored so onPause and onResume can pause and restart the same player.
					SaveShareActivity.this.mediaPlayer = mediaPlayer;

					SaveShareActivity.this.mediaPlayer.start();
				}
			});

			// Restart on completion so the video loops
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					SaveShareActivity.this.mediaPlayer = mediaPlayer;
					SaveShareActivity.this.mediaPlayer.start();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			finish();
            overridePendingTransition(0,0);

		}

	}

	@Override
	public void OnPuchaseRestored(boolean isRestored) {
	}

	@Override
	public void OnPurchased(int requestId) {
		// Request id 2 is the purchase this screen treats as ad removal, matching the
		// isPurchased(2) checks. Other ids are ignored.
		if (requestId == 2) {
			noAds.setVisibility(View.GONE);
			Toast.makeText(SaveShareActivity.this, "You have removed ads.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns null for a null or empty array, but fileNames is always replaced with a fresh list
	 * first, so callers can still read its size. Names keep the order of the array.
	 */
	public ArrayList<String> loadFileNames(File[] files) {
		fileNames = new ArrayList<>();
		if (files == null || files.length == 0)
			return null;
		else {
			for (int i = 0; i < files.length; i++)
				fileNames.add(files[i].getName());
    	}
		return fileNames;
	}


	/**
	 * Each call creates a new InterstitialAd and replaces the field. Showing it is decided in
	 * onAdLoaded rather than here, and the other listener callbacks do nothing.
	 */
	public void loadAd()
	{
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_full));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdLoaded() {
				// Show the ad only if ads were not removed and the device is online
				if (!PurchasePreferences.getInstance(SaveShareActivity.this).isPurchased(2)) {
					if (AppUtils.isNetworkConnected(SaveShareActivity.this)) {

						interstitialAd.show();
					}
				}

			}

			@Override
			public void onAdFailedToLoad(int i) {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLeftApplication() {
			}
		});

	}




	/**
	 * Scanning the file first gives a content Uri for EXTRA_STREAM, and the send intent is built
	 * only inside the scan callback. The MIME type is video/mp4 for an .mp4 path and image/png for
	 * anything else; the same text goes into both the subject and the title.
	 */
	public void shareWithChooser(final String text, final String imagePath) {
		MediaScannerConnection.scanFile(SaveShareActivity.this,
				new String[] { imagePath }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType(imagePath.endsWith(".mp4") ? "video/mp4" : "image/png");
						intent.putExtra(Intent.EXTRA_SUBJECT, text);
						intent.putExtra(Intent.EXTRA_TITLE, text);
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						// Removes the launched share activity from the task when the task is
						// reset.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivity(Intent.createChooser(intent, "Share to"));
					}
				});
	}


    /**
     * mkdirs creates the folder and its parents, and does nothing if they already exist. listFiles
     * returns null when the path is not a readable directory, and then no sorting is done.
     */
    public File[] listFilesIn(String directoryString) {

        File directory;
        directory = new File(directoryString);
        directory.mkdirs();
        File[] files = directory.listFiles();
        // Oldest first, so the last entry is the newest.
        if (files != null)
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Ascending by modification time; Arrays.sort on objects is stable, so files
                    // with equal times keep their listing order.
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
        return files;
    }

	/**
	 * After the scan, every activity that handles ACTION_SEND for this MIME type is queried, and
	 * any whose lower-cased package name contains packagename becomes the target. If several
	 * match, the last one wins; if none match, the intent goes out without a package and the
	 * system resolves it. A failure to start shows "Application not found".
	 */
	public void shareToPackage(final String imagePath,final String packagename){
		MediaScannerConnection.scanFile(SaveShareActivity.this,
				new String[] { imagePath }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
							try {
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType(imagePath.endsWith(".mp4") ? "video/mp4" : "image/png");

								intent.putExtra(Intent.EXTRA_STREAM, uri);
								List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

								// Target the share activity of the requested app
								for (ResolveInfo resolveInfo : list) {
									String findPackageName = resolveInfo.activityInfo.packageName.toLowerCase();
									if (findPackageName.contains(packagename)) {
										intent.setPackage(resolveInfo.activityInfo.packageName);

									}
								}
								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(SaveShareActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
							}

					}});


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The billing processor gets the result first, and super is called only when a
			// processor exists and does not consume it. With no processor, super is not called at
			// all; exceptions are logged and swallowed.
			if (BillingManager.getInstance().getBillingProcessor() != null && !BillingManager.getInstance().getBillingProcessor().handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen with no transition animation, the same as the done button.
		finish();
		overridePendingTransition(0,0);
	}
   
     // Share actions are followed by loading an interstitial ad
     @OnClick({R.id.facebook,R.id.instagram,R.id.sanpchat,R.id.more,R.id.tv_done,R.id.no_ads,R.id.download})
     public void onClick(View v){
    	 switch(v.getId()){
    	 // The download button is bound but has no action.
    	 case R.id.download:

    		 break;
    	 case R.id.facebook:
    	 // Each app-specific share follows the same steps: check the package, share to it or show
    	 // a toast, then call loadAd whether or not the app was found.
    	 try{
			 appInstalled=isAppInstalled(facebookPackage);
			 if (appInstalled) {
				 shareToPackage(saveDirectory + "/" + currentFileName, facebookPackage);
			 } else {
				 Toast.makeText(SaveShareActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
			 }
		 }catch(Exception e){
			 Toast.makeText(SaveShareActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
			 
		 }
    		 loadAd();

    		 break;
    	 case R.id.sanpchat:
    		 try{
				 appInstalled = isAppInstalled(snapchatPackage);
				 if (appInstalled) {
					 shareToPackage(saveDirectory + "/" + currentFileName, snapchatPackage);
				 }else {
					 Toast.makeText(SaveShareActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
			 }
			 }catch(Exception e){
				 Toast.makeText(SaveShareActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
				 
			 }
    		 loadAd();
    		 break;
    	 case R.id.instagram:
    		 try{
			 appInstalled=isAppInstalled(instagramPackage);
			 if (appInstalled) {
				 shareToPackage(saveDirectory + "/" + currentFileName, instagramPackage);
			 } else {
				 Toast.makeText(SaveShareActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
			 }
		 }catch(Exception e){
			  Toast.makeText(SaveShareActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
		 }
    		 loadAd();
    		 break;
    	 case R.id.tv_done:
			 finish();
			 overridePendingTransition(0,0);
    		 break;
    	 case R.id.more:
    		 try{
			 	// The chooser path skips the installed check and uses the fixed text "Glitch" as
			 	// the subject and title.
			 	shareWithChooser("Glitch", saveDirectory + "/"+ currentFileName);
			 }catch(Exception e){
			 	 e.printStackTrace();
			 }
    		 loadAd();

    		 break;
    	 case R.id.no_ads:
    	 	// The purchase starts only when ad removal is not yet owned and the network is up;
    	 	// otherwise a warning dialog or an "Already Purchased" toast is shown. The purchase
    	 	// flow's activity result comes back through onActivityResult.
    	 	if (!PurchasePreferences.getInstance(this).isPurchased(2)) {
    	 		if (AppUtils.isNetworkConnected(SaveShareActivity.this)) {
    	 			BillingManager.getInstance().getBillingProcessor().purchase(SaveShareActivity.this, "com.zaldelia.purchase.glitchee_removeads");
    	 			
    	 		} else {
    	 			Dialog dialog = AppUtils.createDialog(SaveShareActivity.this, "Oops! seems like the internet connection is down, please try again later", "Warning", "Ok");
    	 			dialog.show();
    	 		}
    	 	} else {
    	 		Toast.makeText(SaveShareActivity.this, "Already Purchased", Toast.LENGTH_SHORT).show();
    	 	}

    	 	break;
    	 }
     }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_save_share);

		// Views must be bound before showMedia, which reads capturePhoto, videoView and
		// progressBar.
		ButterKnife.bind(this);
		
		BillingManager.getInstance().init(SaveShareActivity.this);
		showMedia();


		// The no-ads button keeps its layout visibility for 1000 ms, then is hidden or shown based
		// on the stored purchase state for id 2.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				noAds.setVisibility(PurchasePreferences.getInstance(SaveShareActivity.this).isPurchased(2) ? View.GONE : View.VISIBLE);
				
			}
		}, 1000);

	}
    @Override
	protected void onDestroy() {
	    super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// MediaPlayer state calls can throw IllegalStateException when the player is not in a
		// valid state, so errors are logged rather than allowed to crash the activity.
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			// Restarts a prepared video that is not playing when the screen returns.
			if (mediaPlayer != null && !mediaPlayer.isPlaying())
				mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
