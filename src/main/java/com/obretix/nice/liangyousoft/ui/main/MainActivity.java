/*
 * Serves as the home menu. onCreate makes this activity the click listener of each listed menu
 * view and shows the stored user's name, and onClick routes each view id either to a screen launch
 * or to one of three gated flows. The settings entry goes through showPasswordDialog and then
 * verifyPassword, which fetches the admin password from the server and reports the match through
 * PasswordCallback. The query entry first fetches a note from the server and asks for a password
 * only when that note is non-empty. Logout signs out on the server, clears the stored user and
 * restarts at the login screen.
 */
package com.obretix.nice.liangyousoft.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.lib.common.app.BaseActivity;
import com.base.lib.common.app.callback.RequestCallback;
import com.base.lib.common.app.util.ClickUtils;
import com.base.lib.common.app.util.ToastUtils;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.CustomApplication;
import com.obretix.nice.liangyousoft.dao.DataRequests;
import com.obretix.nice.liangyousoft.data.UserStore;
import com.obretix.nice.liangyousoft.data.entities.User;
import com.obretix.nice.liangyousoft.ui.LoginActivity;
import com.obretix.nice.liangyousoft.ui.bang_ding_gong_xu_ji_jian.BangDingGongXuJiJianActivity;
import com.obretix.nice.liangyousoft.ui.chan_liang_cha_xun.ChanLiangChaXunActivity;
import com.obretix.nice.liangyousoft.ui.ge_ren_chan_liang_cha_xun.GeRenChaXunActivity;
import com.obretix.nice.liangyousoft.ui.li_shi_record_hui_zong.LiShiJILuHuiZongActivity;
import com.obretix.nice.liangyousoft.ui.productionquery.JiJianChanLiangHuiZongActivity;
import com.obretix.nice.liangyousoft.ui.setting.SettingActivity;
import com.obretix.nice.liangyousoft.ui.shang_xia_ban_qian_dao.ShangXiaBanQianDaoActivity;
import com.obretix.nice.liangyousoft.ui.zha_ma_cha_xun.ZhaMaChaXunActivity;

