/*
 * Holds the SQL Server connection fields that DatabaseConfigStore persists and DbConnections turns
 * into a connection URL.
 */
package com.obretix.nice.liangyousoft.data.entities;

public class DatabaseConfigEntity {

    public String host;

    public String port;

    public String databaseName;

    public String userName;

    public String password;

    public final String getServerAddress() {
        // The port is kept as text, so host "h" with port "1433" gives "h:1433", and a null field
        // appears as "null".
        return host + ":" + port;
    }

    @Override
    public String toString() {
        return getServerAddress() + "/" + databaseName + "/" + userName + "/" + password;
    }

    /**
     * DatabaseConfigStore returns this whenever no usable config is stored.
     */
    public static DatabaseConfigEntity createDefault() {
        DatabaseConfigEntity entity = new DatabaseConfigEntity();
        entity.host = "db-server.example";
        entity.port = "49196";
        entity.databaseName = "LYEB7Erp";
        entity.userName = "sa";
        entity.password = "YOUR_DB_PASSWORD";
        return entity;
    }
}
