package com.base.lib.common.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import com.obretix.liangyousoft.R;

/**
 * Base of every screen: a view with id toolbar becomes the action bar, a loading dialog, pull to
 * refresh when enabled, and the Enter key of a hardware scanner handed to submitInput.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;

    private SwipeRefreshLayout refreshLayout;

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (isRefreshEnabled()) {
            refreshLayout = new SwipeRefreshLayout(this);
            getLayoutInflater().inflate(layoutResID, refreshLayout, true);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    BaseActivity.this.onRefresh();
                }
            });
            super.setContentView(refreshLayout);
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Set after the screen's onCreate, so the title that it gave the toolbar stays.
        Toolbar toolbar = findView(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isLoadingShowing()) {
            loadingDialog.dismiss();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * The Enter key that a hardware scanner sends after a code goes to submitInput while this
     * returns true.
     */
    protected boolean allowsAutoSubmit() {
        return false;
    }

    protected void submitInput() {
    }

    protected boolean isRefreshEnabled() {
        return false;
    }

    protected void onRefresh() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (allowsAutoSubmit() && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                submitInput();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
