/*
 * Fills the settings form, then picks a fixed process and a fixed employee from list dialogs,
 * checking that each pick is stored as soon as it is made, before the save button. Picking item 0
 * for the employee clears the stored choice. Saving then stores the checkboxes and the interval
 * typed as text, read back as the int 9, and finishes the activity.
 */
package com.obretix.nice.liangyousoft.ui.setting;

import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.AppTestBase;
import com.obretix.nice.liangyousoft.data.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings that the piece-work and query screens read.
 */
public class SettingActivityTest extends AppTestBase {

    @Test
    public void storesSettingsAndFixedProcessAndEmployee() throws Exception {
        sql("insert into GongXuSheZhi values ('G01', '套口')");
        sql("insert into HR08A (HR08A001, HR08A002, HR08A043) values ('D1', '李四', 'E7')");
        final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        ((CheckBox) activity.findViewById(R.id.cb_auto_save)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edit_auto_save_interval)).setText("9");
        ((CheckBox) activity.findViewById(R.id.cb_save_in_order)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.cb_query_only_itself)).setChecked(true);

        // Item 1 is the first real entry; item 0, as the employee picks below show, stands for no
        // fixed choice.
        pick(activity, R.id.tv_fixed_gong_xu, 1);
        assertEquals("G01", AppSettings.getFixedGongXuSetting(activity).code);
        assertEquals("G01 套口", ((TextView) activity.findViewById(R.id.tv_fixed_gong_xu)).getText().toString());
        pick(activity, R.id.tv_fixed_yuan_gong, 1);
        // The stored employee's departmentName holds D1, the HR08A001 value seeded above.
        assertEquals("D1", AppSettings.getFixedYuanGongSetting(activity).departmentName);
        pick(activity, R.id.tv_fixed_yuan_gong, 0);
        assertNull(AppSettings.getFixedYuanGongSetting(activity));

        activity.findViewById(R.id.btn_save).performClick();
        assertTrue(AppSettings.isAutoSave(activity));
        assertEquals(9, AppSettings.getAutoSaveInterval(activity));
        assertEquals(false, AppSettings.isSaveInOrder(activity));
        assertTrue(AppSettings.isQueryProductionOnlyItself(activity));
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the list dialog behind a view and clicks one of its items. The dialog shown before the
     * click is recorded, so the wait ends only on a new AlertDialog and not on the one left from
     * an earlier pick.
     */
    private void pick(final SettingActivity activity, int id, int position) {
        final Object before = ShadowDialog.getLatestDialog();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(position);
    }
}
