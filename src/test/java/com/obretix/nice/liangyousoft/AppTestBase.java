package com.obretix.nice.liangyousoft;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.KeyEvent;
import android.widget.TextView;

import com.base.lib.common.app.util.ClickUtils;
import com.obretix.nice.liangyousoft.data.DatabaseConfigStore;
import com.obretix.nice.liangyousoft.data.UserStore;
import com.obretix.nice.liangyousoft.data.entities.DatabaseConfigEntity;
import com.obretix.nice.liangyousoft.data.entities.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.sqlserver.SqlServerStandIn;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the SQL Server stand-in, configured as the app's database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String DB_PASSWORD = "floor-secret";

    protected SqlServerStandIn server;

    protected CustomApplication app;

    @Before
    public void startServer() throws Exception {
        server = SqlServerStandIn.start(0, "LYEB7Erp", "sa", DB_PASSWORD, "src/main/sql/schema.sql");
        app = (CustomApplication) RuntimeEnvironment.getApplication();
        DatabaseConfigStore.getInstance().saveDatabaseConfig(app, config(DB_PASSWORD));
        // Clicks closer together than half a second are dropped as double clicks: the guard starts
        // on this test's clock, which each test begins anew.
        ClickUtils.isFastDoubleClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    @After
    public void stopServer() {
        server.close();
    }

    protected DatabaseConfigEntity config(String password) {
        DatabaseConfigEntity config = new DatabaseConfigEntity();
        config.host = "127.0.0.1";
        config.port = String.valueOf(server.port());
        config.databaseName = "LYEB7Erp";
        config.userName = "sa";
        config.password = password;
        return config;
    }

    /** Stores a logged-in user, as a successful login does. */
    protected void storeUser(String userNo, String userName) {
        User user = new User();
        user.userNo = userNo;
        user.userName = userName;
        user.password = "pw";
        UserStore.getInstance().saveUser(app, user);
    }

    protected void sql(String statement, Object... params) throws SQLException {
        try (Connection connection = server.openH2(); PreparedStatement st = connection.prepareStatement(statement)) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, params[i]);
            }
            st.execute();
        }
    }

    /** The first column of the first row, or null. */
    protected Object value(String query, Object... params) throws SQLException {
        try (Connection connection = server.openH2(); PreparedStatement st = connection.prepareStatement(query)) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }

    /** Runs the main looper until the condition holds: request results come from an io thread. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Lays a list out tall enough to bind every row; each row as the texts of the given views. */
    protected static String[] rows(RecyclerView list, int... ids) {
        list.measure(makeMeasureSpec(2000, EXACTLY), makeMeasureSpec(20000, EXACTLY));
        list.layout(0, 0, 2000, 20000);
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = text(list.getChildAt(i), ids);
        }
        return rows;
    }

    /** The texts of the given views under parent, joined by spaces. */
    protected static String text(View parent, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(text.length() == 0 ? "" : " ").append(((TextView) parent.findViewById(id)).getText());
        }
        return text.toString();
    }

    /** The Enter key that a hardware scanner sends after a code. */
    protected static void pressScannerEnter(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    protected static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
