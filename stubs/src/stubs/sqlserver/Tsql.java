// Stand-in for Microsoft SQL Server, used because no SQL Server can be had here.
package stubs.sqlserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs T-SQL statements on H2, rewriting only the forms that H2 does not run as they are. */
final class Tsql {

    /** What a statement gave: rows, an update count, or neither (count -1). */
    static final class Outcome implements AutoCloseable {
        PreparedStatement statement;
        ResultSet rows;
        int count = -1;

        @Override
        public void close() throws SQLException {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private static final Pattern MARKER = Pattern.compile("@P(\\d+)");
    private static final Pattern IF_NOT_EXISTS = Pattern.compile("(?is)\\s*if\\s+not\\s+exists\\s*\\(");
    private static final Pattern INSERT_WITHOUT_INTO = Pattern.compile("(?is)^(\\s*insert)\\s+(?!into\\s)(\\w+\\s+select\\s)");
    private static final Pattern UPDATE = Pattern.compile("(?is)\\s*update\\s+(\\w+)\\s+set\\s");
    private static final Pattern SELECT = Pattern.compile("(?i)\\bselect\\s");
    private static final Pattern CALL = Pattern.compile("(?i)\\b(convert|substring)\\s*\\(");
    private static final Pattern NAMED_ITEM = Pattern.compile("(?s)\\s*(\\w+)\\s*=(?![=<>])(.*)");
    private static final Pattern VARCHAR = Pattern.compile("(?i)\\s*n?varchar\\s*\\(\\s*(\\d+)\\s*\\)\\s*");
    private static final Pattern TABLE = Pattern.compile("(?i)(?:^|\\bjoin\\b|,)\\s*(\\w+)\\s+(?:as\\s+)?(\\w+)");

    private Tsql() {
    }

    /** Runs one statement whose parameters are written @P0, @P1... and given in params by that number. */
    static Outcome run(Connection h2, String sql, Object[] params) throws SQLException {
        Matcher m = IF_NOT_EXISTS.matcher(sql);
        // When the test finds no row, everything after its closing parenthesis runs as one
        // statement, whereas SQL Server applies IF NOT EXISTS only to the single statement or
        // BEGIN...END block that follows it.
        if (m.lookingAt()) {
            int close = closing(sql, m.end() - 1);
            try (Outcome test = run(h2, sql.substring(m.end(), close), params)) {
                if (test.rows.next()) {
                    return new Outcome();
                }
            }
            return run(h2, sql.substring(close + 1), params);
        }
        List<Object> values = new ArrayList<>();
        sql = rewrite(markers(sql, params, values));
        m = UPDATE.matcher(sql);
        if (m.lookingAt()) {
            int from = scan(sql, "from", m.end());
            if (from < sql.length() && sql.charAt(from) != ')') {
                return updateFrom(h2, sql, m.group(1), m.end(), from, values);
            }
        }
        Outcome outcome = new Outcome();
        outcome.statement = h2.prepareStatement(sql);
        bind(outcome.statement, values);
        if (outcome.statement.execute()) {
            outcome.rows = outcome.statement.getResultSet();
        } else {
            outcome.count = outcome.statement.getUpdateCount();
        }
        return outcome;
    }

    /** Turns @Pn markers into ? and lists their values in the order they stand. */
    private static String markers(String sql, Object[] params, List<Object> values) {
        Matcher m = MARKER.matcher(mask(sql));
        StringBuilder out = new StringBuilder();
        int last = 0;
        while (m.find()) {
            out.append(sql, last, m.start()).append('?');
            values.add(params[Integer.parseInt(m.group(1))]);
            last = m.end();
        }
        return out.append(sql.substring(last)).toString();
    }

    private static String rewrite(String sql) throws SQLException {
        sql = INSERT_WITHOUT_INTO.matcher(sql).replaceFirst("$1 into $2");
        return namedItems(calls(sql));
    }

    /** CONVERT(varchar(n), x, 120 or 24) as text cut to n, and substring(x, 0, n) as T-SQL reads it. */
    private static String calls(String sql) throws SQLException {
        Matcher m = CALL.matcher(mask(sql));
        if (!m.find()) {
            return sql;
        }
        int open = m.end() - 1;
        int close = closing(sql, open);
        List<String> args = split(sql.substring(open + 1, close));
        for (int i = 0; i < args.size(); i++) {
            args.set(i, calls(args.get(i)));
        }
        String call = sql.substring(m.start(), open + 1) + String.join(",", args) + ")";
        // Only a varchar or nvarchar target with style 120 or 24 is rewritten. Any other CONVERT
        // goes to H2 exactly as written, so SQL Server's other styles and target types are not
        // imitated here.
        if (args.size() == 3 && m.group(1).equalsIgnoreCase("convert")) {
            Matcher type = VARCHAR.matcher(args.get(0));
            String style = args.get(2).trim();
            String format = style.equals("120") ? "yyyy-MM-dd HH:mm:ss" : style.equals("24") ? "HH:mm:ss" : null;
            if (type.matches() && format != null) {
                call = "LEFT(FORMATDATETIME(" + args.get(1) + ", '" + format + "'), " + type.group(1) + ")";
            }
        } else if (args.size() == 3 && args.get(1).trim().equals("0")) {
            // T-SQL counts the length from position 0, so only length - 1 characters remain.
            call = "SUBSTRING(" + args.get(0) + ", 1, " + args.get(2) + " - 1)";
        }
        return sql.substring(0, m.start()) + call + calls(sql.substring(close + 1));
    }

    /** Select-list items written name=expr become expr name. */
    private static String namedItems(String sql) {
        List<Integer> starts = new ArrayList<>();
        Matcher m = SELECT.matcher(mask(sql));
        while (m.find()) {
            starts.add(m.end());
        }
        for (int k = starts.size() - 1; k >= 0; k--) {
            int start = starts.get(k);
            int end = scan(sql, "from", start);
            List<String> items = split(sql.substring(start, end));
            for (int i = 0; i < items.size(); i++) {
                Matcher item = NAMED_ITEM.matcher(items.get(i));
                if (item.matches()) {
                    items.set(i, " " + item.group(2).trim() + " " + item.group(1) + " ");
                }
            }
            sql = sql.substring(0, start) + String.join(",", items) + sql.substring(end);
        }
        return sql;
    }

    /**
     * update t set c = e ... from T t join ... where ...: selects the target rows and their new
     * values through the joins, then updates those rows one by one.
     */
    private static Outcome updateFrom(Connection h2, String sql, String target, int setStart, int from,
            List<Object> values) throws SQLException {
        List<String> columns = new ArrayList<>();
        StringBuilder select = new StringBuilder("select " + target + "._ROWID_");
        for (String item : split(sql.substring(setStart, from))) {
            int eq = item.indexOf('=');
            String column = item.substring(0, eq).trim();
            columns.add(column.substring(column.lastIndexOf('.') + 1));
            select.append(", ").append(item.substring(eq + 1));
        }
        String rest = sql.substring(from);
        select.append(' ').append(rest);
        String table = target;
        Matcher m = TABLE.matcher(flat(rest.substring(4)));
        while (m.find()) {
            if (m.group(2).equalsIgnoreCase(target)) {
                table = m.group(1);
            }
        }
        StringBuilder update = new StringBuilder("update " + table + " set ");
        for (int i = 0; i < columns.size(); i++) {
            update.append(i > 0 ? ", " : "").append(columns.get(i)).append(" = ?");
        }
        update.append(" where _ROWID_ = ?");

        boolean autoCommit = h2.getAutoCommit();
        h2.setAutoCommit(false);
        try {
            Map<Object, List<Object>> rows = new LinkedHashMap<>();
            try (PreparedStatement ps = h2.prepareStatement(select.toString())) {
                bind(ps, values);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    List<Object> row = new ArrayList<>();
                    for (int i = 0; i < columns.size(); i++) {
                        row.add(rs.getObject(i + 2));
                    }
                    // When the joins give a target row more than once, only the first select row
                    // for it is kept and applied, so the count counts that row once. SQL Server
                    // likewise updates such a row only once, but it sets no rule for which source
                    // row wins.
                    rows.putIfAbsent(rs.getObject(1), row);
                }
            }
            Outcome outcome = new Outcome();
            outcome.count = 0;
            try (PreparedStatement ps = h2.prepareStatement(update.toString())) {
                for (Map.Entry<Object, List<Object>> row : rows.entrySet()) {
                    bind(ps, row.getValue());
                    ps.setObject(columns.size() + 1, row.getKey());
                    outcome.count += ps.executeUpdate();
                }
            }
            if (autoCommit) {
                h2.commit();
            }
            return outcome;
        } catch (SQLException e) {
            if (autoCommit) {
                h2.rollback();
            }
            throw e;
        } finally {
            h2.setAutoCommit(autoCommit);
        }
    }

