/*
 * Chooses the first screen from the stored User. With no stored user, it goes straight to
 * LoginActivity; otherwise it logs in again with the saved credentials and opens MainActivity. If
 * auto-login fails while the screen is still alive, it clears the stored user, so the next launch
 * also starts at the login screen.
 */
package com.obretix.nice.liangyousoft.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.base.lib.common.app.BaseActivity;
import com.base.lib.common.app.callback.RequestCallback;
import com.base.lib.common.app.util.ToastUtils;

import com.obretix.liangyousoft.R;
import com.obretix.nice.liangyousoft.data.AppSettings;
import com.obretix.nice.liangyousoft.data.UserStore;
import com.obretix.nice.liangyousoft.data.entities.FixedYuanGongSetting;
import com.obretix.nice.liangyousoft.data.entities.User;
import com.obretix.nice.liangyousoft.dao.DataRequests;
import com.obretix.nice.liangyousoft.ui.main.MainActivity;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        User user = UserStore.getInstance().getUser(this);
        if (user != null) {
            autoLogin(user);
        } else {
            LoginActivity.start(this);
            finish();
        }
    }

    private void autoLogin(final User user) {
        FixedYuanGongSetting setting = AppSettings.getFixedYuanGongSetting(this);
        // Without a saved fixed YuanGong setting, the employee code is passed as null.
        String yuanGongCode = setting != null ? setting.employeeCode : null;
        // Uses the userNo and password of the User that LoginActivity saved after its last
        // successful login.
        DataRequests.loginUser(user.userNo, user.password, yuanGongCode, new RequestCallback<User>() {
            @Override
            public void onSuccess(User val) {
                if (isAlive()) {
                    MainActivity.start(WelcomeActivity.this);
                    finish();
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isAlive()) {
                    Context context = WelcomeActivity.this;
                    ToastUtils.show(context, "自动登录出现异常， 请重新登录...", Toast.LENGTH_LONG);
                    // Saving null makes UserStore.getUser return null from now on.
                    UserStore.getInstance().saveUser(context, null);
                    LoginActivity.start(context);
                    finish();
                }
            }
        });
    }
}
