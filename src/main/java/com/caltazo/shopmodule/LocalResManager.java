/*
 * Keeps the database records of locally installed resources of four kinds (stickers, filters,
 * templates and dynamic stickers) and announces each add, failed add and delete on the default
 * EventBus as an OnStoreResEvent. addRes checks a resource file through a type-specific source
 * object. It then removes existing rows with the same package name through the matching delete
 * method and appends a new row after the highest stored index. The lookup methods query by package
 * name, the list methods return rows in index order minus those whose resolver reports them
 * invalid, and exists dispatches to the lookups. All database access goes through the shared
 * DaoManager session.
 */
package com.caltazo.shopmodule;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.caltazo.dbmodule.DaoManager;
import com.caltazo.dbmodule.DynamicStickerDao;
import com.caltazo.dbmodule.DynamicStickerEntity;
import com.caltazo.dbmodule.Filter;
import com.caltazo.dbmodule.FilterDao;
import com.caltazo.dbmodule.Sticker;
import com.caltazo.dbmodule.StickerDao;
import com.caltazo.dbmodule.Template;
import com.caltazo.dbmodule.TemplateDao;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;

import unnamed.FilterSource;
import unnamed.ResSource;
import unnamed.StickerFilterLoader;
import unnamed.StickerSource;
import unnamed.TemplateInfo;

/**
 * 本地资源管理
 */
public class LocalResManager
{
    /**
     * Created lazily by getInstance. The class has no other fields, so every call works directly
     * on the database session.
     */
    private static LocalResManager instance;

    /**
     * Selects the table, source parser and event tag a call works on. ResDownloader also uses it
     * to pick a storage directory, and OnStoreResEvent uses it to tag events.
     */
    public enum ResType
    {
        STICKER,
        FILTER,
        TEMPLATE,
        DYNAMIC_STICKER,
    }

    /**
     * Synchronized on the class, so two threads calling at once cannot each create an instance.
     */
    public synchronized static LocalResManager getInstance()
    {
        if(instance == null)
        {
            instance = new LocalResManager();
        }
        return instance;
    }

