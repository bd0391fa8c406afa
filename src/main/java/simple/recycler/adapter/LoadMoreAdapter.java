package simple.recycler.adapter;

import java.util.List;

/**
 * A paged list: when the last row is bound and the last page came back full, the listener is asked
 * for the next page.
 */
public abstract class LoadMoreAdapter<T> extends BaseRecyclerAdapter<T, BaseViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    private static final int PAGE_SIZE = 20;

    private int page;

    private boolean hasMore;

    private OnLoadMoreListener onLoadMoreListener;

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public void resetData(List<T> data) {
        page = 1;
        hasMore = data.size() >= getPageSize();
        setData(data);
    }

    public void appendData(List<T> data) {
        page++;
        hasMore = data.size() >= getPageSize();
        int start = getItemCount();
        getData().addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    protected void onBindHolder(BaseViewHolder holder, int position) {
        super.onBindHolder(holder, position);
        if (hasMore && position == getItemCount() - 1 && onLoadMoreListener != null) {
            // One request a page: the next is asked for once this one has come back full.
            hasMore = false;
            onLoadMoreListener.onLoadMore(page + 1);
        }
    }
}
