/*
 * Queries production output for a work number and a machine number over a date range, showing a
 * summary and then a page of detail rows. An int "type" extra, passed by launch, picks the title
 * and the range: 1 today, 2 yesterday, 3 a history range the user may change with date pickers. A
 * query runs from the IME search key on either input, from the query button or from submitInput,
 * and each of these reaches querySummary, whose success starts the detail request. The loading
 * indicator is shown before the summary request and hidden only by the detail request or by a
 * summary error, so it covers both calls.
 */
package com.obretix.nice.liangyousoft.ui.chan_liang_cha_xun;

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
import android.util.Pair;
import com.base.lib.common.app.util.ToastUtils;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.CustomApplication;
import com.obretix.nice.liangyousoft.dao.DataRequests;
import com.obretix.nice.liangyousoft.data.entities.Production;
import com.obretix.nice.liangyousoft.data.entities.ProductionSummary;

import java.util.Calendar;
import java.util.List;

public class ChanLiangChaXunActivity extends BaseActivity {

    /**
     * Any type other than 1 to 3 gives an empty title and leaves both dates null.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, ChanLiangChaXunActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private EditText jiTaiInput;
    private EditText workNumInput;

    /**
     * Dates are "yyyy-MM-dd" strings, sent as they are to both requests.
     */
    private String startDate;
    private String endDate;

    private String jiTaiHao;
    private String workNum;

