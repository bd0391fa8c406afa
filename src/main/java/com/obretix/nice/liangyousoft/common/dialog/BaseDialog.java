/*
 * Base for list dialogs: onCreate inflates a shared layout, gives its RecyclerView a vertical
 * linear layout and the adapter that the subclass returns, and keeps the progress view that
 * showLoading and hideLoading toggle.
 */
package com.obretix.nice.liangyousoft.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obretix.liangyousoft.R;

import simple.recycler.adapter.BaseRecyclerAdapter;

/**
 * A dialog that shows a list, with a search row and a progress view.
 */
public abstract class BaseDialog extends Dialog {

    private View progressView;

    public BaseDialog(Context context) {
        super(context);
    }

    protected abstract BaseRecyclerAdapter getListAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_list);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(getListAdapter());
        progressView = findViewById(R.id.progress);
    }

    /**
     * progressView is set only in onCreate, which runs when the dialog is first created or shown,
     * so this must not be called before that.
     */
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progressView.setVisibility(View.GONE);
    }
}
