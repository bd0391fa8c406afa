/*
 * Shows a non-cancelable AlertDialog where the user enters host, port, database name, account and
 * password. It then tests the connection through DataRequests.testDatabaseConfig and saves the
 * settings to DatabaseConfigStore only when the test returns true. The positive button and the IME
 * done action on the password field both lead to testAndSave. That method reads the input fields
 * that show filled in, and the dialog that show created.
 */
package com.obretix.nice.liangyousoft.dbconfig;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.lib.common.app.BaseActivity;
import com.base.lib.common.app.callback.RequestCallback;
import com.base.lib.common.app.util.ToastUtils;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.CustomApplication;
import com.obretix.nice.liangyousoft.dao.DataRequests;
import com.obretix.nice.liangyousoft.data.DatabaseConfigStore;
import com.obretix.nice.liangyousoft.data.entities.DatabaseConfigEntity;

/**
 * Dialog for entering, testing and saving the database server configuration.
 */
public class DatabaseConfigDialog {

    private BaseActivity activity;

    private LayoutInflater layoutInflater;

    private EditText serverInput;

    private EditText portInput;

    private EditText dbNameInput;

    private EditText accountInput;

    private EditText passwordInput;

    /**
     * Set in show and dismissed from the test callback, so the dialog stays open while a test is
     * running.
     */
    private AlertDialog dialog;

    public DatabaseConfigDialog(BaseActivity activity) {
        this.activity = activity;
        layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("配置服务器");
        // Back presses and outside taps do not close the dialog; only the buttons or a finished
        // test do.
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // A null listener here is replaced in onShow below. This keeps AlertDialog from dismissing
        // itself on click, so the dialog stays up while the test runs.
        builder.setPositiveButton("测试并保存", null);

        View view = layoutInflater.inflate(R.layout.dialog_item_config_database, null);
        serverInput = view.findViewById(R.id.edit_server);
        portInput = view.findViewById(R.id.edit_port);
        dbNameInput = view.findViewById(R.id.edit_dbName);
        accountInput = view.findViewById(R.id.edit_account);
        passwordInput = view.findViewById(R.id.edit_password);

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean returnValue = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    returnValue = true;
                    testAndSave();
                }
                return returnValue;
            }
        });

        // Only host and database name are prefilled from the stored config; port, account and
        // password start empty and must be entered again for each test.
        DatabaseConfigEntity databaseConfig = DatabaseConfigStore.getInstance().getDatabaseConfig(CustomApplication.getInstance());
        serverInput.setText(databaseConfig.host);
        dbNameInput.setText(databaseConfig.databaseName);

        builder.setView(view);
        dialog = builder.create();
        // The positive button exists only once the dialog is shown, so its real listener is
        // attached in onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog currentDialog = (AlertDialog) dialog;
                Button positiveButton = currentDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        testAndSave();
                    }
                });
            }
        });
        dialog.show();
    }

    private void testAndSave() {
        activity.showLoading();

        // A fresh entity is made for each attempt and filled from the field text as entered;
        // nothing is trimmed or validated before the test.
        final DatabaseConfigEntity config = new DatabaseConfigEntity();
        config.host = serverInput.getText().toString();
        config.port = portInput.getText().toString();
        config.databaseName = dbNameInput.getText().toString();
        config.userName = accountInput.getText().toString();
        config.password = passwordInput.getText().toString();
        DataRequests.testDatabaseConfig(config, new RequestCallback<Boolean>() {

            @Override
            public void onNext(Boolean success) {
                // The result is applied only while the dialog's view is still attached to a
                // window. If it is not, this whole branch is skipped, hiding the loading indicator
                // included.
                if (ViewCompat.isAttachedToWindow(serverInput)) {
                    activity.hideLoading();
                    // The dialog is dismissed on both outcomes, so after an invalid test the user
                    // must open it again to retry.
                    dialog.dismiss();
                    if (success) {
                        DatabaseConfigStore.getInstance().saveDatabaseConfig(activity, config);
                        ToastUtils.show(activity, "配置服务器成功, 立即生效", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.show(activity, "当前配置无效", Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // On error the dialog is left open with its input intact, so the user can edit and
                // retry.
                if (activity.isLoadingShowing()) {
                    activity.hideLoading();
                }
                ToastUtils.show(activity, "配置服务器失败", Toast.LENGTH_LONG);
            }
        });
    }
}
