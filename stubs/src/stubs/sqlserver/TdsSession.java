// Stand-in for Microsoft SQL Server, used because no SQL Server can be had here.
package stubs.sqlserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_16LE;

/** One client connection: answers TDS 7.1 requests, as jTDS sends them, from its own H2 session. */
final class TdsSession implements Runnable {

    private static final int PACKET_SIZE = 4096;
    /** Chinese_PRC_CI_AS. */
    private static final byte[] COLLATION = {0x04, 0x08, (byte) 0xD0, 0x00, 0x00};
    private static final int DONE = 0xFD;
    private static final int DONEPROC = 0xFE;
    private static final int DONEINPROC = 0xFF;
    private static final int MORE = 0x01;
    private static final int ERROR = 0x02;
    private static final int COUNT = 0x10;
    private static final int SP_EXECUTESQL = 10;
    private static final int SP_PREPARE = 11;
    private static final int SP_EXECUTE = 12;
    private static final long DAY_1900 = LocalDate.of(1900, 1, 1).toEpochDay();

    /** Connection settings, transaction ends and handle releases that jTDS sends as SQL batches. */
    private static final Pattern CONTROL = Pattern.compile("(?i)(SELECT\\s+@@MAX_PRECISION)"
            + "|SET\\s+IMPLICIT_TRANSACTIONS\\s+(ON|OFF)|SET\\s.*"
            + "|IF\\s+@@TRANCOUNT\\s*>\\s*0\\s+(COMMIT|ROLLBACK)\\s+TRAN|EXEC\\s+sp_unprepare\\s+(\\d+)");

    private final SqlServerStandIn server;
    private final Socket socket;
    private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
    private final Map<Integer, String> prepared = new HashMap<>();
    private int nextHandle = 1;
    private ByteBuffer message;
    private Connection h2;

