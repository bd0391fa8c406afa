/*
 * Shows a piece-work production summary for one work number over a date range. The start and end
 * dates default to today and are changed through date pickers. A search key, the query button,
 * pull-to-refresh or a preset fixed employee each triggers queryProduction, which loads the totals
 * and then chains into loadRecords for the detail rows fed to HuiZongAdapter. The work number
 * lives in both the edit box and the workNum field, and workNumLocked decides whether the box is
 * cleared after each query. Request callbacks update the UI only while isAlive holds.
 */
package com.obretix.nice.liangyousoft.ui.productionquery;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.CustomApplication;
import com.obretix.nice.liangyousoft.dao.DataRequests;
import com.obretix.nice.liangyousoft.data.AppSettings;
import com.obretix.nice.liangyousoft.data.entities.FixedYuanGongSetting;
import com.obretix.nice.liangyousoft.data.entities.HuiZongEntity;
import com.obretix.nice.liangyousoft.data.entities.ProductionSummary;

import java.util.Calendar;
import java.util.List;

public class JiJianChanLiangHuiZongActivity extends BaseActivity {

    /**
     * Both are yyyy-MM-dd strings. They are set to today in onCreate, replaced by the pickers, and
     * sent to the requests unchanged.
     */
    private String startDate, endDate;
    private EditText workNumEdit;
    private RecyclerView recyclerView;
    private HuiZongAdapter adapter;
    /**
     * Last work number queried. loadRecords reads this field rather than a parameter, so it must
     * be set before queryProduction's success reaches loadRecords.
     */
    private String workNum;
    /**
     * True when settings restrict queries to the user's own output. In that case the box is
     * disabled and is not cleared after a query.
     */
    private boolean workNumLocked;

