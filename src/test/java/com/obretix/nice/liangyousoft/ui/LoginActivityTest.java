/*
 * Drives LoginActivity through its account and password fields. One test seeds a user with a
 * matching password and a single S09A value of 0, clicks login, and waits for the tips view to
 * appear. It then checks that no user was stored, no screen was started and the S09A value is
 * unchanged. The other test checks the two empty-field messages without touching the server.
 */
package com.obretix.nice.liangyousoft.ui;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.AppTestBase;
import com.obretix.nice.liangyousoft.data.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Logging in. The server refuses every login here, since no licensed seat exists.
 */
public class LoginActivityTest extends AppTestBase {

    @Test
    public void loginWithoutLicensedSeatIsRefused() throws Exception {
        // UserInfo holds a user whose account and pwd_mobile match what is typed below, so the
        // refusal cannot come from a wrong password.
        sql("insert into UserInfo (UserNo, UserName, pwd_mobile) values ('zhang', '张三', 'pw')");
        // S09A holds one value, 0, and the last assertion checks that a refused login leaves it at
        // 0.
        sql("insert into S09A values (0)");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_account)).setText("zhang");
        ((EditText) activity.findViewById(R.id.edit_password)).setText("pw");
        activity.findViewById(R.id.btn_login).performClick();

        final TextView tips = activity.findViewById(R.id.txt_tips);
        // The login answer comes back later, and the tips view only becomes visible once it does.
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.login_failed), tips.getText().toString());
        assertNull(UserStore.getInstance().getUser(activity));
        assertNull(nextStarted(activity));
        assertEquals(0, value("select S09A001 from S09A"));
    }

    @Test
    public void accountAndPasswordAreRequired() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView tips = activity.findViewById(R.id.txt_tips);
        EditText password = activity.findViewById(R.id.edit_password);

        // With both fields empty, the account message wins, so the account is checked before the
        // password.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.account_cannot_empty), tips.getText().toString());

        ((EditText) activity.findViewById(R.id.edit_account)).setText("zhang");
        // IME_ACTION_DONE on the password field runs the same checks as the button. With the
        // account now filled, the password message replaces the account message.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.password_cannot_empty), tips.getText().toString());
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertNull(nextStarted(activity));
    }
}