    TdsSession(SqlServerStandIn server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            OutputStream out = new BufferedOutputStream(socket.getOutputStream(), PACKET_SIZE);
            boolean open = true;
            int type;
            while (open && (type = read(in)) >= 0) {
                if (type == 0x12) {
                    // PRELOGIN: version 10.50.1600, no encryption.
                    reply.write(new byte[] {0, 0, 11, 0, 6, 1, 0, 17, 0, 1, (byte) 0xFF, 10, 50, 6, 64, 0, 0, 2}, 0, 18);
                } else if (type == 0x10) {
                    open = login();
                } else if (h2 == null) {
                    break;
                } else if (type == 0x01) {
                    batch();
                } else if (type == 0x03) {
                    rpc();
                }
                send(out);
            }
        } catch (IOException | SQLException e) {
            // The client went away, or the stand-in is closing.
        } finally {
            close();
            try {
                if (h2 != null) {
                    h2.close();
                }
            } catch (SQLException e) {
                // The database is already dropped.
            }
            server.sessions.remove(this);
        }
    }

    /** Closes the client socket; the session's thread then ends and closes its H2 session. */
    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    /** Reads one message (all its packets); returns its type, or -1 at the end of the stream. */
    private int read(DataInputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int type;
        int status;
        do {
            type = in.read();
            if (type < 0) {
                return -1;
            }
            status = in.readUnsignedByte();
            byte[] payload = new byte[in.readUnsignedShort() - 8];
            in.readInt();
            in.readFully(payload);
            data.write(payload, 0, payload.length);
        } while ((status & 1) == 0);
        message = ByteBuffer.wrap(data.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        return type;
    }

    /** Sends the reply built so far as tabular-result packets. */
    private void send(OutputStream out) throws IOException {
        byte[] data = reply.toByteArray();
        reply.reset();
        int pos = 0;
        int id = 1;
        do {
            int n = Math.min(PACKET_SIZE - 8, data.length - pos);
            int status = pos + n == data.length ? 1 : 0;
            // The two SPID bytes are always zero here, whereas SQL Server puts the session's
            // process id in every reply packet header.
            out.write(new byte[] {4, (byte) status, (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, (byte) id++, 0});
            out.write(data, pos, n);
            pos += n;
        } while (pos < data.length);
        out.flush();
    }

    /** LOGIN7: checks user, password and database, then acknowledges or refuses with error 18456. */
    private boolean login() throws SQLException {
        String user = loginField(1);
        String database = loginField(8);
        if (!server.accepts(user, loginField(2), database)) {
            error(18456, 14, "Login failed for user '" + user + "'.");
            done(DONE, ERROR, 0, 0);
            return false;
        }
        h2 = server.openH2();
        envChange(1, database, "master");
        u8(0xE3);
        u16(8);
        u8(7);
        u8(5);
        reply.write(COLLATION, 0, 5);
        u8(0);
        envChange(4, String.valueOf(PACKET_SIZE), String.valueOf(PACKET_SIZE));
        String product = "Microsoft SQL Server";
        u8(0xAD);
        u16(10 + 2 * product.length());
        u8(1);
        reply.write(new byte[] {0x71, 0, 0, 1}, 0, 4);
        bVarChar(product);
        reply.write(new byte[] {10, 50, 6, 64}, 0, 4);
        done(DONE, 0, 0, 0);
        return true;
    }

    /** A LOGIN7 text field by its number in the offset table; field 2, the password, is unscrambled. */
    private String loginField(int field) {
        int offset = message.getShort(36 + 4 * field) & 0xFFFF;
        byte[] b = new byte[2 * (message.getShort(38 + 4 * field) & 0xFFFF)];
        for (int i = 0; i < b.length; i++) {
            int v = message.get(offset + i) & 0xFF;
            if (field == 2) {
                v ^= 0xA5;
                v = (v << 4 | v >> 4) & 0xFF;
            }
            b[i] = (byte) v;
        }
        return new String(b, UTF_16LE);
    }

    /** SQL batch: jTDS's connection settings line by line, anything else as one statement. */
    private void batch() {
        String sql = text(message.remaining() / 2);
        String[] lines = sql.trim().split("\\s*\\n\\s*");
        for (String line : lines) {
            if (!CONTROL.matcher(line).matches()) {
                lines = new String[] {sql};
                break;
            }
        }
        for (int i = 0; i < lines.length; i++) {
            statement(lines[i], new Object[0], DONE, i < lines.length - 1 ? MORE : 0);
        }
    }

    /** RPC request: one or more calls of sp_prepare, sp_execute or sp_executesql. */
    private void rpc() throws IOException {
        while (message.hasRemaining()) {
            int nameLength = message.getShort() & 0xFFFF;
            int proc = nameLength == 0xFFFF ? message.getShort() : -1;
            if (proc < 0) {
                // The name of a named procedure is read and dropped, so such a call gets error
                // 2812 below and never runs, whereas SQL Server runs the procedure by that name.
                text(nameLength);
            }
            message.getShort();
            List<Object> params = new ArrayList<>();
            while (message.hasRemaining()) {
                int next = message.get(message.position()) & 0xFF;
                if (next == 0x80 || next == 0xFF) {
                    message.get();
                    break;
                }
                text(message.get());
                message.get();
                params.add(value());
            }
            call(proc, params.toArray());
            u8(0x79);
            u32(0);
            done(DONEPROC, message.hasRemaining() ? MORE : 0, 0, 0);
        }
    }

    private void call(int proc, Object[] args) {
        if (proc == SP_PREPARE) {
            int handle = nextHandle++;
            prepared.put(handle, (String) args[2]);
            u8(0xAC);
            u16(0);
            bVarChar("");
            u8(1);
            u16(0);
            u16(0);
            u8(0x26);
            u8(4);
            u8(4);
            u32(handle);
        } else if (proc == SP_EXECUTE && prepared.containsKey(args[0])) {
            statement(prepared.get(args[0]), Arrays.copyOfRange(args, 1, args.length), DONEINPROC, MORE);
        } else if (proc == SP_EXECUTESQL) {
            statement((String) args[0], Arrays.copyOfRange(args, 2, args.length), DONEINPROC, MORE);
        } else {
            // An unknown prepared handle gets this same error 2812, whereas SQL Server reports it
            // with an error of its own.
            error(2812, 16, "Could not find stored procedure or prepared handle.");
            done(DONEINPROC, MORE | ERROR, 0, 0);
        }
    }

    /** Runs one statement and writes its rows or update count, or its error. */
    private void statement(String sql, Object[] params, int doneToken, int more) {
        try {
            Matcher control = CONTROL.matcher(sql.trim());
            if (doneToken == DONE && control.matches()) {
                if (control.group(1) != null) {
                    sql = "SELECT CAST(38 AS TINYINT)";
                } else {
                    if (control.group(2) != null) {
                        h2.setAutoCommit(control.group(2).equalsIgnoreCase("OFF"));
                    } else if (control.group(3) != null && !h2.getAutoCommit()) {
                        if (control.group(3).equalsIgnoreCase("COMMIT")) {
                            h2.commit();
                        } else {
                            h2.rollback();
                        }
                    } else if (control.group(4) != null) {
                        prepared.remove(Integer.valueOf(control.group(4)));
                    }
                    // Any SET other than IMPLICIT_TRANSACTIONS only gets a DONE and changes
                    // nothing, whereas SQL Server applies the option to the session.
                    done(DONE, more, 0, 0);
                    return;
                }
            }
            try (Tsql.Outcome outcome = Tsql.run(h2, sql, params)) {
                if (outcome.rows != null) {
                    done(doneToken, more | COUNT, 0xC1, rows(outcome.rows));
                } else if (outcome.count >= 0) {
                    done(doneToken, more | COUNT, 0, outcome.count);
                } else if (doneToken == DONE) {
                    done(DONE, more, 0, 0);
                }
            }
        } catch (SQLException | RuntimeException e) {
            // Every failure is sent as error 50000, severity 16, with H2's message text, whereas
            // SQL Server sends each error's own number, severity and message.
            error(50000, 16, String.valueOf(e.getMessage()));
            done(doneToken, more | ERROR, 0, 0);
        }
    }

    /** Writes COLMETADATA and the ROW tokens; returns the row count. */
    private int rows(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        int[] types = new int[n];
        u8(0x81);
        u16(n);
        for (int i = 0; i < n; i++) {
            types[i] = tdsType(md, i + 1);
            u16(0);
            u16(1);
            if (types[i] == 0xE7) {
                u8(0xE7);
                u16(8000);
                reply.write(COLLATION, 0, 5);
            } else {
                u8(types[i] == 0x7F ? 0x26 : types[i]);
                u8(types[i] == 0x26 ? 4 : 8);
            }
            bVarChar(md.getColumnLabel(i + 1));
        }
        int count = 0;
        for (; rs.next(); count++) {
            u8(0xD1);
            for (int i = 0; i < n; i++) {
                cell(types[i], rs, i + 1);
            }
        }
        return count;
    }

    private void cell(int type, ResultSet rs, int column) throws SQLException {
        if (type == 0xE7) {
            String s = rs.getString(column);
            u16(s == null ? 0xFFFF : 2 * s.length());
            ucs2(s == null ? "" : s);
            return;
        }
        Object v = type == 0x6F ? rs.getObject(column, LocalDateTime.class) : rs.getObject(column);
        if (v == null) {
            u8(0);
        } else if (type == 0x6F) {
            // Days since 1900-01-01, then 1/300 seconds since midnight.
            LocalDateTime t = (LocalDateTime) v;
            long ticks = (t.toLocalTime().toNanoOfDay() * 3 + 5_000_000) / 10_000_000;
            u8(8);
            u32(t.toLocalDate().toEpochDay() - DAY_1900 + ticks / 25_920_000);
            u32(ticks % 25_920_000);
        } else if (type == 0x6D) {
            u8(8);
            u64(Double.doubleToLongBits(((Number) v).doubleValue()));
        } else if (type == 0x26) {
            u8(4);
            u32(((Number) v).intValue());
        } else {
            u8(8);
            u64(((Number) v).longValue());
        }
    }

    /** INTN (0x26 for int, 0x7F standing for bigint), FLTN, DATETIMN, else NVARCHAR. */
    private static int tdsType(ResultSetMetaData md, int column) throws SQLException {
        switch (md.getColumnType(column)) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return 0x26;
            case Types.BIGINT:
                return 0x7F;
            case Types.NUMERIC:
            case Types.DECIMAL:
                // H2 sums whole numbers to NUMERIC with scale 0, and doubles to DECFLOAT.
                boolean whole = md.getScale(column) == 0 && !md.getColumnTypeName(column).equals("DECFLOAT");
                // Decimal values go out as 8-byte floats, or as bigint when the scale is 0,
                // whereas SQL Server sends DECIMAL and NUMERIC columns as such, with their
                // precision and scale.
                return whole ? 0x7F : 0x6D;
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return 0x6D;
            case Types.TIMESTAMP:
                return 0x6F;
            default:
                // Every other type, BIT and DATE included, is sent as NVARCHAR text, whereas SQL
                // Server sends each in its own TDS type.
                return 0xE7;
        }
    }

    /** One RPC parameter value: INTN, FLTN, NVARCHAR or NTEXT. */
    private Object value() throws IOException {
        int type = message.get() & 0xFF;
        if (type == 0x26 || type == 0x6D) {
            message.get();
            int length = message.get();
            if (length == 0) {
                return null;
            }
            return type == 0x6D ? (Object) message.getDouble() : length == 4 ? (Object) message.getInt() : message.getLong();
        } else if (type == 0xE7) {
            message.getShort();
            message.position(message.position() + 5);
            int length = message.getShort() & 0xFFFF;
            return length == 0xFFFF ? null : text(length / 2);
        } else if (type == 0x63) {
            message.getInt();
            message.position(message.position() + 5);
            return text(message.getInt() / 2);
        }
        // This exception ends the session's loop and closes the connection, so a parameter of any
        // other type, such as a date or binary value, cannot be sent, whereas SQL Server accepts
        // those types.
        throw new IOException("Unsupported parameter type 0x" + Integer.toHexString(type));
    }

    private String text(int chars) {
        byte[] b = new byte[2 * chars];
        message.get(b);
        return new String(b, UTF_16LE);
    }

    private void error(int number, int severity, String text) {
        u8(0xAA);
        u16(4 + 1 + 1 + 2 + 2 * text.length() + 1 + 1 + 2);
        u32(number);
        u8(1);
        u8(severity);
        u16(text.length());
        ucs2(text);
        bVarChar("");
        bVarChar("");
        u16(1);
    }

    private void envChange(int type, String newValue, String oldValue) {
        u8(0xE3);
        u16(3 + 2 * (newValue.length() + oldValue.length()));
        u8(type);
        bVarChar(newValue);
        bVarChar(oldValue);
    }

    private void done(int token, int status, int command, long count) {
        u8(token);
        u16(status);
        u16(command);
        u32(count);
    }

    private void u8(int v) {
        reply.write(v);
    }

    private void u16(int v) {
        reply.write(v);
        reply.write(v >> 8);
    }

    private void u32(long v) {
        u16((int) v);
        u16((int) (v >> 16));
    }

    private void u64(long v) {
        u32(v);
        u32(v >> 32);
    }

    private void ucs2(String s) {
        byte[] b = s.getBytes(UTF_16LE);
        reply.write(b, 0, b.length);
    }

    private void bVarChar(String s) {
        u8(s.length());
        ucs2(s);
    }
}
