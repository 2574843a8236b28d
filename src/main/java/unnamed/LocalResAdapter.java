/*
 * Binds locally installed stickers, filters and templates into list rows, each showing a thumbnail
 * and title taken from the item's resolver. Tapping a row opens the matching detail screen with
 * the adapter's editable flag. Tapping the delete icon opens a yes/no dialog; its yes button
 * removes the item from the list, deletes its file and its database record, posts a ResourceRef
 * event on the default EventBus and sends an analytics event. Some built-in packages get a dimmed,
 * disabled delete icon instead. The adapter itself keeps only the editable flag, while the item
 * list lives in the base class as dataList.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltazo.dbmodule.DaoManager;
import com.caltazo.dbmodule.Filter;
import com.caltazo.dbmodule.Sticker;
import com.caltazo.dbmodule.Template;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.activity.FilterParticularsActivity;
import com.caltazo.shopmodule.activity.StickerParticularsActivity;
import com.caltazo.shopmodule.activity.TemplateParticularsActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

import faceart.photo.editor.pro.face.camera.R;
import kotlin.Unit;

public class LocalResAdapter extends BaseRecyclerAdapter {

    /**
     * Passed unchanged to every detail screen a row opens; this adapter does not read it
     * otherwise.
     */
    private boolean editable;

    public LocalResAdapter(Context context, List list, boolean editable) {
        super(context, list);
        this.editable = editable;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_view_local_res_item;
    }

    @Override
    public void convert(ItemViewHolder holder, int position, Object item) {

        ImageView imgView = (ImageView) holder.getView(R.id.res_img);
        TextView titleTV  = (TextView) holder.getView(R.id.res_title);
        View delView = holder.getView(R.id.delete_img);
        // Reset the delete icon and both click listeners before binding, because a holder that
        // showed a different item may still carry its dimmed state or handlers; without this a
        // removable item could look locked, or a tap could act on the earlier item.
        delView.setAlpha(1f);
        delView.setEnabled(true);
        delView.setOnClickListener(null);
        holder.getItemView().setOnClickListener(null);

        // Stays null when the item is none of the three handled types, so the delete icon then
        // ends up with no listener.
        View.OnClickListener delListener = null;

        if (item instanceof Sticker) {
            StickerSource source = (StickerSource) ((Sticker) item).getResolver();
            // An item without a valid resolver returns here, leaving the row with no click
            // handlers and with whatever image and title the holder already had.
            if (source == null || !source.isValid()) {
                return;
            }

            // Stickers whose package name appears in PresetResList.emptyPaths get a dimmed,
            // disabled delete icon; the loop does not stop at a match, which is harmless since
            // every match applies the same settings.
            if (PresetResList.emptyPaths != null
                    && PresetResList.emptyPaths.length > 0) {
                for (String path : PresetResList.emptyPaths) {
                    if (TextUtils.equals(path, source.getPackageName())) {
                        delView.setAlpha(0.3f);
                        delView.setEnabled(false);
                    }
                }
            }

            // The drawable at the first entry of the resolver's index list is used as the
            // thumbnail, so that list must not be empty.
            imgView.setImageDrawable(source.getResources().getDrawable(source.getIndexes().get(0)));
            titleTV.setText(source.getTitle());

            // Both listeners capture item and position from this bind call, so they act on the
            // item as it was when the row was bound.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StickerParticularsActivity.start(holder.getItemView().getContext(), ((Sticker) item).getPath(), editable);
                }
            });
            // The listener only builds and shows the dialog; nothing changes until the yes button
            // runs its callback, and the no button has no callback at all.
            delListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context ctx = imgView.getContext();
                    final MessageDialog dialog = new MessageDialog( ctx);
                    dialog.setTitleText(R.string.dialog_title);
                    dialog.setDescText(R.string.local_delete_tips);
                    dialog.setLeftButton(R.string.dialog_btn_no, null);
                    dialog.setRightButton(R.string.dialog_btn_yes, new ClickCallback() {
                                // ClickCallback passes the clicked view as an Object; it is cast
                                // back here and the Unit result is always null.
                                @Override
                                public Object invoke(Object o) {
                                    return onConfirm((View) o);
                                }

                                public Unit onConfirm(View view) {

                                    // Position was captured at bind time, so if the list has since
                                    // shrunk below it the confirmation does nothing; with position
                                    // 4 and a 3-item list, 4 > 2 returns early.
                                    if (position > dataList.size() - 1) {
                                        return null;
                                    }

                                    // Order of steps: the row leaves the list and the whole list
                                    // is redrawn first, then the file on disk and the database row
                                    // are removed, then listeners learn which resource type and
                                    // package went away, and last the analytics event names the
                                    // category and the package.
                                    LocalResAdapter.this.remove(position);
                                    LocalResAdapter.this.notifyDataSetChanged();

                                    // 删除文件
                                    File file = new File(((Sticker) item).getPath());
                                    file.delete();
                                    // 删除数据库记录
                                    DaoManager.getInstance().getSession().getStickerDao().delete((Sticker) item);
                                    EventBus.getDefault().post(new ResourceRef(LocalResManager.ResType.STICKER, ((Sticker) item).getPackageName()));

                                    String resId = ((Sticker) item).getPackageName();
                                    EventTracker.event("shop_manage_delete_c")
                                            .param("eb_key1", "stickers")
                                            .param("eb_key2", resId)
                                            .send();

                                    return null;
                                }
                            });

                    dialog.show();
                }
            };

        } else if (item instanceof Filter) {
            FilterSource source = (FilterSource) ((Filter) item).getResolver();
            if (source == null || !source.isValid()) {
                return;
            }

            // These two filter packages, matched by exact package name, always get a disabled,
            // dimmed delete icon.
            if (TextUtils.equals(source.getPackageName(), "editor.beauty.photo.res.filter.portrait")
                    || TextUtils.equals(source.getPackageName(), "editor.beauty.photo.res.filter.sweet")) {

                delView.setEnabled(false);
                delView.setAlpha(0.3f);
            }

            // For filters the thumbnail drawable id comes from loadAppInfo rather than from an
            // index list.
            imgView.setImageDrawable(source.getResources().getDrawable(source.loadAppInfo()));
            titleTV.setText(source.getTitle());

            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FilterParticularsActivity.startWithPath(holder.getItemView().getContext(), ((Filter) item).getPath(), editable);
                }
            });
            delListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context ctx = imgView.getContext();
                    final MessageDialog dialog = new MessageDialog( ctx);
                    dialog.setTitleText(R.string.dialog_title);
                    dialog.setDescText(R.string.local_delete_tips);
                    dialog.setLeftButton(R.string.dialog_btn_no, null);
                    dialog.setRightButton(R.string.dialog_btn_yes, new ClickCallback() {
                                @Override
                                public Object invoke(Object o) {
                                    return onConfirm((View) o);
                                }

                                public Unit onConfirm(View view) {

                                    // Same guard as for stickers against a list that shrank after
                                    // this row was bound.
                                    if (position > dataList.size() - 1) {
                                        return null;
                                    }

                                    LocalResAdapter.this.remove(position);
                                    LocalResAdapter.this.notifyDataSetChanged();

                                    // 删除文件
                                    File file = new File(((Filter) item).getPath());
                                    file.delete();
                                    // 删除数据库记录
                                    DaoManager.getInstance().getSession().getFilterDao().delete((Filter) item);
                                    EventBus.getDefault().post(new ResourceRef(LocalResManager.ResType.FILTER, ((Filter) item).getPackageName()));

                                    String resId = ((Filter) item).getPackageName();
                                    EventTracker.event("shop_manage_delete_c")
                                            .param("eb_key1", "filters")
                                            .param("eb_key2", resId)
                                            .send();

                                    return null;
                                }
                            });

                    dialog.show();
                }
            };

        } else if (item instanceof Template) {

            // Templates have no locked packages, so their delete icon always stays enabled; the
            // thumbnail id comes from loadResources.
            Template _item = ((Template) item);
            TemplateInfo source = (TemplateInfo) _item.getResolver();
            if (source == null || !source.isValid()) {
                return;
            }

            imgView.setImageDrawable(source.getResources().getDrawable(source.loadResources()));
            titleTV.setText(source.getTitle());
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TemplateParticularsActivity.startFromPath(holder.getItemView().getContext(), ((Template) item).getPath(), editable);
                }
            });
            delListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context ctx = imgView.getContext();
                    final MessageDialog dialog = new MessageDialog( ctx);
                    dialog.setTitleText(R.string.dialog_title);
                    dialog.setDescText(R.string.local_delete_tips);
                    dialog.setLeftButton(R.string.dialog_btn_no, null);
                    dialog.setRightButton(R.string.dialog_btn_yes, new ClickCallback() {
                                @Override
                                public Object invoke(Object o) {
                                    return onConfirm((View) o);
                                }

                                public Unit onConfirm(View view) {

                                    if (position > dataList.size() - 1) {
                                        return null;
                                    }

                                    LocalResAdapter.this.remove(position);
                                    LocalResAdapter.this.notifyDataSetChanged();

                                    // 删除文件
                                    File file = new File(((Template) item).getPath());
                                    file.delete();
                                    // 删除数据库记录
                                    DaoManager.getInstance().getSession().getTemplateDao().delete((Template) item);
                                    EventBus.getDefault().post(new ResourceRef(LocalResManager.ResType.TEMPLATE, ((Template) item).getPackageName()));

                                    String resId = ((Template) item).getPackageName();
                                    EventTracker.event("shop_manage_delete_c")
                                            .param("eb_key1", "templates")
                                            .param("eb_key2", resId)
                                            .send();

                                    return null;
                                }
                            });

                    dialog.show();
                }
            };
        }

        // A disabled view does not deliver clicks, so on locked items this listener is attached
        // but never fires.
        delView.setOnClickListener(delListener);
    }
}
