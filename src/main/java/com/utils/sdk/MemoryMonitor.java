package com.utils.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.util.StringDecoder;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 对系统进行取样，并计算系统的内存占用情况
 */
public class MemoryMonitor {
	private static long cachedTotalMemory = -1;
	private Method processMemoryInfoMethod = null;
	private ActivityManager activityManager = null;
	private long totalMemory = 0;
	private int[] processIds = null;
	private static final String LOG_TAG = StringDecoder.decode("");
	private static MemoryMonitor instance = null;

	private MemoryMonitor(Context context) {
		try {
			activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(""));
			processIds = new int[]{android.os.Process.myPid()};
			processMemoryInfoMethod = Class.forName(StringDecoder.decode("")).getDeclaredMethod(StringDecoder.decode(""), int[].class);
		} catch (Exception e) {
		}
		loadTotalMemoryAsync();
	}

	public static synchronized MemoryMonitor getInstance(Context context) {
		if (null == instance) {
			instance = new MemoryMonitor(context);
		}

		return instance;
	}


	private void loadTotalMemoryAsync() {
		new Thread(StringDecoder.decode("")) {
			@Override
			public void run() {
				super.run();

				BufferedReader localBufferedReader = null;
				try {
					FileReader localFileReader = new FileReader(StringDecoder.decode(""));
					localBufferedReader = new BufferedReader(localFileReader, 4096);
					String ret = localBufferedReader.readLine();
					localBufferedReader.close();
					if (null != ret) {
						String[] tmp = ret.split(StringDecoder.decode(""));
						if ((null != tmp) && (tmp.length > 1)) {
							totalMemory = Long.parseLong(tmp[1]);
						}
					}
				} catch (NumberFormatException | FileNotFoundException localNumberFormatException) {
					SdkLog.debug(LOG_TAG, StringDecoder.decode(""));
				} catch (IOException localIOException) {
					SdkLog.debug(LOG_TAG, StringDecoder.decode(""));
				}
			}
		}.start();
	}


	public static long getTotalMemory() {
		if (cachedTotalMemory != -1) {
			return cachedTotalMemory;
		}
		FileReader fileReader = null;
		BufferedReader localBufferedReader = null;
		try {
			fileReader = new FileReader(StringDecoder.decode(""));
			localBufferedReader = new BufferedReader(fileReader, 4096);
			String line = localBufferedReader.readLine();
			if (null != line) {
				String[] tmp = line.split(StringDecoder.decode(""));
				if ((null != tmp) && (tmp.length > 1)) {
					cachedTotalMemory = Long.parseLong(tmp[1]);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != localBufferedReader) {
				try {
					localBufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != fileReader) {
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return cachedTotalMemory;

	}

	private Debug.MemoryInfo getMemoryInfo() {
		Debug.MemoryInfo[] memoryInfoArray = null;
		if (null != processMemoryInfoMethod) {
			try {
				memoryInfoArray = (Debug.MemoryInfo[]) processMemoryInfoMethod.invoke(activityManager, new Object[]{processIds});
				return memoryInfoArray[0];
			} catch (Exception e) {
			}
		}
		return null;
	}

	public String getMemoryReport() {
		String ret = null;
		Debug.MemoryInfo memoryInfoArray = getMemoryInfo();
		if (null != memoryInfoArray) {
			ret = StringDecoder.decode("") + memoryInfoArray.dalvikPss + StringDecoder.decode("") + memoryInfoArray.dalvikSharedDirty + StringDecoder.decode("") + memoryInfoArray.dalvikPrivateDirty + StringDecoder.decode("") + memoryInfoArray.nativePss + StringDecoder.decode("") + memoryInfoArray.nativeSharedDirty + StringDecoder.decode("") + memoryInfoArray.nativePrivateDirty + StringDecoder.decode("") + memoryInfoArray.otherPss + StringDecoder.decode("") + memoryInfoArray.otherSharedDirty + StringDecoder.decode("") + memoryInfoArray.otherPrivateDirty + StringDecoder.decode("");
			long total = Runtime.getRuntime().totalMemory();
			long free = Runtime.getRuntime().freeMemory();
			ret += StringDecoder.decode("") + total / 1024.0F / 1024.0F + StringDecoder.decode("");
			ret += StringDecoder.decode("") + (total - free) / 1024.0F / 1024.0F + StringDecoder.decode("");
			ret += StringDecoder.decode("") + free / 1024.0F + StringDecoder.decode("");

			long cnStart = Debug.getNativeHeapSize() >> 10;
			long cnHeap = Debug.getNativeHeapAllocatedSize() >> 10;
			long cnFree = Debug.getNativeHeapFreeSize() >> 10;
			ret += StringDecoder.decode("") + cnStart + StringDecoder.decode("") + cnHeap + StringDecoder.decode("") + cnFree + StringDecoder.decode("");

		}
		return ret;
	}

}
