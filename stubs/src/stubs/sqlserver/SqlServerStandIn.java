// Stand-in for Microsoft SQL Server, used because no SQL Server can be had here.
package stubs.sqlserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens on 127.0.0.1 and answers the jTDS driver like a SQL Server would, running the SQL on an
 * in-memory H2 database of its own. Each client connection gets its own H2 session.
 */
public final class SqlServerStandIn implements AutoCloseable {

    private static final AtomicInteger INSTANCES = new AtomicInteger();

    final Set<TdsSession> sessions = ConcurrentHashMap.newKeySet();
    private final String database;
    private final String user;
    private final String password;
    private final String url;
    private final Connection keeper;
    private final ServerSocket listener;

    private SqlServerStandIn(int port, String database, String user, String password, String schemaFile)
            throws Exception {
        this.database = database;
        this.user = user;
        this.password = password;
        url = "jdbc:h2:mem:sqlserver" + INSTANCES.incrementAndGet() + "_" + database.replaceAll("\\W", "_")
                + ";MODE=MSSQLServer;NON_KEYWORDS=ROW;DB_CLOSE_DELAY=-1;LOCK_TIMEOUT=10000"
                + ";IGNORECASE=TRUE;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
        keeper = DriverManager.getConnection(url);
        if (schemaFile != null) {
            String schema = new String(Files.readAllBytes(Paths.get(schemaFile)), StandardCharsets.UTF_8);
            try (Statement st = keeper.createStatement()) {
                for (String sql : schema.replaceAll("--.*", "").split(";")) {
                    if (!sql.trim().isEmpty()) {
                        st.execute(sql);
                    }
                }
            }
        }
        listener = new ServerSocket(port, 50, InetAddress.getByAddress(new byte[] {127, 0, 0, 1}));
        Thread acceptor = new Thread(this::accept, "sqlserver-stand-in-" + port());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts listening on 127.0.0.1:port (0 = any free port), creating the in-memory database from the T-SQL schema file. */
    public static SqlServerStandIn start(int port, String database, String user, String password, String schemaFile)
            throws Exception {
        return new SqlServerStandIn(port, database, user, password, schemaFile);
    }

    public int port() {
        return listener.getLocalPort();
    }

    /** A direct H2 connection to the same in-memory database, for tests to seed and check rows. */
    public Connection openH2() throws SQLException {
        return DriverManager.getConnection(url);
    }

    /** Stops listening, closes the client connections and drops the database. */
    @Override
    public void close() {
        try {
            listener.close();
        } catch (IOException e) {
            // Already closed.
        }
        for (TdsSession session : sessions) {
            session.close();
        }
        try (Statement st = keeper.createStatement()) {
            st.execute("SHUTDOWN");
        } catch (SQLException e) {
            // Already dropped.
        }
    }

    /** Login names and database names compare without case, as on a case-insensitive server; passwords exactly. */
    boolean accepts(String user, String password, String database) {
        return this.user.equalsIgnoreCase(user) && this.password.equals(password)
                && this.database.equalsIgnoreCase(database);
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                TdsSession session = new TdsSession(this, listener.accept());
                sessions.add(session);
                Thread thread = new Thread(session, "sqlserver-stand-in-session");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // Closed, or one failed accept.
            }
        }
    }

    /** Args: port database user password schemaFile. Prints the port, then runs until killed. */
    public static void main(String[] args) throws Exception {
        SqlServerStandIn server = start(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4]);
        System.out.println(server.port());
        System.out.flush();
        Thread.sleep(Long.MAX_VALUE);
    }
}
