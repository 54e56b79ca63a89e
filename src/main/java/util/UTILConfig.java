/*
 * Static helpers with no instance state that link the app to Android system services and to the
 * default SharedPreferences store. One group asks PowerManager, ActivityManager and
 * ConnectivityManager whether the screen is on, whether this app's task or process is in front,
 * and whether Wi-Fi or mobile data is up, and it can move the app's own task to the front. The
 * other group is pairs of save/get methods, each pair sharing one preference key and a default
 * that is returned when nothing was saved, plus an internal file and a preference entry that hold
 * Gson JSON. Saves use commit(), so the value is written before the method returns.
 */
package util;

import android.app.ActivityManager;
import android.app.ActivityManager.AppTask;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.log.Log;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.teltatra.javataxi.MainActivity;
import com.teltatra.javataxi.item.ItemWaitZone;
import com.brivaza.packet.PRCMDB8;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

public class UTILConfig {
	/**
	 * Simple class name, used as the tag for Logging.TraceLog and some Log.log calls below.
	 */
	private static String TAG = UTILConfig.class.getSimpleName();

	public static boolean isScreenOn(Context c) {
		PowerManager powerManager = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
		// API 20 and later use isInteractive(), and older releases use isScreenOn(). The result is
		// false whenever the chosen call reports off.
		if (Build.VERSION.SDK_INT >= 20) {
			// API 20 이상
			
            if (powerManager.isInteractive()) { // 화면이 켜진 경우
            	return true;
            }
        } 
		else if (Build.VERSION.SDK_INT < 20) {
			// Api 20 미만
			
            if (powerManager.isScreenOn()) {
            	return true;
            }
        }
		
		return false;
	}
	

