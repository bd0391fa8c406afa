/*
 * Keeps the list that getItemCount, getItem and binding read, and forwards the framework's create
 * and bind calls to onCreateHolder and onBindHolder, which subclasses override. setData replaces
 * the whole list and redraws every row, while addItem appends one item and announces only the new
 * last position.
 */
package simple.recycler.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one list of items; subclasses create and bind the rows, the base binds the
 * item click.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Starts empty, so no rows show before setData; setData keeps the list it is given, and later
     * addItem calls add to that same list.
     */
    private List<T> data = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    protected abstract VH onCreateHolder(ViewGroup parent, int viewType);

    /**
     * Overrides must call super, or rows lose the item click.
     */
    protected void onBindHolder(final VH holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it matches the row's current place
                    // even after items were inserted above it.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        onBindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
