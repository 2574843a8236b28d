/*
 * Turns a parsed remote store tree into tabs of dynamic stickers, merging in locally stored
 * default packages. loadCategories parses the tree and takes the categories of its first group;
 * buildStickerList walks them, keeps only dynamic sticker items, and swaps a remote entry for the
 * local one when the package is a default that loads ready from local storage. Each resulting
 * group starts with a NOT_USE entry for choosing no sticker. loadLocalSticker deletes a local
 * record whose files don't load as ready, so later passes treat it as absent.
 */
package unnamed;

import com.caltazo.cameramodule.bean.ImageDynamicStickerBean;
import com.caltazo.cameramodule.bean.StickerGroup;
import com.caltazo.dbmodule.DynamicStickerEntity;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.activity.ShopDataParser;
import com.caltazo.shopmodule.bean.BaseItemBean;
import com.caltazo.shopmodule.bean.CategoryBean;
import com.caltazo.shopmodule.bean.CategoryGroupBean;
import com.caltazo.shopmodule.bean.DynamiStickerItemBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 底片页的动态贴纸类扩展
 */

public class DynamicStickerHelper {

    public static List<CategoryBean> loadCategories(TreeNode remoteResultTree) {
        // A null tree and a tree with no parsed groups both give null, which buildStickerList
        // handles as the no-category case.
        if (remoteResultTree == null) return null;//如果没有父结点
        List<CategoryGroupBean> groupList = new ArrayList<>();
        ShopDataParser.parseGroups(groupList, remoteResultTree);
        if (groupList.size() > 0)
            return groupList.get(0).items;//返回第一组的分类
        return null;
    }

    /**
     * 构造 tab、StickerGroup 列表
     * includeDefaults : 是否包含默认资源
     */
    public static List<StickerGroup> buildStickerList(TreeNode remoteResult, boolean includeDefaults) {
        //存有带很多分类的集合
        List<CategoryBean> categories = loadCategories(remoteResult);
        //保存需要默认加载的资源
        Map<String, String> packages = new LinkedHashMap<>();
        // Defaults keep insertion order; each key is consumed at most once below.
        if (includeDefaults) {
            for (String s : StickerConstants.DEFAULT_PACKAGES) {
                packages.put(s, s);
            }
        }
        List<StickerGroup> groupList = new ArrayList<>();
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                CategoryBean category = categories.get(i);
                List<ImageDynamicStickerBean> group = new ArrayList<>();
                for (BaseItemBean item : category.items) {
                    if (item instanceof DynamiStickerItemBean) {
                        DynamiStickerItemBean bean = (DynamiStickerItemBean) item;
                        //仅展示动态贴纸
                        String pkgName = null;
                        if (includeDefaults && packages.size() > 0) {
                            // Removing marks the default as used, so a package listed in two
                            // categories gets the local bean only in the first; a package that is
                            // not a default gives null and stays remote.
                            pkgName = packages.remove(bean.packageName);//将对应包名里面的数据删除从由于存储,并且得到对应的key值(包名)
                        }
                        ImageDynamicStickerBean stickerBean = null;
                        if (pkgName != null) {
                            stickerBean = loadLocalSticker(pkgName);
                        }
                        if (stickerBean != null) {
                            group.add(stickerBean);
                        } else {//往图片动态贴纸类存加一个对应的对象
                            // Remote entry with an empty third argument and state NO_READY, which
                            // the adapter renders with download and loading indicators.
                            group.add(new ImageDynamicStickerBean(
                                    bean.needReward,
                                    bean.iconImageUrl,
                                    "",
                                    bean.downloadUrl, bean.packageName, bean.pluginVersion, ImageDynamicStickerBean.TYPE.NO_READY));
                        }
                    }
                }
                //第一组集合
                if (includeDefaults && i == 0 && packages.size() > 0) {
                    //离线
                    for (String s : packages.keySet()) {
                        // Defaults not matched by the first category's remote items are loaded
                        // locally and put at the front; inserting each at index 0 reverses their
                        // order, e.g. leftovers A then B end up as B, A.
                        ImageDynamicStickerBean stickerBean = loadLocalSticker(s);
                        if (stickerBean != null) {
                            group.add(0, stickerBean);
                        }
                    }
                }
                // Added last at index 0 so the no-sticker entry comes before both local and remote
                // stickers.
                group.add(0, new ImageDynamicStickerBean(
                        ImageDynamicStickerBean.STYLE.NOT_USE));
                //添加到集合的一个
                groupList.add(new StickerGroup(category.title, group));
            }
        } else {
            //无分组
            if (packages.size() > 0) {
                // Without categories only the defaults are shown, in one untitled group; with no
                // defaults either, the method returns an empty list rather than null.
                List<ImageDynamicStickerBean> group = new ArrayList<>();
                for (String s : packages.keySet()) {
                    ImageDynamicStickerBean stickerBean = loadLocalSticker(s);
                    if (stickerBean != null) {//而且存在
                        group.add(0, stickerBean);
                    }
                }
                group.add(0, new ImageDynamicStickerBean(
                        ImageDynamicStickerBean.STYLE.NOT_USE));
                groupList.add(new StickerGroup("", group));
            }
        }
        return groupList;
    }

    private static ImageDynamicStickerBean loadLocalSticker(String key) {
        if (key == null) return null;
        DynamicStickerEntity localResult = LocalResManager.getInstance().getDynamicSticker(key);
        if (localResult != null) {//获取动态的数据对象,是个单例
            StickerFilterLoader stickerFilterLoader = new StickerFilterLoader(localResult.getPath());
            // A stored record that loads ready becomes a bean; one that doesn't is deleted from
            // local storage and null is returned, as for a missing record.
            if (stickerFilterLoader.isReady()) {
                return new ImageDynamicStickerBean(new StickerFilterLoader(localResult.getPath()), null);
            } else {
                LocalResManager.getInstance().deleteDynamicSticker(localResult);//删除
            }
        }
        return null;
    }
}