public class MainActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Launches this screen with a plain Intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.txt_title)).setText("飞织电子工票");
        // All ten clickable views share this activity as their listener, so onClick tells them
        // apart by view id. A new menu entry needs both a listener here and a case there.
        findViewById(R.id.txt_setting).setOnClickListener(this);
        findViewById(R.id.dang_ri_chan_liang).setOnClickListener(this);
        findViewById(R.id.zuo_ri_chan_liang).setOnClickListener(this);
        findViewById(R.id.dang_yue_li_shi_chan_liang).setOnClickListener(this);
        findViewById(R.id.bang_ding_gong_xu_ji_jian).setOnClickListener(this);
        findViewById(R.id.zha_ma_cha_xun).setOnClickListener(this);
        findViewById(R.id.ji_jian_chan_liang_hui_zong).setOnClickListener(this);
        findViewById(R.id.li_shi_ji_lu_hui_zong).setOnClickListener(this);
        findViewById(R.id.shang_xia_ban_qian_dao).setOnClickListener(this);
        findViewById(R.id.txt_exit).setOnClickListener(this);

        TextView currentUserView = findView(R.id.txt_current_user);
        // A null user, such as after logout saves null, shows the label with an empty name instead
        // of failing.
        User user = UserStore.getInstance().getUser(this);
        currentUserView.setText("当前用户：" + ((user == null) ? "" : user.userName));
    }

    @Override
    public void onClick(View view) {
        // Drops a click that ClickUtils judges to be a rapid repeat, so a double tap does not open
        // a screen or dialog twice.
        if (ClickUtils.isFastDoubleClick()) return;

        switch (view.getId()) {
            case R.id.bang_ding_gong_xu_ji_jian:
                BangDingGongXuJiJianActivity.start(this);
                break;
            case R.id.txt_setting:
                // Settings opens only after the dialog's entered text matches the server's admin
                // password. A mismatch shows a toast, and the user must tap settings again to
                // retry.
                showPasswordDialog(new PasswordCallback() {
                    @Override
                    public void onResult(boolean isPasswordCorrect) {
                        if (isPasswordCorrect) {
                            SettingActivity.start(MainActivity.this);
                        } else {
                            ToastUtils.show(CustomApplication.getInstance(), "密码错误, 请重新输入", Toast.LENGTH_LONG);
                        }
                    }
                });
                break;
            case R.id.dang_ri_chan_liang:
                // Both production-query entries open the same activity and are told apart only by
                // the int passed: 1 here and 3 below.
                ChanLiangChaXunActivity.launch(this, 1);
                break;
            case R.id.zuo_ri_chan_liang:
                GeRenChaXunActivity.start(this);
                break;
            case R.id.dang_yue_li_shi_chan_liang:
                ChanLiangChaXunActivity.launch(this, 3);
                break;
            case R.id.zha_ma_cha_xun:
                // Starts a network request first; what opens next depends on the returned note
                // (see loadZhaMaPassword).
                loadZhaMaPassword();
                break;
            case R.id.ji_jian_chan_liang_hui_zong:
                JiJianChanLiangHuiZongActivity.start(this);
                break;
            case R.id.li_shi_ji_lu_hui_zong:
                LiShiJILuHuiZongActivity.start(this);
                break;
            case R.id.shang_xia_ban_qian_dao:
                ShangXiaBanQianDaoActivity.start(this);
                break;
            case R.id.txt_exit:
                showLogoutDialog();
                break;
        }

    }

    /**
     * Only the positive button triggers logout; the negative one just closes the dialog.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确定要退出登录么？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // logout runs asynchronously, so the dialog closes at once while the loading
                // indicator stays up until the server replies.
                logout();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * On success the stored user is cleared by saving null. LoginActivity is then started with
     * CLEAR_TASK and NEW_TASK, which removes the whole back stack, including this screen, so back
     * cannot return to the menu.
     */
    private void logout() {
        showLoading();
        DataRequests.signOut(new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                // Skips all UI work when the activity is already gone by the time the reply
                // arrives.
                if (isAlive()) {
                    hideLoading();
                    Context context = MainActivity.this;
                    UserStore.getInstance().saveUser(context, null);
                    Toast.makeText(context, R.string.logout_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the stored user is kept and the menu stays open; the application
                // context is used for the toast.
                hideLoading();
                Toast.makeText(CustomApplication.getInstance(), R.string.logout_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wraps the shared password layout in a dialog. The callback is reached only through
     * verifyPassword after the positive button, never on cancel.
     */
    private void showPasswordDialog(final PasswordCallback callback) {
        View view = getLayoutInflater().inflate(R.layout.edit_text_password, null);
        final EditText passwordEdit = view.findViewById(R.id.edit1);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read only when confirm is pressed, and it is sent for comparison
                // even when empty.
                String password = passwordEdit.getText().toString();
                verifyPassword(password, callback);
            }
        });
        builder.setView(view);
        builder.create().show();
    }

    // Compares the entered password with the one returned by the server
    private void verifyPassword(final String password, @NonNull final PasswordCallback callback) {
        // The admin password is fetched on every attempt, so each check costs one network round
        // trip.
        showLoading();
        DataRequests.getAdminPassword(new RequestCallback<String>() {
            @Override
            public void onSuccess(String adminPassword) {
                if (isAlive()) {
                    hideLoading();
                    // equals is called on the entered text, which is never null here, so a null
                    // server value counts as a mismatch rather than a crash.
                    callback.onResult(password.equals(adminPassword));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // On error the callback is never invoked, so the caller gets neither a result nor
                // the mismatch toast, only the network error toast.
                if (isAlive()) {
                    hideLoading();
                    ToastUtils.show(CustomApplication.getInstance(), "网络错误, 请重试", Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * The note fetched from the server acts as the password for the query screen. An empty or null
     * note opens the screen directly; otherwise a dialog asks for the password.
     */
    private void loadZhaMaPassword() {
        DataRequests.getAdminNote(new RequestCallback<String>() {
            @Override
            public void onSuccess(String pwd) {
                if (TextUtils.isEmpty(pwd)) {
                    ZhaMaChaXunActivity.start(MainActivity.this);
                    return;
                }
                showZhaMaPasswordDialog(pwd);
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.show(MainActivity.this, "获取服务器信息失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * pwdDB is the non-empty server value captured in loadZhaMaPassword, so the comparison is
     * local and makes no further request.
     */
    private void showZhaMaPasswordDialog(final String pwdDB) {
        View view = getLayoutInflater().inflate(R.layout.edit_text_password, null);
        final EditText passwordEdit = view.findViewById(R.id.edit1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pwd = passwordEdit.getText().toString();
                // Empty input is rejected with its own message before the comparison, so it never
                // reaches equals.
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.show(MainActivity.this, "您输入了无效密码");
                } else {
                    if (pwdDB.equals(pwd)) {
                        ZhaMaChaXunActivity.start(MainActivity.this);
                    } else {
                        ToastUtils.show(MainActivity.this, "密码错误");
                    }
                }
            }
        });
        builder.setView(view);
        builder.create().show();
    }

    /**
     * Single-method result hook that showPasswordDialog and verifyPassword use to hand back
     * whether the entered password matched.
     */
    private interface PasswordCallback {
        void onResult(boolean isPasswordCorrect);
    }
}
