/*
 * Runs the driver's main dispatch screen: it hosts a navigation drawer and one fragment container,
 * starts background services and a periodic worker, registers the push token and posts device
 * details, and keeps a self-rescheduling location report loop going through mHandler. Packets from
 * the remote service enter through doOnSocketReceiveResultAction, which stores notices and map
 * offers in the database and routes them to the spoken notice label, the map dispatch screen or
 * the call confirmation screen, sending a time-over reply when an offer cannot be shown. Speech
 * uses one lazily created TextToSpeech instance shared by all of these paths. GPS is checked on
 * create and resume and tracked through status events, with a dialog that leads to the location
 * settings. Back presses unwind fragment stacks first and, at the root, need two presses within
 * two seconds to log off or go home.
 */
package com.teltatra.javataxi;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.GpsStatus;
import android.log.Log;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.fra.FraDialogConfirm;
import com.teltatra.javataxi.fra.FraDialogConfirmGps;
import com.teltatra.javataxi.fra.FragmentCallConfrim;
import com.teltatra.javataxi.fra.FragmentCallLog;
import com.teltatra.javataxi.fra.FragmentConfig;
import com.teltatra.javataxi.fra.FragmentCustRoot;
import com.teltatra.javataxi.fra.FragmentKtMap;
import com.teltatra.javataxi.fra.FragmentMsgListAll;
import com.teltatra.javataxi.fra.FragmentMyInfoRoot;
import com.teltatra.javataxi.fra.FragmentRoot;
import com.teltatra.javataxi.fra.FragmentUIMain;
import com.teltatra.javataxi.fra.NavigationDrawerFragment;
import com.teltatra.javataxi.fra.OnFragmentInteractionListener;
import com.teltatra.javataxi.inter.NavigationDrawerCallbacks;
import com.teltatra.javataxi.item.ItemWaitZone;
import com.teltatra.javataxi.item.UIItemMenu;
import com.teltatra.javataxi.util.LocalEncrypter;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.brivaza.aidl.IRemoteService;
import com.brivaza.aidl.OnRemoteServiceListener;
import com.brivaza.aidl.service.GPSManager;
import com.brivaza.dao.DAOCalls;
import com.brivaza.dao.DAOMessage;
import com.brivaza.dao.DAOUser;
import com.brivaza.dao.DatabaseHelper;
import com.brivaza.packet.PKCMD13;
import com.brivaza.packet.PKCMD31;
import com.brivaza.packet.PKCMD41;
import com.brivaza.packet.PKCMDB2;
import com.brivaza.packet.PKService;
import com.brivaza.packet.PRCMD62;
import com.brivaza.packet.PRCMD64;
import com.brivaza.packet.PRCMD65;
import com.brivaza.packet.PRCMD78;
import com.brivaza.packet.PRCMDB7;
import com.brivaza.packet.PRCMDB8;
import com.brivaza.packet.PacketBuilder;
import com.brivaza.packet.data.ENUMCallState;
import com.brivaza.packet.data.EnumCarState;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import util.Logging;
import util.SoundManager;
import util.UTILConfig;
import util.UTILString;

/**
 * Serves as listener for the drawer, the remote service, fragment interaction, speech engine
 * start-up, the confirm dialog fragments and GPS status, so most entry points below are callbacks
 * invoked by those sources.
 */
