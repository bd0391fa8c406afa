/*
 * Tests the output query screen in two modes, reached through ChanLiangChaXunActivity.launch from
 * MainActivity. The mode is the int passed to open; the tests use 1 for today and 3 for the month.
 * Tickets are inserted after the screen opens, then the query button or a search action loads
 * rows. Each row is read as one space-joined string, and the summary views are read the same way.
 */
package com.obretix.nice.liangyousoft.ui.chan_liang_cha_xun;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.AppTestBase;
import com.obretix.nice.liangyousoft.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChanLiangChaXunActivityTest extends AppTestBase {

    /**
     * Tickets are dated relative to the real current date, so day and month boundaries follow the
     * calendar at run time.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * Seeds employees E1 and E2 in D1 and D2, and style K1 with process 套口 priced 0.5 for size L.
     * The launch intent is taken from MainActivity and reused to build the screen, so the screen
     * receives its mode.
     */
    private ChanLiangChaXunActivity open(int type) throws Exception {
        sql("insert into HR08A (HR08A001, HR08A002, HR08A043) values ('D1', '张三', 'E1'), ('D2', '李四', 'E2')");
        sql("insert into HR49A (HR49A007, HR49A002, HR49A023, HR49A026, HR49A003) values ('Z', 'K1', 'G1', 'F1', 'L')");
        sql("insert into HR45A (HR45A001, HR45A002, HR45A013, HR45A003) values ('K1', 'G1', 'F1', '套口')");
        sql("insert into Hr45B values ('K1', 'G1', 'F1', 'L', 0.5)");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChanLiangChaXunActivity.launch(main, type);
        return Robolectric.buildActivity(ChanLiangChaXunActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void ticket(String employee, LocalDate day, int quantity, String machine) throws Exception {
        // Every ticket uses tag Z, shift 白班 and time 08:30 on its day; the quantity sets the
        // amount at 0.5 each.
        sql("insert into HR111A (HR111A001, HR111A002, HR111A003, HR111A004, HR111A008, HR111A012, HR111A013) values ('Z', ?, ?, ?, ?, ?, '白班')",
                employee, day.toString(), quantity, day + " 08:30:00", machine);
    }

    private static String[] rows(ChanLiangChaXunActivity activity) {
        waitFor(() -> !activity.isLoadingShowing());
        // Waits for loading to end before reading, since rows are filled by an asynchronous query.
        return rows(activity.findViewById(R.id.recyclerView), R.id.ji_tai_hao, R.id.gong_hao, R.id.xingming, R.id.banbie,
                R.id.riqi, R.id.shijian, R.id.txt_real_count, R.id.txt_style, R.id.txt_size, R.id.txt_process_name,
                R.id.tv_price, R.id.tv_money);
    }

    @Test
    public void todayShowsEmployeeSummaryAndRows() throws Exception {
        ChanLiangChaXunActivity activity = open(1);
        ticket("D1", TODAY, 10, "M1");
        ticket("D1", TODAY, 6, "M2");
        ticket("D2", TODAY, 4, "M1");
        ticket("D1", TODAY.minusDays(1), 7, "M1");
        ((EditText) activity.findViewById(R.id.edit_work_num)).setText("E1");
        activity.findViewById(R.id.query).performClick();

        // Today's rows for E1 are 10 on M1 and 6 on M2, worth 5.0 and 3.0. E2's ticket and
        // yesterday's 7 are left out.
        String day = "张三 白班 " + TODAY + " " + TODAY + " 08:30:00.0 ";
        assertArrayEquals(new String[] {"M1 E1 " + day + "10 K1 L 套口 0.5 5.0", "M2 E1 " + day + "6 K1 L 套口 0.5 3.0"}, rows(activity));
        // Summary for E1 today: 2 machines, 2 rows, 16 pieces, 8.0 money.
        assertEquals("2 2 16 8.0", text(activity.getWindow().getDecorView(), R.id.ji_tai_shu, R.id.fei_zai, R.id.total, R.id.total_money));
    }

    @Test
    public void monthHistoryFiltersByMachineThenEmployeeAndToastsFailure() throws Exception {
        ChanLiangChaXunActivity activity = open(3);
        LocalDate first = TODAY.withDayOfMonth(1);
        ticket("D1", first, 10, "M1");
        ticket("D2", TODAY, 4, "M1");
        ticket("D1", TODAY, 6, "M2");
        ticket("D1", first.minusDays(1), 7, "M1");
        EditText machine = activity.findViewById(R.id.edit_ji_tai_hao);
        machine.setText("M1");
        machine.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View screen = activity.getWindow().getDecorView();
        assertEquals(2, rows(activity).length);
        // Machine M1 within this month keeps the first-of-month 10 and E2's 4 for 14 in total. The
        // M2 ticket and last month's 7 drop out.
        assertEquals("1 2 14", text(screen, R.id.ji_tai_shu, R.id.fei_zai, R.id.total));

        ((EditText) activity.findViewById(R.id.edit_work_num)).setText("E1");
        machine.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, rows(activity).length);
        // Adding worker E1 narrows M1 to the single ticket of 10.
        assertEquals("1 1 10", text(screen, R.id.ji_tai_shu, R.id.fei_zai, R.id.total));

        // With the server closed, the query fails and shows the not-found toast instead of rows.
        server.close();
        activity.findViewById(R.id.query).performClick();
        waitFor(() -> !activity.isLoadingShowing());
        assertEquals("未找到相关记录", ShadowToast.getTextOfLatestToast());
    }
}
