/*
 * An activity that shows a production summary (label, finished count, amount) for a work number
 * and date range, and below it a paged HuiZongEntity list. Both dates default to today and change
 * through DatePickerDialogs as yyyy-MM-dd strings. A query runs in order: loadSummary fills the
 * header, then its success starts loadHuiZong for page 1, which replaces the list; the load-more
 * listener fetches later pages, which are appended. The fields workNum, startDate and endDate are
 * shared state, read again by every page request. Stored settings can lock the work number field
 * and start a query at launch.
 */
package com.obretix.nice.liangyousoft.ui.li_shi_record_hui_zong;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.lib.common.app.BaseActivity;
import com.base.lib.common.app.callback.RequestCallback;
import com.base.lib.common.app.util.DateUtils;
import com.base.lib.common.app.util.ToastUtils;
import simple.recycler.adapter.LoadMoreAdapter;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.CustomApplication;
import com.obretix.nice.liangyousoft.data.AppSettings;
import com.obretix.nice.liangyousoft.data.entities.FixedYuanGongSetting;
import com.obretix.nice.liangyousoft.data.entities.HuiZongEntity;
import com.obretix.nice.liangyousoft.data.entities.ProductionSummary;
import com.obretix.nice.liangyousoft.dao.DataRequests;

import java.util.Calendar;
import java.util.List;

public class LiShiJILuHuiZongActivity extends BaseActivity {

    private EditText workNumEdit;
    /**
     * The work number of the latest query; loadHuiZong reads this field and not the edit text, so
     * later pages still use it after the field is cleared.
     */
    private String workNum;
    private RecyclerView recyclerView;

    private HuiZongAdapter adapter;
    /**
     * Kept as yyyy-MM-dd strings; both requests read them when they are sent, so a date changed
     * after a query also applies to pages loaded after that.
     */
    private String startDate;
    private String endDate;
    /**
     * When true the edit field is disabled and is not cleared after a query, so the fixed code
     * stays visible.
     */
    private boolean workNumFixed;

