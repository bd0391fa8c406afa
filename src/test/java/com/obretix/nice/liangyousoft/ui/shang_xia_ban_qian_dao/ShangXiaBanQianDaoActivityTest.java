/*
 * Drives the shift check-in screen. An employee code, typed and followed by a scanner Enter or
 * returned by a camera scan, is looked up by HR08A043, and the screen shows HR08A002 as the name
 * and HR08A001 as the number. The check-in button writes an HR16A row with the employee's
 * HR08A003, the date, the time to the minute, ShouJi and the number. Without a looked-up employee,
 * or for an unknown code, a toast reports it. The click helper moves the Robolectric clock on by a
 * second before each click.
 */
package com.obretix.nice.liangyousoft.ui.shang_xia_ban_qian_dao;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.AppTestBase;
import com.obretix.nice.liangyousoft.ui.main.MainActivity;
import com.obretix.nice.liangyousoft.ui.main.ScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDateTime;

import static java.time.temporal.ChronoUnit.MINUTES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shift check-in: an employee is looked up, then checked in once per ten minutes.
 */
public class ShangXiaBanQianDaoActivityTest extends AppTestBase {

    private static void click(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The first 15 characters of LocalDateTime.toString end at the tens digit of the minute, so a
     * time of 08:37:12 and one of 08:39:59 share a value, while 08:40:00 starts a new one.
     */
    private static String tenMinutes() {
        return LocalDateTime.now().toString().substring(0, 15);
    }

    @Test
    public void lookedUpEmployeeChecksInOnce() throws Exception {
        sql("insert into HR08A (HR08A001, HR08A002, HR08A003, HR08A043) values ('E1', '王五', 'C3', 'G01')");
        storeUser("zhang", "张三");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.shang_xia_ban_qian_dao);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ShangXiaBanQianDaoActivity activity = Robolectric.buildActivity(ShangXiaBanQianDaoActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.tv_yuan_gong_hao)).setText("G01");
        pressScannerEnter(activity);
        waitFor(() -> !activity.isLoadingShowing());
        assertEquals("王五", text(activity, R.id.tv_user_name));
        assertEquals("E1", text(activity, R.id.tv_user_num));

        LocalDateTime before = LocalDateTime.now().truncatedTo(MINUTES);
        String window = tenMinutes();
        click(activity, R.id.tv_qian_dao);
        waitFor(() -> !activity.isLoadingShowing());
        LocalDateTime after = LocalDateTime.now().truncatedTo(MINUTES);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        LocalDateTime at = ((Timestamp) value("select HR16A002 from HR16A")).toLocalDateTime();
        // The stored time must fall between the minutes read before and after the click and have
        // zero seconds, so the screen stores the time truncated to the minute.
        assertFalse(at.isBefore(before) || at.isAfter(after) || at.getSecond() != 0);
        // LocalTime.toString omits seconds when they are zero, so the time column must read as
        // HH:mm; C3 is the employee's HR08A003.
        assertEquals("C3|" + at.toLocalDate() + "|" + at.toLocalTime() + "|ShouJi|E1",
                value("select HR16A001 || '|' || HR16A003 || '|' || HR16A004 || '|' || HR16A005 || '|' || HR16A007 from HR16A"));

        // Clearing the toasts makes the next assertion see a toast from the second click, not the
        // first.
        ShadowToast.reset();
        click(activity, R.id.tv_qian_dao);
        waitFor(() -> !activity.isLoadingShowing());
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // A ten-minute boundary passed between the clicks would let a second row in.
        if (window.equals(tenMinutes())) {
            assertEquals(1L, value("select count(*) from HR16A"));
        }
    }

    @Test
    public void checkInNeedsAKnownEmployee() {
        ShangXiaBanQianDaoActivity activity = Robolectric.buildActivity(ShangXiaBanQianDaoActivity.class).setup().get();
        click(activity, R.id.tv_qian_dao);
        assertEquals("请先扫员工号再签到", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.tv_yuan_gong_hao)).setText("G99");
        pressScannerEnter(activity);
        waitFor(() -> !activity.isLoadingShowing());
        assertEquals("获取员工信息失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.tv_user_num));
    }

    @Test
    public void cameraScanLooksUpEmployee() throws Exception {
        sql("insert into HR08A (HR08A043, HR08A002, HR08A001) values ('E1', '张三', 'D1')");
        Activity a = Robolectric.buildActivity(ShangXiaBanQianDaoActivity.class).setup().get();
        a.findViewById(R.id.tv_yuan_gong_hao).requestFocus();
        click(a, R.id.tv_scan);
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The camera result comes back as an OK result carrying the code in the SCAN_RESULT extra;
        // E1 is HR08A043 here, so the name 张三 and the number D1 show.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "E1"));
        waitFor(() -> text(a, R.id.tv_user_name).equals("张三"));
        assertEquals("D1", text(a, R.id.tv_user_num));
    }
}
