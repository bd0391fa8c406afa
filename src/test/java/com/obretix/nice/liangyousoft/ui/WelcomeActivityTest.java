package com.obretix.nice.liangyousoft.ui;

import com.obretix.nice.liangyousoft.AppTestBase;
import com.obretix.nice.liangyousoft.data.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The app's start: the launcher screen opens Login, or logs the stored user in again.
 */
public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void withoutStoredUserOpensLogin() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void refusedAutoLoginClearsUserAndOpensLogin() throws Exception {
        // The account is right, but no licensed seat exists: the server refuses the login.
        sql("insert into UserInfo (UserNo, UserName, pwd_mobile) values ('zhang', '张三', 'pw')");
        sql("insert into S09A values (0)");
        storeUser("zhang", "张三");

        final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> activity.isFinishing());

        assertEquals("自动登录出现异常， 请重新登录...", ShadowToast.getTextOfLatestToast());
        assertNull(UserStore.getInstance().getUser(activity));
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        assertEquals(0, value("select S09A001 from S09A"));
    }
}