    public static void start (Context context) {
        Intent intent = new Intent(context, LiShiJILuHuiZongActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean isRefreshEnabled () {
        return true;
    }

    /**
     * Refresh goes through query(), which takes whatever text is in the edit field at that moment.
     */
    @Override
    protected void onRefresh () {

        query();
    }

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_li_shi_ji_lu_hui_zong);

        Toolbar toolbar = findView(R.id.toolbar);
        toolbar.setTitle("历史记录汇总");

        // Both dates start as today, so the first query covers a single day.
        this.startDate = DateUtils.today("yyyy-MM-dd");
        this.endDate = startDate;

        final TextView startDateView = findView(R.id.start_date);
        startDateView.setText(this.startDate);
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                final Calendar calendar = Calendar.getInstance();
                // The picker opens on day 1 of the current month, not on the date already chosen:
                // from the 17th it preselects the 1st.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                DatePickerDialog d = new DatePickerDialog(LiShiJILuHuiZongActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet (DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based; adding 1 and zero-padding turns month
                        // index 2, day 5 into "03" and "05".
                        month += 1;
                        String monthString = month < 10 ? ("0" + month) : ("" + month);
                        String dayString = dayOfMonth < 10 ? ("0" + dayOfMonth) : ("" + dayOfMonth);
                        startDate = year + "-" + monthString + "-" + dayString;
                        // Picking a date only stores and shows it; no query runs until the user
                        // asks for one.
                        startDateView.setText(startDate);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

                d.show();
            }
        });


        final TextView endDateView = findView(R.id.end_date);
        endDateView.setText(this.endDate);
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                final Calendar calendar = Calendar.getInstance();
                // The end picker opens on the last day of the current month, which is 28 to 31
                // depending on the month.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                DatePickerDialog d = new DatePickerDialog(LiShiJILuHuiZongActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet (DatePicker view, int year, int month, int dayOfMonth) {
                        month += 1;
                        String monthString = month < 10 ? ("0" + month) : ("" + month);
                        String dayString = dayOfMonth < 10 ? ("0" + dayOfMonth) : ("" + dayOfMonth);
                        endDate = year + "-" + monthString + "-" + dayString;
                        endDateView.setText(endDate);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

                d.show();
            }
        });

        workNumEdit = findView(R.id.edit_work_num);
        workNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    query();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // The button takes a newly typed code; with the field empty (it is cleared after
                // each query) it queries the last code again.
                if (TextUtils.isEmpty(workNum) || workNumEdit.length() > 0) {
                    workNum = workNumEdit.getText().toString();
                }
                // The button calls loadSummary directly, not query(), so it can reuse the stored
                // workNum when the field is empty.
                loadSummary(workNum);
            }
        });

        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(getAdapter());
        recyclerView.setItemAnimator(null); // 禁用动画效果
        // The adapter supplies the page number; the same getPageSize as the first page keeps page
        // boundaries consistent.
        getAdapter().setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore (int page) {
                loadHuiZong(page, getAdapter().getPageSize());
            }
        });


        // Read after the views, adapter and listeners are set up.
        workNumFixed = AppSettings.isQueryProductionOnlyItself(this);
        if (workNumFixed) {
            workNumEdit.setEnabled(false);
        }

        FixedYuanGongSetting fixedYuanGongSetting = AppSettings.getFixedYuanGongSetting(this);
        // A stored fixed employee fills in the field and runs a query at once; by this point the
        // adapter and header views are ready for the callbacks.
        if (fixedYuanGongSetting != null) {
            workNumEdit.setText(fixedYuanGongSetting.employeeCode);
            query();
        }


    }

    /**
     * Unlike the button, this always overwrites workNum with the field text, even when the field
     * is empty.
     */
    private void query () {
        workNum = workNumEdit.getText().toString();
        loadSummary(workNum);
    }

    /**
     * Starts the loading state that loadHuiZong's callbacks end; the second request argument is
     * always an empty string.
     */
    private void loadSummary (String yuanGongHao) {
        this.showLoading();

        Log.d("TestIt", "yuanGongHao " + yuanGongHao
                + " startDate " + startDate
                + " endDate " + endDate);
        DataRequests.getProductionSummary(yuanGongHao, "", startDate, endDate, new RequestCallback<ProductionSummary>() {
            @Override
            public void onSuccess (ProductionSummary productionSummary) {
                // Skips all UI work if the activity finished while the request was pending.
                if (!LiShiJILuHuiZongActivity.this.isAlive()) {
                    return;
                }

                TextView nameTv = LiShiJILuHuiZongActivity.this.findView(R.id.name);
                nameTv.setText(productionSummary.summaryLabel);


                TextView totalTV = LiShiJILuHuiZongActivity.this.findView(R.id.total);
                totalTV.setText(String.valueOf(productionSummary.finishedCount));

                TextView totalMoneyTv = LiShiJILuHuiZongActivity.this.findView(R.id.total_money);
                totalMoneyTv.setText(String.valueOf(productionSummary.amount));

                // Clearing the field here is harmless to paging, because workNum already holds the
                // code.
                if (!LiShiJILuHuiZongActivity.this.workNumFixed) {
                    workNumEdit.setText("");
                    workNumEdit.requestFocus();
                }


                // Loading is not hidden on this path; it stays up until the page-1 callback, so
                // the header and list appear under one loading state.
                loadHuiZong(1, getAdapter().getPageSize());
            }

            @Override
            public void onError (Throwable t) {
                if (!LiShiJILuHuiZongActivity.this.isAlive()) {
                    return;
                }
                // When the summary fails, no list request is made, and the list keeps the rows of
                // the previous query.
                LiShiJILuHuiZongActivity.this.hideLoading();
                // The application context is used for the toast.
                ToastUtils.show(CustomApplication.getInstance(), "未找到相关记录", Toast.LENGTH_LONG);

                if (!LiShiJILuHuiZongActivity.this.workNumFixed) {
                    workNumEdit.setText("");
                    workNumEdit.requestFocus();
                }
            }
        });
    }

    /**
     * page is final because the callback reads it; page 1 replaces the list and any other page
     * appends to it.
     */
    private void loadHuiZong (final int page, int itemsPerPage) {
        DataRequests.getHuiZong(this.workNum, startDate, endDate, page, itemsPerPage, new RequestCallback<List<HuiZongEntity>>() {
            @Override
            public void onSuccess (List<HuiZongEntity> huiZongEntities) {
                if (!LiShiJILuHuiZongActivity.this.isAlive()) {
                    return;
                }
                // This ends the loading state that loadSummary started, and also hides it for
                // load-more pages, whether or not it was shown for them.
                LiShiJILuHuiZongActivity.this.hideLoading();
                if (page == 1) {
                    getAdapter().resetData(huiZongEntities);
                } else {
                    getAdapter().appendData(huiZongEntities);
                }
            }

            @Override
            public void onError (Throwable t) {
                if (!LiShiJILuHuiZongActivity.this.isAlive()) {
                    return;
                }
                LiShiJILuHuiZongActivity.this.hideLoading();
                ToastUtils.show(CustomApplication.getInstance(), "查询汇总信息失败", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * The adapter is created lazily, so onCreate and the callbacks all get the same instance from
     * getAdapter().
     */
    private HuiZongAdapter getAdapter () {
        if (adapter == null) {
            adapter = new HuiZongAdapter();
        }
        return adapter;
    }
}
