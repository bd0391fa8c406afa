/*
 * onCreate loads every stored setting into its view and wires the two picker rows and the save
 * button. The check boxes and the interval field reach AppSettings only through save, which then
 * finishes the screen, so leaving any other way drops those edits. Each picker fetches its list
 * through DataRequests behind the loading dialog, offers it through showChoices with a leading 无
 * entry, and writes the tapped entry straight away. Both pickers report failures through
 * showFailure, and both check isAlive before touching the screen.
 */
package com.obretix.nice.liangyousoft.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.lib.common.app.BaseActivity;
import com.base.lib.common.app.callback.RequestCallback;
import com.base.lib.common.app.util.ToastUtils;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.dao.DataRequests;
import com.obretix.nice.liangyousoft.data.AppSettings;
import com.obretix.nice.liangyousoft.data.entities.FixedGongXuSetting;
import com.obretix.nice.liangyousoft.data.entities.FixedYuanGongSetting;

import java.util.List;

/**
 * The settings kept in AppSettings: auto save and its interval, save in order, querying only one's
 * own output, and the fixed process and employee, each picked from the server's list ("无" clears
 * it). The picks are stored at once, the rest by the save button.
 */
public class SettingActivity extends BaseActivity {

    /**
     * Starts this screen with no extras; everything it shows is read from AppSettings in onCreate.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * Bound once in onCreate and read again by save and the picker callbacks.
     */
    private CheckBox autoSaveBox;
    private EditText intervalEdit;
    private CheckBox saveInOrderBox;
    private CheckBox onlyItselfBox;
    private TextView gongXuView;
    private TextView yuanGongView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((Toolbar) findView(R.id.toolbar)).setTitle("设置");

        // Each control starts from its stored value, so saving without changes writes the same
        // values back.
        autoSaveBox = findView(R.id.cb_auto_save);
        autoSaveBox.setChecked(AppSettings.isAutoSave(this));
        intervalEdit = findView(R.id.edit_auto_save_interval);
        intervalEdit.setText(String.valueOf(AppSettings.getAutoSaveInterval(this)));
        saveInOrderBox = findView(R.id.cb_save_in_order);
        saveInOrderBox.setChecked(AppSettings.isSaveInOrder(this));
        onlyItselfBox = findView(R.id.cb_query_only_itself);
        onlyItselfBox.setChecked(AppSettings.isQueryProductionOnlyItself(this));

        // A null stored setting shows as 无; tapping the row fetches the list afresh each time.
        gongXuView = findView(R.id.tv_fixed_gong_xu);
        showGongXu(AppSettings.getFixedGongXuSetting(this));
        gongXuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickGongXu();
            }
        });
        yuanGongView = findView(R.id.tv_fixed_yuan_gong);
        showYuanGong(AppSettings.getFixedYuanGongSetting(this));
        yuanGongView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickYuanGong();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Writes every control's state, then toasts and finishes; the picker rows are not written here
     * because they were stored when picked.
     */
    private void save() {
        AppSettings.setAutoSave(this, autoSaveBox.isChecked());
        String interval = intervalEdit.getText().toString();
        // An empty field keeps the stored interval; otherwise the text is parsed, e.g. "30" stores
        // 30.
        if (!TextUtils.isEmpty(interval)) {
            AppSettings.setAutoSaveInterval(this, Integer.parseInt(interval));
        }
        AppSettings.setSaveInOrder(this, saveInOrderBox.isChecked());
        AppSettings.setQueryProductionOnlyItself(this, onlyItselfBox.isChecked());
        ToastUtils.show(this, "保存成功");
        finish();
    }

    /**
     * Code and name joined by a space, e.g. code P1 and name 缝合 give "P1 缝合".
     */
    private void showGongXu(FixedGongXuSetting setting) {
        gongXuView.setText(setting == null ? "无" : setting.code + " " + setting.name);
    }

    private void showYuanGong(FixedYuanGongSetting setting) {
        yuanGongView.setText(setting == null ? "无" : setting.employeeCode + " " + setting.employeeName);
    }

    /**
     * The loading dialog stays up until the list arrives or the request fails; the callbacks check
     * isAlive because the answer can come after the screen has closed.
     */
    private void pickGongXu() {
        showLoading();
        DataRequests.getAllFixedGongXuSettings(new RequestCallback<List<FixedGongXuSetting>>() {
            @Override
            public void onSuccess(final List<FixedGongXuSetting> settings) {
                if (!isAlive()) return;
                hideLoading();
                // Index 0 holds 无, so list item i sits at i + 1: two processes give three rows.
                String[] names = new String[settings.size() + 1];
                names[0] = "无";
                for (int i = 0; i < settings.size(); i++) {
                    names[i + 1] = settings.get(i).code + " " + settings.get(i).name;
                }
                showChoices("固定工序", names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same offset maps back: 0 clears the setting to null, and 2 picks
                        // list item 1, the second process.
                        FixedGongXuSetting setting = which == 0 ? null : settings.get(which - 1);
                        // Stored at once, independent of save, and the row text updated to match.
                        AppSettings.saveFixedGongXuSetting(SettingActivity.this, setting);
                        showGongXu(setting);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                // showFailure also hides the loading dialog, so it does not stay up after an
                // error.
                showFailure("获取工序失败");
            }
        });
    }

    /**
     * Same flow as pickGongXu, over the employee list labelled by employee code and name.
     */
    private void pickYuanGong() {
        showLoading();
        DataRequests.getFixedYuanGongSettings(new RequestCallback<List<FixedYuanGongSetting>>() {
            @Override
            public void onSuccess(final List<FixedYuanGongSetting> settings) {
                if (!isAlive()) return;
                hideLoading();
                String[] names = new String[settings.size() + 1];
                names[0] = "无";
                for (int i = 0; i < settings.size(); i++) {
                    names[i + 1] = settings.get(i).employeeCode + " " + settings.get(i).employeeName;
                }
                showChoices("固定员工", names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 0 stores null and clears the fixed employee; any other index is the list
                        // entry one place earlier.
                        FixedYuanGongSetting setting = which == 0 ? null : settings.get(which - 1);
                        AppSettings.saveFixedYuanGongSetting(SettingActivity.this, setting);
                        showYuanGong(setting);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                showFailure("获取员工失败");
            }
        });
    }

    /**
     * Tapping an item runs the listener with that item's index and closes the dialog.
     */
    private void showChoices(String title, String[] names, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setItems(names, listener).show();
    }

    /**
     * A late error after the screen has closed shows no toast and leaves the dialog alone.
     */
    private void showFailure(String message) {
        if (isAlive()) {
            hideLoading();
            ToastUtils.show(this, message, Toast.LENGTH_LONG);
        }
    }
}
