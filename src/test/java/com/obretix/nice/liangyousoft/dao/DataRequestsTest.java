/*
 * Seeds the test database with SQL, starts one DataRequests call with a callback that stores
 * either its value or its error in a single field, and runs the main looper until that field is
 * set. The field is cleared each time a callback is made, so every result belongs to the request
 * just started, and the calls in a test have to run one after another.
 */
package com.obretix.nice.liangyousoft.dao;

import com.base.lib.common.app.callback.RequestCallback;
import com.base.lib.common.app.exception.ServiceException;
import com.obretix.nice.liangyousoft.AppTestBase;
import com.obretix.nice.liangyousoft.data.DatabaseConfigStore;
import com.obretix.nice.liangyousoft.data.entities.ModifyDataCause;
import com.obretix.nice.liangyousoft.data.entities.ZhaMa;
import com.obretix.nice.liangyousoft.data.entities.ZhaMaSummary;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The calls no screen makes yet, started by a caller and answered on the main thread.
 */
public class DataRequestsTest extends AppTestBase {

    private Object got;

    private <T> RequestCallback<T> callback() {
        got = null;
        return new RequestCallback<T>() {
            @Override
            public void onSuccess(T t) {
                got = t;
            }

            @Override
            public void onError(Throwable e) {
                got = e;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private <T> T result() {
        // Only a stored value or error ends the wait, so a call that succeeds with null waits
        // until waitFor gives up and fails.
        waitFor(() -> got != null);
        // The cast is unchecked; when an error was stored, a caller expecting a value gets a
        // ClassCastException at the assignment.
        return (T) got;
    }

    @Test
    public void callsReturnSeededRowsAndUpdateMatchingDetails() throws Exception {
        // The three rows share G01 and P1, and the lookup by T1 returns fields drawn from all
        // three tables.
        sql("insert into HR08A (HR08A001, HR08A002, HR08A043) values ('E1', '李四', 'G01')");
        sql("insert into YuanGongGongXu_Z values ('G01', 'P1', 'T1')");
        sql("insert into GongXuSheZhi values ('P1', '缝合')");
        DataRequests.getZhaMaSummaryOf("T1", callback());
        ZhaMaSummary summary = result();
        assertEquals("G01 李四 P1 缝合 E1", summary.employeeCode + " " + summary.employeeName + " "
                + summary.gongXuCode + " " + summary.gongXuName + " " + summary.departmentName);

        // The two batches differ only in the code stored in HR49A, so queryZhaMa for T9 matches B1
        // alone.
        for (String batch : new String[] {"B1", "B2"}) {
            sql("insert into HR50A (HR50A001, HR50A005, HR50A007, HR50A046, HR50A033) values (?, 'C1', 'K1', 'S1', 6)", batch);
            sql("insert into HR49A (HR49A007, HR49A027) values (?, ?)", batch, batch.equals("B1") ? "T9" : "T8");
        }
        sql("insert into HR45A (HR45A001, HR45A002, HR45A013, HR45A003, HR45A015) values ('K1', 'C1', 'S1', '套口', 'F1')");
        // One B1 row for E1 inside May, giving the expected count 4 and the work date that the
        // assertion checks.
        sql("insert into HR111A (HR111A001, HR111A002, HR111A003, HR111A004) values ('B1', 'E1', '2024-05-10', 4)");
        DataRequests.queryZhaMa("T9", "F1", "E1", "2024-05-01", "2024-05-31", callback());
        ZhaMa zhaMa = result();
        assertEquals("B1 套口 G01 李四 4 2024-05-10", zhaMa.batchNo + " " + zhaMa.gongXuName + " " + zhaMa.employeeCode
                + " " + zhaMa.employeeName + " " + zhaMa.expectedCount + " " + zhaMa.getWorkDateText());

        // Three more rows: a second May row for B1, a June row for B1 outside the range, and a May
        // row for B2.
        sql("insert into HR111A (HR111A001, HR111A002, HR111A003, HR111A004) values ('B1', 'E1', '2024-05-12', 2)");
        sql("insert into HR111A (HR111A001, HR111A002, HR111A003, HR111A004) values ('B1', 'E1', '2024-06-02', 2)");
        sql("insert into HR111A (HR111A001, HR111A002, HR111A003, HR111A004) values ('B2', 'E1', '2024-05-10', 6)");
        DataRequests.updateZhaMaUsedQuantity("T9", "F1", "E1", "2024-05-01", "2024-05-31", "改数", "9", callback());
        assertEquals(Boolean.TRUE, result());
        // Only the two May rows of B1 take quantity 9 and the reason; the June row and B2's row
        // stay unmarked, and B1's HR50A033 ends at 20 while B2 keeps 6.
        assertEquals(2L, value("select count(*) from HR111A where HR111A004 = 9 and HR111A006 = '改数'"));
        assertEquals(2L, value("select count(*) from HR111A where HR111A006 is null"));
        assertEquals(20, value("select HR50A033 from HR50A where HR50A001 = 'B1'"));
        assertEquals(6, value("select HR50A033 from HR50A where HR50A001 = 'B2'"));

        sql("insert into GaiShuYuanYin_Z values ('漏扫')");
        sql("insert into GaiShuYuanYin_Z values ('重扫')");
        // The reasons come back in the order they were inserted.
        DataRequests.getModifyDataCauses(callback());
        List<ModifyDataCause> causes = result();
        assertEquals(2, causes.size());
        assertEquals("漏扫", causes.get(0).reason);
        assertEquals("重扫", causes.get(1).reason);
    }

    /**
     * Code 2 when the database answers but has no row for the code; code 1 once the stored config
     * carries a wrong password and the database call fails.
     */
    @Test
    public void notFoundIsCodeTwoAndDatabaseFailureCodeOne() {
        DataRequests.getZhaMaSummaryOf("T0", callback());
        assertEquals(2, ((ServiceException) result()).code);

        // The replaced config is used by the very next request.
        DatabaseConfigStore.getInstance().saveDatabaseConfig(app, config("wrong"));
        DataRequests.getZhaMaSummaryOf("T0", callback());
        assertEquals(1, ((ServiceException) result()).code);
    }
}
