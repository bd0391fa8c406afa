/*
 * Exercises the piece-work screen against seeded tables. start saves fixed process GX1, stores a
 * user, and seeds worker E1 plus tag Z1 carrying ticket 0000000001 with quantity 10, linked
 * through P1, S1 and G1 to GX1. Every test then drives the screen the way a barcode scanner would:
 * focus a field, set its text, press Enter. The order is machine M1 first, worker E1 next, tags
 * last. Results are read back from the screen's views, from toasts, and from the HR111A and HR50A
 * rows a save writes.
 */
package com.obretix.nice.liangyousoft.ui.bang_ding_gong_xu_ji_jian;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.AppTestBase;
import com.obretix.nice.liangyousoft.data.AppSettings;
import com.obretix.nice.liangyousoft.data.entities.FixedGongXuSetting;
import com.obretix.nice.liangyousoft.ui.main.ScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording piece work, picking the process, and the camera scan on this screen.
 */
public class BangDingGongXuJiJianActivityTest extends AppTestBase {

    /**
     * The activity under test, set by start or by the test itself, and used by every helper below.
     */
    private Activity a;

    /**
     * Must run before any helper, since they all read the activity it builds. The seed rows share
     * W1, P1, S1 and G1 so that tag Z1 resolves for fixed process GX1.
     */
    private void start() throws Exception {
        FixedGongXuSetting g = new FixedGongXuSetting();
        g.code = "GX1";
        g.name = "编织";
        AppSettings.saveFixedGongXuSetting(app, g);
        storeUser("admin", "管理员");
        sql("insert into HR08A (HR08A043, HR08A002, HR08A001) values ('E1', '张三', 'D1')");
        sql("insert into HR46A (HR46A001, HR46A005, HR46A037) values ('W1', 'P1', 'S1')");
        sql("insert into HR49A (HR49A001, HR49A002, HR49A026, HR49A023, HR49A027, HR49A007, HR49A006)"
                + " values ('W1', 'P1', 'S1', 'G1', 'Z1', '0000000001', 10)");
        sql("insert into HR45A (HR45A001, HR45A013, HR45A002, HR45A015) values ('P1', 'S1', 'G1', 'GX1')");
        a = Robolectric.buildActivity(BangDingGongXuJiJianActivity.class).setup().get();
    }

    /**
     * Focus comes first so the scanner Enter lands on this field, which matters because several
     * fields take scanned codes.
     */
    private void enter(int field, String code) {
        EditText edit = a.findViewById(field);
        edit.requestFocus();
        edit.setText(code);
        pressScannerEnter(a);
    }

    private String text(int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * After machine M1 is accepted, focus must move to the worker field on its own. The worker's
     * name then arrives asynchronously, so the test waits for it.
     */
    private void loadWorker() {
        enter(R.id.edit_ji_tai_hao, "M1");
        assertTrue(a.findViewById(R.id.edit_yuan_gong_hao).isFocused());
        enter(R.id.edit_yuan_gong_hao, "E1");
        waitFor(() -> text(R.id.tv_userName).equals("张三"));
    }

    /**
     * tv_bi_shu counts the tags scanned so far; after the first tag it reads 1.
     */
    private void scanTag() {
        enter(R.id.edit_zha_ma, "Z1");
        waitFor(() -> text(R.id.tv_bi_shu).equals("1"));
    }

    /**
     * Calls onOptionsItemSelected directly with the toolbar's save item, which sidesteps any menu
     * UI.
     */
    private void pressSave() {
        a.onOptionsItemSelected(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_action_save));
    }

    /**
     * Waits on the success toast; a later save must reset toasts first, or this wait would pass on
     * the old one.
     */
    private void save() {
        pressSave();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recordsAdjustsAndSavesTags() throws Exception {
        start();
        loadWorker();
        assertEquals("D1", text(R.id.tv_private_num));
        // The night-shift button makes the saved HR111A013 read 晚班.
        a.findViewById(R.id.btn_night).performClick();
        scanTag();
        assertEquals("10", text(R.id.tv_num));
        assertEquals("1", text(R.id.tv_bi_shu));
        // Plus on a tag already at its full 10 leaves the total at 10, so the count never exceeds
        // the tag's quantity.
        a.findViewById(R.id.img_plus).performClick();
        assertEquals("10", text(R.id.tv_zong_shu));
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.img_reduce).performClick();
        }
        // Three reduce clicks take 10 to 7, and the row list shows the same 7.
        assertEquals("7", text(R.id.tv_num));
        assertEquals("7", text(R.id.tv_zong_shu));
        assertArrayEquals(new String[] {"7"}, rows(a.findViewById(R.id.recyclerView), R.id.tv_shu_liang));

