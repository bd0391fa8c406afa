/*
 * Shows a pick list of fixed process settings fetched for a query key, and reports the tapped one
 * to a callback. The list adapter is created lazily and shared by getListAdapter, which BaseDialog
 * uses, and by onCreate, which wires the item click. onCreate hides the search row and starts the
 * load. The result gets an empty entry prepended before it reaches the adapter. A tap passes the
 * item at that position to the listener, if one was given, and then dismisses the dialog.
 */
package com.obretix.nice.liangyousoft.ui.bang_ding_gong_xu_ji_jian;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import simple.recycler.adapter.BaseRecyclerAdapter;
import simple.recycler.adapter.BaseViewHolder;

import com.base.lib.common.app.callback.RequestCallback;
import com.base.lib.common.app.util.ToastUtils;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.CustomApplication;
import com.obretix.nice.liangyousoft.common.dialog.BaseDialog;
import com.obretix.nice.liangyousoft.dao.DataRequests;
import com.obretix.nice.liangyousoft.data.entities.FixedGongXuSetting;

import java.util.List;

class GongXuPickerDialog extends BaseDialog {
    /**
     * Receives the chosen setting; for the first, empty entry both name and code are empty
     * strings.
     */
    public interface OnGongXuSelectedListener {
        void onGongXuSelected(FixedGongXuSetting gongXu);
    }

    private OnGongXuSelectedListener listener;
    private String queryKey;

    @Override
    protected BaseRecyclerAdapter getListAdapter() {
        return getAdapter();
    }

    public GongXuPickerDialog(Context context, String queryKey, OnGongXuSelectedListener listener) {
        super(context);
        this.queryKey = queryKey;
        this.listener = listener;
    }

    private static class GongXuAdapter extends BaseRecyclerAdapter<FixedGongXuSetting, BaseViewHolder> {

        @Override
        protected BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_text, parent, false);
            return new BaseViewHolder(view);
        }

        @Override
        protected void onBindHolder(BaseViewHolder holder, int position) {
            super.onBindHolder(holder, position);
            FixedGongXuSetting gongXu = getItem(position);
            TextView textView = holder.getView(R.id.text1);
            // An entry with an empty code is labelled "无" (none) whatever its name, so the
            // prepended blank row shows as a choice of its own.
            textView.setText(TextUtils.isEmpty(gongXu.code) ? "无" : gongXu.name);
        }
    }

    private GongXuAdapter adapter;

    /**
     * Lazy creation keeps one adapter instance, so the data set in loadGongXuList and the click
     * listener act on the same list.
     */
    protected GongXuAdapter getAdapter() {
        if (adapter == null) {
            adapter = new GongXuAdapter();
        }
        return adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAdapter().setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    listener.onGongXuSelected(getAdapter().getItem(position));
                }
                // Dismisses on every tap, including when no listener was given.
                dismiss();
            }
        });
        View lineSearch = findViewById(R.id.line_search);
        if (lineSearch != null) {
            lineSearch.setVisibility(View.GONE);
        }
        loadGongXuList();
    }

    private void loadGongXuList() {
        showLoading();
        DataRequests.getFixedGongXuSettings(queryKey, new RequestCallback<List<FixedGongXuSetting>>() {
            @Override
            public void onSuccess(List<FixedGongXuSetting> result) {
                // Callbacks return early once the dialog is no longer showing, so a late response
                // doesn't touch a closed dialog.
                if (!isShowing()) return;
                // Leading empty entry, shown as "无" (none)
                FixedGongXuSetting padding = new FixedGongXuSetting();
                padding.name = "";
                padding.code = "";
                // Inserting at index 0 shifts every fetched entry down one position, so click
                // positions line up with the list that includes the blank.
                result.add(0, padding);
                getAdapter().setData(result);
            }

            @Override
            public void onFinish() {
                if (!isShowing()) return;
                hideLoading();
            }

            @Override
            public void onError(Throwable error) {
                if (!isShowing()) return;
                ToastUtils.show(CustomApplication.getInstance(), "获取工序失败", Toast.LENGTH_LONG);
                hideLoading();
            }
        });
    }
}