    public static void start(Context context) {
        context.startActivity(new Intent(context, JiJianChanLiangHuiZongActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_jian_chan_liang_hui_zong);
        Toolbar toolbar = findView(R.id.toolbar);
        toolbar.setTitle("记件产量汇总");
        startDate = DateUtils.today("yyyy-MM-dd");
        endDate = startDate;
        final TextView startDateView = findView(R.id.start_date);
        startDateView.setText(startDate);
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                // The start picker opens on the first day of the current month and the end picker
                // on the last, so choosing only the month gives a whole-month range. The initial
                // labels still show today.
                now.set(Calendar.DAY_OF_MONTH, now.getActualMinimum(Calendar.DAY_OF_MONTH));
                new DatePickerDialog(JiJianChanLiangHuiZongActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        String monthStr;
                        // DatePicker months are 0-based, so month is incremented before padding.
                        // For example, month 0 becomes "01" and day 5 becomes "05", which matches
                        // the yyyy-MM-dd form used for today.
                        if ((++month) < 10) {
                            monthStr = "0" + month;
                        } else {
                            monthStr = "" + month;
                        }
                        String dayStr;
                        if (dayOfMonth < 10) {
                            dayStr = "0" + dayOfMonth;
                        } else {
                            dayStr = "" + dayOfMonth;
                        }
                        startDate = year + "-" + monthStr + "-" + dayStr;
                        startDateView.setText(startDate);
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        final TextView endDateView = findView(R.id.end_date);
        endDateView.setText(endDate);
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                // Opens on the last day of the current month; getActualMaximum gives 28 to 31
                // depending on the month.
                now.set(Calendar.DAY_OF_MONTH, now.getActualMaximum(Calendar.DAY_OF_MONTH));
                new DatePickerDialog(JiJianChanLiangHuiZongActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        String monthStr;
                        if ((++month) < 10) {
                            monthStr = "0" + month;
                        } else {
                            monthStr = "" + month;
                        }
                        String dayStr;
                        if (dayOfMonth < 10) {
                            dayStr = "0" + dayOfMonth;
                        } else {
                            dayStr = "" + dayOfMonth;
                        }
                        endDate = year + "-" + monthStr + "-" + dayStr;
                        endDateView.setText(endDate);
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        workNumEdit = findView(R.id.edit_work_num);
        workNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action runs a query and consumes the event; other actions
                // fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryByWorkNum();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the previous workNum when the box is empty. For example, after querying
                // "A1" the box is cleared, and pressing query again repeats "A1". Text in the box,
                // or having no previous number, replaces it.
                if (TextUtils.isEmpty(workNum) || workNumEdit.length() > 0) {
                    workNum = workNumEdit.getText().toString();
                }
                queryProduction(workNum);
            }
        });
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(getAdapter());
        recyclerView.setItemAnimator(null);

        // Read once at creation, so a settings change takes effect only when this screen is
        // reopened.
        workNumLocked = AppSettings.isQueryProductionOnlyItself(this);
        if (workNumLocked) {
            workNumEdit.setEnabled(false);
        }
        FixedYuanGongSetting currentSetting = AppSettings.getFixedYuanGongSetting(this);
        // When a fixed employee is configured, its code fills the box and a query runs at once;
        // otherwise the list stays empty until the user queries.
        if (currentSetting != null) {
            workNumEdit.setText(currentSetting.employeeCode);
            queryByWorkNum();
        }
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void onRefresh() {
        // Refresh re-reads the edit box rather than workNum, so its result depends on what the box
        // holds at that moment.
        queryByWorkNum();
    }

    private void queryByWorkNum() {
        // Also stored in the field because loadRecords reads workNum from there.
        workNum = workNumEdit.getText().toString();
        queryProduction(workNum);
    }

    /**
     * The parameter shadows the field: the summary request uses the parameter, while loadRecords
     * uses the field, which callers set to the same value first. The loading indicator stays on
     * through both requests and is hidden by loadRecords.
     */
    private void queryProduction(String workNum) {
        showLoading();
        DataRequests.getProductionSummary(workNum, "", startDate, endDate, new RequestCallback<ProductionSummary>() {
            @Override
            public void onSuccess(ProductionSummary productionSummary) {
                if (isAlive()) {
                    TextView name = findView(R.id.name);
                    name.setText(productionSummary.summaryLabel);
                    TextView total = findView(R.id.total);
                    total.setText("" + productionSummary.finishedCount);
                    TextView totalMoney = findView(R.id.total_money);
                    totalMoney.setText(String.valueOf(productionSummary.amount));

                    // An unlocked box is cleared and focused for the next entry, while workNum
                    // keeps the old value for the query button.
                    if (!workNumLocked) {
                        workNumEdit.setText("");
                        workNumEdit.requestFocus();
                    }

                    // Details load only after the summary succeeds, with page index 1 and page
                    // size 1 passed as fixed arguments.
                    loadRecords(1, 1);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // When the summary fails, no detail request is made, so the list keeps the rows
                // from the previous query.
                if (isAlive()) {
                    hideLoading();
                    ToastUtils.show(CustomApplication.getInstance(), "未找到相关记录", Toast.LENGTH_LONG);

                    if (!workNumLocked) {
                        workNumEdit.setText("");
                        workNumEdit.requestFocus();
                    }
                }
            }
        });
    }

    private void loadRecords(int pageIndex, int pageSize) {
        DataRequests.getHuiZongByRange(workNum, startDate, endDate, pageIndex, pageSize, new RequestCallback<List<HuiZongEntity>>() {
            @Override
            public void onSuccess(List<HuiZongEntity> huiZongEntities) {
                if (isAlive()) {
                    hideLoading();
                    // An empty result shows a toast but still passes the empty list to setData.
                    if (huiZongEntities.size() == 0) {
                        ToastUtils.show(CustomApplication.getInstance(), "未查询到汇总明细", Toast.LENGTH_LONG);
                    }
                    getAdapter().setData(huiZongEntities);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (isAlive()) {
                    hideLoading();
                    ToastUtils.show(CustomApplication.getInstance(), "查询汇总信息失败", Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Lazily creates the one adapter shared by the RecyclerView and the request callbacks, so both
     * work on the same instance.
     */
    private HuiZongAdapter getAdapter() {
        if (adapter == null) {
            adapter = new HuiZongAdapter();
        }
        return adapter;
    }
}