public class MainActivity extends ActivityRoot implements NavigationDrawerCallbacks, OnRemoteServiceListener,
		OnFragmentInteractionListener, TextToSpeech.OnInitListener, FraDialogConfirm.FraDialogEventListener, GpsStatus.Listener {

	private String TAG = MainActivity.class.getName();

	/**
	 * Base address for the two POST endpoints built in sendPushToken and updateAppInfo.
	 */
	private static String CONNECT_URL = "http://dispatch.example";

	private Context mContext;
	/**
	 * Intent extra key that onNewIntent reads and only logs.
	 */
	public static final String PARAM_BG = "aidl_param_string_";
	private NavigationDrawerFragment mNavigationDrawerFragment;

	private CharSequence mTitle;
	private DrawerLayout mDrawerLayout;

	private SoundManager mSoundManager;
	private boolean isDingDong = false;
	/**
	 * Overwritten from the Call_Soung preference on each doSpeakTTX call before it is read.
	 */
	private boolean isTTS = true;

	/**
	 * Set while a call confirmation screen waits for its 500 ms delayed display, so doCallRequest
	 * rejects a second offer arriving in that window.
	 */
	private boolean isConfirm = false;
	public static Uri mImageUri;
	private Calendar time;

	/**
	 * Static gate for doSendLocationReport; cleared when the user logs off with the back button so
	 * no further location packets are sent.
	 */
	public static boolean isReport = true;

	/**
	 * Mirrors the parent's decision into the drawer lock mode each time it is asked, so the user
	 * cannot open the side menu while the parent forbids it; doSendLocationReport calls this after
	 * each successful send.
	 */
	@Override
	public boolean isCanSideMenuOpen() {
		if (super.isCanSideMenuOpen()) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		} else {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		return super.isCanSideMenuOpen();
	}

	/**
	 * Must run after setContentView because it looks up the drawer fragment and layout; the drawer
	 * fragment is wired to the right-side drawer view.
	 */
	private void initLayout() {
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer_right, (DrawerLayout) findViewById(R.id.drawer_layout));
	}

	private void startServiceOld(Intent intentNoti) {
		startService(intentNoti);
	}

	/**
	 * startForegroundService exists only from API 26, which is why onCreate picks between these
	 * two helpers by SDK level.
	 */
	private void startServiceNew(Intent intentNoti) {
		startForegroundService(intentNoti);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.O)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		mContext = this;
		// preference and editor are static and first assigned here, so the back press, speech and
		// push handling that read preference depend on onCreate having run.
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preference.edit();
		Intent intentNoti = new Intent(this, NotiService.class);
		// From API 26 the notification service has to be started as a foreground service.
		if (Build.VERSION.SDK_INT >= 26) {
			startServiceNew(intentNoti);
		} else {
			startServiceOld(intentNoti);
		}
		Intent intentCatchTask = new Intent(this, UnCatchTaskService.class);
		startService(intentCatchTask);

		initLayout();
		SetSound();
		MyApplication.isToast = false;
		MyApplication.mCnt = 0;
		// Starts the token fetch; its success chains into sendPushToken and then updateAppInfo.
		startFCM();
		try {
			// Schedules AutoWorker every 20 minutes; the get() calls block the main thread until
			// WorkManager accepts the request and returns its info, and failures are only printed.
			// Each onCreate enqueues a separate request.
			PeriodicWorkRequest workerRequest = new PeriodicWorkRequest.Builder(AutoWorker.class, 20, TimeUnit.MINUTES)
					.build();
			WorkManager workManager = WorkManager.getInstance(mContext);
			Operation enqueueResult = workManager.enqueue(workerRequest);
			enqueueResult.getResult().get();

			WorkInfo workInfo = workManager.getWorkInfoById(workerRequest.getId()).get();

		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		try {
			// The engine calls onInit when ready, which speaks the start announcement; the
			// language is set right away, before that callback.
			textToSpeech = new TextToSpeech(this, this);
			textToSpeech.setLanguage(Locale.KOREA);
		} catch (IndexOutOfBoundsException ie) {
			Logging.TraceLog(getClass(), "onCreate textToSpeech Exception " + ie.getMessage());
		}

		// First location report; from here it reschedules itself through mHandler until onDestroy
		// removes the callbacks.
		doSendLocationReport();

		// Only on first creation; after recreation the fragment manager restores the earlier
		// container fragment, which a replace would discard.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			try {
				fragmentManager.beginTransaction()
						.replace(R.id.container, FragmentUIMain.newInstance(), FragmentUIMain.class.getName())
						.commitAllowingStateLoss();
			} catch (Exception e) {
				Log.ln(3, getClass(), "onCreate fragmentManager exception " + e.getMessage());
			}
		}

		UTILConfig.bringBackGroudToForeGround(this);
		// Dismisses any GPS confirmation dialog found under its tag; GPSManager.getLatitude runs
		// first, so an exception there skips the dismissal and is only logged.
		try {
			GPSManager.newInstance(getApplicationContext()).getLatitude();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment prev = fm.findFragmentByTag("FraDialogConfirmGps");
			if (prev != null) {
				if (prev instanceof DialogFragment) {
					((DialogFragment) prev).dismiss();
				}
				ft.remove(prev);
			}
			ft.addToBackStack(null);
		} catch (Exception e) {
			Log.ln(3, getClass(), "onGpsStausChanged GPS_EVENT_STARTED Exception " + e.getMessage());
		}
		// Shows the GPS dialog when location services are off.
		doCheckGps();
	}

	/**
	 * Sound ids 1 to 3 are the keys later passed to playSound; doSpeakTTX plays id 1 in place of
	 * the spoken call prompt.
	 */
	private void SetSound() {
		if (mSoundManager == null)
			mSoundManager = new SoundManager();

		mSoundManager.initSounds(getBaseContext());
		mSoundManager.addSound(1, R.raw.ding_dong);
		mSoundManager.addSound(2, R.raw.call_receive_volumeup);
		mSoundManager.addSound(3, R.raw.call_lucky_volumeup);
	}

	/**
	 * Posts device and app details; it runs only from the success callback of sendPushToken, and
	 * every value except the encryption flag passes through LocalEncrypter first.
	 */
	private void updateAppInfo() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
						Context.TELEPHONY_SERVICE);

		Log.d(TAG, "통신사 ISO 국가코드 : [ getNetworkCountryIso ] >>> " + telephonyManager.getNetworkCountryIso());
		Log.d(TAG, "망사업자명 : [ getNetworkOperatorName ] >>> " + telephonyManager.getNetworkOperatorName());
		Log.i("check", "Build.FINGERPRINT : " + Build.FINGERPRINT);
		Log.i("check", "Build.MODEL : " + Build.MODEL);
		int density = 0;
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);
		// Screen density in dots per inch, sent as a string.
		density = metrics.densityDpi;
		DAOUser daoUser = DAOUser.queryActivateUser(this);
		String POST_PHPTEST_URL = CONNECT_URL + "/jvregdriver_appinfo.jsp";
		final Map<String, String> data = new HashMap<String, String>();
		// If any put throws, the request below still goes out with only the entries added before
		// the failure.
		try {
			data.put("encryption", "2");
			data.put("app_name", LocalEncrypter.returnEncryptURLCode(getString(R.string.app_name)));
			data.put("cenid", LocalEncrypter.returnEncryptURLCode(daoUser.getCenterCode()));
			data.put("nUs3Lu42ZxdJCkOkQwm9Rg", LocalEncrypter.returnEncryptURLCode(UTILString.getDeviceCDMANumber(mContext)));
			data.put("mem_idx", LocalEncrypter.returnEncryptURLCode(daoUser.getDriverId()));
			data.put("ixd", LocalEncrypter.returnEncryptURLCode(daoUser.getUserId()));
			data.put("app_ver", LocalEncrypter.returnEncryptURLCode(MyApplication.getAppVersionName(mContext)));
			data.put("model", LocalEncrypter.returnEncryptURLCode(Build.MODEL));
			data.put("operator", LocalEncrypter.returnEncryptURLCode(telephonyManager.getNetworkOperatorName()));
			data.put("os_ver", LocalEncrypter.returnEncryptURLCode(String.valueOf(Build.VERSION.SDK_INT)));
			data.put("density", LocalEncrypter.returnEncryptURLCode(String.valueOf(density)));

			Logging.TraceLog(getClass(), "executeUpdateInfo URL " + POST_PHPTEST_URL);
			Logging.TraceLog(getClass(), "executeUpdateInfo data ask " + new Gson().toJson(data));
		} catch (Exception e) {
			Logging.TraceLog(getClass(), "executeUpdateInfo Except.2 " + e.getMessage());
		}
		MyVolley.init(mContext);
		final StringRequest stringRequest = new StringRequest(Request.Method.POST, POST_PHPTEST_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logging.TraceLog(getClass(), "executeUpdateInfo onResponse=" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logging.TraceLog(getClass(), "executeUpdateInfo onErrorResponse " + error.getMessage());
					}
				}) {
			// Volley calls getParams to build the form-encoded POST body, so the captured map is
			// exactly what is sent.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Log.log(getClass(), "POST params " + String.valueOf(data));
				return data;
			}

		};
		MyVolley.getRequestQueue().add(stringRequest);
	}

	/**
	 * Fetches the Firebase token asynchronously; a failed task is only logged, an empty token
	 * shows a toast, and a non-empty one is registered with the server.
	 */
	public void startFCM() {

		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(@NonNull Task<String> task) {
				if (!task.isSuccessful()) {
					Log.w(TAG, "Fetching FCM registration token failed", task.getException());
					return;
				}

				String token = task.getResult();

				Log.log(getClass(), "FCMtoken: " + token);

				if (token.isEmpty()) {
					Toast.makeText(mContext, "Token 획득에 실패 하였습니다.", Toast.LENGTH_SHORT).show();
				} else {
					sendPushToken(token);
				}
			}
		});

	}

	/**
	 * Registers the push token; unlike the other fields the token is sent as is, not through
	 * LocalEncrypter. updateAppInfo follows only on a successful response, so no app info is
	 * posted when registration fails.
	 */
	private void sendPushToken(final String token) {

		final StringRequest stringRequest ;
		String POST_PHPTEST_URL = CONNECT_URL + "/jvregpushtoken_driver.jsp";
		DAOUser daoUser = DAOUser.queryActivateUser(this);
		final Map<String, String> data = new HashMap<String, String>();
		try {
			data.put("encryption", "2");
			data.put("nUs3Lu42ZxdJCkOkQwm9Rg", LocalEncrypter.returnEncryptURLCode(UTILString.getDeviceCDMANumber(mContext)));
			data.put("os", LocalEncrypter.returnEncryptURLCode("1"));
			data.put("token", token);

		} catch (Exception e) {
			Logging.TraceLog(getClass(), "executeUpdateInfo Except.2 " + e.getMessage());
		}
		// MyVolley.init runs before each getRequestQueue use in this class.
		MyVolley.init(mContext);
		stringRequest = new StringRequest(Request.Method.POST, POST_PHPTEST_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logging.TraceLog(getClass(), "executeUpdateInfo onResponse=" + response);
						updateAppInfo();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Logging.TraceLog(getClass(), "executeUpdateInfo onErrorResponse " + error.getMessage());

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Log.log(getClass(), "POST params " + String.valueOf(data));
				return data;
			}
		};
		MyVolley.getRequestQueue().add(stringRequest);
	}

	/**
	 * When location services are off, shows the GPS dialog fragment with this activity as its
	 * listener; if that throws, falls back to the plain AlertDialog from createDialog.
	 */
	private void doCheckGps() {
		Log.log(getClass(), "doCheckGps start");
		if (!GPSManager.chkGpsService(this)) {
			Log.ln(3, TAG, "doCheckGps in");
			try {
				FraDialogConfirmGps.showDialogProgress(getSupportFragmentManager(), getString(R.string.text_gps_need_on_message))
						.setFraDialogEventListener(MainActivity.this);
			} catch (Exception e) {
				Logging.TraceLog(getClass(), "doCheckGps GPS_ 창띄우다가 오류" + e.getMessage());
				try {
					createDialog().show();
				} catch (Exception e1) {
					Logging.TraceLog(getClass(), "doCheckGps GPS_ 창띄우다가 오류ee" + e1.getMessage());
				}
			}
		}
	}
	
	/**
	 * Builds the fallback GPS dialog: OK opens the location settings with REQUEST_GPS_RESULT and
	 * dismisses it, cancel finishes the activity, and other clicks do nothing.
	 */
	private AlertDialog createDialog() {
		View view = getLayoutInflater().inflate(R.layout.fragment_dialog_confirm, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = dialog.create();
		dialog.setTitle("알림");
		dialog.setView(view);
		UI.bindTypePaceArray(view, R.id.textViewMsg, R.id.buttonConfirmOK, R.id.buttonConfirmCancel);
		UI.bindText(view, R.id.textViewMsg, getString(R.string.text_gps_need_on_message));
		UI.bindIdsOnClickEvent(view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.buttonConfirmOK:
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					startActivityForResult(intent, REQUEST_GPS_RESULT);
					alertDialog.dismiss();
					break;
				case R.id.buttonConfirmCancel:
					MainActivity.this.finish();

					break;
				default:
					break;
				}

			}
		}, R.id.buttonConfirmCancel, R.id.buttonConfirmOK);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return alertDialog;
	}

	/**
	 * Opens the fragment class attached to the chosen menu item, created by reflection, so each
	 * such class needs a public no-argument constructor.
	 */
	@Override
	public void onNavigationDrawerItemSelected(final int position, final UIItemMenu uiItemMenu) {
		Logging.TraceLog(getClass(), "onNavigationDrawerItemSelecgted " + position);
		Log.log(getClass(), "getCls: " + uiItemMenu.getCls());
		final String centerCode = DAOUser.queryActivateUser(this).getCenterCode();
		// For center code 36, items at positions 0 and 3 are refused with a toast and nothing
		// opens.
		if (centerCode.equalsIgnoreCase("36")) {
			if (position == 0 || position == 3) {
				Toast.makeText(this, "군포는 미지원입니다.", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Fragment work is posted to the UI thread; classes that are not fragments are ignored and
		// instantiation errors are only logged.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final FragmentManager fragmentManager = getSupportFragmentManager();
				try {

					Class<?> cls = (uiItemMenu == null) ? FragmentUIMain.class : uiItemMenu.getCls();
					Log.log(getClass(), "cls: " + cls.getName());
					Object o = cls.newInstance();
					if (o instanceof Fragment) {
						int count = fragmentManager.getBackStackEntryCount();
						Log.log(getClass(), "!!!getFragments: " + fragmentManager.getFragments());

						Fragment fr = (Fragment) o;
						// A map fragment opened from the menu receives a fixed command JSON under
						// the paramcommand key.
						if (fr instanceof FragmentKtMap) {
							Bundle bundle = new Bundle();
							bundle.putString("paramcommand", "{\"Header\":[78,71],\"destinationdestination\":[-80,-8,-76,-10,-65,-86],"
									+ "\"longitude\":45701107,"
									+ "\"destinationlatitude\":551007,"
									+ "\"allocationType\":0,\"errCode\":51,"
									+ "\"allocindex\":145,"
									+ "\"dataLen\":63,"
									+ "\"Tail\":125,"
									+ "\"sizeofplaceDetail\":13,"
									+ "\"destinationsizeofdestination\":6,"
									+ "\"latitude\":13516312,"
									+ "\"sizeofcallplacke\":10,"
									+ "\"place\":[-76,-21,-56,-17,-65,-86,32,56,48,109],"
									+ "\"destinationlongtitude\":307987,"
									+ "\"placeDetail\":[-59,-41,-67,-70,-58,-82,48,49,40,53,-56,-72,41],"
									+ "\"orderCode\":-73"
									+ "}");
							fr.setArguments(bundle);
						}
						// Each selection replaces the container and pushes a back-stack entry, so
						// back returns to the previous screen; commitAllowingStateLoss lets this
						// run even after state has been saved.
						String backStateName = fr.getClass().getName();
						FragmentTransaction ft = fragmentManager.beginTransaction();
						ft.replace(R.id.container, fr, backStateName);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.addToBackStack(null);
						ft.commitAllowingStateLoss();
					}
				} catch (Exception e) {
					Logging.TraceLog(getClass(), "onNavigationDrawerItemSelected runThread Exception " + e.getMessage());
				}
			}
		});

	}

	/**
	 * Maps section numbers 1 to 3 to their titles; any other number leaves mTitle unchanged.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
		case 1:
			mTitle = getString(R.string.title_section1);
			break;
		case 2:
			mTitle = getString(R.string.title_section2);
			break;
		case 3:
			mTitle = getString(R.string.title_section3);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();


		// Runs on every resume, so the overlay prompt reappears each time the app returns while
		// the permission is missing; the GPS check follows.
		checkPermission();

		try {
			doCheckGps();
		} catch (Exception e) {
			Logging.TraceLog(getClass(), "onResume GPS_ 창띄우다가 새로 리스너 달기 OnResume Exception \t " + e.getMessage());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Any options item closes all drawers and then opens the right drawer before the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();


		mDrawerLayout.closeDrawers();
		mDrawerLayout.openDrawer(findViewById(R.id.navigation_drawer_right));

		return super.onOptionsItemSelected(item);
	}



	/**
	 * Request code that onActivityResult matches to recheck the overlay permission.
	 */
	private static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
	/**
	 * Request code used when either GPS dialog opens the location settings.
	 */
	public static final int REQUEST_GPS_RESULT = 255;

	/**
	 * On API 23 and later, when drawing over other apps is not allowed, asks whether to open the
	 * permission screen; refusing only shows a toast.
	 */
	private void checkPermission() {

		if (Build.VERSION.SDK_INT >= 23) {
			if (!Settings.canDrawOverlays(MainActivity.this)) {
				new AlertDialog.Builder(MainActivity.this).setTitle("권한이 필요합니다.")
						.setMessage("어플을 백그라운드에서 사용하기 위해서는 해당 어플을 \"다른 앱 위에 그리기\" 를 허용하는 권한이 필요합니다. 계속하시겠습니까?")
						.setPositiveButton("예", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
										Uri.parse("package:" + getPackageName()));
								startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
							}
						}).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								Toast.makeText(getBaseContext(), "권한 설정을 취소했습니다.", Toast.LENGTH_SHORT).show();
							}
						}).create().show();
			}
		}
	}


	/**
	 * At the root, a press outside the 2000 ms window shows a toast and starts a new window, and a
	 * press inside it acts. Example: a press at t=10000 is stored; one at 11500 is within 12000
	 * and acts; one at 12500 would instead restart the window.
	 */
	@Override
	public void onBackPressed() {
		// checkBack_Key defaults to true: true makes the second press log off and close, false
		// sends the user to the home screen with the app still running.
		boolean checkBackKey = preference.getBoolean("checkBack_Key", true);
		FragmentManager fragmentManager = getSupportFragmentManager();
		int backStackCount = fragmentManager.getBackStackEntryCount();
		if (backStackCount <= 0) {
			if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
				backKeyPressedTime = System.currentTimeMillis();
				Toast.makeText(this, checkBackKey ? getString(R.string.alert_stop_app) : getString(R.string.alert_stop_app_back),
						Toast.LENGTH_SHORT).show();
			} else if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
				if (checkBackKey) {
					try {
						// Location reports stop first; a waiting car also sends a PKCMD41 packet
						// before the state is set to CAR_LOGOFF and a PKCMD31 packet goes out.
						isReport = false;
						DAOUser daoUser = DAOUser.queryActivateUser(this);
						Log.log(getClass(), "Main daoUser.getCarState(): " + daoUser.getCarState());
						if (daoUser.getCarState() == EnumCarState.CAR_WAIT.getCode()) {
							Log.log(getClass(), "onDestroy order=0x41 로그오프일 때 끝");
							PKCMD41 pkcmd41 = new PKCMD41();
							byte[] logoffSendPacket = pkcmd41.composePacketByOder(this, null);
							RemoteServiceDirectSend(logoffSendPacket);
						}
						DAOUser.queryUpdateCarState(this, EnumCarState.CAR_LOGOFF);
						PKCMD31 pkcmd31 = new PKCMD31();
						byte[] logoffSendPacket = pkcmd31.composePacketByOder(this, null);
						RemoteServiceDirectSend(logoffSendPacket);
						// Makes onDestroy kill the process after the default back handling
						// finishes the activity.
						backKeyPressDestory = true;
					} catch (Exception e) {
						Logging.TraceLog(getClass(), "onBackPressed Logoff packet Exception " + e.getMessage());
					}
					super.onBackPressed();

				} else {
					// Launches the home screen while this activity stays alive in the background.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT
							| Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startActivity(intent);
				}

			}
		} else {
			// Each FragmentRoot first gets APPOnBackPressed; if it does not consume the press, its
			// child back stack is popped; if that is empty and the current fragment is one of the
			// five listed screens, the activity stack is popped; otherwise the loop moves on and
			// finally falls to the default back handling.
			for (final Fragment fr : fragmentManager.getFragments()) {
				if (fr instanceof FragmentRoot) {
					if (((FragmentRoot) fr).APPOnBackPressed()) {
						return;
					} else {
						int count = fr.getChildFragmentManager().getBackStackEntryCount();
						if (count > 0) {
							Log.log(getClass(), "777 backStackCount " + backStackCount);
							fr.getChildFragmentManager().popBackStack();
							return;
						} else {
							if (getCurrentFragment() instanceof FragmentCallLog || getCurrentFragment() instanceof FragmentConfig
									|| getCurrentFragment() instanceof FragmentCustRoot
									|| getCurrentFragment() instanceof FragmentMsgListAll
									|| getCurrentFragment() instanceof FragmentMyInfoRoot) {
								getSupportFragmentManager().popBackStack();
								return;
							}
							continue;
						}
					}
				}
			}
			super.onBackPressed();
		}

	}


	/**
	 * Codes 100, 101 and 98 each pick a type label and a message decoded through getStringEUCKR
	 * from the matching packet class; any other code leaves message null and returns without
	 * speaking or refreshing.
	 */
	private void doBindMessaageSlidingLabel(final DAOMessage daoMessage) {
		try {
			final String strClassName = daoMessage.getCode() == 100 ? getString(R.string.text_type_notice_gonzi)
					: daoMessage.getCode() == 101 ? getString(R.string.text_type_notice_all)
							: daoMessage.getCode() == 98 ? getString(R.string.text_type_notice_target) : null;
			String message = null;
			if (daoMessage.getCode() == 100) {
				PRCMD64 prcmd64 = new Gson().fromJson(daoMessage.getCmdBody(), PRCMD64.class);
				message = UTILString.getStringEUCKR(prcmd64.getMessage());
				Log.log(getClass(), "Label getCdmanumber " + prcmd64.getCdmanumber());
				Log.log(getClass(), "Label getMessage " + UTILString.getStringEUCKR(prcmd64.getMessage()));
				Log.log(getClass(), "Label getTitle " + UTILString.getStringEUCKR(prcmd64.getTitle()));
			} else if (daoMessage.getCode() == 101) {
				PRCMD65 prcmd65 = new Gson().fromJson(daoMessage.getCmdBody(), PRCMD65.class);
				message = UTILString.getStringEUCKR(prcmd65.getMessage());
			} else if (daoMessage.getCode() == 98) {
				PRCMD62 prcmd62 = new Gson().fromJson(daoMessage.getCmdBody(), PRCMD62.class);
				message = UTILString.getStringEUCKR(prcmd62.getDestination());
			}
			Log.log(getClass(), "Label messsage " + message);
			if (message == null)
				return;

			DAOUser daoUser = DAOUser.queryActivateUser(this);
			// Centers listed in mNO_Message announce only the message type by default
			boolean isMessageT = true;
			for (int i = 0; i < MyApplication.mNO_Message.length; i++) {
				if (daoUser.getCenterCode().contentEquals(MyApplication.mNO_Message[i])) {
					isMessageT = false;
					break;
				}
			}
			Log.log(getClass(), "!!! isMessageT: " + isMessageT);
			// Noty_Btn chooses between speaking the full message and only the type label; its
			// default follows isMessageT. Example: a center listed in mNO_Message with no saved
			// preference speaks only the label.
			boolean isNoty;
			if (isMessageT) {
				isNoty = preference.getBoolean("Noty_Btn", true);
			} else {
				isNoty = preference.getBoolean("Noty_Btn", false);
			}
			Log.log(getClass(), "!!! isNoty: " + isNoty);
			if (isNoty) {
				doSpeakTTX(message);
			} else {
				doSpeakTTX(strClassName);
			}
			// Refreshes the message list in the main or map screen, then the notice count in the
			// drawer; each step has its own try so a failure in the first does not skip the
			// second.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
						if (fragment instanceof FragmentUIMain) {
							((FragmentUIMain) fragment).exeDhowMsgList();
						} else if (fragment instanceof FragmentKtMap) {
							Log.log(getClass(), "!!! FragmentKtMap: ");
							((FragmentKtMap) fragment).exeDhowMsgList();
						}
					} catch (Exception e) {
						Logging.TraceLog(getClass(), "doBindMessaageSlidingLabel thread Exception.1 " + e.getMessage());
					}


					try {
						Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
						if (fragment == null) {
							return;
						}
						if (fragment instanceof NavigationDrawerFragment) {
							((NavigationDrawerFragment) fragment).updateNoticeCount();
						}
					} catch (Exception e) {
						Logging.TraceLog(getClass(), "doBindMessaageSlidingLabel thread Exception.2 " + e.getMessage());
					}

				}
			});
		} catch (Exception e) {
			Logging.TraceLog(getClass(),
					"doBindMessaageSlidingLabel PARAM_BG 메세지 보여주기 프레그먼트 오류 " + e.getMessage());
		}
	}

	/**
	 * Handles map dispatch offers (0xB8 and 0xB9): when one cannot be shown it is answered with a
	 * time-over reply, otherwise the back stack is cleared and FragmentKtMap opens with the
	 * command body.
	 */
	private void doTAXIRequestAllo(String strCmdBody, byte code) {
		Log.log(getClass(), "!!!!! doTAXIRequestAllo !!!!!: 0xB8: " + strCmdBody);
		try {
			// With the screen on, the keyguard is disabled so the dispatch screen can be reached
			// without unlocking.
			if (UTILConfig.isScreenOn(this)) {
				KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				KeyguardManager.KeyguardLock mLock = mKeyguardManager.newKeyguardLock("keyguard");
				mLock.disableKeyguard();
			}
			Log.log(getClass(), "!!!!! MyApplication.isJavi !!!!!" + MyApplication.isJavi);
			Log.log(getClass(), "!!!!! mCallStep !!!!!" + MyApplication.mCallStep);
			// The map-screen check applies only while isJavi is set or no call step is in
			// progress; otherwise a new offer replaces an open map screen.
			if ((MyApplication.isJavi) || (MyApplication.mCallStep == 0)) {
				// A new dispatch while the map screen is already showing is rejected
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
				if (fragment instanceof FragmentKtMap) {
					Logging.TraceLog(getClass(), "doTAXIRequestAllo [FragmentKtMap: " + code
							+ "] 콜진행중인데 서버에서 B8,9을 주면   받지 않습니다...");
					// -72 is 0xB8 as a signed byte, which makes sendTimeOutReject read the body as
					// PRCMDB8.
					sendTimeOutReject(strCmdBody, (byte) -72);
					Log.log(getClass(), "...PKCMDB2 reject " + new Gson().toJson(strCmdBody));
					Logging.TraceLog(getClass(), "[sendB2]");
					return;
				}
			}

			// Finds the enum whose code equals the stored car state, falling back to
			// CAR_STATE_DEFAULT when none matches.
			EnumCarState localStateRequest = EnumCarState.CAR_STATE_DEFAULT;
			DAOUser daou = DAOUser.queryActivateUser(this);
			int localCarState = daou.getCarState();
			EnumCarState[] values = EnumCarState.values();
			for (EnumCarState value : values) {
				if (value.getCode() == localCarState) {
					localStateRequest = value;
					break;
				}
			}
			Log.log(getClass(), "!!!!! localStateRequest !!!!!" + localStateRequest.getCode());
			if (localStateRequest.getCode() == EnumCarState.CAR_STATE_ONDRIVE.getCode()) {
				Logging.TraceLog(getClass(), "doTAXIRequestAllo [" + code + "] 일반 주행 진행중인데 서버에서 B7을 주면   받지 않습니다...");
				sendTimeOutReject(strCmdBody, (byte) -72);
				return;
			}

			Log.log(getClass(), "!!!!! KtMap !!!!!");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final FragmentManager fragmentManager = getSupportFragmentManager();
					try {

						// Popping the first entry inclusively removes every back-stack entry,
						// leaving the new screen as the only entry above the root fragment.
						if (fragmentManager.getBackStackEntryCount() > 0) {
							int id = fragmentManager.getBackStackEntryAt(0).getId();
							fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						}

					} catch (Exception e) {
						Logging.TraceLog(getClass(), "doTAXIRequestAllo thread Except " + e.getMessage());
					} finally {

						// In finally so the map screen still opens if popping failed.
						FragmentTransaction ft = fragmentManager.beginTransaction();
						ft.replace(R.id.container, FragmentKtMap.newInstance(strCmdBody), FragmentKtMap.class.getName());
						ft.addToBackStack(null);
						ft.commitAllowingStateLoss();
					}
				}
			});

		} catch (Exception e) {
			Logging.TraceLog(getClass(), "doTAXIRequestAllo PARAM_BG .지도배차 화면 오류 " + e.getMessage());
		}
	}

	/**
	 * Handles 0xB7 call offers: a time-over reply is sent when a map or confirm screen is showing,
	 * a confirm is pending, or the car is driving or waiting to load; otherwise
	 * FragmentCallConfrim opens after 500 ms.
	 */
	private void doCallRequest(String strCmdBody) {
		Log.log(getClass(), "!!!!! doCallRequest !!!!!: 0xB7" + strCmdBody);
		try {

			if (UTILConfig.isScreenOn(this)) {
				KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				KeyguardManager.KeyguardLock mLock = mKeyguardManager.newKeyguardLock("keyguard");
				mLock.disableKeyguard();
			}

			Fragment fr;
			fr = getSupportFragmentManager().findFragmentById(R.id.container);
			if (fr instanceof FragmentKtMap || fr instanceof FragmentCallConfrim || isConfirm) {
				Logging.TraceLog(getClass(), "doCallRequest [" + strCmdBody + "] 콜진행중인데 서버에서 B7을 주면   받지 않습니다...");
				sendTimeOutReject(strCmdBody, (byte) -73);
				return;
			}

			EnumCarState localStateRequest = EnumCarState.CAR_STATE_DEFAULT;
			DAOUser daou = DAOUser.queryActivateUser(this);
			int localCarState = daou.getCarState();
			EnumCarState[] values = EnumCarState.values();
			for (EnumCarState value : values) {
				if (value.getCode() == localCarState) {
					localStateRequest = value;
					break;
				}
			}
			if ((localStateRequest.getCode() == EnumCarState.CAR_STATE_ONDRIVE.getCode())
					|| (localStateRequest.getCode() == EnumCarState.CAR_WAIT_LOAD.getCode())) {
				sendTimeOutReject(strCmdBody, (byte) -73);
				return;
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.log(getClass(), "doCallRequest ");
					// Set at once on the UI thread and cleared only when the delayed task runs,
					// which closes the window for a second offer.
					isConfirm = true;


					// After 500 ms the back stack is cleared the same way as for the map screen
					// and the confirm screen replaces the container, in finally so it opens even
					// if popping fails.
					Handler handler=new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							final FragmentManager fragmentManager = getSupportFragmentManager();
							try {
								int stack = fragmentManager.getBackStackEntryCount();
								Log.log(getClass(), "stack: " + stack);
								if (stack > 0) {
									int id = fragmentManager.getBackStackEntryAt(0).getId();
									fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
								}

							} catch (Exception e) {
								Logging.TraceLog(getClass(), "doCallRequest thread Except " + e.getMessage());
							} finally {
								isConfirm = false;
								FragmentTransaction ft = fragmentManager.beginTransaction();
								ft.replace(R.id.container, FragmentCallConfrim.newInstance(strCmdBody),
										FragmentCallConfrim.class.getName());
								ft.addToBackStack(null);
								ft.commitAllowingStateLoss();

							}
						}
					}, 500);
				}
			});


		} catch (Exception e) {
			Logging.TraceLog(getClass(), "doCallRequest PARAM_BG 오류 " + e.getMessage());
		}
	}

	// Answers a call offer with a time-over state so the server releases it
	private void sendTimeOutReject(String strCmdBody, byte code) {
		Log.log(getClass(), "!!!!! sendTimeOutReject cmd: " + strCmdBody);

		// Code -73 (0xB7) reads the allocation index from the PRCMDB7 form of the body, every
		// other code from PRCMDB8; a malformed body throws to the caller's catch.
		int allocindex = 0;
		if (code == (byte) -73) {
			PRCMDB7 prcmdb7 = new Gson().fromJson(strCmdBody, PRCMDB7.class);
			allocindex = prcmdb7.getAllocindex();
		} else {
			PRCMDB8 prcmdb8 = new Gson().fromJson(strCmdBody, PRCMDB8.class);
			allocindex = prcmdb8.getAllocindex();
		}

		// The reply carries the offer's allocation index with STATE_TIMEOVER as call state and
		// goes straight to the remote service.
		PKCMDB2 pKCMDB2 = new PKCMDB2();
		pKCMDB2.setAllocindex(allocindex);
		pKCMDB2.setCallstate(ENUMCallState.STATE_TIMEOVER.getCode());
		byte[] payloadCMDB2 = pKCMDB2.composePacketByOder(this, null);
		RemoteServiceDirectSend(payloadCMDB2);
	}

	/**
	 * Stops the notification service, cancels the location loop, shuts down speech, frees sounds,
	 * restores music volume if getsetVolume raised it, kills the process after a back-press
	 * log-off, and stops the call button service.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		DAOUser daoUser = DAOUser.queryActivateUser(this);
		Log.log(getClass(), "Main daoUser.getCarState(): " + daoUser.getCarState());
		Intent intentNoti = new Intent(this, NotiService.class);
		stopService(intentNoti);

		try {
			// Removing mRunnableCountDown ends the self-rescheduling location reports;
			// removeCallbacksAndMessages(null) clears anything else pending on this handler.
			if (mHandler != null){
				mHandler.removeCallbacks(mRunnableCountDown);
				mHandler.removeCallbacksAndMessages(null);
			}
		} catch (Exception e) {
			Logging.TraceLog(getClass(), "UI onDestroy Except31 " + e.getMessage());
		}
		try {
			if (textToSpeech != null) {
				textToSpeech.stop();
				textToSpeech.shutdown();
			}
		} catch (Exception e) {
			Logging.TraceLog(getClass(), "UI onDestroy Except32 " + e.getMessage());
		}
		try {
			if (mSoundManager != null) {
				mSoundManager.free();
				mSoundManager = null;
			}
		} catch (Exception e) {
			Logging.TraceLog(getClass(), "UI onDestroy Except33 " + e.getMessage());
		}
		// nCurrentVolumn holds the level saved before getsetVolume raised it.
		if (isVolumn) {
			if (audioManager != null) {

				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nCurrentVolumn, 0);
			}
		}
		if (backKeyPressDestory)
			try {
				android.os.Process.killProcess(android.os.Process.myPid());
				ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
				am.killBackgroundProcesses(this.getPackageName());
			} catch (Exception e) {
				Logging.TraceLog(getClass(), "Except " + e.getMessage());
			}
		stopPhone();
		Logging.TraceLog(getClass(), "~~~ MainActivity onDestroy() ~~~");

	}

	private boolean isVolumn = false;
	private int nCurrentVolumn;
	private AudioManager audioManager;

	/**
	 * Raises music volume to 30 percent of its maximum when lower and remembers the old level for
	 * onDestroy. Example: max 15 gives 15*3/10 = 4 by integer division; a current level of 2
	 * becomes 4, a level of 6 stays.
	 */
	private void getsetVolume() {
		isVolumn = true;
		int nMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		nCurrentVolumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int setVoume = nMax * 3 / 10;
		Log.w(TAG, "nMax: " + nMax);
		Log.w(TAG, "nCurrentVolumn: " + nCurrentVolumn);
		Log.w(TAG, "setVoume: " + setVoume);
		if (setVoume > nCurrentVolumn) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVoume, 0);
		}
	}

	private TextToSpeech textToSpeech;

	/**
	 * Speaks through the shared engine, creating it if needed; stop() cuts off any current speech
	 * first. Call_Soung is read on every call, and when false the fixed call prompt text is
	 * replaced by sound 1; other text is spoken with QUEUE_FLUSH by the API-level method.
	 */
	private void doSpeakTTX(String message) {
		if (textToSpeech == null) {
			try {
				textToSpeech = new TextToSpeech(this, MainActivity.this);
				textToSpeech.setLanguage(Locale.KOREA);
			} catch (IndexOutOfBoundsException ie) {
				Logging.TraceLog(getClass(), "onCreate textToSpeech Exception 78" + ie.getMessage());
			}
		}
		if (textToSpeech != null) {
			try {
				textToSpeech.stop();
				Logging.TraceLog(getClass(), "TTX message: " + message);
				isTTS = preference.getBoolean("Call_Soung", true);
				Log.log(getClass(), "isTTS: " + isTTS);
				// A null message throws here and is only logged, so nothing plays.
				if (message.equalsIgnoreCase("콜 받으시겠습니까?") && !isTTS) {
					mSoundManager.playSound(1);
				} else {
					if (Build.VERSION.SDK_INT >= 21) {
						textToSpeechNew(message);
					} else {
						textToSpeechOld(message);
					}
				}
			} catch (Exception e) {
				Logging.TraceLog(getClass(), "doSpeekTTX Exception " + e.getMessage());
			}
		}
	}

	private void textToSpeechOld(String message) {
		ttsUnder20(message);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void textToSpeechNew(String message) {
		ttsGreater21(message);
	}

	@SuppressWarnings("deprecation")
	private void ttsUnder20(String text) {
		// Before API 21 speak takes a parameter map, here holding a fixed utterance id.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
		textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, map);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void ttsGreater21(String text) {
		// The id comes from this activity's hashCode, so all its utterances share one id.
		String utteranceId = this.hashCode() + "";
		textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
	}

	@Override
	public IRemoteService RemoteServiceGetInter() {
		return mIRemoteService;
	}

	/**
	 * Runs when the speech engine finishes starting, whatever the status; it fetches the
	 * AudioManager used by getsetVolume and onDestroy, then speaks the start announcement.
	 */
	@Override
	public void onInit(int status) {
		if (textToSpeech == null) {
			try {
				textToSpeech = new TextToSpeech(this, MainActivity.this);
				textToSpeech.setLanguage(Locale.KOREA);
			} catch (IndexOutOfBoundsException ie) {
				Logging.TraceLog(getClass(), "onCreate textToSpeech Exception 78" + ie.getMessage());
			}
		}
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		doSpeakTTX("운행을 시작합니다.");
	}

	@Override
	public void OnFragmentTTSSpeak(String message) {
		doSpeakTTX(message);
	}


	@Override
	public void OnFragmentOnBackPressString() {
		Log.log(getClass(), "### OnFragmentOnBackPressString()");
		// Calls the parent's back handling directly, skipping this class's double-press and
		// log-off logic.
		super.onBackPressed();
	}

	@Override
	public void OnFragmentExtraService(String order) {

	}

	/**
	 * Reacts only to the GPS dialog: cancel finishes the activity, OK opens the location settings
	 * with REQUEST_GPS_RESULT.
	 */
	@Override
	public void CrayonEventDialogFra(Fragment fragment, View view, int event, Object data) {
		if (fragment == null)
			return;
		if (fragment instanceof FraDialogConfirmGps) {
			if (event == R.id.buttonConfirmCancel) {
				finish();
			} else if (event == R.id.buttonConfirmOK) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				startActivityForResult(intent, REQUEST_GPS_RESULT);
			}
		}

	}



	/**
	 * Receives intents delivered to the running activity; push data arrives in the bundle under
	 * FcmFirebaseService.FCM_PUSH_BUNDLE_DATA.
	 */
	@Override
	protected void onNewIntent(Intent paramIntent) {
		super.onNewIntent(paramIntent);

		String sBundle = paramIntent.getStringExtra(PARAM_BG);

		Log.log(getClass(), " PARAM_BG " + sBundle);

		Bundle bundle = paramIntent.getBundleExtra(FcmFirebaseService.FCM_PUSH_BUNDLE_DATA);
		if (bundle!=null){

			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
			// An open map screen handles the push bundle in its own dialog.
			if (fragment instanceof FragmentKtMap) {
				Log.log(getClass(), "!!! FragmentKtMap: ");
				((FragmentKtMap) fragment).showDialogPush(bundle);
			} else {
				// CheckCallPush defaults to true, which dials the customer at once; false asks
				// first.
				boolean isCheckCall_Push = preference.getBoolean("CheckCallPush", true);

				// act stays 0 when missing or not numeric, since parseInt of null also throws
				// NumberFormatException, and 0 matches no case.
				int act = 0;
				try {
					String value = bundle.getString("act");
					act = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				String alert = bundle.getString("alert");
				final String smsMsg = bundle.getString("clientMsg");
				final String cNumber = bundle.getString("cNumber");
				Log.log(getClass(),"act: " + act);
				Log.log(getClass(),"alert: " + alert);
				Log.log(getClass(),"smsMsg: " + smsMsg);
				switch (act) {
				case 2:
					if (isCheckCall_Push) {
						// ACTION_CALL dials directly without the dialer's confirmation, which
						// needs the call phone permission.
						Uri uri = Uri.parse("tel:" + cNumber);
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else {
						UI.showAlert(this, "알림", "\n 고객과 통화하세요. \n", "취소", "고객 통화", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Uri uri = Uri.parse("tel:" + cNumber);
								Intent intent = new Intent(Intent.ACTION_CALL, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						});
					}
					break;
				// act 3 offers an SMS screen to cNumber prefilled with clientMsg; the cancel
				// button does nothing.
				case 3:
					UI.showAlert(this, "알림", "\n고객에게 당첨 문자를 보내주세요.\n", "취소", "문자 전송", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Uri uri = Uri.parse("sms:"+cNumber);
							Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("sms_body",smsMsg);
							startActivity(intent);
						}
					});
					break;
				}
			}
		}

	}

	/**
	 * body is parsed only to learn the command; each handler uses stringBody, its JSON form. Any
	 * exception, including database or JSON errors, is logged and the packet is dropped.
	 */
	@Override
	public void doOnSocketReceiveResultAction(byte code, byte[] body, String stringBody) {

		Log.log(getClass(), "#### Main cmdOrder: " + String.format("%02X%n", code));

		try {
			PKService pkService = new PacketBuilder().findEachCmdAtData(body, true);

			Logging.TraceLog(getClass(),
					"pkService: 0x" + String.format("%02X", pkService.getCmd()) + "\tjsonParam: " + stringBody);


			DatabaseHelper dbHelp = DatabaseHelper.getHelper(getBaseContext());
			switch (pkService.getCmd()) {
			// 100, 101 and 98 are notices 0x64, 0x65 and 0x62; each is stored as a DAOMessage
			// before it is announced.
			case 100:
			case 101:
			case 98:

				Log.log(getClass(), "PARAM_BG msg 메세지 보여주기.....");
				DAOMessage daoMessage = new DAOMessage();
				daoMessage.setCode(pkService.getCmd());
				daoMessage.setCmdBody(stringBody);
				dbHelp.getDaoMessage().create(daoMessage);
				doBindMessaageSlidingLabel(daoMessage);
				break;


			// -72 is the 0xB8 map offer; stored in DAOCalls keyed by allocation index, so a
			// repeated offer with the same index leaves one row.
			case -72:

				Logging.TraceLog(getClass(), "\nexecuteReadCallBack cmd=0xB8 " + stringBody);

				PRCMDB8 prcmdb8 = new Gson().fromJson(stringBody, PRCMDB8.class);

				// Replace any stored call with the same allocation index
				DeleteBuilder<DAOCalls, ?> deleteBuilder = OpenHelperManager.getHelper(mContext, DatabaseHelper.class).getDao(DAOCalls.class).deleteBuilder();
				deleteBuilder.where().eq("allocIndex", prcmdb8.getAllocindex());
				deleteBuilder.delete();


				DAOCalls daoCall = new DAOCalls();
				daoCall.setCode(pkService.getCmd());
				daoCall.setCmdBody(stringBody);
				daoCall.setAllocIndex(prcmdb8.getAllocindex());
				dbHelp.getDaoCall().create(daoCall);

				doTAXIRequestAllo(stringBody, pkService.getCmd());
				break;
			// -71 (0xB9) opens the map screen without storing the offer.
			case -71:
				doTAXIRequestAllo(stringBody, pkService.getCmd());
				break;
			// -73 (0xB7) call offer; doCallRequest posts its own UI work again inside this
			// runnable.
			case -73:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						doCallRequest(stringBody);
					}
				});
				break;
			// 49 (0x31) is answered with a server state query.
			case 49:
				exeSendAskServerState();
				break;
			case 104:
				Log.log(getClass(), "!!! 0x68 ^^^");
				break;
			// 120 (0x78) wait-zone result: a positive wait number sets CAR_WAIT and saves the
			// zone, zero or less sets CAR_STATE_TMPCAR.
			case 120:
				DAOUser daoUser = DAOUser.queryActivateUser(this);
				PRCMD78 prcmd78 = new Gson().fromJson(stringBody, PRCMD78.class);
				Logging.TraceLog(getClass(), "order=0x78 " + " waitnumber: " + prcmd78.getAllicwaitnumber());
				if (prcmd78.getAllicwaitnumber() > 0) {
					DAOUser.queryUpdateCarState(this, EnumCarState.CAR_WAIT);
					try {
						// Zone name is the entry of the comma-separated strWaitList at
						// areawaitnumber; "A,B,C" with 1 gives "B". An out-of-range index is only
						// logged, leaving the state at CAR_WAIT.
						String[] waitList = MyApplication.strWaitList.split(",");

						UTILConfig.OnSaveWaitZoneInfo(this, new ItemWaitZone(
								waitList[prcmd78.getAreawaitnumber()],
								prcmd78.getAllicwaitnumber()));
					} catch (Exception e) {
						Logging.TraceLog(getClass(), "Except 78" + e.getMessage());
					}
				} else {
					Logging.TraceLog(getClass(), "CAR_STATE_TMPCAR 78");
					DAOUser.queryUpdateCarState(this, EnumCarState.CAR_STATE_TMPCAR);
				}
				break;

			default:
				break;

			}



		} catch (Exception e) {
			Logging.TraceLog(getClass(), "doOnSocketReceiveResultAction Exception " + e.getMessage());
		}

	}



	/**
	 * Sends PKCMD13 only while the application does not report itself paused; otherwise nothing is
	 * sent.
	 */
	private void exeSendAskServerState() {
		Log.log(getClass(), "0x31에서 0x13 실행 예정");
		try {

			byte[] packet = new PKCMD13().composePacketByOder(this, null);
			if (!((MyApplication) this.getApplicationContext()).getPause()) {
				RemoteServiceDirectSend(packet);
			}
		} catch (Exception e) {
			Logging.TraceLog(getClass(), "exeSendAskServerState Except " + e.getMessage());
		}
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}



	/**
	 * Static so one instance serves every MainActivity; assigned in onCreate.
	 */
	private static SharedPreferences preference;
	private static SharedPreferences.Editor editor;
	/**
	 * Time of the last root back press in milliseconds, starting the 2000 ms exit window.
	 */
	private long backKeyPressedTime = 0;
	boolean backKeyPressDestory = false;


	@Override
	public void onFragmentAIDLRequest(byte[] payload) {

	}

	/**
	 * Closes all drawers and opens the right one unless gravity is Gravity.RIGHT, which only
	 * closes them.
	 */
	@Override
	public DrawerLayout GetDrawerLayout(int gravity) {

		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.closeDrawers();
		if (gravity != Gravity.RIGHT)
			drawerLayout.openDrawer(findViewById(R.id.navigation_drawer_right));
		return drawerLayout;
	}


	/**
	 * Counts failed location sends; the toast appears only when it is nonzero, so just the first
	 * failure is silent, and nothing here resets it.
	 */
	private int reportCnt = 0;
	Runnable mRunnableCountDown = new Runnable() {
		@Override
		public void run() {
			doSendLocationReport();
		}
	};
	/**
	 * Delays in milliseconds between reports: 15000 by default, 5000 each while waiting to load or
	 * driving.
	 */
	public static int VALUE_SCHEDULE_REPORT = 15000;
	public static int VALUE_SCHEDULE_REPORT_WAIT = 5000;
	public static int VALUE_SCHEDULE_REPORT_DRIVE = 5000;
	/**
	 * Created with the activity, so it posts to the looper of the thread that builds the activity.
	 */
	private Handler mHandler = new Handler();

	// Sends the periodic location report and schedules the next one by car state
	private void doSendLocationReport() {
		try {
			// While the call confirmation screen fills the container no packet is sent, but the
			// next report is still scheduled.
			Fragment fr = getSupportFragmentManager().findFragmentById(R.id.container);
			if (fr instanceof FragmentCallConfrim) {
				Logging.TraceLog(getClass(), "FragmentCallConfrim 31: " + fr);
			} else {
				if (isReport) {
					byte[] data = new PKCMD31().composePacketByOder(this, null);
					// A successful send refreshes the drawer lock; a null packet or failed send
					// counts as a failure, with a different toast for each cause.
					if (data != null && RemoteServiceDirectSend(data)) {
						isCanSideMenuOpen();
					} else {
						if (reportCnt != 0) {
							Logging.TraceLog(getClass(), "### doSendLocationReport 위치보고 실패 ");
							if (data == null) {
								Toast.makeText(MainActivity.this, "위치보고 실패  31: ", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(MainActivity.this, "위치보고 실패  13" + data, Toast.LENGTH_SHORT)
										.show();
							}
						}
						reportCnt++;
					}
				}
			}

			// The next delay follows the car state read after the send; an exception anywhere
			// before postDelayed ends the loop, since nothing else reschedules it.
			DAOUser userInfo = DAOUser.queryActivateUser(this);
			int carState = userInfo.getCarState();

			EnumCarState localStateRequest = EnumCarState.CAR_STATE_DEFAULT;
			EnumCarState[] values = EnumCarState.values();
			for (EnumCarState value : values) {
				if (value.getCode() == carState) {
					localStateRequest = value;
					break;
				}
			}
			Log.log(getClass(), "### getCode: " + localStateRequest.getCode());
			if (localStateRequest.getCode() == EnumCarState.CAR_WAIT_LOAD.getCode()) {
				mHandler.postDelayed(mRunnableCountDown, VALUE_SCHEDULE_REPORT_WAIT);
			} else if (localStateRequest.getCode() == EnumCarState.CAR_STATE_ONDRIVE.getCode()) {
				mHandler.postDelayed(mRunnableCountDown, VALUE_SCHEDULE_REPORT_DRIVE);
			} else {
				mHandler.postDelayed(mRunnableCountDown, VALUE_SCHEDULE_REPORT);
			}


			Log.log("UI", "ActivityRoot.isRootPause: " + ActivityRoot.isRootPause);

		} catch (Exception e) {
			Logging.TraceLog(getClass(), "doSendLocationReport 0x31 Exception " + e.getMessage());
		}
	}


	/**
	 * Starts AwindowService with the number under "Number", in the foreground from API 26;
	 * stopPhone, also called from onDestroy, stops it.
	 */
	public void startPhone(String number) {
		Intent intentCallButton = new Intent(this, AwindowService.class);
		intentCallButton.putExtra("Number", number);
		if (Build.VERSION.SDK_INT >= 26) {
			startForegroundService(intentCallButton);
		} else {
			startService(intentCallButton);
		}
	}

	public void stopPhone() {
		Intent intentCallButton = new Intent(this, AwindowService.class);
		stopService(intentCallButton);
	}

	/**
	 * STARTED dismisses the GPS dialog and STOPPED shows it with the AlertDialog fallback; both
	 * first bring the app to the foreground.
	 */
	@Override
	public void onGpsStatusChanged(int event) {
		switch (event) {
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				Logging.TraceLog(getClass(), "onGpsStatusChanged GPS_EVENT_FIRST_FIX ");

				break;
			case GpsStatus.GPS_EVENT_STARTED:
				Logging.TraceLog(getClass(), "onGpsStatusChanged GPS_EVENT_STARTED");

				UTILConfig.bringBackGroudToForeGround(this);
				try {
					GPSManager.newInstance(getApplicationContext()).getLatitude();
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					Fragment prev = fm.findFragmentByTag("FraDialogConfirmGps");
					if (prev != null) {
						if (prev instanceof DialogFragment) {
							((DialogFragment) prev).dismiss();
						}
						ft.remove(prev);
					}
					ft.addToBackStack(null);
				} catch (Exception e) {
					Logging.TraceLog(getClass(),
							"onGpsStausChanged GPS_EVENT_STARTED Exception " + e.getMessage());
				}
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				Logging.TraceLog(getClass(), "onGpsStatusChanged GPS_EVENT_STOP");
				UTILConfig.bringBackGroudToForeGround(this);

				try {
					FraDialogConfirmGps.showDialogProgress(getSupportFragmentManager(), getString(R.string.text_gps_need_on_message))
							.setFraDialogEventListener(MainActivity.this);
				} catch (Exception e) {
					Logging.TraceLog(getClass(), "onGpsStatusChanged GPS 창띄우다가 오류" + e.getMessage());
					try {
						createDialog().show();
					} catch (Exception e1) {
						Logging.TraceLog(getClass(), "onGpsStatusChanged GPS 창띄우다가 오류ee" + e1.getMessage());
					}
				}
				break;
			default:
				Logging.TraceLog(getClass(), "onGpsStatusChanged GPS_EVENT_ " + event);
				break;
		}
	}

	/**
	 * Forwards every result to FragmentMyInfoRoot, matched by simple class name; the GPS settings
	 * result is only logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logging.TraceLog(getClass(), "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode
				+ ", data=" + data);
		List<Fragment> list = getSupportFragmentManager().getFragments();
		for (Fragment fragment : list) {
			if (fragment != null && fragment.getClass() != null)
				if ("FragmentMyInfoRoot".equals(fragment.getClass().getSimpleName())) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
		}
		if (requestCode == REQUEST_GPS_RESULT) {
			if (!GPSManager.chkGpsService(this)) {
				Logging.TraceLog(getClass(), "onActivityResult GPS서비스가 없어서 죽인다");
			} else {
				Logging.TraceLog(getClass(), "onActivityResult GPS서비스가 살아 있어도 리스너 연결이 없어서 죽인다");
			}
		}
		// Returning from the overlay screen without the permission prompts again, repeating until
		// it is granted or the user declines.
		if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
			if (!Settings.canDrawOverlays(this)) {
				checkPermission();
			}
		}
	}
}
