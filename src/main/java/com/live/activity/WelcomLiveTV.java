/*
 * A landscape startup screen that checks the helper plugin, prepares data and then leads into the
 * main screen. In onCreate it shows a background (the cached copy right away, a network copy when
 * it arrives) and installs or replaces the plugin, finishing early if it has to. It then clears
 * cached data after a version change, builds the intent for MainActivity and registers a receiver
 * for MainTask's broadcasts. Last, it starts the loading thread and either shows the consent page
 * or starts the init thread. Helper objects receive this activity and call back into its
 * package-private methods; progress comes in through onStepChanged.
 */
package com.live.activity;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.live.application.MyApp;
import com.live.listener.INotify;
import com.live.livetv.R;
import com.live.util.OnImageLoadListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WelcomLiveTV extends Activity implements INotify,OnImageLoadListener {
	/**
	 * An installed plugin whose version code is below this value is uninstalled, and startup
	 * stops.
	 */
	private int minPluginVersion = 20151123;
	boolean started = false;

	boolean launchFromChannel = false;

	public Intent launchIntent;
	private LinearLayout loadingLayout;
	ImageView loadingImage;
	RelativeLayout regulationLayout;
	com.live.widget.LoadingView loadingView;

	public static boolean regulationPassed = false;
	private RelativeLayout welcomeLayout;
	private TextView regulationNote,regulationCheckNote;
	private Button regulationOkButton,regulationBackButton;

	private boolean isTestBuild = false;
	private com.live.util.ImageLoader imageLoader;
	private ImageView dymtBackground;

	// 最大步骤与当前步骤
	private final int maxStep = 10;
	/**
	 * Written by onStepChanged, which is called from worker threads.
	 */
	int currentStep = 0;
	/**
	 * Preference key set to true once the user accepts the consent page; later launches skip the
	 * page.
	 */
	private final String regulationSpKey = "sp_regulation_set";
	/**
	 * When the stored copy flag equals this value, the consent page is skipped and the alternative
	 * background is shown.
	 */
	private final String dymtFlag = "DYMT";
	WelcomeInitHelper initHelper;

	public final int firstMessageCode = 0x103;
	public final int secondMessageCode = 0x104;
	public final int thirdMessageCode = 0x105;
	boolean updateDone = false;
	boolean isPaused = false;


	  /**
	   * The cache path joins the loader's cache directory and a file name derived from the URL. A
	   * file that cannot be decoded yields null and leaves the background unchanged.
	   */
	  private void loadCachedBackground(String url) {
		        String filePath = com.live.util.ImageLoader.cacheDir + com.live.data.LiveDataManager.getFileName(url);
		        File cachedFile = new File(filePath);

		        // 若缓存文件已存在则加载至background中
		        if (cachedFile.exists()) {
		            try {
		            	Bitmap cacheBmp = BitmapFactory.decodeFile(cachedFile.getCanonicalPath());
		                if ( cacheBmp != null) {
		                	setLayoutBackground(welcomeLayout,cacheBmp);
		                }
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
		    }

	    /**
	     * Copies in 1024-byte chunks until read returns -1 at end of stream. Any IOException
	     * yields false; otherwise the result is true. An existing destination is overwritten,
	     * because FileOutputStream truncates it.
	     */
	    public boolean copyAssetToFile(Context context, String assetName, String destinationFile) {
	        try (InputStream is = context.getAssets().open(assetName)) {
	            File outFile = new File(destinationFile);
	            outFile.createNewFile();
	            try (FileOutputStream fos = new FileOutputStream(outFile)) {
	                byte[] buffer = new byte[1024];
	                int len = 0;
	                while ((len = is.read(buffer)) > 0) {
	                    fos.write(buffer, 0, len);
	                }
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	            return false;
	        }
	        return true;
	    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isPaused = false;

		// Runs before the layout is set, so the size stored in MyApp is ready for anything that
		// reads it later.
		initScreenSize();

		isTestBuild = MyApp.versionName.endsWith("TEST");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.welcome);
		welcomeLayout = findViewById(R.id.welcome_lay);
		
		imageLoader = com.live.util.ImageLoader.getInstance(this,R.drawable.welcome);
		// The "BACKGROUP" tag is what onImageLoaded matches. The cached file is applied on the
		// next line without waiting for this load.
		imageLoader.loadImage("BACKGROUP","http://download.media-host.example:8081/tvbackgroup.png",WelcomLiveTV.this,true);
		loadCachedBackground("http://download.media-host.example:8081/tvbackgroup.png");

		boolean p2pInstalled = false;
		// For example, an installed version 20151122 is below 20151123: an uninstall is requested,
		// a toast is shown and the activity finishes. The return keeps the rest of onCreate from
		// running.
		if (com.live.util.PackageUtil.isPackageInstalled(this, "com.letv.smartControl")) {
			int ver = com.live.util.PackageUtil.getVersionCode(this, "com.letv.smartControl");
			if (ver >= minPluginVersion) {
				p2pInstalled = true;
			} else {
				com.live.util.PackageUtil.uninstall(this, "com.letv.smartControl");
				Toast.makeText(this,"检测到旧版本插件，为了正常观看请先卸载.",Toast.LENGTH_LONG).show();			
				finish();
				return ;
			}
		}
	    // 插件放在本应用的私有目录，其他应用无法替换；安装器只需读取权限
	    if(!p2pInstalled && copyAssetToFile(WelcomLiveTV.this, "p2p.apk", getFilesDir().getAbsolutePath()+"/p2p.apk")){
			new File(getFilesDir(), "p2p.apk").setReadable(true, false);
			// After the install request, the activity finishes without further setup. If the asset
			// copy failed, this branch is skipped and startup goes on as normal.
			com.live.util.PackageUtil.install(this, "file://"+getFilesDir().getAbsolutePath()+"/p2p.apk");
			Toast.makeText(this,"没有检测到插件，请先安装.",Toast.LENGTH_LONG).show();
			finish();
			return;
	    }

		// Cached data is cleared before any loading starts, and the receiver is registered before
		// the loading thread and data manager begin.
		checkVersionChange();
		parseLaunchIntent();
		registerUpdateReceiver();

		// Must exist before initViews, which hands it to LoadingView, and before startInitTask
		// uses it.
		initHelper = new WelcomeInitHelper(this);
		startLoadingThread();

		com.live.data.LiveDataManager.init(this, this);
		initViews();
	}

	/**
	 * There are three paths. With the special copy flag, init starts at once behind the
	 * alternative background. If consent was saved earlier, the consent page is hidden and init
	 * starts. Otherwise the activity waits for OK (animate, then init) or Back (finish).
	 */
	private void initViews() {
		loadingLayout = findViewById(R.id.loading_layout);
		loadingImage = findViewById(R.id.loading_img);
		regulationLayout = findViewById(R.id.regulation_layout);
		dymtBackground = findViewById(R.id.dymt_bg);

		String copyFlag = com.live.util.PreferenceUtil.getCopyFlag(this);

		loadingView = new com.live.widget.LoadingView(this, initHelper, loadingLayout);

		regulationNote = findViewById(R.id.regulation_note);
		regulationNote.setTypeface(MyApp.typeface);

		regulationCheckNote = findViewById(R.id.regulation_check_note);
		regulationCheckNote.setTypeface(MyApp.typeface);

		regulationOkButton = findViewById(R.id.regulation_btn_ok);
		regulationOkButton.setTypeface(MyApp.typeface);

		regulationBackButton = findViewById(R.id.regulation_btn_back);
		regulationBackButton.setTypeface(MyApp.typeface);

		com.live.util.PreferenceUtil.prepare(this);
		

		Log.i("DevLog","Welcome initView");
		if( !TextUtils.isEmpty(copyFlag) && copyFlag.equals(dymtFlag)){

			regulationLayout.setVisibility(View.GONE);

			dymtBackground.setVisibility(View.VISIBLE);

			startInitTask();

			
		}
		else{
			Log.i("DevLog","Welcome initView   else");
			dymtBackground.setVisibility(View.GONE);
			if(com.live.util.PreferenceUtil.getBoolean(this, regulationSpKey, false)){

				Log.i("DevLog","Welcome isSet");

				regulationLayout.setVisibility(View.GONE);

				startInitTask();
			}
			else{
				regulationOkButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startRegulationAnimation();
					}
				});

				regulationBackButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						WelcomLiveTV.this.finish();
					}
				});

				// 吞掉点击事件
				regulationLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			}
		}
	}

	/**
	 * Consent is stored before the animation, so it is kept even if the animation never completes.
	 * For 750 ms the consent page fades out and slides 700 px left while the loading page fades
	 * in. Init starts only in onAnimationEnd; a cancel does not start it.
	 */
	final void startRegulationAnimation(){
		com.live.util.PreferenceUtil.putBoolean(this, regulationSpKey, true);
		AnimatorSet animSetRegulation = new AnimatorSet();
		animSetRegulation.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				regulationLayout.setVisibility(View.GONE);
				startInitTask();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		ObjectAnimator oaLoadingPage = ObjectAnimator.ofFloat(loadingLayout, "alpha", 0f, 1f);
		ObjectAnimator oaRegulationPage = ObjectAnimator.ofFloat(regulationLayout, "alpha", 1f, 0f);
		ObjectAnimator outTranslate = ObjectAnimator.ofFloat(regulationLayout,"translationX", 0f, -700f);

		oaLoadingPage.setDuration(750);
		oaRegulationPage.setDuration(750);
		outTranslate.setDuration(750);

		animSetRegulation.play(oaRegulationPage).with(outTranslate).with(oaLoadingPage);
		animSetRegulation.start();
	}
	
	/**
	 * Measured once per process; later instances reuse the stored width and height.
	 */
	private void initScreenSize() {
		if(MyApp.screenSize == null){
			MyApp.screenSize = new int[2];

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			MyApp.screenSize[0] = dm.widthPixels;
			MyApp.screenSize[1] = dm.heightPixels;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Leaving the screen releases the loading view and ends this activity, so it is not resumed
	 * later.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		loadingView.release();
		finish();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		// Wrapped in try/catch because onCreate can return before registerUpdateReceiver runs, and
		// unregistering a receiver that was never registered throws.
		unregisterUpdateReceiver();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 获取版本
	private void checkVersionChange() {
		PackageManager pm = getPackageManager();
		String nowVersion = "";
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			nowVersion = pi.versionName;

			String oldVersion = com.live.util.PreferenceUtil.getSavedVersion(this);

			com.live.util.LogUtil.log("now version is " + nowVersion);
			com.live.util.LogUtil.log("last version is " + oldVersion);

			if (TextUtils.isEmpty(oldVersion) || !oldVersion.equals(nowVersion)) {
				// 说明是第一次启动或者版本已经发生了变化
				com.live.util.LogUtil.log("This is new version");
				com.live.util.PreferenceUtil.clearCachedData(this);
				com.live.util.PreferenceUtil.clearSavedState(this);
				com.live.util.PreferenceUtil.saveVersion(this, nowVersion);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void registerUpdateReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hd.livetv.LIVE_UPDATE_ACTION");
		intentFilter.addAction("com.hd.livetv.LIVE_UPDATE_FAIL_ACTION");
		intentFilter.addAction("com.hd.livetv.APK_HAS_UPDATE_ACTION");
		intentFilter.addAction("com.hd.livetv.CHECK_UPDATE_FAIL_ACTION");
		registerReceiver(updateReceiver, intentFilter);
	}

	private void unregisterUpdateReceiver() {
		try {
			unregisterReceiver(updateReceiver);

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * MainTask turns the package name into a file path under that package's data directory.
	 */
	final void startLiveUpdate(){
		com.live.util.LogUtil.log("Welcome startUpdateNet");

		Intent intent = new Intent(this, MainTask.class);
		intent.putExtra("intent_msg", "update_live");
		intent.putExtra("packageName", getPackageName());              
		startService(intent);
	}

	final void startApkUpdateCheck(){
		Intent intent = new Intent(this, MainTask.class);
		intent.putExtra("intent_msg", "update_apk");
		// Marked as a user check, so a failure also gets a broadcast with a message.
		intent.putExtra("is_user_check", true);
		startService(intent);
	}

	/**
	 * Built at construction, before onCreate registers it.
	 */
	private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

	final void startInitTask(){
		Log.i("DevLog","Welcome initTask");
		new InitTaskThread(this, initHelper).start();
	}

	/**
	 * The count lives under key "anum" in the private "data" preferences; it is 0 when absent.
	 */
	private int getAppLaunchCount(Context context) {
		SharedPreferences pref = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		return pref.getInt("anum", 0);
	}

	/**
	 * Stores launchCount + 1, so callers pass the current count: passing 0 stores 1.
	 */
	public static void setAppLaunchCount(Context context, int launchCount) {
		SharedPreferences preferences = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("anum", launchCount + 1);
		editor.commit();
	}

	/**
	 * Device product, model, platform and version are joined into the query string exactly as
	 * returned.
	 */
	public String buildLiveUrl() {
		String product = com.device.sdk.info.DeviceInfo.getProduct();
		String model = com.device.sdk.info.DeviceInfo.getModel();
		com.device.sdk.info.DeviceParams params = new com.device.sdk.info.DeviceParams(this);

		return "http://stream.media-host.example:10086/live.so?i=0&product=" + product + "&model=" + model + "&p=" + params.getPlatform() + "&v=" + params.getVersion();
	}
	private void startLoadingThread() {
		new LoadingThread(this).start();
	}

	/**
	 * An external launch with the channel action opens the given channel (menuFlag 8). Otherwise
	 * only the very first launch (count 0) opens channel 0 and raises the count to 1; later
	 * launches start MainActivity with an empty bundle.
	 */
	private void parseLaunchIntent() {
		Intent intent = this.getIntent();
		String action = intent.getAction();

		launchIntent = new Intent();
		Bundle bundle = new Bundle();
		if (action != null
				&& action.equals("android.intent.action.SunchipLiveTV")) {
			String name = intent.getStringExtra("channel");
			int index = intent.getIntExtra("channelIndex", 0);

			launchFromChannel = true;
			bundle.putInt("channelIndex", index);
			bundle.putInt("menuFlag", 8);
			bundle.putString("channel", name);

			launchIntent.putExtra("livetv", true);
		} else {
			int launchCount = getAppLaunchCount(this);
			if (launchCount < 1) {
				setAppLaunchCount(this, launchCount);

				launchFromChannel = true;
				bundle.putInt("channelIndex", 0);
				bundle.putInt("menuFlag", 8);
				bundle.putString("channel", "");
				launchIntent.putExtra("livetv", true);
			}
		}
		launchIntent.putExtras(bundle);
		launchIntent.setClass(getApplicationContext(), MainActivity.class);
	}

	/**
	 * Back does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void finish() {
		super.finish();
	}

	final void showNetworkError(Context context) {
		loadingView.setDialogListener(new NetworkErrorDialogListener(this));
		// Only two buttons, settings and exit; the third label and listener are null.
		loadingView.showDialog(context.getString(R.string.network_error),context.getString(R.string.go_setting), context.getString(R.string.exit), null,new GoSettingClickListener(this), new NetworkErrorExitClickListener(this), null);
	}

	// 显示加载失败提醒窗
	final void showLoadFailDialog(Context context) {
		// Three buttons: retry, check for update and exit, each with its own listener.
		loadingView.setDialogListener(new LoadFailDialogListener(this));
		loadingView.showDialog(getString(R.string.load_data_fail_message), getString(R.string.retry),
				getString(R.string.check_update), getString(R.string.exit),
				new RetryClickListener(this),
				new CheckUpdateClickListener(this),
				new LoadFailExitClickListener(this));
	}

	@Override
	public void onStepChanged(final int step) {
		currentStep = step;
		com.live.util.LogUtil.log("CurrentStep = "+currentStep);
		// Called off the UI thread, so the view update is posted to it while this thread sleeps.
		runOnUiThread(new StepUpdateRunnable(this, step));
		// Worker pacing shrinks as steps advance: step 0 waits 300 ms, step 4 waits 200 ms, step
		// 10 waits 50 ms. Any step past 12 gives a negative value and no sleep.
		long delay = 300 - step * 25;
		if (delay >= 0) {
			try {
				Thread.sleep(delay);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	public void startDelayedInit(boolean networkAvailable) {

		// Without network nothing is started.
		if (networkAvailable) {
			new Thread(new DelayedInitRunnable(this)).start();
		}
	}


	/**
	 * Indexes 0 to 10 each map to their own image; any other index falls back to the image used
	 * for 1.
	 */
	final int getLaunchImageRes(int index) {
		switch(index){
		case 0:
			return R.drawable.launch0;
		case 1:
			return R.drawable.launch01;
		case 2:
			return R.drawable.launch02;
		case 3:
			return R.drawable.launch03;
		case 4:
			return R.drawable.launch04;
		case 5:
			return R.drawable.launch05;
		case 6:
			return R.drawable.launch06;
		case 7:
			return R.drawable.launch07;
		case 8:
			return R.drawable.launch08;
		case 9:
			return R.drawable.launch09;
		case 10:
			return R.drawable.launch010;
		default:
			return R.drawable.launch01;
		}
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String imagebtnName) {
		// Only the background load started in onCreate is handled; other tags are ignored.
		if(imagebtnName.equals("BACKGROUP")){
			setLayoutBackground(welcomeLayout,bitmap);
		}
	}

	private void setLayoutBackground(RelativeLayout layout,Bitmap bitmap)
	{
		try{
			// setBackground exists from API 16; older devices use setBackgroundDrawable.
			// Exceptions are swallowed, so a failure keeps the previous background.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				layout.setBackground(new BitmapDrawable(WelcomLiveTV.this.getResources(), bitmap));
			} else {
				layout.setBackgroundDrawable(new BitmapDrawable(WelcomLiveTV.this.getResources(), bitmap));
			}
		}catch(Exception e){

		}
	}

}
