/*
 * All three entry methods run the same walk. They clear the output, then build a CategoryGroupBean
 * for each root child, a CategoryBean for each grandchild and an item for each great-grandchild.
 * Anything unreadable is dropped instead of failing the whole parse: a category whose type is
 * missing or unknown, or an item whose kind is missing or unknown.
 */
package com.caltazo.shopmodule.activity;

import com.caltazo.shopmodule.bean.BaseItemBean;
import com.caltazo.shopmodule.bean.CategoryBean;
import com.caltazo.shopmodule.bean.CategoryGroupBean;
import com.caltazo.shopmodule.bean.DynamiStickerItemBean;
import com.caltazo.shopmodule.bean.FilterItemBean;
import com.caltazo.shopmodule.bean.ItemBean;
import com.caltazo.shopmodule.bean.StickerItemBean;
import com.caltazo.shopmodule.bean.TemplateItemBean;
import com.caltazo.shopmodule.bean.UrlBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.TreeNode;

/**
 * Reads the catalogue tree into store tabs: the root's children are the tabs, their children the
 * categories (json "type": a CategoryType name), whose children are the entries (json "kind":
 * sticker, filter, template, dynamic_sticker or url, with the bean's fields under their names).
 * Tabs without a category are left out. The code calls it under three names.
 */
public class ShopDataParser {

    public static void parseCategories(List<CategoryGroupBean> tabs, TreeNode root) {
        // The caller's list is emptied first, so a null root or a tree without children leaves it
        // empty instead of keeping the old tabs.
        tabs.clear();
        if (root == null || root.children == null) {
            return;
        }
        for (TreeNode tabNode : root.children) {
            CategoryGroupBean tab = new CategoryGroupBean();
            // The tab title doubles as its statistics tag.
            tab.title = tab.sourceTag = tabNode.title;
            for (int i = 0; tabNode.children != null && i < tabNode.children.size(); i++) {
                CategoryBean category = parseCategory(tabNode.children.get(i));
                if (category != null) {
                    tab.items.add(category);
                }
            }
            // A tab whose categories all failed to parse has an empty list and is dropped.
            if (tab.isValid()) {
                tabs.add(tab);
            }
        }
    }

    public static void parseTabs(List<CategoryGroupBean> tabs, TreeNode root) {
        parseCategories(tabs, root);
    }

    public static void parseGroups(List<CategoryGroupBean> tabs, TreeNode root) {
        parseCategories(tabs, root);
    }

    private static CategoryBean parseCategory(TreeNode node) {
        CategoryBean category = new CategoryBean();
        try {
            // getString throws when the key is missing, and valueOf throws on any name it doesn't
            // know, case included. So "sticker" fails while "STICKER" gives the STICKER type;
            // either way the category is skipped.
            category.type = CategoryBean.CategoryType.valueOf(node.json.getString("type"));
        } catch (Exception e) {
            return null;
        }
        category.title = node.title;
        // A category is kept even when none of its entries parse.
        for (int i = 0; node.children != null && i < node.children.size(); i++) {
            BaseItemBean item = parseItem(node.children.get(i).json);
            if (item != null) {
                category.items.add(item);
            }
        }
        return category;
    }

    private static BaseItemBean parseItem(JSONObject json) {
        // A null json gives an empty kind, which matches no branch and returns null.
        String kind = json == null ? "" : json.optString("kind");
        ItemBean item;
        if (kind.equals("url")) {
            UrlBean banner = new UrlBean();
            banner.url = json.optString("url");
            // Banners return before the shared fields below, so they carry only the url.
            return banner;
        } else if (kind.equals("sticker")) {
            StickerItemBean sticker = new StickerItemBean();
            sticker.previewUrlList = new ArrayList<>();
            JSONArray previews = json.optJSONArray("previewUrlList");
            // A missing previewUrlList leaves an empty, non-null list.
            for (int i = 0; previews != null && i < previews.length(); i++) {
                sticker.previewUrlList.add(previews.optString(i));
            }
            item = sticker;
        } else if (kind.equals("filter")) {
            item = new FilterItemBean();
        } else if (kind.equals("template")) {
            TemplateItemBean template = new TemplateItemBean();
            template.storeBannerUrl = json.optString("storeBannerUrl");
            template.templatePicCount = json.optInt("templatePicCount");
            template.cornerTag = json.optString("cornerTag");
            item = template;
        } else if (kind.equals("dynamic_sticker")) {
            DynamiStickerItemBean sticker = new DynamiStickerItemBean();
            sticker.iconImageUrl = json.optString("iconImageUrl");
            item = sticker;
        } else {
            return null;
        }
        // Missing keys take the opt defaults: "" for strings, 0 for ints and false for needReward.
        item.packageName = json.optString("packageName");
        item.downloadUrl = json.optString("downloadUrl");
        item.title = json.optString("title");
        item.storeImageUrl = json.optString("storeImageUrl");
        item.pluginVersion = json.optInt("pluginVersion");
        item.needReward = json.optBoolean("needReward");
        return item;
    }
}