    private static void bind(PreparedStatement ps, List<Object> values) throws SQLException {
        for (int i = 0; i < values.size(); i++) {
            ps.setObject(i + 1, values.get(i));
        }
    }

    /** The text with the inside of string literals blanked, so that scanning sees only SQL. */
    private static String mask(String s) {
        char[] c = s.toCharArray();
        boolean quoted = false;
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\'') {
                quoted = !quoted;
            } else if (quoted) {
                c[i] = ' ';
            }
        }
        return new String(c);
    }

    /** The mask with everything inside parentheses blanked too. */
    private static String flat(String s) {
        char[] c = mask(s).toCharArray();
        int depth = 0;
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '(') {
                depth++;
            } else if (c[i] == ')') {
                depth--;
            } else if (depth > 0) {
                c[i] = ' ';
            }
        }
        return new String(c);
    }

    private static int closing(String s, int open) throws SQLException {
        String m = mask(s);
        int depth = 0;
        for (int i = open; i < m.length(); i++) {
            if (m.charAt(i) == '(') {
                depth++;
            } else if (m.charAt(i) == ')' && --depth == 0) {
                return i;
            }
        }
        throw new SQLException("Missing ) in " + s);
    }

    /** Where word first stands at the top level from start on; else where that level closes, or the end. */
    private static int scan(String s, String word, int start) {
        String m = mask(s);
        int depth = 0;
        for (int i = start; i < m.length(); i++) {
            char c = m.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')' && --depth < 0) {
                return i;
            } else if (depth == 0 && m.regionMatches(true, i, word, 0, word.length())
                    && !wordChar(m, i - 1) && !wordChar(m, i + word.length())) {
                return i;
            }
        }
        return m.length();
    }

    private static boolean wordChar(String s, int i) {
        return i >= 0 && i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_');
    }

    /** Splits at the commas that stand outside parentheses and literals. */
    private static List<String> split(String s) {
        String m = mask(s);
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int last = 0;
        for (int i = 0; i < m.length(); i++) {
            char c = m.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                parts.add(s.substring(last, i));
                last = i + 1;
            }
        }
        parts.add(s.substring(last));
        return parts;
    }
}
