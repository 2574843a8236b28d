/*
 * Opens an APK by path through PackageManager, keeps its Resources and ApplicationInfo, then runs
 * the base class's loadInfo. The constructor tries once. init and the loadResources hooks call the
 * same open, which returns at once when Resources are already held, so they only retry a failed
 * load. The remaining getters and checks are aliases for PluginPackage methods.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.common.MyApplication;

import java.util.List;

/**
 * An installed resource package (an APK file holding resources only) opened from its path: its
 * Resources, assets and application info. Each reader's constructor calls its own load hook, which
 * opens the file and then reads the reader's entries.
 */
public class PluginResources extends PluginPackage {

    private final String path;
    private Resources resources;
    private ApplicationInfo appInfo;

    public PluginResources(String path) {
        this.path = path;
        open();
    }

    private void open() {
        // A null path never loads, and after a success nothing is reopened.
        if (resources != null || path == null) {
            return;
        }
        try {
            PackageManager pm = MyApplication.getInstance().getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            // Without package info it returns before loadInfo runs.
            if (info == null || info.applicationInfo == null) {
                return;
            }
            // Archive info carries no install location, so both source dirs must point at the file
            // for getResourcesForApplication to read it.
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
            resources = pm.getResourcesForApplication(info.applicationInfo);
            appInfo = info.applicationInfo;
        } catch (Exception e) {
            // Any failure leaves Resources null, so getResources and getAssets return null;
            // loadInfo still runs afterwards.
            resources = null;
        }
        loadInfo();
    }

    protected void init() {
        open();
    }

    protected void loadResources2() {
        open();
    }

    protected void loadResources3() {
        open();
    }

    protected void loadResources4() {
        open();
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public AssetManager getAssets() {
        return resources == null ? null : resources.getAssets();
    }

    public String getPath() {
        return path;
    }

    public String getPluginPackName() {
        return getPackageName();
    }

    public String getName() {
        return getPackageName();
    }

    public String getTitle() {
        return getVersionName();
    }

    public List<Integer> getPluginList() {
        return getPreviewResIds();
    }

    public boolean isReady() {
        return isValid();
    }

    public boolean isUsable() {
        return isValid();
    }

    public boolean isAvailable() {
        return isValid();
    }
}