        save();
        // The save writes the adjusted 7, department D1, the shift and machine M1 into HR111A, and
        // records worker E1 on the ticket in HR50A.
        assertEquals(7.0, value("select HR111A004 from HR111A"));
        assertEquals("D1", value("select HR111A002 from HR111A"));
        assertEquals("晚班", value("select HR111A013 from HR111A"));
        assertEquals("M1", value("select HR111A012 from HR111A"));
        assertEquals("E1", value("select HR50A023 from HR50A where HR50A001 = '0000000001'"));
        // A manual save clears the loaded worker, so the next record needs the worker scanned
        // again.
        assertEquals("", text(R.id.tv_userName));

        // The same ticket again: 3 pieces remain, a second detail row, still one header.
        enter(R.id.edit_yuan_gong_hao, "E1");
        waitFor(() -> text(R.id.tv_userName).equals("张三"));
        scanTag();
        // 10 minus the 7 already saved leaves 3 pieces on the same ticket.
        assertEquals("3", text(R.id.tv_num));
        // Without this reset, save would see the first 保存成功 toast and return before the second
        // save finished.
        ShadowToast.reset();
        save();
        // The second save adds a detail row in HR111A, but HR50A still has one row for the ticket.
        assertEquals(2L, value("select count(*) from HR111A"));
        assertEquals(1L, value("select count(*) from HR50A"));
    }

    /**
     * The auto save is set to 30 seconds. At 29 seconds neither the loading view nor a toast has
     * appeared; one more second triggers the save of the full 10. Unlike a manual save, it keeps
     * the worker loaded.
     */
    @Test
    public void autoSavesAfterInterval() throws Exception {
        AppSettings.setAutoSave(app, true);
        AppSettings.setAutoSaveInterval(app, 30);
        start();
        loadWorker();
        scanTag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        // Not started (no loading shown) and not done (no toast) before the interval.
        assertFalse(((BangDingGongXuJiJianActivity) a).isLoadingShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10.0, value("select HR111A004 from HR111A"));
        assertEquals("张三", text(R.id.tv_userName));
    }

    /**
     * Adds a second tag Z2 (ticket 0000000002, quantity 5) to test an auto save that falls due
     * while a manual save is still waiting for the server.
     */
    @Test
    public void saveInFlightNeitherRepeatsNorDropsRecords() throws Exception {
        AppSettings.setAutoSave(app, true);
        AppSettings.setAutoSaveInterval(app, 30);
        start();
        sql("insert into HR49A (HR49A001, HR49A002, HR49A026, HR49A023, HR49A027, HR49A007, HR49A006)"
                + " values ('W1', 'P1', 'S1', 'G1', 'Z2', '0000000002', 5)");
        loadWorker();
        scanTag();
        // The manual save's request waits until the test lets it run.
        TestScheduler io = new TestScheduler();
        // Only the request built during pressSave is sent to the TestScheduler. Restoring the hook
        // right after lets later requests run on the normal IO scheduler.
        RxJavaHooks.setOnIOScheduler(s -> io);
        pressSave();
        RxJavaHooks.setOnIOScheduler(null);
        // The auto save falls due and a second tag comes in while that request is out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        enter(R.id.edit_zha_ma, "Z2");
        waitFor(() -> text(R.id.tv_bi_shu).equals("2"));
        // Releasing the held request finishes the manual save. That save covers only Z1, so HR111A
        // has one row and the auto save that fell due meanwhile did not repeat it.
        io.triggerActions();
        waitFor(() -> !((BangDingGongXuJiJianActivity) a).isLoadingShowing());
        assertEquals(1L, value("select count(*) from HR111A"));
        // Z2, scanned while the request was out, stays in the list rather than being dropped with
        // the saved batch.
        assertEquals("1", text(R.id.tv_bi_shu));
        // The tag that came in during the request goes with the next auto save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The next 30-second auto save sends Z2 with its 5 pieces and empties the tag list, for
        // two HR111A rows in all.
        waitFor(() -> text(R.id.tv_bi_shu).isEmpty());
        assertEquals(5.0, value("select HR111A004 from HR111A where HR111A001 = '0000000002'"));
        assertEquals(2L, value("select count(*) from HR111A"));
    }

    /**
     * Each refusal is shown as a toast. A tag before a machine is refused, as is the same tag
     * twice and an unknown tag X9, and none of them changes the tag count.
     */
    @Test
    public void refusesBadInput() throws Exception {
        start();
        enter(R.id.edit_yuan_gong_hao, "E1");
        waitFor(() -> text(R.id.tv_userName).equals("张三"));
        enter(R.id.edit_zha_ma, "Z1");
        waitFor(() -> "无效的机台号，请重扫机台号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(R.id.tv_bi_shu));
        enter(R.id.edit_ji_tai_hao, "M1");
        scanTag();
        enter(R.id.edit_zha_ma, "Z1");
        waitFor(() -> "已存在相同记录".equals(ShadowToast.getTextOfLatestToast()));
        enter(R.id.edit_zha_ma, "X9");
        waitFor(() -> "未查询到数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(R.id.tv_bi_shu));

        ShadowToast.reset();
        // An unknown worker clears both the shown name and the tag list. A tag scanned after that
        // is refused at once, with no server round trip to wait for.
        enter(R.id.edit_yuan_gong_hao, "E9");
        waitFor(() -> "未查询到数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(R.id.tv_userName));
        assertEquals("", text(R.id.tv_bi_shu));
        enter(R.id.edit_zha_ma, "Z1");
        assertEquals("请先扫员工号", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the screen without start, so no fixed process is saved. Confirming the dialog that
     * appears finishes the activity.
     */
    @Test
    public void withoutFixedProcessClosesScreen() {
        a = Robolectric.buildActivity(BangDingGongXuJiJianActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先绑定工序", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    /**
     * E2 in D2 is bound to GX3 and E1 to GX2, named 套口. The picker opened for E1 lists 无 followed
     * by 套口 only, and picking row 1 fills GX2 and its name and closes the dialog. Before a worker
     * is loaded, the picker is refused with the same toast as a tag.
     */
    @Test
    public void picksProcessOfWorkersDepartment() throws Exception {
        sql("insert into HR08A (HR08A043, HR08A001) values ('E2', 'D2')");
        sql("insert into YuanGongGongXu_Z (YuanGongGongHao, GongXuBianHao) values ('E1', 'GX2')");
        sql("insert into YuanGongGongXu_Z (YuanGongGongHao, GongXuBianHao) values ('E2', 'GX3')");
        sql("insert into GongXuSheZhi (BianHao, GongXuMingCheng) values ('GX2', '套口')");
        start();
        a.findViewById(R.id.tv_xuan_ze_gong_xu).performClick();
        assertEquals("请先扫员工号", ShadowToast.getTextOfLatestToast());
        loadWorker();

        a.findViewById(R.id.tv_xuan_ze_gong_xu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GongXuPickerDialog);
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertArrayEquals(new String[] {"无", "套口"}, rows(list, R.id.text1));
        list.getChildAt(1).performClick();
        assertEquals("GX2", text(R.id.tv_gong_xu_hao));
        assertEquals("套口", text(R.id.tv_gong_xu_ming));
        assertFalse(dialog.isShowing());
    }

    /**
     * The camera scan result goes into the focused worker field. A cancelled result only shows a
     * retry toast, while RESULT_OK with SCAN_RESULT E1 loads the worker as if it were typed.
     */
    @Test
    public void cameraScanLoadsWorker() throws Exception {
        start();
        a.findViewById(R.id.edit_yuan_gong_hao).requestFocus();
        a.findViewById(R.id.txt_scan).performClick();
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(a).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("扫码失败, 请重试", ShadowToast.getTextOfLatestToast());
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "E1"));
        waitFor(() -> text(R.id.tv_userName).equals("张三"));
    }
}
