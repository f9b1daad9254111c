/*
 * Reads device and process information for the rest of the app: memory from /proc/meminfo and
 * ActivityManager, CPU details from /proc and /sys, system properties through the getprop command,
 * and phone identifiers from TelephonyManager. ActivityManager and WindowManager are fetched once
 * and kept in static fields, so every later call reuses the manager obtained with the first
 * Context passed in. The process helpers all start from getRunningAppProcesses and then filter by
 * process name, application flags or importance. Most read failures are caught and turn into
 * defaults such as 0, an empty string, null or 1.
 */
package com.jalnorix.lib.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SystemUtils {

	/**
	 * Computed once when the class loads, from the processor count at that moment.
	 */
	public static final int DEFAULT_THREAD_POOL_SIZE = getDefaultThreadPoolSize();

	public static int getDefaultThreadPoolSize() {
		return getDefaultThreadPoolSize(8);
	}

	/**
	 * Uses twice the processor count plus one, capped at max: 2 processors give 5, and 4
	 * processors give 9, which the default cap of 8 lowers to 8.
	 */
	public static int getDefaultThreadPoolSize(int max) {
		int pool = (Runtime.getRuntime().availableProcessors() * 2) + 1;
		return pool <= max ? pool : max;
	}

	/**
	 * WindowManager 单例化 减少耗时
	 */
	private static WindowManager mWindowManager;

	/**
	 * Caches the first manager obtained; later calls ignore their Context argument.
	 */
	private static WindowManager getWindowManager(Context context) {
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

	/**
	 * ActivityManager 单例化 减少耗时
	 */
	private static ActivityManager mActivityManager;

	/**
	 * Same lazy caching as getWindowManager; every ActivityManager-based method below goes through
	 * it.
	 */
	private static ActivityManager getActivityManager(Context context) {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return mActivityManager;
	}

	/**
	 * 返回总内存,单位Byte
	 * 
	 * @param mContext
	 * @return
	 */
	public static long getTotalMemory(Context mContext) {
		// 系统内存信息文件
		long totalMemorySize = 0;
		String path = "/proc/meminfo";
		try {
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr, 2048);
			// 第一行形如 "MemTotal: 123456 kB"，取数值部分（单位KB）
			totalMemorySize = Integer.parseInt(br.readLine().split("\\s+")[1]);
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The file reports kilobytes, so 123456 kB becomes 126418944 bytes; if reading or parsing
		// fails the result stays 0.
		return totalMemorySize * 1024;
	}

	/**
	 * 返回手机总内存,GB,MB..单位
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getTotalMemoryFormat(Context mContext) {
		// Formatter.formatFileSize turns the byte count into a locale-aware string with a unit
		// such as MB or GB.
		return Formatter.formatFileSize(mContext, getTotalMemory(mContext));
	}

	/**
	 * 返回可用内存,单位Byte
	 * 
	 * @param mContext
	 * @return
	 */
	public static long getAvailMemory(Context mContext) {
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		// getMemoryInfo fills outInfo in place; availMem is already in bytes, unlike the kilobyte
		// figure read by getTotalMemory.
		getActivityManager(mContext).getMemoryInfo(outInfo);
		return outInfo.availMem;
	}

	/**
	 * 返回可用内存,GB,MB单位
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getAvailMemoryFormat(Context mContext) {
		return Formatter.formatFileSize(mContext, getAvailMemory(mContext));
	}

	/**
	 * 返回使用内存百分比
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getUsedPercentValue(Context mContext) {
		String percent = "";
		try {
			long totalMemorySize = getTotalMemory(mContext);
			long availableSize = getAvailMemory(mContext);
			// Used share is (total - available) / total, cut to an int: 4,000,000,000 total and
			// 1,000,000,000 available give "75%". Total comes from /proc/meminfo and available
			// from ActivityManager. Any exception leaves the empty string.
			percent = (int) ((totalMemorySize - availableSize)
					/ (float) totalMemorySize * 100)
					+ "%";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return percent;
	}

	/********
	 * 获取系统属性 *
	 ********/
	public static String getSystemProperty(String sysprop) {
		Process process;
		BufferedReader input = null;
		String line = null;
		try {
			// Runs the getprop shell command and keeps only the first output line; the result is
			// null on an IOException or when the command prints nothing.
			process = Runtime.getRuntime().exec("getprop " + sysprop);
			input = new BufferedReader(new InputStreamReader(
					process.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException e) {
			line = null;
		} finally {
			// The finally block closes the reader on both paths; closing a BufferedReader a second
			// time has no effect.
			try {
				if (input != null)
					input.close();
			} catch (IOException e) {}
		}

		return line;
	}

	/***************
	 * 手机信息 0:品牌 BRAND 1:型号 MODEL 2:操作系统版本 VERSION.RELEASE 3:IMEI 4:IMSI
	 * 5:手机号码 6:运营商名称 *
	 ***************/
	public static String[] getPhoneInfo(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String BRAND = Build.BRAND;
		String MODEL = Build.MODEL;
		String RELEASE = Build.VERSION.RELEASE;
		// These TelephonyManager values may be null when the device or SIM does not provide them,
		// and they go into the array unchanged.
		String IMEI = tm.getDeviceId();
		String IMSI = tm.getSubscriberId();
		String MTEL = tm.getLine1Number();
		String CARR = tm.getSimOperatorName();
		return new String[] { BRAND, MODEL, RELEASE, IMEI, IMSI, MTEL, CARR };
	}

	/****************
	 * 获取设备ID *
	 ****************/
	public static String getDeviceId(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		String imsi = tm.getSubscriberId();
		String androidId = Settings.Secure.getString(
				mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

		String serialNumber = "";// 硬件序列号，但有些设备无法获取
		try {
			// android.os.SystemProperties is reached through reflection; invoke gets the class
			// object as its receiver, which a static method ignores. Any failure leaves
			// serialNumber as the empty string.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c
					.getMethod("get", String.class, String.class);
			serialNumber = (String) get.invoke(c, "ro.serialno",
					"unknown");
		} catch (Exception e) {

		}

		// Fallback chain. A null IMEI gives "unknown". An IMEI equal to the fixed string falls
		// back to the IMSI. If that is null or also equals it, the ANDROID_ID is used unless it
		// equals its own fixed string, and otherwise the serial number.
		if (imei == null) {
			imei = "unknown";
		} else {
			if (imei.equals("000000000000000")) {
				if (imsi != null && !imsi.equals("000000000000000"))
					imei = imsi;
				else {
					if (!androidId.equals("9774d56d682e549c"))
						imei = androidId;
					else
						imei = serialNumber;
				}
			}
		}

		return imei;
	}

	/*********************************
	 * 读取 /proc/cpuinfo 前两行信息
	 **********************************/
	public static String[] getCpuInfo() {
		String path = "/proc/cpuinfo";
		String[] content = { "", "" };
		try {
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr, 2048);
			// The first line is split on whitespace and every token from index 2 on is joined with
			// a trailing space, so "Processor : ARMv7 rev 0" yields "ARMv7 rev 0 ". From the
			// second line only the third token is kept.
			String[] info = br.readLine().split("\\s+");
			for (int i = 2; i < info.length; i++) {
				content[0] += info[i] + " ";
			}
			info = br.readLine().split("\\s+");
			content[1] += info[2];
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	/*********************************
	 * 获取CPU核数
	 **********************************/
	public static int getCpuCoresNum() {
		try {
			File dir = new File("/sys/devices/system/cpu/");

			class CpuFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					// Pattern.matches needs the whole name to match, so only cpu0 to cpu9 count,
					// and entries such as cpufreq or cpuidle are skipped.
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}
			}

			File[] files = dir.listFiles(new CpuFilter());
			// If listFiles returns null or any other exception occurs, the catch block makes the
			// method report 1 core.
			return files.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/*************************
	 * getRunningAppProcesses
	 ***************************/
	// 当前正在运行Android进程列表
	public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(
			Context mContext) {
		return getActivityManager(mContext).getRunningAppProcesses();
	}

	/**
	 * 当前正在运行是其它Android进程
	 * 
	 * @param mContext
	 * @param filterPackage
	 *            remove android packages
	 * @return
	 */
	public static List<ActivityManager.RunningAppProcessInfo> getFilteredAppProcesses(
			Context mContext, String[] filterPackage) {
		// A process is kept when its name starts with none of the filterPackage prefixes, resolves
		// as a package name through PackageManager, lacks FLAG_SYSTEM, and does not start with
		// this app's own package name. A process whose name is not an installed package name
		// throws NameNotFoundException and is dropped.
		PackageManager pm = mContext.getPackageManager();
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = getRunningAppProcesses(mContext);
		List<ActivityManager.RunningAppProcessInfo> filterAppProcesses = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (ActivityManager.RunningAppProcessInfo rap : runningAppProcesses) {
			boolean filter = false;
			if (filterPackage != null) {
				for (String packageName : filterPackage) {
					// The loop keeps scanning after a match; one matching prefix is enough to
					// exclude the process.
					if (rap.processName.startsWith(packageName)) {
						filter = true;
					}
				}
			}
			if (!filter) {
				ApplicationInfo appinfo = null;
				try {
					appinfo = pm.getApplicationInfo(rap.processName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
				} catch (PackageManager.NameNotFoundException e) {
				}
				// (flags & FLAG_SYSTEM) is either 0 or the flag value, so <= 0 means the app is
				// not a system app.
				if ((appinfo != null)
						&& (appinfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
						&& !rap.processName.startsWith(mContext.getPackageName())) {
					filterAppProcesses.add(rap);
				}
			}
		}
		return filterAppProcesses;
	}

	/**
	 * 指定包名的进程是否正在运行
	 * 
	 * @param mContext
	 * @param pakage
	 * @return
	 */
	public static boolean isRunningAppProcesses(Context mContext,
			String pakage) {
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = getRunningAppProcesses(mContext);
		for (ActivityManager.RunningAppProcessInfo rap : runningAppProcesses) {
			// Needs an exact process-name match; a process named like "pkg:remote" does not count
			// as "pkg".
			if (rap.processName.equals(pakage)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否正在后台运行
	 * 
	 * @param mContext
	 * @param pakage
	 * @return
	 */
	public static boolean isBackgroundRunning(Context mContext,
			String pakage) {
		KeyguardManager kgm = (KeyguardManager) mContext
				.getSystemService(Context.KEYGUARD_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = getRunningAppProcesses(mContext);
		for (ActivityManager.RunningAppProcessInfo rap : runningAppProcesses) {
			if (rap.processName.equals(pakage)) {
				// A matching process counts as background when its importance is neither
				// IMPORTANCE_FOREGROUND nor IMPORTANCE_VISIBLE, or when the keyguard is in
				// restricted input mode even if the app is in front. With no process of that name
				// the method returns false.
				boolean background = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND != rap.importance
						&& ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE != rap.importance;
				boolean locked = kgm.inKeyguardRestrictedInputMode();
				if (background || locked) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 重启进程名以 pakage 开头的 Android 进程
	 * 
	 * @param mContext
	 * @param pakage
	 */
	public static void killRunningAppProcesses(Context mContext,
			String pakage) {
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = getRunningAppProcesses(mContext);
		for (ActivityManager.RunningAppProcessInfo rap : runningAppProcesses) {
			// Every process whose name starts with the prefix is passed to restartPackage, so a
			// short prefix can match several apps.
			if (rap.processName.startsWith(pakage)) {
				getActivityManager(mContext).restartPackage(
						rap.processName);
			}
		}
	}

	public static void killRunningAppProcesses(Context mContext,
			List<ActivityManager.RunningAppProcessInfo> runningAppProcesses) {
		// Acts on each entry of the given list, for example the result of getFilteredAppProcesses.
		for (ActivityManager.RunningAppProcessInfo rap : runningAppProcesses) {
			getActivityManager(mContext).restartPackage(
					rap.processName);
		}
	}

}
