package com.belrolin.error;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.example.subone.StringDecoder;
import com.utils.sdk.MemoryMonitor;
import com.utils.sdk.PackageUtils;
import com.utils.sdk.ProcessUtils;
import com.utils.sdk.SdkLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = StringDecoder.decode("");
	public static final String cacheDirName =StringDecoder.decode("");

	private static final String versionNameKey = StringDecoder.decode("");
	private static final String versionCodeKey = StringDecoder.decode("");
	private static final String packageNameKey = StringDecoder.decode("");
	private static final String filesDirKey = StringDecoder.decode("");
	private static final String deviceModelKey = StringDecoder.decode("");
	private static final String androidVersionKey = StringDecoder.decode("");
	private static final String boardKey = StringDecoder.decode("");
	private static final String brandKey = StringDecoder.decode("");
	private static final String deviceKey = StringDecoder.decode("");
	private static final String displayKey = StringDecoder.decode("");
	private static final String fingerprintKey = StringDecoder.decode("");
	private static final String hostKey = StringDecoder.decode("");
	private static final String buildIdKey = StringDecoder.decode("");
	private static final String modelKey = StringDecoder.decode("");
	private static final String productKey = StringDecoder.decode("");
	private static final String tagsKey = StringDecoder.decode("");
	private static final String timeKey = StringDecoder.decode("");
	private static final String typeKey = StringDecoder.decode("");
	private static final String userKey = StringDecoder.decode("");
	private static final String totalMemoryKey = StringDecoder.decode("");
	private static final String availableMemoryKey = StringDecoder.decode("");
	private static final String customDataKey = StringDecoder.decode("");
	private static final String stackTraceKey = StringDecoder.decode("");
	private static final String densityKey = StringDecoder.decode("");
	private static final String maxMemoryKey = StringDecoder.decode("");
	private static final String installationIdKey = StringDecoder.decode("");
	private static final String appIdKey = StringDecoder.decode("");
	private static final String deviceIdKey = StringDecoder.decode("");

	final static String reportIdKey = StringDecoder.decode("");

	final static String hasPendingKey = StringDecoder.decode("");

	final static String filePrefix = StringDecoder.decode("");

	final static String fileExtension = StringDecoder.decode("");

	final static String customDataExtraKey = StringDecoder.decode("");
	private static Uri reportUri;
	private android.content.Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Properties reportProperties = new Properties();

	Map<String, String> customData = new HashMap<String, String>();

	private static CrashHandler s;

	private ReportingInteractionMode interactionMode = ReportingInteractionMode.NOTIFICATION;

	private Bundle resourceBundle = new Bundle();
	private String cacheDir = null;

	private boolean reportInProgress = false;
	private boolean reportQueued = false;
	private static ErrorInfo reportFilter;
	// Under Robolectric (the tests and the start command) a crash must not end the JVM: it is chained as in SILENT.
	private static final boolean ON_HOST = "robolectric".equals(Build.FINGERPRINT);

	public static void setReportUri(Uri uri) {
		reportUri = uri;
	}

	public static void setReportFilter(ErrorInfo m) {
		reportFilter = m;
	}

	private String buildCustomData() {
		String customData = "";
		Set<String> keys = this.customData.keySet();
		for (String key : keys) {
			String value = this.customData.get(key);
			customData += key + StringDecoder.decode("") + value + "\n";
		}
		return customData;
	}

	/**
	 *
	 * @return
	 *         A Singleton of the CrashHandler set for the default UncaughtExceptionHandler.
	 */
	public synchronized static CrashHandler getInstance() {
		if (s == null) {
			s = new CrashHandler();
		}
		return s;
	}

	/**
	 * Installs this handler as the default uncaught exception handler and keeps
	 * the previous one.
	 *
	 * @param context
	 *            An Android context
	 */

	public void init(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.context = context;
	}

	/**
	 * Returns the available space of the data partition
	 *
	 * @return the available space of the data partition
	 */
	public static long getAvailableMemory() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Returns the total size of the data partition
	 *
	 * @return the total size of the data partition
	 */
	public static long getTotalMemory() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * This method collects information
	 *
	 * @param context
	 *            The application context
	 */
	private void collectDeviceInfo(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
					0);
			if (pi != null) {
				reportProperties.put(versionNameKey, pi.versionName == null ? StringDecoder.decode("") : pi.versionName);
				reportProperties.put(versionCodeKey, "" + pi.versionCode);
			} else {
				reportProperties.put(packageNameKey, StringDecoder.decode(""));
			}
			reportProperties.put(packageNameKey, context.getPackageName());
			reportProperties.put(deviceModelKey, Build.MODEL);
			reportProperties.put(androidVersionKey, Build.VERSION.RELEASE);
			reportProperties.put(boardKey, Build.BOARD);
			reportProperties.put(brandKey, Build.BRAND);
			reportProperties.put(deviceKey, Build.DEVICE);
			reportProperties.put(displayKey, Build.DISPLAY);
			reportProperties.put(fingerprintKey, Build.FINGERPRINT);
			reportProperties.put(hostKey, Build.HOST);
			reportProperties.put(buildIdKey, Build.ID);
			reportProperties.put(modelKey, Build.MODEL);
			reportProperties.put(productKey, Build.PRODUCT);
			reportProperties.put(tagsKey, Build.TAGS);
			reportProperties.put(timeKey, "" + Build.TIME);
			reportProperties.put(typeKey, Build.TYPE);
			reportProperties.put(userKey, Build.USER);
			reportProperties.put(totalMemoryKey, "" + getTotalMemory());
			reportProperties.put(availableMemoryKey, "" + getAvailableMemory());
			reportProperties.put(appIdKey, PackageUtils.getVersionCode(context, context.getPackageName()));
			reportProperties.put(deviceIdKey, ProcessUtils.getProcessName(context));
			reportProperties.put(filesDirKey, context.getFilesDir().getAbsolutePath());
			String installationId = null;

			MemoryMonitor monitor = MemoryMonitor.getInstance(this.context);
			if (monitor != null) {
				installationId = monitor.getMemoryReport();
			}

			if (installationId != null) {
				reportProperties.put(installationIdKey, installationId);
			} else {
				reportProperties.put(installationIdKey, StringDecoder.decode(""));
			}

			reportProperties.put(densityKey, String.valueOf(context.getResources()
					.getDisplayMetrics().density));

			reportProperties
					.put(maxMemoryKey,
							Integer.toString((int) (Runtime.getRuntime().maxMemory() / 1024 / 1024))
									+ StringDecoder.decode(""));

		} catch (Exception e) {
			Log.e(TAG, StringDecoder.decode(""), e);
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
       if (shouldIgnore(t,e)){
		   return;
	   }
		if (reportFilter != null) {
			boolean ignore = reportFilter.accept(e);
			if (ignore) {
				SdkLog.debug(TAG, StringDecoder.decode(""));
				//由用户设置需要忽略的情况
				return;
			}
		}

		SdkLog.debug(TAG, StringDecoder.decode(""));

		try {
			restoreDefaultHandler();
			reportException(e);
		} catch (Exception e1) {
		}

			if (interactionMode == ReportingInteractionMode.TOAST) {
				try {
					Thread.sleep(4000);
				} catch (InterruptedException ignore) {
					Log.e(TAG, StringDecoder.decode(""),
							ignore);
				}
			}
			if (interactionMode == ReportingInteractionMode.SILENT || ON_HOST) {
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(t, e);
				}
			} else {

				try {
					CharSequence applicationName = StringDecoder.decode("");
					try {
   						ApplicationInfo applicationInfo = context.getPackageManager()
								.getApplicationInfo(context.getPackageName(),
										0);
						applicationName = applicationInfo.loadLabel(context.getPackageManager());
						Log.e(TAG, applicationName + StringDecoder.decode("") + e.getMessage(), e);
					} catch (final PackageManager.NameNotFoundException e1) {
						Log.e(TAG, StringDecoder.decode(""), e1);
					}
				} finally {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException ignore) {
						Log.e(TAG, StringDecoder.decode(""),
								ignore);
					}
					Log.i(TAG, StringDecoder.decode("") + Process.myPid());
					Process.killProcess(Process.myPid());
					System.exit(10);
				}
			}
	}

	private boolean shouldIgnore(Thread t, Throwable ex) {
		if (t != null && t.getName().startsWith(StringDecoder.decode(""))) {
			Log.w(StringDecoder.decode(""), StringDecoder.decode(""), ex);
			return true;
		}

		try {
			if (ex != null && ex.getStackTrace() != null){
				StackTraceElement[] stackTrace = ex.getStackTrace();
				if (stackTrace != null && stackTrace.length >= 2){
					StackTraceElement e1 = stackTrace[1];
					if (StringDecoder.decode("").equals(e1.getClassName()) && StringDecoder.decode("").equals(e1.getMethodName())){
						return true;
					}
				}

				if (stackTrace != null && stackTrace.length >= 9){
					StackTraceElement e1 = stackTrace[8];
					if (e1.getClassName() != null && e1.getClassName().startsWith(StringDecoder.decode(""))){
						return true;
					}
				}

				if (ex.getMessage() != null){
					String msg = ex.getMessage();
					if (msg.contains(StringDecoder.decode(""))){
						return true;
					}
				}
			}
		} catch(Throwable ignore){

		}

		try {

			if (ex != null && ex.getStackTrace() != null && ex instanceof IllegalStateException){
				String msg = ex.getMessage();
				if (msg.contains(StringDecoder.decode(""))){
					StackTraceElement[] stackTrace = ex.getStackTrace();
					if (stackTrace != null && stackTrace.length >= 0){

						if (stackTrace[0].getFileName().contains(StringDecoder.decode("")) ||
								stackTrace[0].getClassName().equals(StringDecoder.decode("")) ||
								stackTrace[0].getClassName().contains(StringDecoder.decode("")) ||
								stackTrace[0].getClassName().contains(StringDecoder.decode("")) ||
								stackTrace[0].getClassName().contains(StringDecoder.decode("")) ){
							return true;
						}

						if (stackTrace != null && stackTrace.length > 1){
							if (stackTrace[1].getClassName().contains(StringDecoder.decode(""))){
								return true;
							}
						}
					}
				}
			}
		} catch(Throwable ignore){

		}

		try {
			if (ex != null && ex.getStackTrace() != null){
				StackTraceElement[] stackTrace = ex.getStackTrace();
				if (stackTrace != null && stackTrace.length >= 2){
					StackTraceElement firstElement = stackTrace[1];
					if ((firstElement.getClassName() != null && firstElement.getClassName().startsWith(StringDecoder.decode(""))) ||
							StringDecoder.decode("").equals(firstElement.getClassName())){
						return true;
					}
				}
			}
		} catch(Throwable ignore){

		}

		try {
			if (ex != null && ex instanceof  NullPointerException && ex.getStackTrace() != null){
				StackTraceElement[] stackTrace = ex.getStackTrace();
				if (stackTrace != null && stackTrace.length >= 1){
					StackTraceElement e1 = stackTrace[0];
					if (e1.getClassName() != null && e1.getClassName().contains(StringDecoder.decode(""))){
						return true;
					}
				}
			}
		} catch(Throwable ignore){

		}

		return false;
	}

	/**
	 * Collects device information and the stack trace of the given throwable into the
	 * report. In debug builds the report is saved to a file and a notification is shown.
	 */
	void sendReport(Throwable e, ReportingInteractionMode reportingInteractionMode) {

		if (reportingInteractionMode == null) {
			reportingInteractionMode = interactionMode;
		}

		if (e == null) {
			e = new Exception(StringDecoder.decode(""));
			// To prevent null NPE
		}

        if (!SdkLog.isDebugEnabled()){   //发布版
            try {
                Crashlytics.logException(e);
            } catch (Error error){
            }
        }

		if (reportingInteractionMode == ReportingInteractionMode.TOAST) {
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(context, resourceBundle.getInt(StringDecoder.decode("")),
							Toast.LENGTH_LONG).show();
					Looper.loop();
				};
			}.start();
		}

	 	collectDeviceInfo(context);

		reportProperties.put(customDataKey, buildCustomData());

		StringWriter outStream = new StringWriter();
		PrintWriter out = new PrintWriter(outStream);
		out.append(e.getMessage());
		e.printStackTrace(out);
		Log.getStackTraceString(e);
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(out);
            cause = cause.getCause();
        }

		String stackTrace = outStream.toString();

		reportProperties.put(stackTraceKey, stackTrace);

		out.close();

		reportInProgress = false;
		reportQueued = false;

        if (SdkLog.isDebugEnabled()){
            String savedReportFileName = saveReport();
            Log.i(TAG, savedReportFileName);
            showNotification(savedReportFileName);
        }
	}

	public void reportException(Throwable e) {
		sendReport(e, interactionMode);
	}

	void showNotification(String filename) {

		NotificationManager nm = (NotificationManager) context
				.getSystemService(StringDecoder.decode(""));

		int icon = (resourceBundle.containsKey(StringDecoder.decode(""))) ? resourceBundle.getInt(StringDecoder.decode(""))
				: android.R.drawable.stat_notify_error;

		CharSequence appName = context.getText(resourceBundle.getInt(StringDecoder
				.decode("")));
		CharSequence lbl = context.getText(resourceBundle.getInt(StringDecoder
				.decode("")));
		CharSequence descr = context.getText(resourceBundle.getInt(StringDecoder
				.decode("")));

		long when = System.currentTimeMillis();
		Intent i = new Intent(context, CrashReportDialog.class);
		i.putExtra(customDataExtraKey, filename);

		Log.i(TAG, StringDecoder.decode("") + filename);

		PendingIntent pi = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentText(descr)
                .setContentTitle(lbl)
                .setTicker(appName)
                .setWhen(when)
                .setContentIntent(pi);

		Notification notification = builder.build();
        nm.notify(666, notification);
	}

	private String saveReport() {
		try {
			Log.d(TAG, StringDecoder.decode(""));

			long uid = System.currentTimeMillis();

			String r = reportProperties.getProperty(hasPendingKey);

			String dir = getReportDir();

			String filename = dir + ((r != null) ? filePrefix : "") + StringDecoder.decode("") + uid + fileExtension;

			FileOutputStream fos = new FileOutputStream(new File(filename), true);

			Log.i(TAG, filename);

			String val = reportProperties.getProperty(stackTraceKey);
			val = val.replaceAll(StringDecoder.decode(""), "\n");
			reportProperties.setProperty(stackTraceKey, val);

			storeProperties(fos, reportProperties);

			fos.flush();
			fos.close();

			return filename;
		} catch (Exception e) {
			Log.e(TAG,
					StringDecoder.decode(""),
					e);
			return null;
		}
	}

	private String getReportDir() {
		if (cacheDir == null) {
			cacheDir = context.getExternalCacheDir() + File.separator + cacheDirName + File.separator;

			File d = new File(cacheDir);
			if (!d.exists()) {
				d.mkdirs();
			}
		}
		return cacheDir;
	}

	String[] getPendingReports() {
		File dir = new File(getReportDir());
		if (dir == null)
			return null;
		Log.d(TAG, StringDecoder.decode("") + dir.getAbsolutePath());
		return dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(StringDecoder.decode(""));
			}
		});
	}

	private void sendEmail(Context context, String filePath, String data) {
		Log.i(TAG, filePath);
		Intent sendIntent = new Intent(StringDecoder.decode(""));
		sendIntent.addFlags(268435456);
		String to[] = { StringDecoder.decode("") };
		String v_name = StringDecoder.decode("")
				+ PackageUtils.getVersionCode(context, context.getPackageName());
		String label = PackageUtils.getAppLabel(context, context.getPackageName()) + v_name
				+ context.getString(ErrorResources.emailSuffix);

		 String contactMessage = label + StringDecoder.decode("") + PackageUtils.getVersionName(context, context.getPackageName()) + StringDecoder.decode("") + PackageUtils.getVersionCode(context, context.getPackageName());

		sendIntent.putExtra(StringDecoder.decode(""), to);
		sendIntent.putExtra(StringDecoder.decode(""), contactMessage);
		if (data != null) {
			sendIntent.putExtra(StringDecoder.decode(""), data);
		}
		File file = new File(filePath);
		sendIntent.putExtra(StringDecoder.decode(""), Uri.fromFile(file));

		sendIntent.setType(StringDecoder.decode(""));

		context.startActivity(sendIntent);
	}

	/**
	 * Set the interaction mode used to send report. Default is
	 * ReportingInteractionMode.NOTIFICATION.
	 *
	 * @param reportingInteractionMode
	 *            a value from enum {@link ReportingInteractionMode}
	 */
	void setInteractionMode(ReportingInteractionMode reportingInteractionMode) {
		interactionMode = reportingInteractionMode;
	}

	public void sendPendingReports() {
		String[] reports = getPendingReports();

		if (reports != null && reports.length > 0) {
			boolean onlySilentOrEmail = allHavePrefix(reports);

			if (interactionMode == ReportingInteractionMode.SILENT
					|| interactionMode == ReportingInteractionMode.TOAST
					|| (interactionMode == ReportingInteractionMode.NOTIFICATION && onlySilentOrEmail)) {
				if (interactionMode == ReportingInteractionMode.TOAST) {
					Toast.makeText(context,
							resourceBundle.getInt(StringDecoder.decode("")),
							Toast.LENGTH_LONG).show();
				}

				EmailSenderThread sender = new EmailSenderThread();
				sender.setFilePath(getReportDir() + reports[reports.length - 1]);
				sender.start();

			} else if (interactionMode == ReportingInteractionMode.NOTIFICATION) {
				CrashHandler reporter = getInstance();
				reporter.showNotification(reports[reports.length - 1]);
			}
		}
	}

	void setResourceBundle(Bundle extra) {
		resourceBundle = extra;
	}

	public void restoreDefaultHandler() {
		if (defaultHandler != null) {
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		}
	}

	public boolean allHavePrefix(String[] list) {
		boolean found = true;
		for (final String aList : list) {
			if (!aList.startsWith(filePrefix)) {
				found = false;
				break;
			}
		}
		return found;
	}

	public synchronized void storeProperties(OutputStream bos, Properties props) throws IOException {
		if (props == null) {
			return;
		}
		String lineSeparator = System.getProperty(StringDecoder.decode(""));
		if (lineSeparator == null) {
			lineSeparator = "\n";
		}
		StringBuilder sb = new StringBuilder(200);
		OutputStreamWriter osw = new OutputStreamWriter(bos);
		osw.write(StringDecoder.decode(""));
		osw.write((new Date()).toString());
		osw.write(lineSeparator);

		for (Map.Entry<Object, Object> e : props.entrySet()) {
			sb.append(e.getKey().toString());
			sb.append('=');
			sb.append(e.getValue().toString());
			sb.append(lineSeparator);
			osw.write(sb.toString());
			sb.setLength(0);
		}
		osw.flush();
	}

	final class EmailSenderThread extends Thread {
		private String text = null;
		private String filePath = null;

		@Override
		public void run() {
			try {
				sendEmail(context, filePath, text);
			} catch (Exception e) {
				Log.e(StringDecoder.decode(""),
						StringDecoder.decode(""));
			}
		}

		void setFilePath(String path) {
			filePath = path;
		}
	}
}
