package unnamed;

import android.content.Context;

import com.caltazo.pasteup.bean.PolygonList;
import com.caltazo.pasteup.view.CollagePreviewView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

public class CollageTemplateAdapter extends BaseRecyclerAdapter<PolygonList> {

    public static int TYPE_ITEM = 1;
    public static int TYPE_ENTER = 2;

    private int selectedPosition = -1;

    public CollageTemplateAdapter(Context context, List<PolygonList> dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItemCount() > 0 && position == getItemCount() - 1) {
            return TYPE_ENTER;
        }
        return TYPE_ITEM;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        if (viewType == TYPE_ENTER) {
            return R.layout.item_view_collage_template_enter;
        }
        return R.layout.item_view_collage_template;
    }

    @Override
    public void convert(ItemViewHolder holder, int position, PolygonList item) {
        if (getItemViewType(position) == TYPE_ENTER) {
            // The enter item has nothing to bind.
        } else if (getItemViewType(position) == TYPE_ITEM) {
            CollagePreviewView view = (CollagePreviewView) holder.getView(R.id.collage_template_view);
            view.setTemplate(item);
            if (position == selectedPosition) {
                view.setColor(0xFFFF6671);
            } else {
                view.setColor(0xFF333333);
            }
        }
    }

    public void setSelectedPosition(int position) {
        if (position < 0 || position >= items.size()) return;
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }
}
