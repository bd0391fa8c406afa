/*
 * Opens SQL Server connections through the jTDS driver, either from the config stored by
 * DatabaseConfigStore or from explicit parameters. Both open paths end in
 * openConnectionWithTimeout, and closeAll releases a statement, result set and connection
 * together.
 */
package com.obretix.nice.liangyousoft.db;

import com.obretix.nice.liangyousoft.CustomApplication;
import com.obretix.nice.liangyousoft.data.DatabaseConfigStore;
import com.obretix.nice.liangyousoft.data.entities.DatabaseConfigEntity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import lombok.SneakyThrows;

/**
 * 数据库连接
 */
public class DbConnections {

    public static Connection openDefaultConnection() {
        // getDatabaseConfig never returns null, so this uses the default config when nothing is
        // saved.
        DatabaseConfigEntity entity = DatabaseConfigStore.getInstance().getDatabaseConfig(CustomApplication.getInstance());
        return openConnection(entity.getServerAddress(), entity.databaseName, entity.userName, entity.password);
    }

    public static Connection openConnection(String ip, String dbName, String userName, String password) {
        // The login timeout used here is 12 seconds.
        return openConnectionWithTimeout(ip, dbName, userName, password, 12);
    }

    @SneakyThrows
    public static Connection openConnectionWithTimeout(String ip, String dbName, String userName, String password, int timeout) {
        Connection conn;
        try
        {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            String connUrl = String.format("jdbc:jtds:sqlserver://%1$S/%2$s", ip, dbName);
            // DriverManager's login timeout is process-wide, so it also applies to later
            // connection attempts until it is changed.
            DriverManager.setLoginTimeout(timeout);
            conn = DriverManager.getConnection(connUrl, userName, password);
        }
        catch (ClassNotFoundException e)
        {
            throw e;
        }
        catch (SQLException e)
        {
            throw e;
        }
        return conn;
    }

    public static void closeConnection(Connection conn) {
        closeAll(conn, null, null);
    }

    public static void closeResultSet(ResultSet rs) {
        closeAll(null, rs, null);
    }

    public static void closeStatement(Statement st) {
        closeAll(null, null, st);
    }

    public static void closeAll(Connection conn, ResultSet rs, Statement st) {
        // Resources close in the order statement, result set, then connection. Each is skipped
        // when null, and its exception is swallowed so one failure does not stop the rest.
        if (st != null) {
            try {
                st.close();
            } catch (Exception e) {
            }
        }
        if (rs != null) {
            try {
                rs.close();
            } catch (Exception e) {
            }
        }
        if (conn != null) {
            try {
                conn.close();
            } catch (Exception e) {
            }
        }
    }
}
