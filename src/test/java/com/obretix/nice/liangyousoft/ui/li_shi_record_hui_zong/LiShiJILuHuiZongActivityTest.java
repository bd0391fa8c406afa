/*
 * Tests the history summary list. seed creates, for each group i from 1 to n, style K0i priced
 * 0.5, ticket B0i and an HR111A row of i pieces for employee D1 (code E1). One test pages through
 * 25 groups. Another queries by code and then re-queries after the field clears. A third starts
 * with a fixed employee and queries as soon as the screen opens.
 */
package com.obretix.nice.liangyousoft.ui.li_shi_record_hui_zong;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.AppTestBase;
import com.obretix.nice.liangyousoft.data.AppSettings;
import com.obretix.nice.liangyousoft.data.entities.FixedYuanGongSetting;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LiShiJILuHuiZongActivityTest extends AppTestBase {

    /**
     * Group i gets i pieces, so 25 groups total 1 plus 2 and so on up to 25, which is 325.
     */
    private void seed(int groups) throws Exception {
        sql("insert into HR08A (HR08A001, HR08A002, HR08A043) values ('D1', '张三', 'E1')");
        for (int i = 1; i <= groups; i++) {
            String n = String.format("%02d", i);
            sql("insert into HR45A (HR45A001, HR45A002, HR45A013, HR45A003, HR45A004) values (?, 'G1', 'F1', '套口', 0.5)", "K" + n);
            sql("insert into HR50A (HR50A001, HR50A003, HR50A005, HR50A007, HR50A008, HR50A009, HR50A046) values (?, ?, 'G1', ?, 'M1', 'L', 'F1')",
                    "B" + n, "C" + n, "K" + n);
            sql("insert into HR111A (HR111A001, HR111A002, HR111A003, HR111A004) values (?, 'D1', ?, ?)", "B" + n, LocalDate.now().toString(), i);
        }
    }

    @Test
    public void pagesInEveryGroupOnceWhenScrolledToTheEnd() throws Exception {
        seed(25);
        LiShiJILuHuiZongActivity activity = Robolectric.buildActivity(LiShiJILuHuiZongActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_work_num)).setText("E1");
        activity.findViewById(R.id.query).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first page holds 20 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // A tall list binds every row: binding row 20 asks for page 2.
        rows(list);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        List<String> shown = Arrays.asList(rows(list, R.id.tv_kuan_hao, R.id.tv_zhi_dan_hao, R.id.tv_gong_xu,
                R.id.tv_gong_xu_name, R.id.tv_num, R.id.tv_price, R.id.tv_money, R.id.tv_gong_hao, R.id.tv_xing_ming,
                R.id.txt_size, R.id.txt_color));
        // Sorting drops page order from the check. What is asserted is that each group appears
        // once with its own numbers; for example group 3 shows 3 pieces and 1.5 money.
        Collections.sort(shown);
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            expected.add(String.format("K%02d C%02d G1 套口 %d 0.5 %s E1 张三 L M1", i, i, i, i * 0.5));
        }
        assertEquals(expected, shown);
        assertEquals("325", ((TextView) activity.findViewById(R.id.total)).getText().toString());
    }

    @Test
    public void queryButtonTakesTypedCodeOrElseTheLastOne() throws Exception {
        seed(2);
        sql("insert into HR08A (HR08A001, HR08A002, HR08A043) values ('D2', '李四', 'E2')");
        sql("insert into HR111A (HR111A001, HR111A002, HR111A003, HR111A004) values ('B01', 'D2', ?, 7)", LocalDate.now().toString());
        LiShiJILuHuiZongActivity activity = Robolectric.buildActivity(LiShiJILuHuiZongActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.edit_work_num);
        TextView total = activity.findViewById(R.id.total);
        field.setText("E1");
        activity.findViewById(R.id.query).performClick();
        // E1's two groups give 1 plus 2, which is 3.
        waitFor(() -> total.getText().toString().equals("3"));
        field.setText("E2");
        activity.findViewById(R.id.query).performClick();
        // E2's single B01 row gives 7.
        waitFor(() -> total.getText().toString().equals("7"));
        // The field is cleared after a query: the button then queries the last code again.
        assertEquals("", field.getText().toString());
        // The extra 2 pieces for D2 only show up if the empty-field query reuses E2, which brings
        // the total to 7 plus 2, or 9.
        sql("insert into HR111A (HR111A001, HR111A002, HR111A003, HR111A004) values ('B02', 'D2', ?, 2)", LocalDate.now().toString());
        activity.findViewById(R.id.query).performClick();
        waitFor(() -> total.getText().toString().equals("9"));
    }

    @Test
    public void fixedEmployeeQueriesAtOnceInLockedField() throws Exception {
        seed(2);
        FixedYuanGongSetting fixed = new FixedYuanGongSetting();
        fixed.employeeCode = "E1";
        // A fixed employee E1 together with the only-itself setting makes the screen query E1 at
        // start, with no button press. The field shows E1 and is disabled.
        AppSettings.saveFixedYuanGongSetting(app, fixed);
        AppSettings.setQueryProductionOnlyItself(app, true);
        LiShiJILuHuiZongActivity activity = Robolectric.buildActivity(LiShiJILuHuiZongActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        assertEquals("3", ((TextView) activity.findViewById(R.id.total)).getText().toString());
        EditText field = activity.findViewById(R.id.edit_work_num);
        assertFalse(field.isEnabled());
        assertEquals("E1", field.getText().toString());
    }
}
