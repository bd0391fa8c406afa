/*
 * Drives the bundle-ticket query from the main menu. clickEntry builds one MainActivity per test
 * on first use and clicks its menu entry; with no administrator row seeded the screen starts at
 * once, otherwise a note dialog appears, and enter types into it and confirms. A barcode entered
 * with the scanner Enter key, the search action or a camera scan is resolved through HR49A to its
 * bundle and listed with the bundle's piece tickets, employee, process and price. An empty or
 * unknown barcode gives a toast.
 */
package com.obretix.nice.liangyousoft.ui.zha_ma_cha_xun;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.AppTestBase;
import com.obretix.nice.liangyousoft.ui.main.MainActivity;
import com.obretix.nice.liangyousoft.ui.main.ScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bundle-ticket query, opened from the main menu behind the administrator's note.
 */
public class ZhaMaChaXunActivityTest extends AppTestBase {

    private MainActivity main;

    private AlertDialog clickEntry() {
        if (main == null) {
            storeUser("zhang", "张三");
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.zha_ma_cha_xun).performClick();
        // Either a new dialog or a started activity ends the wait, since which one the click
        // produces depends on the administrator row. The result is the latest dialog, which may be
        // the old one when only an activity was started.
        waitFor(() -> ShadowDialog.getLatestDialog() != before || shadowOf(main).peekNextStartedActivity() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void enter(AlertDialog dialog, String note) {
        ((EditText) dialog.findViewById(R.id.edit1)).setText(note);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work queued by the button run before the assertions look
        // at toasts and started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedBarcodeShowsItsDetailRows() throws Exception {
        sql("insert into HR50A (HR50A001, HR50A005, HR50A007, HR50A012, HR50A033, HR50A046, HR50A009) values ('B1', 'C1', 'K1', '扎7', 5, 'S1', 'L')");
        sql("insert into HR49A (HR49A007, HR49A027) values ('B1', 'T9')");
        sql("insert into HR111A (HR111A001, HR111A002, HR111A003, HR111A004, HR111A012) values ('B1', 'E1', '2024-05-10', 5, 'J2')");
        sql("insert into HR08A (HR08A001, HR08A002, HR08A043) values ('E1', '李四', 'G01')");
        sql("insert into HR45A (HR45A001, HR45A002, HR45A013, HR45A003, HR45A015) values ('K1', 'C1', 'S1', '缝合', 'F1')");
        sql("insert into Hr45B values ('K1', 'C1', 'S1', 'L', 1.5)");
        clickEntry();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhaMaChaXunActivity.class.getName(), intent.getComponent().getClassName());

        ZhaMaChaXunActivity activity = Robolectric.buildActivity(ZhaMaChaXunActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.editText1);
        input.requestFocus();
        input.setText("T9");
        pressScannerEnter(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // T9 leads through HR49A to bundle B1, whose ticket by E1 gives 李四 with code G01, the
        // process name 缝合, quantity 5 at price 1.5 for 7.5 in money, the bundle number 扎7 and
        // machine J2.
        assertArrayEquals(new String[] {"李四 G01 K1 缝合 5 2024-05-10 1.5 7.5 扎7 J2"}, rows(list, R.id.tv_xing_ming,
                R.id.tv_gong_hao, R.id.tv_kuan_hao, R.id.tv_gong_xu_ming_cheng, R.id.tv_shu_liang, R.id.tv_ri_qi,
                R.id.tv_price, R.id.tv_total_money, R.id.tv_dang_qian_zha_hao, R.id.tv_ji_tai_hao));
        // The barcode field is emptied after a successful search, ready for the next scan.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void emptyOrUnknownBarcodeIsReported() {
        ZhaMaChaXunActivity activity = Robolectric.buildActivity(ZhaMaChaXunActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.editText1);
        input.requestFocus();
        pressScannerEnter(activity);
        assertEquals("条码不能为空", ShadowToast.getTextOfLatestToast());

        input.setText("T0");
        // The keyboard's search action searches too; the toast for the unknown T0 is waited for
        // because the lookup finishes later.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "未查询到数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void administratorNoteGuardsTheScreen() throws Exception {
        sql("insert into UserInfo (UserNo, Note) values ('administrator', 'n0te')");
        enter(clickEntry(), "guess");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));

        // Because clickEntry reuses the MainActivity and records the dialog shown before the
        // click, this second entry waits for its own dialog.
        enter(clickEntry(), "n0te");
        assertEquals(ZhaMaChaXunActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void cameraScanSearchesTicket() throws Exception {
        sql("insert into HR50A (HR50A001) values ('B1')");
        sql("insert into HR49A (HR49A007, HR49A027) values ('B1', 'Z1')");
        Activity a = Robolectric.buildActivity(ZhaMaChaXunActivity.class).setup().get();
        a.findViewById(R.id.editText1).requestFocus();
        a.findViewById(R.id.tvScan).performClick();
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "Z1"));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The bundle alone, with no piece tickets seeded, still gives one list row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }
}
