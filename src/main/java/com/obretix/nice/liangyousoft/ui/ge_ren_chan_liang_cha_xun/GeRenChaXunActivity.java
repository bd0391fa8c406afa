/*
 * An activity that looks up GeRenChaXun records for a work number typed into an edit field and a
 * date range taken from two DateTimeTextView widgets, and lists them in a RecyclerView through
 * GeRenChaXunAdapter. The search key on the keyboard and the query button both call query().
 * query() shows a loading state and starts DataRequests.getGeRenChaXun. Its callback hides the
 * loading state, clears and refocuses the work number field, replaces the adapter data, and shows
 * a toast for an empty result or a failure.
 */
package com.obretix.nice.liangyousoft.ui.ge_ren_chan_liang_cha_xun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.lib.common.app.BaseActivity;
import com.base.lib.common.app.callback.RequestCallback;
import com.base.lib.common.app.util.ToastUtils;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.data.entities.GeRenChaXun;
import com.obretix.nice.liangyousoft.dao.DataRequests;
import com.obretix.nice.liangyousoft.ui.widgets.DateTimeTextView;

import java.util.List;

public class GeRenChaXunActivity extends BaseActivity {
    private GeRenChaXunAdapter adapter;
    private RecyclerView recyclerView;
    private EditText workNumEdit;
    private DateTimeTextView startDateView;
    private DateTimeTextView endDateView;

    /**
     * The intent carries no extras; the screen reads nothing from it and starts with an empty
     * list.
     */
    public static void start (Context context) {
        Intent intent = new Intent(context, GeRenChaXunActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_ge_ren_cha_xun);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("个人产量");

        recyclerView = findView(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter exists from onCreate on, so the callback's setData always has a target.
        adapter = new GeRenChaXunAdapter();
        recyclerView.setAdapter(adapter);

        workNumEdit = findViewById(R.id.edit_gong_hao);
        workNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed (returns true); other editor actions return
                // false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    query();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });

        // Both date views are assigned here, before any listener can fire, because query() reads
        // them.
        startDateView = findView(R.id.start_date);
        endDateView = findView(R.id.end_date);

    }

    /**
     * Values are read at call time and passed on unchecked, so an empty work number is still sent
     * to the request.
     */
    private void query () {
        String workNum = workNumEdit.getText().toString();
        String startDate = startDateView.getPickedDate();
        String endDate = endDateView.getPickedDate();

        // showLoading is balanced by hideLoading in both callbacks, unless the activity is gone by
        // then.
        this.showLoading();
        DataRequests.getGeRenChaXun(workNum, startDate, endDate, new RequestCallback<List<GeRenChaXun>>() {
            @Override
            public void onSuccess (List<GeRenChaXun> geRenChaXuns) {
                // The callback can arrive after the activity has finished; returning early keeps
                // it from touching dead views.
                if (!GeRenChaXunActivity.this.isAlive()) {
                    return;
                }
                GeRenChaXunActivity.this.hideLoading();

                // The field is cleared only on success, so after an error the same number stays in
                // place for a retry.
                workNumEdit.setText("");
                workNumEdit.requestFocus();

                // setData runs before the size check, so an empty result also clears the rows from
                // the previous query.
                adapter.setData(geRenChaXuns);

                if (geRenChaXuns.size() == 0) {
                    ToastUtils.show(GeRenChaXunActivity.this, "没有查询到数据", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError (Throwable t) {
                if (!GeRenChaXunActivity.this.isAlive()) {
                    return;
                }
                GeRenChaXunActivity.this.hideLoading();
                ToastUtils.show(GeRenChaXunActivity.this, "查询数据失败", Toast.LENGTH_LONG);
            }
        });
    }

}
