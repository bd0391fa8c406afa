/*
 * Tests the per-employee output sum between a start date and today. open seeds two employees and
 * five tickets spread over today, yesterday and three days back, all priced 0.5. Each query sets
 * the code, clicks, and waits for loading to end. It returns one row per employee with code, name,
 * pieces, money and machine-days.
 */
package com.obretix.nice.liangyousoft.ui.ge_ren_chan_liang_cha_xun;

import android.widget.EditText;
import android.widget.TextView;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class GeRenChaXunActivityTest extends AppTestBase {

    private static final LocalDate TODAY = LocalDate.now();

    private GeRenChaXunActivity activity;

    /**
     * The 100 pieces three days back fall outside every range the tests pick, so they never appear
     * in a sum.
     */
    private void open() throws Exception {
        sql("insert into HR08A (HR08A001, HR08A002, HR08A043) values ('D1', '张三', 'E1'), ('D2', '李四', 'E2')");
        sql("insert into HR49A (HR49A007, HR49A002, HR49A023, HR49A026, HR49A003) values ('Z', 'K1', 'G1', 'F1', 'L')");
        sql("insert into HR45A (HR45A001, HR45A002, HR45A013) values ('K1', 'G1', 'F1')");
        sql("insert into Hr45B values ('K1', 'G1', 'F1', 'L', 0.5)");
        ticket("D1", TODAY, 10, "M1");
        ticket("D1", TODAY, 6, "M2");
        ticket("D1", TODAY.minusDays(1), 4, "M1");
        ticket("D1", TODAY.minusDays(3), 100, "M1");
        ticket("D2", TODAY, 8, "M1");
        activity = Robolectric.buildActivity(GeRenChaXunActivity.class).setup().get();
    }

    /**
     * These tickets carry a date and machine but no time, since only the date bounds the range
     * here.
     */
    private void ticket(String employee, LocalDate day, int quantity, String machine) throws Exception {
        sql("insert into HR111A (HR111A001, HR111A002, HR111A003, HR111A004, HR111A012) values ('Z', ?, ?, ?, ?)",
                employee, day.toString(), quantity, machine);
    }

    private String[] query(String code) {
        ((EditText) activity.findViewById(R.id.edit_gong_hao)).setText(code);
        activity.findViewById(R.id.query).performClick();
        waitFor(() -> !activity.isLoadingShowing());
        return rows(activity.findViewById(R.id.recyclerView), R.id.gong_hao, R.id.xingming, R.id.txt_real_count, R.id.tv_money,
                R.id.ji_tai_lei_ji_shu);
    }

    @Test
    public void sumsOneEmployeeOverPickedRange() throws Exception {
        open();
        TextView start = activity.findViewById(R.id.start_date);
        assertEquals(TODAY.toString(), start.getText().toString());
        // Moving the start to yesterday adds the 4 pieces from yesterday. E1 then totals 10 plus 6
        // plus 4, which is 20, for 10.0 money.
        start.setText(TODAY.minusDays(1).toString());

        // Today on two machines and yesterday on one: three machine-days.
        assertArrayEquals(new String[] {"E1 张三 20 10.0 3"}, query("E1"));
    }

    @Test
    public void emptyCodeListsEveryEmployeeAndNoMatchSaysSo() throws Exception {
        open();
        // With the default start of today, an empty code lists both employees: E1 with 16 pieces
        // on 2 machines, and E2 with 8 pieces on 1.
        assertArrayEquals(new String[] {"E1 张三 16 8.0 2", "E2 李四 8 4.0 1"}, query(""));

        // An unknown code returns no rows and shows the no-data toast.
        assertEquals(0, query("E9").length);
        assertEquals("没有查询到数据", ShadowToast.getTextOfLatestToast());
    }
}
