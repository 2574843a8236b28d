package unnamed;

public class AppController {

    private static class InstanceHolder {
        private static final AppController INSTANCE = new AppController();
    }

    public static AppController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AppController() {
    }

    public void init() {
        ResourceManager.getInstance();
        VipManager.getInstance();
        SubsPayManager.getInstance();
        StartupManager.getInstance();

        getNavigationManager().bindVipManager(getSettingsManager());
        getNavigationManager().init();

        AppConfig.getInstance().addRefreshListener(new ConfigRefresher.RefreshListener() {
            @Override
            public void onRefresh() {
                getNavigationManager().queryPurchases();
                if (!getSettingsManager().isVip()) {
                    return;
                }
                getNavigationManager()
                        .applyVipLevel(VipManager.getInstance().getVipLevel());
            }
        });
    }

    public SubsPayManager getNavigationManager() {
        return SubsPayManager.getInstance();
    }

    public VipManager getSettingsManager() {
        return VipManager.getInstance();
    }

    public StartupManager getStartupManager() {
        return StartupManager.getInstance();
    }

    public ResourceManager getResourceManager() {
        return ResourceManager.getInstance();
    }

}
