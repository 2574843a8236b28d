/*
 * Adapts a list to RecyclerView rows: each row is inflated from the layout its view type maps to,
 * filled through a chain of bind hooks, and wired to one shared click listener. The four list
 * fields hold one list and the two context fields hold one context, so a subclass can read any of
 * them. A subclass must override at least one layout hook, or inflating a row throws.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base of the app's list adapters: one layout per view type, one bind call per item, an item click listener.
 * The subclasses name the layout hook, the bind hook and the list field several ways; the base offers each name
 * and chains them, so a subclass overrides the one it names (the list fields all hold the same list).
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    protected Context context, mContext;
    protected List<T> items, data, dataList, mDatas;
    private ItemClickListener listener;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        this.context = mContext = context;
        items = data = dataList = mDatas = list;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false keeps the inflated view unattached, so the parent only supplies layout
        // params and RecyclerView attaches the view itself.
        final ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so it stays correct after
                // rows move; a row already being removed reports NO_POSITION, and that click is
                // dropped.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) listener.onItemClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindData(holder, position, getItem(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind and no getItem call happen until a list is set.
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    // Layout hook, under each name a subclass overrides.
    protected int getItemLayoutId(int viewType) {
        return getLayoutId(viewType);
    }

    protected int getLayoutId(int viewType) {
        return getItemLayout(viewType);
    }

    protected int getItemLayout(int viewType) {
        return getLayoutRes(viewType);
    }

    /**
     * End of the layout chain: reaching it means no subclass overrode any of the four layout
     * names.
     */
    protected int getLayoutRes(int viewType) {
        throw new IllegalStateException("no item layout");
    }

    // Bind hook, under each name a subclass overrides.
    public void bindData(ItemViewHolder holder, int position, T item) {
        bindItem(holder, position, item);
    }

    public void bindItem(ItemViewHolder holder, int position, T item) {
        convert(holder, position, item);
    }

    public void convert(ItemViewHolder holder, int position, T item) {
        bindViewHolder(holder, position, item);
    }

    public void bindViewHolder(ItemViewHolder holder, int position, T item) {
        onBindItem(holder, position, item);
    }

    /**
     * End of the bind chain; without an override, rows are inflated but left unfilled.
     */
    public void onBindItem(ItemViewHolder holder, int position, T item) {
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        onSelect(listener);
    }

    public void setItemClickListener(ItemClickListener listener) {
        onSelect(listener);
    }

    /** Sets the item click listener (every setter above comes here). */
    public void onSelect(ItemClickListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // The int overload removes by index from the one shared list, so every alias field sees
        // the change; notifyItemRemoved then animates only that row.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