	public static void bringBackForeGroundPower(Context c) {
		
		// Each half of this method has its own try block, so a failure in the wake-lock step is
		// logged and the task search below still runs.
		try {
			if ( isScreenOn(c) ) {
				// The CPU wake lock is taken and released at once, and only while the screen is
				// already on.
				PushWakeLock.acquireCpuWakeLock(c);
				PushWakeLock.releaseCpuLock();
			}
		} catch (Exception e) {
			String err = e.getMessage();
			Log.log(UTILConfig.class, " err power " + err);
		}
		
		
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				final ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
				// Asks for as many recent tasks as the system will return, leaving out unavailable
				// ones, then searches for this app's own package.
				final List<RecentTaskInfo> recentTasks = activityManager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
				
				RecentTaskInfo selectedTask = null;
				
				int recentTaskInfoSize = recentTasks.size();
				Log.log(UTILConfig.class,".........CHECK recentTaskInfo "+recentTaskInfoSize);
				
				// Takes the first recent task whose base intent belongs to this app's package and
				// stops there, so at most one task is moved.
				for (  int i = 0; i < recentTasks.size(); i++) {
					String nPackageName = recentTasks.get( i ).baseIntent.getComponent().getPackageName();
					Log.log(UTILConfig.class, ".........CHECK recentTasks.get(i).baseIntent.getComponent().getPackageName() " + nPackageName);
					
					if ( recentTasks.get( i ).baseIntent.getComponent().getPackageName().equals ( c.getPackageName() )) {
						selectedTask = recentTasks.get( i );
						break;
					}
				}
				
				if(selectedTask!=null) {
					// A RecentTaskInfo id of -1 means the task is not running, so only a live task
					// is moved. The move uses persistentId, and MOVE_TASK_WITH_HOME brings the
					// home screen up behind it.
					if ( selectedTask.id > -1 ) {
						// 백그라운드에 있는 앱 태스크를 포그라운드로 전환함.
						Log.log(UTILConfig.class, ".........CHECK recentTasks.get(i).baseIntent.getComponent().getPackageName() " + selectedTask);
						activityManager.moveTaskToFront( selectedTask.persistentId,ActivityManager.MOVE_TASK_WITH_HOME);
					}
				}
			}

		} catch ( Exception e) {
			Log.log(UTILConfig.class,".........CHECK TASL..e" + e.getMessage());
		}
	}

	/**
	 * Runs the same search and move as the second half of bringBackForeGroundPower, but without a
	 * try block, so an ActivityManager exception reaches the caller. It returns false in every
	 * case, so the result says nothing about whether a task was moved.
	 */
	public static boolean bringBackGroudToForeGround(Context c) {
		
		if (Build.VERSION.SDK_INT >= 11) {
			final ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
			final List<RecentTaskInfo> recentTasks = activityManager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
			
			RecentTaskInfo selectedTask = null;
			
			int recentTaskInfoSize = recentTasks.size();
			Log.log(UTILConfig.class,".........CHECK bringBackGroudToForeGround "+recentTaskInfoSize);
			
			for (  int i = 0; i < recentTasks.size(); i++) {
				String nPackageName = recentTasks.get( i ).baseIntent.getComponent().getPackageName();
				Log.log(UTILConfig.class, ".........CHECK recentTasks.get(i).baseIntent.getComponent().getPackageName() " + nPackageName);
				
				if ( recentTasks.get( i ).baseIntent.getComponent().getPackageName().equals ( c.getPackageName() )) {
					selectedTask = recentTasks.get( i );
					break;
				}
			}
			
			if ( selectedTask != null && selectedTask.id > -1 ) {
				// 백그라운드에 있는 앱 태스크를 포그라운드로 전환함.
				Log.log(UTILConfig.class, ".........CHECK recentTasks.get(i).baseIntent.getComponent().getPackageName() " + selectedTask);
				activityManager.moveTaskToFront( selectedTask.persistentId,ActivityManager.MOVE_TASK_WITH_HOME);
			}
		}
		
		
		return false;
	}
	

	
	public static boolean isAppIsInBackground(Context context) {
		// Starts as true and turns false only when a match is found, so an empty process list
		// reads as background.
		boolean isInBackground = true;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Above API 20, the app counts as foreground when any process with IMPORTANCE_FOREGROUND
		// lists this package in pkgList. Below that, only the top activity of the single newest
		// running task is checked.
		if (Build.VERSION.SDK_INT > 20) 
		{
			for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) 
			{
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 
				{
					for (String activeProcess : processInfo.pkgList) 
					{
						if (activeProcess.equals(context.getPackageName())) 
						{
							isInBackground = false;
						}
					}
				}
			}
		} else {
			List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(context.getPackageName())){
				isInBackground = false;
			}
		}
	 
		return isInBackground;
	}



	public static boolean isForeground(Context context, String myPackage) {
		ActivityManager manager = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
		// Looks at up to 10 running tasks and returns true if any top activity belongs to
		// myPackage. The caller chooses that package, and it need not be this app's own.
		List< ActivityManager.RunningTaskInfo > runningTaskInfo = manager.getRunningTasks(10);
		
		if(!runningTaskInfo.isEmpty()) {
			int forSize = runningTaskInfo.size();
			for( int i=0; i<forSize; i++) {
				if(runningTaskInfo.get(i).topActivity.getPackageName().equals(myPackage)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public static boolean isRunningJavaTaxi(Context c) {
		Log.log("getClass()", "fcm isRunningJavaTaxi: " + c);
		boolean isRunningJavaTaxi = false;
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.AppTask> tasks = am.getAppTasks();
		Log.log("getClass()", "fcm tasks: " + tasks);
		// Only the first app task is checked. It matches when its top activity is in this package
		// (case-insensitive) and is exactly MainActivity. Any exception is swallowed and leaves
		// the result false.
		if ( tasks != null && tasks.size() > 0  )  {
			ActivityManager.AppTask task = null;
			try {
				task =  tasks.get(0);
				
				ComponentName topClassName = task.getTaskInfo().topActivity;
				String topPackageName = topClassName.getPackageName() ;
				if ( topPackageName.equalsIgnoreCase(c.getPackageName()))	{
					
					if ( topClassName.getClassName().equals(MainActivity.class.getName() )) {
						isRunningJavaTaxi = true;
			        }
				}
			} catch (Exception e ) {
				
			}
		}
		return isRunningJavaTaxi;
	}
	
	/**
	 * Uses the same first-task test as isRunningJavaTaxi, but with no try block. The two loops
	 * after it only log each task's ids and activities and each process's importance, and they
	 * never change the result.
	 */
	public static boolean isRunningJavaTaxiCheck(Context c) {
		Log.log("getClass()", "fcm isRunningJavaTaxi: " + c);
		boolean isRunningJavaTaxi = false;
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.AppTask> tasks = am.getAppTasks();
		Log.log("getClass()", "fcm tasks: " + tasks);
		if ( tasks != null && tasks.size() > 0  )  {
			ActivityManager.AppTask task = null;
			task =  tasks.get(0);
			
			ComponentName topClassName = task.getTaskInfo().topActivity;
			Log.log("getClass()", "fcm topClassName: " + topClassName);
			Log.log("getClass()", "fcm getPackageName: " + c.getPackageName());
			Log.log("getClass()", "fcm getName: " + MainActivity.class.getName());
			String topPackageName = topClassName.getPackageName() ;
			if ( topPackageName.equalsIgnoreCase(c.getPackageName()))	{
				
				if ( topClassName.getClassName().equals(MainActivity.class.getName() )) {
					isRunningJavaTaxi = true;
		        }
			}
			
			
			for ( Iterator iterator = tasks.iterator(); iterator.hasNext(); ) {
				AppTask appTask = (AppTask) iterator.next();
				
				ComponentName baseActivity = appTask.getTaskInfo().baseActivity;
				ComponentName topActivity = appTask.getTaskInfo().topActivity;
				int persistentId = appTask.getTaskInfo().persistentId;
				int id = appTask.getTaskInfo().id;
				
				
				Log.log("getClass()", "baseActivity: " + baseActivity);
				Log.log("getClass()", "topActivity: " + topActivity);
				Log.log("getClass()", "persistentId: " + persistentId);
				Log.log("getClass()", "id: " + id);
			}
			
			
			List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
			for ( Iterator iterator = procInfos.iterator(); iterator.hasNext(); ) {
				ActivityManager.RunningAppProcessInfo appProcessInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
				
				int importance = appProcessInfo.importance;
				String processName = appProcessInfo.processName;
				Log.log("getClass()", "importance: " + importance);
				Log.log("getClass()", "processName: " + processName);
				if ( importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND  ) {
					String processName1 = appProcessInfo.processName;
					Log.log("getClass()", "111 processName: " + processName1);
				}
			}
		}
		return isRunningJavaTaxi;
	}
	
	/**
	 * Wi-Fi is checked first, then mobile, and CONNECTING counts as online. A null NetworkInfo for
	 * a type throws NullPointerException, which returns false. A null for Wi-Fi therefore returns
	 * false before mobile is tried.
	 */
	public static boolean isNewWorkOnline(Context paramContext) {
		try {
			ConnectivityManager cm = (ConnectivityManager)paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo.State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if ((wifiState == NetworkInfo.State.CONNECTED) || (wifiState == NetworkInfo.State.CONNECTING))
				return true;
			
			NetworkInfo.State mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if ((mobileState == NetworkInfo.State.CONNECTED) || (mobileState == NetworkInfo.State.CONNECTING)) {
				return true;
			}
		}
		catch (NullPointerException e) {
			return false;
		}
		return false;
	}
	
	
	
	
	/**
	 * File in the app's private storage. It holds the JSON that CallDataGetAllocIndex reads back
	 * as PRCMDB8.
	 */
	private static final String CALL_SAVE_FILE = "calllog.json";
	public static void CallDataSaveIndex(Context c, String callIndex) {
		try
		{
			// MODE_PRIVATE without append truncates the file, so each call replaces the whole
			// content. The bytes use the platform default charset, and any error is dropped
			// silently.
			FileOutputStream fos = c.openFileOutput(CALL_SAVE_FILE, Context.MODE_PRIVATE);
			fos.write(callIndex.getBytes());
			fos.close();
		}
		catch(Exception e) {
			
		}
	}
	
	public static PRCMDB8 CallDataGetAllocIndex(Context c) {
		PRCMDB8 prcmDB8 = null;

		try {
			FileInputStream fs = c.openFileInput(CALL_SAVE_FILE);
			String json = "";
			// The buffer is sized from available() and filled by read(). The bytes are then parsed
			// by Gson into PRCMDB8. A missing file or bad JSON returns null.
			byte[] buffer = new byte[fs.available()];
			while (fs.read(buffer) > 0) {
			}
			fs.close();
			json = new String(buffer);
			
			Gson g = new Gson();
			prcmDB8 = g.fromJson(json, PRCMDB8.class);
			
		} catch (Exception e) {
			
		}
		return prcmDB8;
	}

	/**
	 * Same checks and same NullPointerException handling as isNewWorkOnline, but visible only
	 * inside this class.
	 */
	private static boolean isOnline(Context paramContext) {
		try {
			ConnectivityManager cm = (ConnectivityManager)paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); // 와이파이 상태
			if ((wifiState == NetworkInfo.State.CONNECTED) || (wifiState == NetworkInfo.State.CONNECTING)) // 와이파이로 연결되어 있거나 연결중이면
				return true;
			
			NetworkInfo.State mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState(); // 모바일 상태
			if ((mobileState == NetworkInfo.State.CONNECTED) || (mobileState == NetworkInfo.State.CONNECTING)) {
				return true;
			}
		}
		catch (NullPointerException e) {
			return false;
		}
		return false;
	}
	
	public static final String ALLOC_INDEX = "call_index";
	public static Integer CallIndexDataGet(Context c) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		// Returns 0 when CallIndexSave has never stored a value.
		int alloc = pref.getInt(ALLOC_INDEX, 0);
		return alloc;
	}
	
	public static void CallIndexSave(Context c, int alloc) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor ed = pref.edit();
		ed.putInt(ALLOC_INDEX, alloc);
		// commit() writes synchronously and reports success, and that result is only logged.
		boolean result = ed.commit();
		Log.log(UTILString.class,"..CallIndexSave.result "+result);
	}
	
	
	
	public static final String LAST_ALLOC_INDE = "lastallocation";
	public static String LastCallAllocationDataGet(Context c) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		// Returns an empty string until LastCallAllocationDataSave has stored a value.
		String alloc = pref.getString(LAST_ALLOC_INDE, "");
		return alloc;
	}
	
	public static void LastCallAllocationDataSave(Context c, String alloc) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor ed = pref.edit();
		
		ed.putString(LAST_ALLOC_INDE, alloc);
		boolean result = ed.commit();
		
		Log.log(UTILString.class,"..LastCallAllocationDataSave."+alloc);
		Log.log(UTILString.class,"..LastCallAllocationDataSave.result "+result);
	}
	
	public static final String LAST_HOLYDAY = "holydaystateboolean";
	public static void OnSetStateHolyDayValue(Context context, boolean alloc) {
		SharedPreferences holyValue = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor holyEditor = holyValue.edit();
		holyEditor.putBoolean(LAST_HOLYDAY, alloc);
		holyEditor.commit();
	}
	
	public static boolean OnGetStateHolyDayValue(Context context) {
		SharedPreferences holyValue = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns false until OnSetStateHolyDayValue has stored a value.
		boolean holyBol = holyValue.getBoolean(LAST_HOLYDAY, false);
		return holyBol;
	}
	
	public static final String CENTER_INFO = "CENTER_INFO";
	/**
	 * The preference key is the class's simple name, so a class named CenterInfo reads key
	 * "CenterInfo". Two classes with the same simple name share one entry. A null context, or a
	 * key that was never saved, returns the fixed Korean default string.
	 */
	public static String ONConfGetDataJsonStringByClassName(Context context, Class<?> jsonDataClass) {
		String ret ="자바택시";
		if ( context != null ) {
			SharedPreferences optionPref = PreferenceManager.getDefaultSharedPreferences(context);
			String JsonName = jsonDataClass.getSimpleName();
			
			ret = optionPref.getString(JsonName, "자바택시");
		}
		return ret;
	}
	
	public static void ONConfSaveDataJsonStringByClassName(Context context, Class<?> jsonDataClass, String jsonData) {
		SharedPreferences optionPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor optionPrefEd = optionPref.edit();
		
		// Builds the same simple-name key that ONConfGetDataJsonStringByClassName reads, so save
		// and get must be passed the same class.
		String JsonName = jsonDataClass.getSimpleName();

		
		optionPrefEd.putString(JsonName, jsonData);
		optionPrefEd.commit();
	}
	
	public static void ONSaveDataJsonStringByClassName(Context context, String jsonData) {
		SharedPreferences optionPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor optionPrefEd = optionPref.edit();
		
		optionPrefEd.putString(CENTER_INFO, jsonData);
		optionPrefEd.commit();
	}
	
	public static String getConfSaveDataJsonStringByClassName(Context context) {
		SharedPreferences optionPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Reads the fixed CENTER_INFO key and returns "99" when ONSaveDataJsonStringByClassName
		// has never stored it.
		String ret = optionPref.getString(CENTER_INFO, "99");
		return ret;
	}
	
	
	
	
	
	public static final String CENTER_CODE = "CENTER_CODE";
	public static void ONSaveByCenterCode(Context context, String jsonData) {
		SharedPreferences optionPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor optionPrefEd = optionPref.edit();
		
		optionPrefEd.putString(CENTER_CODE, jsonData);
		optionPrefEd.commit();
	}
	
	public static String getConfSaveByCenterCode(Context context) {
		SharedPreferences optionPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns "99" until ONSaveByCenterCode has stored a code.
		String ret = optionPref.getString(CENTER_CODE, "99");
		return ret;
	}
	
	
	/**
	 * This is a mutable static preference key, not a constant. After setCALL_LARGE changes it,
	 * ONSaveCallLarge and getSaveCallLarge use the new key, so a value saved under the old key is
	 * no longer read.
	 */
	public static String CALL_LARGE = "CALL_LARGE";
	public static void setCALL_LARGE(String str) {
		CALL_LARGE = str;
	}
	
	
	public static String getCALL_LARGE() {
		return CALL_LARGE;
	}
	
	public static void ONSaveCallLarge(Context context, boolean isCallLarge) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = pref.edit();
		ed.putBoolean(CALL_LARGE, isCallLarge);
		ed.commit();
	}
	
	public static boolean getSaveCallLarge(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns true when nothing has been saved under the current CALL_LARGE key.
		boolean isCallLarge = pref.getBoolean(CALL_LARGE, true);
		return isCallLarge;
	}
	
	
	public static final String MAIN_BRIGHT = "MAIN_BRIGHT";
	public static void ONSaveMain_Bright(Context context, int spinnerBright) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = pref.edit();
		ed.putInt(MAIN_BRIGHT, spinnerBright);
		ed.commit();
	}
	
	public static Integer getSaveMain_Bright(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 2 until ONSaveMain_Bright has stored a value.
		Integer bright = pref.getInt(MAIN_BRIGHT, 2);
		return bright;
	}
	
	
	public static void OnSaveWaitZoneInfo(Context context, ItemWaitZone itemWaitZone) {
		String itemWaitZoneJson="";
		
		try {
			// Gson turns a null item into the text "null". If serialization throws, the empty
			// string is stored instead, which overwrites any earlier zone.
			itemWaitZoneJson = new Gson().toJson(itemWaitZone);
		}catch (Exception e) {
			Logging.TraceLog(TAG, "OnSaveWaitZoneInfo Exception: " + e.getMessage());
		}
		
		Logging.TraceLog(TAG, "itemWaitZone json: " + itemWaitZoneJson);
		
		// This literal key must match the one in OnGetSelectedWaitZone.
		String KeyString = "ItemWaitZone";
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = pref.edit();
		ed.putString(KeyString, itemWaitZoneJson);
		ed.commit();
	}
	
	
	public static ItemWaitZone OnGetSelectedWaitZone(Context context) {
		String KeyString = "ItemWaitZone";
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String savedString = pref.getString(KeyString, "");
		ItemWaitZone itemWaitZone = null;
		try {
			// For an empty string or "null", Gson returns null, so a caller gets null both when
			// nothing was saved and when a null zone was saved. A parse failure is logged and also
			// returns null.
			itemWaitZone = new Gson().fromJson(savedString, ItemWaitZone.class);
			
			Log.log(TAG, "itemWaitZone itemWaitZone: " + itemWaitZone);
		} catch (Exception e ) {
			Logging.TraceLog(TAG, "OnGetSelectedWaitZone Exception: " + e.getMessage());
		}
		
		return itemWaitZone;
	}
}