    private RecyclerView recyclerView;
    /**
     * While false, each summary result or error clears the work-number input and refocuses it for
     * the next entry.
     */
    private boolean continuousScan;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chan_liang_cha_xun);

        // Defaults to 0 when the extra is missing, which matches no case: empty title and null
        // dates.
        final int type = getIntent().getIntExtra("type", 0);
        Toolbar toolbar = findView(R.id.toolbar);
        toolbar.setTitle(getTitleForType(type));

        initDateRange(type);

        final TextView startDateView = findView(R.id.start_date);
        startDateView.setText(startDate);
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dates can only be picked for the history query
                if (type == 3) {
                    Calendar calendar = Calendar.getInstance();
                    // The start picker opens on the first day of the current month.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    DatePickerDialog dlg = new DatePickerDialog(ChanLiangChaXunActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // DatePicker months are 0-based, so one is added; month and day are
                            // zero-padded, e.g. month index 2 and day 7 become "03" and "07".
                            startDate = year + "-"
                                    + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1))
                                    + "-" + ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
                            startDateView.setText(startDate);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    dlg.show();
                }
            }
        });

        final TextView endDateView = findView(R.id.end_date);
        endDateView.setText(endDate);
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 3) {
                    Calendar calendar = Calendar.getInstance();
                    // The end picker opens on the last day of the current month.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    DatePickerDialog dlg = new DatePickerDialog(ChanLiangChaXunActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            endDate = year + "-"
                                    + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1))
                                    + "-" + ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
                            endDateView.setText(endDate);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    dlg.show();
                }
            }
        });

        workNumInput = findView(R.id.edit_work_num);
        workNumInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action on either input runs a query from both inputs; returning
                // true consumes it, and any other action is left to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryByInput();
                    return true;
                }
                return false;
            }
        });
        jiTaiInput = findView(R.id.edit_ji_tai_hao);
        jiTaiInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryByInput();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the input text only when no work number is stored yet;
                // querySummary then reads both inputs again anyway.
                if (TextUtils.isEmpty(workNum)) {
                    workNum = workNumInput.getText().toString();
                }
                querySummary(workNum, jiTaiHao);
            }
        });

        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(getAdapter());
        // No item animator, so rows replaced by setData appear without change animations.
        recyclerView.setItemAnimator(null);
    }

    private String getTitleForType(int type) {
        String title = "";
        switch (type) {
            case 1:
                title = "当日产量";
                break;
            case 2:
                title = "昨日产量";
                break;
            case 3:
                title = "历史产量";
                break;
        }
        return title;
    }

    /**
     * Only types 1 to 3 set the range. Type 3 starts from the range DateUtils.dateRange gives,
     * which the user can then change.
     */
    private void initDateRange(int type) {
        switch (type) {
            case 1: {
                String currentDate = DateUtils.today("yyyy-MM-dd");
                // Today's date serves as both ends, so the query covers one day.
                startDate = endDate = currentDate;
                break;
            }
            case 2: {
                String currentDate = DateUtils.yesterday("yyyy-MM-dd");
                startDate = endDate = currentDate;
                break;
            }
            case 3: {
                Pair<String, String> range = DateUtils.dateRange("yyyy-MM-dd");
                startDate = range.first;
                endDate = range.second;
                break;
            }
        }
    }

    private ProductionAdapter adapter;

    protected ProductionAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ProductionAdapter();
        }
        return adapter;
    }

    @Override
    protected boolean allowsAutoSubmit() {
        return true;
    }

    @Override
    protected void submitInput() {
        // Submitting from the machine-number input moves to a cleared work-number input instead of
        // querying, unless continuousScan is on; from anywhere else it queries.
        if (jiTaiInput.isFocused()) {
            if (continuousScan) {
                queryByInput();
            } else {
                workNumInput.setText("");
                workNumInput.requestFocus();
            }
        } else {
            queryByInput();
        }
    }

    private void queryByInput() {
        // Takes both values straight from the inputs, replacing any stored work number.
        workNum = workNumInput.getText().toString();
        jiTaiHao = jiTaiInput.getText().toString();
        querySummary(workNum, jiTaiHao);
    }

    /**
     * Reads both inputs into the fields before the request, so the stored values, not the
     * arguments, are what both the summary and the later detail query send.
     */
    private void querySummary(String workNum, String jiTaiHao) {
        showLoading();
        this.jiTaiHao = jiTaiInput.getText().toString();
        this.workNum = workNumInput.getText().toString();
        DataRequests.getProductionSummary(this.workNum, this.jiTaiHao, startDate, endDate, new RequestCallback<ProductionSummary>() {
            @Override
            public void onSuccess(ProductionSummary productionSummary) {
                // isAlive checks drop responses that arrive after the activity is gone.
                if (!isAlive()) return;
                TextView jiTaiShu = findView(R.id.ji_tai_shu);
                // Counts are turned into strings first; an int passed to setText would be taken as
                // a resource id.
                jiTaiShu.setText("" + productionSummary.machineCount);
                TextView name = findView(R.id.name);
                name.setText(productionSummary.summaryLabel);
                TextView feiZai = findView(R.id.fei_zai);
                feiZai.setText("" + productionSummary.totalCount);
                TextView total = findView(R.id.total);
                total.setText("" + productionSummary.finishedCount);
                TextView totalMoney = findView(R.id.total_money);
                totalMoney.setText(String.valueOf(productionSummary.amount));

                if (!continuousScan) {
                    workNumInput.setText("");
                    workNumInput.requestFocus();
                }

                // Loads the detail rows with start 1 and page size 16; this request hides the
                // loading indicator the summary request left on.
                queryProductionDetails(1, 16);
            }

            @Override
            public void onError(Throwable e) {
                if (!isAlive()) return;
                // On a summary error no detail request runs, so the indicator is hidden here.
                hideLoading();
                ToastUtils.show(CustomApplication.getInstance(), "未找到相关记录", Toast.LENGTH_LONG);
                if (!continuousScan) {
                    workNumInput.setText("");
                    workNumInput.requestFocus();
                }
            }
        });
    }

    private void queryProductionDetails(int start, int size) {
        // Sends the work number and machine number stored by querySummary, with the same date
        // range.
        DataRequests.getProductions(jiTaiHao, workNum, startDate, endDate, start, size, new RequestCallback<List<Production>>() {
            @Override
            public void onSuccess(List<Production> productions) {
                if (!isAlive()) return;
                hideLoading();
                // The detail list replaces the adapter's previous rows.
                getAdapter().setData(productions);
            }

            @Override
            public void onError(Throwable throwable) {
                if (!isAlive()) return;
                hideLoading();
                ToastUtils.show(CustomApplication.getInstance(), "未查询到产量的详细信息", Toast.LENGTH_LONG);
            }
        });
    }
}
