/*
 * Seeds two employees, one priced process and three of today's piece tickets, then drives the
 * per-employee piece summary screen. A query by employee code should list one row per employee,
 * with quantities summed and money as quantity times price, and put the summed quantity in the
 * total view. A swipe refresh should query again with whatever the code field holds at that moment
 * and then clear the refreshing flag; the query button then reads the field afresh.
 */
package com.obretix.nice.liangyousoft.ui.productionquery;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class JiJianChanLiangHuiZongActivityTest extends AppTestBase {

    /**
     * Each ticket is for bundle B, the one seeded in HR50A, and is dated by LocalDate.toString, so
     * the date column holds today's ISO date.
     */
    private void ticket(String employee, int quantity) throws Exception {
        sql("insert into HR111A (HR111A001, HR111A002, HR111A003, HR111A004) values ('B', ?, ?, ?)", employee, LocalDate.now().toString(), quantity);
    }

    private static String[] rows(JiJianChanLiangHuiZongActivity activity) {
        // The list is read only once the loading indicator is gone, so the rows come from the
        // finished query.
        waitFor(() -> !activity.isLoadingShowing());
        return rows(activity.findViewById(R.id.recyclerView), R.id.tv_zhi_dan_hao, R.id.tv_kuan_hao, R.id.tv_gong_xu,
                R.id.tv_gong_xu_name, R.id.tv_num, R.id.tv_price, R.id.tv_money, R.id.tv_gong_hao, R.id.tv_xing_ming);
    }

    @Test
    public void summarisesPerEmployeeAndRefreshesWithFieldText() throws Exception {
        sql("insert into HR08A (HR08A001, HR08A002, HR08A043) values ('D1', '张三', 'E1'), ('D2', '李四', 'E2')");
        sql("insert into HR45A (HR45A001, HR45A002, HR45A013, HR45A003) values ('K1', 'G1', 'F1', '套口')");
        sql("insert into Hr45B values ('K1', 'G1', 'F1', 'L', 0.5)");
        sql("insert into HR50A (HR50A001, HR50A003, HR50A005, HR50A007, HR50A009, HR50A046) values ('B', 'C1', 'G1', 'K1', 'L', 'F1')");
        ticket("D1", 10);
        ticket("D1", 6);
        ticket("D2", 4);
        JiJianChanLiangHuiZongActivity activity = Robolectric.buildActivity(JiJianChanLiangHuiZongActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.edit_work_num);
        field.setText("E1");
        activity.findViewById(R.id.query).performClick();
        // E1 is D1's code, so D1's tickets give 10 + 6 = 16 pieces at 0.5 each, 8.0 in money; D2's
        // ticket of 4 is left out.
        assertArrayEquals(new String[] {"C1 K1 G1 套口 16 0.5 8.0 E1 张三"}, rows(activity));
        assertEquals("16", text(activity.getWindow().getDecorView(), R.id.total));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Setting the flag by hand lets the assertion after the refresh show that the listener
        // turned it off.
        refresh.setRefreshing(true);
        field.setText("E2");
        // What a finished pull calls.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        assertArrayEquals(new String[] {"C1 K1 G1 套口 4 0.5 2.0 E2 李四"}, rows(activity));
        assertEquals("4", text(activity.getWindow().getDecorView(), R.id.total));
        assertFalse(refresh.isRefreshing());

        // The button takes the code typed after the last query.
        field.setText("E1");
        activity.findViewById(R.id.query).performClick();
        assertArrayEquals(new String[] {"C1 K1 G1 套口 16 0.5 8.0 E1 张三"}, rows(activity));
    }
}
