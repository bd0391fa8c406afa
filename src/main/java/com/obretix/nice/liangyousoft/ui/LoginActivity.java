/*
 * Shows the login form, checks that the account and password are filled, and sends them through
 * DataRequests.loginUser. On success, the returned User is saved via UserStore, where
 * WelcomeActivity later reads it for auto-login, and the screen moves to MainActivity. On failure,
 * a tip is shown instead. A button opens DatabaseConfigDialog so the server settings can be
 * changed before logging in.
 */
package com.obretix.nice.liangyousoft.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.lib.common.app.BaseActivity;
import com.base.lib.common.app.callback.RequestCallback;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.CustomApplication;
import com.obretix.nice.liangyousoft.data.UserStore;
import com.obretix.nice.liangyousoft.data.entities.User;
import com.obretix.nice.liangyousoft.dao.DataRequests;
import com.obretix.nice.liangyousoft.dbconfig.DatabaseConfigDialog;
import com.obretix.nice.liangyousoft.ui.main.MainActivity;

public class LoginActivity extends BaseActivity {

    public static void start(Context context) {
        // Starts the screen with a plain intent and no extras.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    private EditText accountInput;

    private EditText passwordInput;

    private ImageView passwordToggle;

    private Button loginButton;

    private TextView tipsView;

    /**
     * Tracks whether the password is shown as plain text. It starts hidden and flips on each tap
     * of the toggle.
     */
    private boolean passwordVisible = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        accountInput = findView(R.id.edit_account);
        passwordInput = findView(R.id.edit_password);
        passwordToggle = findView(R.id.img_password_switcher);
        loginButton = findView(R.id.btn_login);
        tipsView = findView(R.id.txt_tips);

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action submits the form. Returning true consumes it, while
                // other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!passwordVisible) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordVisible = !passwordVisible;
                // Mirrors the flag in the toggle's selected state, and postInvalidate redraws the
                // field with the new transformation.
                passwordToggle.setSelected(passwordVisible);
                passwordInput.postInvalidate();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        findViewById(R.id.btn_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseConfigDialog dialog = new DatabaseConfigDialog(LoginActivity.this);
                dialog.show();
            }
        });
    }

    private void attemptLogin() {
        final String account = accountInput.getText().toString();
        // Only emptiness is checked, so a whitespace-only account such as " " passes. The account
        // error is shown first, and the password is not checked until the account is filled.
        if (TextUtils.isEmpty(account)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(R.string.account_cannot_empty);
            return;
        }
        final String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(R.string.password_cannot_empty);
            return;
        }
        // The tip is hidden and loading is shown before the request, and both stay that way until
        // a callback runs.
        tipsView.setVisibility(View.GONE);
        showLoading();

        // The third argument is an empty string here, whereas WelcomeActivity passes the fixed
        // YuanGong employee code or null.
        DataRequests.loginUser(account, password, "", new RequestCallback<User>() {
            @Override
            public void onSuccess(User user) {
                // The user is saved with the application context whether or not this activity is
                // still alive, so a login that completes after the screen closes is still
                // remembered.
                CustomApplication application = CustomApplication.getInstance();
                if (application != null) {
                    UserStore.getInstance().saveUser(application, user);
                }

                // isAlive guards every UI step in these callbacks because the activity may have
                // been destroyed while the request ran.
                if (isAlive()) {
                    MainActivity.start(LoginActivity.this);
                    finish();
                }
            }

            @Override
            public void onFinish() {
                if (isAlive()) {
                    hideLoading();
                }
            }

            @Override
            public void onError(Throwable t) {
                // Errors hide the loading indicator themselves as well as showing the failure tip.
                if (isAlive()) {
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText(R.string.login_failed);
                    hideLoading();
                }
            }
        });
    }
}