    /**
     * Does database queries and file checks, so it is meant for a background thread. It is
     * synchronized on the instance so two adds cannot compute the same index or interleave their
     * replace-and-insert steps. Returns false only when the source is invalid, after posting a
     * FAILED event; otherwise it returns true and posts an ADD event carrying the package name. A
     * type matching no branch, such as null, changes nothing, posts nothing and still returns
     * true.
     */
    @WorkerThread
    public synchronized boolean addRes(final ResType type, String path)
    {
        ResSource source = null;
        if(type == ResType.STICKER)
        {
            source = new StickerSource(path);
            // Validation comes before any database work, so an invalid file leaves existing rows
            // untouched; the FAILED event still carries whatever package name the invalid source
            // reports.
            if(!source.isValid())
            {
                OnStoreResEvent event = new OnStoreResEvent(OnStoreResEvent.EventType.FAILED, type, source.getPackageName());
                EventBus.getDefault().post(event);
                return false;
            }
            StickerDao stickerDao = DaoManager.getInstance().getSession().getStickerDao();
            // Rows with the same package name are removed first, so reinstalling a package
            // replaces it instead of adding a duplicate. Each removal goes through deleteSticker,
            // so it posts its own DELETE event before the ADD event.
            List<Sticker> existList = stickerDao.queryBuilder().where(StickerDao.Properties.packageName.eq(source.getPackageName())).list();
            if(existList != null && existList.size() > 0)
            {
                for (Sticker sticker : existList)
                {
                    deleteSticker(sticker);
                }
            }
            // The count is only the result for an empty table, giving 0. When rows exist, the new
            // index is one past the largest stored index, because after deletions the count can be
            // below it. Example: stored indices 0, 1 and 5 give a count of 3, but the last row in
            // ascending order has 5, so the new row gets 6.
            int index = (int) stickerDao.count();
            //找到列表最后一项，index最大的一项
            List<Sticker> lastList = stickerDao.queryBuilder().orderAsc(StickerDao.Properties.index).list();
            if(lastList != null && lastList.size() > 0)
            {
                index = lastList.get(lastList.size() - 1).getIndex() + 1;
            }
            Sticker sticker = new Sticker();
            sticker.setIndex(index);
            sticker.setPath(path);
            sticker.setPackageName(source.getPackageName());
            sticker.setPluginVersion(source.getPluginVersion());
            // The row keeps the file path and the plugin version reported by the source, next to
            // the package name that later lookups use.
            stickerDao.save(sticker);
        }
        else if(type == ResType.FILTER)
        {
            // Same validate, replace and append steps as the sticker branch, against the filter
            // table, with FilterSource doing the check.
            source = new FilterSource(path);
            if(!source.isValid())
            {
                OnStoreResEvent event = new OnStoreResEvent(OnStoreResEvent.EventType.FAILED, type, source.getPackageName());
                EventBus.getDefault().post(event);
                return false;
            }
            FilterDao filterDao = DaoManager.getInstance().getSession().getFilterDao();
            List<Filter> existList = filterDao.queryBuilder().where(FilterDao.Properties.packageName.eq(source.getPackageName())).list();
            if(existList != null && existList.size() > 0)
            {
                for (Filter filter : existList)
                {
                    deleteFilter(filter);
                }
            }
            int index = (int) filterDao.count();
            //找到列表最后一项，index最大的一项
            List<Filter> lastList = filterDao.queryBuilder().orderAsc(FilterDao.Properties.index).list();
            if(lastList != null && lastList.size() > 0)
            {
                index = lastList.get(lastList.size() - 1).getIndex() + 1;
            }
            Filter filter = new Filter();
            filter.setIndex(index);
            filter.setPath(path);
            filter.setPackageName(source.getPackageName());
            filter.setPluginVersion(source.getPluginVersion());
            filterDao.save(filter);
        }
        else if(type == ResType.TEMPLATE)
        {
            // Same steps as the sticker branch, against the template table, with TemplateInfo
            // doing the check.
            source = new TemplateInfo(path);
            if(!source.isValid())
            {
                OnStoreResEvent event = new OnStoreResEvent(OnStoreResEvent.EventType.FAILED, type, source.getPackageName());
                EventBus.getDefault().post(event);
                return false;
            }
            TemplateDao templateDao = DaoManager.getInstance().getSession().getTemplateDao();
            List<Template> existList = templateDao.queryBuilder().where(TemplateDao.Properties.packageName.eq(source.getPackageName())).list();
            if(existList != null && existList.size() > 0)
            {
                for (Template template : existList)
                {
                    deleteTemplate(template);
                }
            }
            int index = (int) templateDao.count();
            //找到列表最后一项，index最大的一项
            List<Template> lastList = templateDao.queryBuilder().orderAsc(TemplateDao.Properties.index).list();
            if(lastList != null && lastList.size() > 0)
            {
                index = lastList.get(lastList.size() - 1).getIndex() + 1;
            }
            Template template = new Template();
            template.setIndex(index);
            template.setPath(path);
            template.setPackageName(source.getPackageName());
            template.setPluginVersion(source.getPluginVersion());
            templateDao.save(template);
        }
        else if(type == ResType.DYNAMIC_STICKER)
        {
            // Same steps as the sticker branch, against the dynamic sticker table, with
            // StickerFilterLoader doing the check.
            source = new StickerFilterLoader(path);
            if(!source.isValid())
            {
                OnStoreResEvent event = new OnStoreResEvent(OnStoreResEvent.EventType.FAILED, type, source.getPackageName());
                EventBus.getDefault().post(event);
                return false;
            }
            DynamicStickerDao dynamicStickerDao = DaoManager.getInstance().getSession().getDynamicStickerDao();
            List<DynamicStickerEntity> existList = dynamicStickerDao.queryBuilder().where(DynamicStickerDao.Properties.packageName.eq(source.getPackageName())).list();
            if(existList != null && existList.size() > 0)
            {
                for (DynamicStickerEntity sticker : existList)
                {
                    deleteDynamicSticker(sticker);
                }
            }
            int index = (int) dynamicStickerDao.count();
            //找到列表最后一项，index最大的一项
            List<DynamicStickerEntity> lastList = dynamicStickerDao.queryBuilder().orderAsc(DynamicStickerDao.Properties.index).list();
            if(lastList != null && lastList.size() > 0)
            {
                index = lastList.get(lastList.size() - 1).getIndex() + 1;
            }
            DynamicStickerEntity sticker = new DynamicStickerEntity();
            sticker.setIndex(index);
            sticker.setPath(path);
            sticker.setPackageName(source.getPackageName());
            sticker.setPluginVersion(source.getPluginVersion());
            dynamicStickerDao.save(sticker);

        }
        // Each of the four branches sets source, so this skips the ADD event only for a type
        // outside them.
        if(source != null)
        {
            OnStoreResEvent event = new OnStoreResEvent(OnStoreResEvent.EventType.ADD, type, source.getPackageName());
            EventBus.getDefault().post(event);
        }
        return true;
    }

    /**
     * Deletes the given row and posts a DELETE event whose id is the row's path. A null row
     * returns false and posts no event. addRes also calls this, so replacing a package notifies
     * listeners of the removal too.
     */
    public boolean deleteSticker(Sticker sticker)
    {
        if(sticker == null)
        {
            return false;
        }
        DaoManager.getInstance().getSession().getStickerDao().delete(sticker);
        OnStoreResEvent event = new OnStoreResEvent(OnStoreResEvent.EventType.DELETE, ResType.STICKER, sticker.getPath());
        EventBus.getDefault().post(event);
        return true;
    }

    /**
     * Same as deleteSticker, for the filter table and a FILTER-tagged event.
     */
    public boolean deleteFilter(Filter filter)
    {
        if(filter == null)
        {
            return false;
        }
        DaoManager.getInstance().getSession().getFilterDao().delete(filter);
        OnStoreResEvent event = new OnStoreResEvent(OnStoreResEvent.EventType.DELETE, ResType.FILTER, filter.getPath());
        EventBus.getDefault().post(event);
        return true;
    }

