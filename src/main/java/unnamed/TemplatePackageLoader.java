package unnamed;

import android.support.annotation.IntRange;

import com.velsania.download.DLDownLoadManager;
import com.meltador.appliances.ThreadUtil;
import com.caltazo.dbmodule.Template;
import com.caltazo.photoframe.bean.TemplatePackageDataBean;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.ResDownloader;
import com.caltazo.shopmodule.ShopDataManager;
import com.caltazo.shopmodule.activity.ShopDataParser;
import com.caltazo.shopmodule.bean.CategoryGroupBean;
import com.caltazo.shopmodule.bean.TemplateItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplatePackageLoader implements ApiRequest.ResultListener<TreeNode>{

    private TreeNode shopConfig = ShopDataManager.getInstance().getCachedData();

    private static class Holder{
        private static final TemplatePackageLoader INSTANCE = new TemplatePackageLoader();
    }

    private TemplatePackageLoader(){
        ShopDataManager.getInstance().addListener(this);
    }

    public static TemplatePackageLoader getInstance(){
        return Holder.INSTANCE;
    }

    public List<TemplatePackageDataBean> loadPackages(@IntRange(from=1) int templateType, boolean toLoadShopTemplate){
        List<TemplatePackageDataBean> dataBeans = new ArrayList<>();
        List<Template> templates = LocalResManager.getInstance().getTemplates();
        Map<String, Object> localTemplateMap = new HashMap<>();
        if(null != templates && templates.size() > 0){
            for (Template template : templates) {
                TemplateInfo resolver = template.getResolver();
                if(!resolver.isValid()) continue;
                int scale = resolver.getScale();
                if(scale == templateType){
                    localTemplateMap.put(resolver.getName(), resolver.getName());
                    dataBeans.add(new TemplatePackageDataBean(resolver,resolver.getTitle()));
                }
            }
        }

        if(toLoadShopTemplate){
            List<CategoryGroupBean> categoryGroupBeans = new ArrayList<>();
            ShopDataParser.parseTabs(categoryGroupBeans,shopConfig);
            if(categoryGroupBeans.size() > 0){
                for (CategoryGroupBean categoryGroupBean : categoryGroupBeans) {
                    if(null == categoryGroupBean) continue;
                    List<TemplateItemBean> collectTemplates = TemplateItemUtils.collectTemplates(localTemplateMap, categoryGroupBean);
                    if(null == collectTemplates || collectTemplates.size() <= 0) continue;
                    for (TemplateItemBean item : collectTemplates) {
                        if(item.templatePicCount != templateType) continue;

                        DownloadTaskInfo task = DLDownLoadManager.getInstance().getTask(ResDownloader.hashFileName(item.downloadUrl));

                        TemplatePackageDataBean.TYPE type = TemplatePackageDataBean.TYPE.NO_READY;
                        if(task != null && task.isLoading())
                            type = TemplatePackageDataBean.TYPE.DOWNLOADING;
                        dataBeans.add(new TemplatePackageDataBean(item.needReward,item.storeImageUrl,item.title,item.downloadUrl, item.packageName, item.pluginVersion, type));
                    }
                }
            }
        }
        return dataBeans;
    }

    @Override
    public void onSuccess(final TreeNode result, boolean isCacheEntry) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (result.getCode() == 612) {
                    shopConfig = result;
                }
            }
        });
    }

    @Override
    public void onError(int error, String msg) {
    }
}
