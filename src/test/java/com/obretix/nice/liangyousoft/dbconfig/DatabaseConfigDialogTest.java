/*
 * Runs the server settings dialog on the login screen twice against the test server from the base
 * class. The first run uses a wrong password and the second uses DB_PASSWORD. After each run the
 * test waits for the result toast and then compares the stored config's string form. A refused
 * test must leave the default config in place, and a passing test must store exactly the values
 * typed. openAndFill reopens the dialog each time and fills it from scratch.
 */
package com.obretix.nice.liangyousoft.dbconfig;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.AppTestBase;
import com.obretix.nice.liangyousoft.data.DatabaseConfigStore;
import com.obretix.nice.liangyousoft.data.entities.DatabaseConfigEntity;
import com.obretix.nice.liangyousoft.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The database server is tested, and saved only when the test passes.
 */
public class DatabaseConfigDialogTest extends AppTestBase {

    @Test
    public void configIsSavedOnlyWhenItsTestPasses() {
        // The stored config is reset before the activity starts. This is why the first assertion
        // expects the default entity and nothing left over from an earlier run.
        DatabaseConfigStore.getInstance().saveDatabaseConfig(app, null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        AlertDialog dialog = openAndFill(activity, "wrong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result of the check arrives as a toast, so the test polls for its text instead of
        // asserting at once.
        waitFor(() -> "当前配置无效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Comparing toString output makes the entity's string form the thing that must match,
        // field by field.
        assertEquals(DatabaseConfigEntity.createDefault().toString(),
                DatabaseConfigStore.getInstance().getDatabaseConfig(app).toString());

        // A fresh dialog is opened and filled again, this time with the password the test server
        // accepts.
        dialog = openAndFill(activity, DB_PASSWORD);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "配置服务器成功, 立即生效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(config(DB_PASSWORD).toString(), DatabaseConfigStore.getInstance().getDatabaseConfig(app).toString());
    }

    private AlertDialog openAndFill(LoginActivity activity, String password) {
        activity.findViewById(R.id.btn_config).performClick();
        // Idling the main looper lets the click show its dialog before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_server)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.edit_port)).setText(String.valueOf(server.port()));
        ((EditText) dialog.findViewById(R.id.edit_dbName)).setText("LYEB7Erp");
        ((EditText) dialog.findViewById(R.id.edit_account)).setText("sa");
        ((EditText) dialog.findViewById(R.id.edit_password)).setText(password);
        // The port comes from server.port(), so the dialog points at this run's test server and
        // not at a fixed one.
        return dialog;
    }
}
