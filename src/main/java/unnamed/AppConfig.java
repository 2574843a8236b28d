package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talletra.ChannelSdk;
import com.talletra.SettingsStore;
import com.collect.AnalyticsTracker;
import com.example.subone.StringDecoder;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.belrolin.error.ErrorInitializer;
import com.utils.sdk.DevicePrefs;
import com.utils.sdk.FileUtils;
import com.utils.sdk.Md5Utils;
import com.utils.sdk.PackageUtils;
import com.utils.sdk.ProcessUtils;
import com.utils.sdk.SdkConfig;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    /** The instance part: the app's view of the SDK's state. */
    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void addRefreshListener(ConfigManager.RefreshListener listener) {
        getNetworkManager().post(listener);
    }

    /** The install's campaign (attribution). */
    public String getMediaCampaign() {
        return SettingsStore.getCampaign();
    }

    /** Whether the install came from a paid media source. */
    public boolean isBuyUser() {
        return !TextUtils.isEmpty(SettingsStore.getMediaSource());
    }

    public boolean isVipUser() {
        return VipManager.getInstance().isVip();
    }

    /** The key the home page statistics are grouped by: the campaign. */
    public String getStatsKey() {
        return getMediaCampaign();
    }

    public String getChannel() {
        return ChannelSdk.getChannel();
    }

    public String getVersionName() {
        Context context = com.common.MyApplication.getAppContext();
        return PackageUtils.getVersionName(context, context.getPackageName());
    }


    public static DeviceInfoSource getConfigManager() {
        return DeviceInfo.getInstance();
    }

    public static EventDispatcher getNetworkManager() {
        return EventBusSingleton.getInstance();
    }

    public static ErrorHandler getStorageManager() {
        return ErrorReporter.getInstance();
    }

    public static GdprConsent getPayManager() {
        return GdprConsentManager.getInstance();
    }

    public static void init(Application application, Context context) {
        initInternal(application, context, null);
    }

    private static void initInternal(Application application, Context context, String[] deviceInfo) {
        if (ProcessUtils.isMainProcess(context)) {
            initDeviceId(context);
            SettingsStore.init(context.getApplicationContext());
            AnalyticsTracker.init(application);
            ChannelSdk.init(application, context.getApplicationContext());

            boolean debug = SdkConfig.getBoolean(StringDecoder.decode(""));
            ConfigManager.getInstance().setDebug(debug);// 设置是否 debug
            ConfigManager.getInstance().init(context.getApplicationContext());

            ChannelSdk.initWithListener(new AdCallback());
            // gdpr
            com.belrolin.gdpr.GdprConsentManager.getInstance();
            com.belrolin.gdpr.GdprConsentManager.initialize(context);
            ErrorInitializer.init(context);
        }
    }

    /**
     * 初始化 deviceId，这里保证将 id 设置到指定 sdcard 文件夹下。
     */
    public static void initDeviceId(final Context context) {
        if (TextUtils.isEmpty(DevicePrefs.getAdvertisingId(context))) {//广告 id 为空时，在后台线程获取并保存
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String advertisingId = fetchAdvertisingId(context);
                    if (!TextUtils.isEmpty(advertisingId)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                DevicePrefs.saveAdvertisingId(context, advertisingId);
                            }
                        });
                    }
                }
            }).start();
        }

        String deviceId = DevicePrefs.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {//第一次获取失败，需要读取外部存储上保存的id
            String dataDirPath = getDataDirPath(context);
            FileUtils.ensureDir(dataDirPath);
            String fileMd5Name = Md5Utils.md5(StringDecoder.decode(""));
            String externalDeviceId = FileUtils.readString(dataDirPath + File.separator + fileMd5Name);
            if (!TextUtils.isEmpty(externalDeviceId)) {
                DevicePrefs.saveDeviceId(context, externalDeviceId);
            } else {
                String uuid = UUID.randomUUID().toString();
                DevicePrefs.saveDeviceId(context, uuid);
                copyFileAsync(uuid, context);//以uuid的形式写到外部存储上
            }
        } else {//第一次获取成功，将deviceid写到外部存储上
            copyFileAsync(deviceId, context);
        }
    }

    /**
     * 异步保存 deviceId 到 sdcard 上
     */
    public static void copyFileAsync(final String id, Context context) {
        String dataDirPath = getDataDirPath(context); //OBB路径
        FileUtils.ensureDir(dataDirPath);
        String fileMd5Name = Md5Utils.md5(StringDecoder.decode(""));
        final String targetPath = dataDirPath + File.separator + fileMd5Name;
        String externalDeviceId = FileUtils.readString(targetPath);
        if (!TextUtils.isEmpty(externalDeviceId)) { //如果sdcard里有，则不写
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.writeString(id, targetPath);
            }
        }).start();
    }

    /**
     * 拷贝的地址为外部存储的 OBB 中。
     */
    public static String getDataDirPath(Context context) {
        String dirName = StringDecoder.decode("");
        String obbPath = context.getApplicationContext().getObbDir() + File.separator + dirName;
        return obbPath;
    }

    public static String fetchAdvertisingId(Context context) {
        String result = null;
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (adInfo != null) {
            result = adInfo.getId();
        }
        return result;
    }

}