    /**
     * Same as deleteSticker, for the template table and a TEMPLATE-tagged event.
     */
    public boolean deleteTemplate(Template template)
    {
        if(template == null)
        {
            return false;
        }
        DaoManager.getInstance().getSession().getTemplateDao().delete(template);
        OnStoreResEvent event = new OnStoreResEvent(OnStoreResEvent.EventType.DELETE, ResType.TEMPLATE, template.getPath());
        EventBus.getDefault().post(event);
        return true;
    }

    /**
     * Same as deleteSticker, for the dynamic sticker table and a DYNAMIC_STICKER-tagged event.
     */
    public boolean deleteDynamicSticker(DynamicStickerEntity sticker)
    {
        if(sticker == null)
        {
            return false;
        }
        DaoManager.getInstance().getSession().getDynamicStickerDao().delete(sticker);
        OnStoreResEvent event = new OnStoreResEvent(OnStoreResEvent.EventType.DELETE, ResType.DYNAMIC_STICKER, sticker.getPath());
        EventBus.getDefault().post(event);
        return true;
    }

    /**
     * Returns the first row with this package name, or null when there is none. addRes removes
     * same-package rows before inserting one, so repeated adds do not pile up matches.
     */
    public Sticker getSticker(String packName)
    {
        List<Sticker> list = DaoManager.getInstance().getSession().getStickerDao().queryBuilder().where(StickerDao.Properties.packageName.eq(packName)).list();
        if(list != null && list.size() > 0)
        {
            return list.get(0);
        }
        return null;
    }

    /**
     * Same lookup as getSticker, against the filter table.
     */
    public Filter getFilter(String packName)
    {
        List<Filter> list = DaoManager.getInstance().getSession().getFilterDao().queryBuilder().where(FilterDao.Properties.packageName.eq(packName)).list();
        if(list != null && list.size() > 0)
        {
            return list.get(0);
        }
        return null;
    }

    /**
     * Same lookup as getSticker, against the template table.
     */
    public Template getTemplate(String packName)
    {
        List<Template> list = DaoManager.getInstance().getSession().getTemplateDao().queryBuilder().where(TemplateDao.Properties.packageName.eq(packName)).list();
        if(list != null && list.size() > 0)
        {
            return list.get(0);
        }
        return null;
    }

    /**
     * Same lookup as getSticker, against the dynamic sticker table; exists uses it for
     * DYNAMIC_STICKER.
     */
    public DynamicStickerEntity getDynamicSticker(String packName)
    {
        List<DynamicStickerEntity> list = DaoManager.getInstance().getSession().getDynamicStickerDao().queryBuilder().where(DynamicStickerDao.Properties.packageName.eq(packName)).list();
        if(list != null && list.size() > 0)
        {
            return list.get(0);
        }
        return null;
    }

    /**
     * 获取本地贴纸列表
     */
    public List<Sticker> getStickers()
    {
        // Rows come back sorted by ascending index. Entries whose resolver reports them invalid
        // are removed from the returned list only, through the iterator so removal during
        // iteration is allowed, and their database rows remain.
        List<Sticker> list = DaoManager.getInstance().getSession().getStickerDao().queryBuilder().orderAsc(StickerDao.Properties.index).list();
        Iterator<Sticker> it = list.iterator();
        while (it.hasNext())
        {
            Sticker sticker = it.next();
            if(!sticker.getResolver().isValid())
            {
                it.remove();
            }
        }
        return list;
    }

    public List<Filter> getFilters()
    {
        // Same index ordering and validity filtering as getStickers, for filters.
        List<Filter> list = DaoManager.getInstance().getSession().getFilterDao().queryBuilder().orderAsc(FilterDao.Properties.index).list();
        Iterator<Filter> it = list.iterator();
        while (it.hasNext())
        {
            Filter filter = it.next();
            if(!filter.getResolver().isValid())
            {
                it.remove();
            }
        }
        return list;
    }

    public List<Template> getTemplates()
    {
        // Same index ordering and validity filtering as getStickers, for templates.
        List<Template> list = DaoManager.getInstance().getSession().getTemplateDao().queryBuilder().orderAsc(TemplateDao.Properties.index).list();
        Iterator<Template> it = list.iterator();
        while (it.hasNext())
        {
            Template template = it.next();
            if(!template.getResolver().isValid())
            {
                it.remove();
            }
        }
        return list;
    }

    /**
     * Dispatches to the lookup for the type. It is true when at least one row has the package
     * name, and false for a type matching no branch.
     */
    public boolean exists(@NonNull ResType type, @NonNull String packageName)
    {
        if(type == ResType.STICKER)
        {
            return getSticker(packageName) != null;
        }
        else if(type == ResType.FILTER)
        {
            return getFilter(packageName) != null;
        }
        else if(type == ResType.TEMPLATE)
        {
            return getTemplate(packageName) != null;
        }
        else if(type == ResType.DYNAMIC_STICKER)
        {
            return getDynamicSticker(packageName) != null;
        }
        return false;
    }

}
