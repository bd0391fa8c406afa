/*
 * Tests the main menu, logout and the password-guarded settings. open stores user zhang before
 * building MainActivity, and click moves the shadow clock one second ahead of every click. The
 * menu test pairs each entry with the screen it must start by index. The logout tests check the
 * S09A count and the stored user for a working server and for a closed one. The settings test
 * enters a wrong administrator password and then the right one.
 */
package com.obretix.nice.liangyousoft.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.AppTestBase;
import com.obretix.nice.liangyousoft.data.UserStore;
import com.obretix.nice.liangyousoft.ui.LoginActivity;
import com.obretix.nice.liangyousoft.ui.bang_ding_gong_xu_ji_jian.BangDingGongXuJiJianActivity;
import com.obretix.nice.liangyousoft.ui.chan_liang_cha_xun.ChanLiangChaXunActivity;
import com.obretix.nice.liangyousoft.ui.ge_ren_chan_liang_cha_xun.GeRenChaXunActivity;
import com.obretix.nice.liangyousoft.ui.li_shi_record_hui_zong.LiShiJILuHuiZongActivity;
import com.obretix.nice.liangyousoft.ui.productionquery.JiJianChanLiangHuiZongActivity;
import com.obretix.nice.liangyousoft.ui.setting.SettingActivity;
import com.obretix.nice.liangyousoft.ui.shang_xia_ban_qian_dao.ShangXiaBanQianDaoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main menu, logging out, and the settings behind the administrator's password.
 */
public class MainActivityTest extends AppTestBase {

    private MainActivity open() {
        storeUser("zhang", "张三");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(MainActivity activity, int id) {
        // Keeps successive clicks a second apart on the clock the app reads, so clicks in quick
        // succession each get handled.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    @Test
    public void menuShowsUserAndOpensEachScreen() {
        MainActivity activity = open();
        assertEquals("当前用户：张三", ((TextView) activity.findViewById(R.id.txt_current_user)).getText().toString());

        int[] entries = {R.id.dang_ri_chan_liang, R.id.dang_yue_li_shi_chan_liang, R.id.zuo_ri_chan_liang,
                R.id.bang_ding_gong_xu_ji_jian, R.id.ji_jian_chan_liang_hui_zong, R.id.li_shi_ji_lu_hui_zong,
                R.id.shang_xia_ban_qian_dao};
        Class<?>[] screens = {ChanLiangChaXunActivity.class, ChanLiangChaXunActivity.class, GeRenChaXunActivity.class,
                BangDingGongXuJiJianActivity.class, JiJianChanLiangHuiZongActivity.class,
                LiShiJILuHuiZongActivity.class, ShangXiaBanQianDaoActivity.class};
        // Only the first two entries carry a type: 1 for today's output and 3 for the month's
        // history, both on ChanLiangChaXunActivity.
        int[] types = {1, 3};
        for (int i = 0; i < entries.length; i++) {
            click(activity, entries[i]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (i < types.length) {
                assertEquals(types[i], started.getIntExtra("type", 0));
            }
        }
    }

    @Test
    public void logoutCountsDownAndOpensLogin() throws Exception {
        // Logout takes S09A from 3 down to 2, and the user is cleared.
        sql("insert into S09A values (3)");
        final MainActivity activity = open();
        click(activity, R.id.txt_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Logout finishes asynchronously, so the test waits until the stored user is gone.
        waitFor(() -> UserStore.getInstance().getUser(activity) == null);
        assertEquals(2, value("select S09A001 from S09A"));
        assertEquals(activity.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void logoutFailsWhileServerIsDown() {
        MainActivity activity = open();
        // Closing the server makes logout fail: a failure toast appears, the user stays stored and
        // no screen is started.
        server.close();
        click(activity, R.id.txt_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.logout_failed), ShadowToast.getTextOfLatestToast());
        assertNotNull(UserStore.getInstance().getUser(activity));
        assertNull(nextStarted(activity));
    }

    @Test
    public void settingsOpenOnlyWithAdministratorPassword() throws Exception {
        // The settings password is checked against pwd_mobile of the administrator row in
        // UserInfo.
        sql("insert into UserInfo (UserNo, pwd_mobile) values ('administrator', 'admin-pw')");
        MainActivity activity = open();

        enterSettingsPassword(activity, "guess");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误, 请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        enterSettingsPassword(activity, "admin-pw");
        // The password check answers later, so the test waits for a started activity before
        // reading it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SettingActivity.class.getName(), nextStarted(activity));
    }

    /**
     * Opens the password dialog with a spaced click, types the password and confirms it.
     */
    private void enterSettingsPassword(MainActivity activity, String password) {
        click(activity, R.id.txt_setting);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
