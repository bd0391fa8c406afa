/*
 * Static JDBC queries and updates for the mobile app, all run against the database that
 * DbConnections.openDefaultConnection points to. Each public method opens its own connection,
 * prepares one or a few statements, maps the rows into entity objects, and closes its result set,
 * statements and connection in a finally block. Most failures surface as ServiceException: code 2
 * when a single-row lookup matches nothing, code 1 for other errors. authenticateUser,
 * saveZhaMaBatch and updateZhaMaUsedQuantity turn auto-commit off so that their writes commit
 * together. authenticateUser and signOut share the S09A001 counter: a login raises it by one,
 * signOut lowers it by one, and logins are refused once it is no longer below S04A's UserNumber.
 */
package com.obretix.nice.liangyousoft.dao;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obretix.nice.liangyousoft.db.DbConnections;
import com.obretix.nice.liangyousoft.data.entities.DatabaseConfigEntity;
import com.obretix.nice.liangyousoft.data.entities.FixedGongXuSetting;
import com.obretix.nice.liangyousoft.data.entities.FixedYuanGongSetting;
import com.obretix.nice.liangyousoft.data.entities.GeRenChaXun;
import com.obretix.nice.liangyousoft.data.entities.HuiZongEntity;
import com.obretix.nice.liangyousoft.data.entities.ModifyDataCause;
import com.obretix.nice.liangyousoft.data.entities.Production;
import com.obretix.nice.liangyousoft.data.entities.ProductionSummary;
import com.obretix.nice.liangyousoft.data.entities.User;
import com.obretix.nice.liangyousoft.data.entities.ZhaMa;
import com.obretix.nice.liangyousoft.data.entities.ZhaMaMingXi;
import com.obretix.nice.liangyousoft.data.entities.ZhaMaSummary;

import com.base.lib.common.app.exception.ServiceException;
import com.base.lib.common.app.util.DateUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The class has no fields or instance members. Apart from what the database holds, every call is
 * independent of the others.
 */
class QueryDao {

	/**
	 * Logs in only when a UserInfo row matches both UserNo and pwd_mobile, when the row has no
	 * stored shoujiId or the same one, and when the S09A001 counter is still below S04A's
	 * UserNumber. On a match it stamps the HR08A row for employeeCode, raises the counter and
	 * binds shoujiId to the user in one transaction. It then returns a User built from the matched
	 * row. Any failed condition produces the same code 2 error.
	 */
	public static User authenticateUser(String no, String password, String employeeCode, String shoujiId) {
		Connection connect = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		PreparedStatement shoujiIdStatement = null;
		PreparedStatement hr08Statement = null;
		PreparedStatement loginCountStatement = null;

		// DateUtils.WORK_DATE formats the current time. The resulting text is written into
		// HR08A059 when employeeCode is given.
		String today = DateUtils.WORK_DATE.format(new Date(System.currentTimeMillis()));
		try {
			connect = DbConnections.openDefaultConnection();
			// Auto-commit is off so that the up to three updates below reach the database together
			// at the commit, not one by one.
			connect.setAutoCommit(false);

			// The subquery comparison works as a global gate, separate from the credentials. For
			// example, with UserNumber 5 and S09A001 already at 5, the test 5 < 5 fails and no row
			// is returned, even for a correct password. The isnull(shoujiId, '') test lets a user
			// without a bound shoujiId log in from any shoujiId.
			String sql = "select u.UserNo, u.UserName, u.pwd_mobile, u.shoujiId from  UserInfo u where (select top 1 S09A001 from S09A) < (select top 1 UserNumber from S04A)  and u.pwd_mobile = ?  and u.UserNo = ? and  (isnull(u.shoujiId, '') = '' or u.shoujiId = ?) ";
			statement = connect.prepareStatement(sql);
			statement.setString(1, password);
			statement.setString(2, no);
			statement.setString(3, shoujiId);

			resultSet = statement.executeQuery();
			// The outcome is kept in hasRow because the row's columns are read only after the
			// updates and the commit, and the same flag decides both.
			boolean hasRow = resultSet.next();
			if (hasRow) {
				// TextUtils.isEmpty treats both null and "" as empty. In either case the HR08A
				// update is skipped, while the counter and shoujiId updates still run.
				if (!TextUtils.isEmpty(employeeCode)) {
					hr08Statement = connect.prepareStatement("update HR08A set HR08A058=?,  HR08A059=?  where HR08A043=?");
					hr08Statement.setString(1, shoujiId);
					hr08Statement.setString(2, today);
					hr08Statement.setString(3, employeeCode);
					hr08Statement.executeUpdate();
				}
				// Sets S09A001 on every S09A row to the first row's value plus one. signOut
				// applies the matching minus one.
				loginCountStatement = connect.prepareStatement("update S09A set S09A001 = (select top 1 S09A001 from S09A) + 1");

				loginCountStatement.executeUpdate();

				// Once this is stored, later logins with a different shoujiId fail the query's
				// shoujiId test until the column is cleared.
				shoujiIdStatement = connect.prepareStatement("update UserInfo set UserInfo.shoujiId = ? where UserInfo.UserNo = ?");
				shoujiIdStatement.setString(1, shoujiId);
				shoujiIdStatement.setString(2, no);
				shoujiIdStatement.executeUpdate();
			}

			// The commit also runs when no row matched. In that case nothing was written, and the
			// code 2 error follows.
			connect.commit();
			connect.setAutoCommit(true);

			User user = null;
			// UserNo, UserName and pwd_mobile from the row fetched before the updates fill userNo,
			// userName and password.
			if (hasRow) {
				user = new User();
				user.password = resultSet.getString("pwd_mobile");
				user.userName = resultSet.getString("UserName");
				user.userNo = resultSet.getString("UserNo");
			}
			// Code 2 separates a refused login from a database failure, which the catches below
			// report as code 1.
			if (user == null) {
				throw new ServiceException(2, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef");
			}
			return user;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof ServiceException) {
				throw (ServiceException) e;
			}
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} finally {
			// Statements that were never prepared because no row matched are still null at this
			// point and are passed in as null.
			DbConnections.closeStatement(shoujiIdStatement);
			DbConnections.closeStatement(statement);
			DbConnections.closeStatement(hr08Statement);
			DbConnections.closeStatement(loginCountStatement);
			DbConnections.closeResultSet(resultSet);
			DbConnections.closeConnection(connect);
		}
	}

	/**
	 * Looks up one row by HR08A043 and maps HR08A043, HR08A002 and HR08A001 into employeeCode,
	 * employeeName and departmentName. If several rows match, only the first is used. No match
	 * raises code 2.
	 */
	public static ZhaMaSummary getEmployeeSummary(String employeeGongHao) {
		ZhaMaSummary summary = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DbConnections.openDefaultConnection();
			String sql = "select HR08A043,HR08A002,HR08A001 from HR08A  where HR08A043=? ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, employeeGongHao);
			rs = pstmt.executeQuery();

			if (rs.next()) {
				summary = new ZhaMaSummary();
				summary.employeeCode = rs.getString("HR08A043");
				summary.employeeName = rs.getString("HR08A002");
				// This lookup has no join to a GongXu table, so both GongXu fields are set to
				// empty strings, not left null.
				summary.gongXuCode = "";
				summary.gongXuName = "";
				summary.departmentName = rs.getString("HR08A001");
			}
			if (summary == null) {
				throw new ServiceException(2, "\u672a\u67e5\u8be2\u5230\u6570\u636e");
			}
			return summary;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof ServiceException) {
				throw (ServiceException) e;
			}
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} finally {
			DbConnections.closeResultSet(rs);
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
	}

	/**
	 * Resolves a TiaoXingMa value to its employee, GongXu and HR08A001 values. The left joins keep
	 * the YuanGongGongXu_Z row even when HR08A or GongXuSheZhi has no match, so the names can come
	 * back null. No row at all raises code 2.
	 */
	public static ZhaMaSummary getSummaryByBarcode(String barCode) {
		ZhaMaSummary summary = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DbConnections.openDefaultConnection();
			String sql = "select YuanGongGongHao,HR08A002,GongXuBianHao,GongXuMingCheng,HR08A001 from YuanGongGongXu_Z a  left join  HR08A b on HR08A043=YuanGongGongHao left join GongXuSheZhi c on  c.BianHao=GongXuBianHao  where TiaoXingMa=? ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, barCode);
			rs = pstmt.executeQuery();

			// Each row replaces the previous summary, so the last row wins. For example, if two
			// rows share the barcode, the second row's employee and GongXu are returned.
			while (rs.next()) {
				summary = new ZhaMaSummary();
				summary.employeeCode = rs.getString("YuanGongGongHao");
				summary.employeeName = rs.getString("HR08A002");
				summary.gongXuCode = rs.getString("GongXuBianHao");
				summary.gongXuName = rs.getString("GongXuMingCheng");
				summary.departmentName = rs.getString("HR08A001");
			}
			if (summary == null) {
				throw new ServiceException(2, "\u672a\u67e5\u8be2\u5230\u6570\u636e");
			}
			return summary;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof ServiceException) {
				throw (ServiceException) e;
			}
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} finally {
			DbConnections.closeResultSet(rs);
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
	}

    /**
     * 员工对应的工序
     */
    public static List<FixedGongXuSetting> listGongXuByEmployeeCard(String employeeCard) {
        // Returns every GongXuBianHao and GongXuMingCheng pair linked through YuanGongGongXu_Z to
        // HR08A rows whose HR08A001 equals employeeCard. Unlike the single-row lookups, no match
        // gives an empty list instead of a code 2 error.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = DbConnections.openDefaultConnection();
            // The argument is compared with HR08A001. The production queries join HR111A002 on
            // this same column, and saveZhaMaBatch writes HR111A002 from departmentName.
            String sql = "select GongXuBianHao,GongXuMingCheng from YuanGongGongXu_Z a  left join  HR08A b on HR08A043=YuanGongGongHao  left join GongXuSheZhi  c on  c.BianHao=GongXuBianHao where  HR08A001=?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, employeeCard);
            rs = pstmt.executeQuery();

            List<FixedGongXuSetting> list = new ArrayList<>();
            FixedGongXuSetting setting;
            while (rs.next()) {
                setting = new FixedGongXuSetting();
                setting.code = rs.getString("GongXuBianHao");
                setting.name = rs.getString("GongXuMingCheng");
                list.add(setting);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ServiceException) {
                throw (ServiceException) e;
            }
            throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
        } finally {
            DbConnections.closeResultSet(rs);
            DbConnections.closeStatement(pstmt);
            DbConnections.closeConnection(conn);
        }
    }

    /**
     * 所有已命名的工序
     */
    public static List<FixedGongXuSetting> listAllGongXu() {
        // Lists the BianHao and GongXuMingCheng pairs from GongXuSheZhi. Every exception, whatever
        // its type, is reported as code 1.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = DbConnections.openDefaultConnection();
            // isnull(..., '') <> '' drops rows whose name is either NULL or an empty string.
            String sql = "select BianHao,GongXuMingCheng from GongXuSheZhi where isnull(GongXuMingCheng,'')<>'' ";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            List<FixedGongXuSetting> list = new ArrayList<>();
            FixedGongXuSetting setting;
            while (rs.next()) {
                setting = new FixedGongXuSetting();
                setting.code = rs.getString("BianHao");
                setting.name = rs.getString("GongXuMingCheng");
                list.add(setting);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
        } finally {
            DbConnections.closeResultSet(rs);
            DbConnections.closeStatement(pstmt);
            DbConnections.closeConnection(conn);
        }
    }

	/*
      查询尚有剩余数量的扎码
	 */
	public static ZhaMa findAvailableZhaMa(String jihuagongdan, String paihaofangshi, boolean saveInOrder) {
		// Finds the first HR46A/HR49A row whose HR49A027 equals jihuagongdan, whose HR45A015
		// equals paihaofangshi, and which still has quantity left. The remaining quantity is
		// returned as expectedCount. If nothing remains, it raises code 2.
		ZhaMa zhaMa = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DbConnections.openDefaultConnection();
			// shuliang is HR49A006 minus the HR111A004 total from the bb subquery, with NULL
			// treated as 0. For example, 100 - 30 gives 70, while 100 - 100 gives 0 and the where
			// clause drops the row. bb sums HR111A004 per HR111A001 and zhahao, skipping HR111A001
			// values that start with HD. It joins with isnull on both sides, so NULL and '' match
			// each other. RIGHT('0000000000' + ..., 10) left-pads HR111A001 to ten characters, so
			// '123' becomes '0000000123'.
			String sql = "select  A.*,B.*,C.HR45A004,C.HR45A003,HR49A006 HR50A033, case when isnull(HR111A004,0)>0 then isnull(HR49A006,0)-isnull(HR111A004,0) else isnull(HR49A006,0)-isnull(HR111A004,0) end shuliang " +
					"FROM HR46A A LEFT JOIN HR49A B ON B.HR49A001=A.HR46A001 and HR49A002=HR46A005 and HR49A026 = HR46A037" +
					"       left join HR45A C on c.HR45A001=A.HR46A005  and HR46A037 = HR45A013  and c.HR45A002=b.HR49A023" +
					"      left join (select RIGHT('0000000000'+cast(HR111A001 as nvarchar(10)),10) code,HR111A001,sum(HR111A004)HR111A004,a.HR49A022 zhahao from HR111A   left join HR49A a  on a.HR49A007=HR111A001   left join HR49A b on b.Hr49A007=RIGHT('0000000000'+cast(HR111A001 as nvarchar(10)),10)  where   HR111A001 not like 'HD%'  group by HR111A001,a.HR49A022)bb      on isnull(HR49A007,'')=isnull(code,'') and isnull(HR49A022,'')=isnull(zhahao,'')" +
					"    where    HR49A027=? and  HR45A015=?    and  isnull(HR49A006,0)-isnull(HR111A004,0)>0 ";

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, jihuagongdan);
			pstmt.setString(2, paihaofangshi);
			rs = pstmt.executeQuery();

			// Only the first row is mapped. The query has no order by, so when several rows
			// qualify, the database decides which one comes first.
			if (rs.next()) {
				zhaMa = new ZhaMa();
				zhaMa.batchNo = rs.getString("HR49A007");
				zhaMa.workCode = rs.getString("HR46A001");
				zhaMa.lineName = rs.getString("HR46A004");
				zhaMa.productCode = rs.getString("HR46A005");
				zhaMa.gongXuCode = rs.getString("HR49A023");
				zhaMa.gongXuName = rs.getString("HR45A003");
				zhaMa.colorName = rs.getString("HR49A005");
				zhaMa.sizeSpec = rs.getString("HR49A003");
				zhaMa.remark = rs.getString("HR49A022");
				// expectedCount here is the quantity still left to record, not HR49A006 itself.
				zhaMa.expectedCount = rs.getInt("shuliang");
				zhaMa.employeeName = rs.getString("HR46A022");
				zhaMa.orderNo = rs.getString("HR46A002");
			}
			if (zhaMa == null) {
				throw new ServiceException(2, "\u672a\u67e5\u8be2\u5230\u6570\u636e");
			}
			return zhaMa;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof ServiceException) {
				throw (ServiceException) e;
			}
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} finally {
			DbConnections.closeResultSet(rs);
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
	}

	/**
	 * 按日期范围查询已采集的扎码
	 */
	public static ZhaMa findZhaMaByDateRange(String jihuagongdan, String paihaofangshi, String typenNum, String stardate, String enddate) {
		// Finds the first recorded HR111A entry in the inclusive range from stardate to enddate
		// for the given HR45A015 and HR08A001. It returns that entry's recorded quantity, date and
		// employee, or raises code 2 when none match.
		ZhaMa zhaMa = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = DbConnections.openDefaultConnection();

			String sql = "select  HR50A001,HR50A003,a.HR50A004,a.HR50A006, a.HR50A007,HR50A046,HR50A010,HR50A008,HR50A009,a.HR50A012,a.HR50A005,"
					+ "HR110A004=HR45A003,   HR111A002,HR08A043,HR08A002,HR111A003,HR111A004,HR49A027 " +
					" from   HR50A a LEFT JOIN   HR111A b on HR50A001=HR111A001 LEFT JOIN    HR08A d on HR111A002=HR08A001 left join     HR45A e on HR50A007=HR45A001 and HR50A005=HR45A002 and  HR50A046 = HR45A013" +
					"     left join  HR49A f on HR49A007=HR50A001  where   HR111A003>=? and HR111A003<=?   AND  HR45A015=? AND d.HR08A001=?  AND (HR49A027 like  ?) ";

			pstmt = conn.prepareStatement(sql);
			// The binding order follows the placeholders: the two dates, then paihaofangshi for
			// HR45A015, typenNum for HR08A001, and jihuagongdan for the HR49A027 LIKE.
			pstmt.setString(1, stardate);
			pstmt.setString(2, enddate);
			pstmt.setString(3, paihaofangshi);
			pstmt.setString(4, typenNum);
			// Because this is a LIKE, a jihuagongdan without % or _ matches only an exact value.
			// Any % or _ the caller includes acts as a wildcard.
			pstmt.setString(5, jihuagongdan);

			rs = pstmt.executeQuery();

			// Only the first matching collection row is mapped. In this result, the employee code
			// and name are taken from HR08A.
			if (rs.next()) {
				zhaMa = new ZhaMa();
				zhaMa.batchNo = rs.getString("HR50A001");
				zhaMa.workCode = rs.getString("HR50A004");
				zhaMa.productCode = rs.getString("HR50A007");
				zhaMa.colorName = rs.getString("HR50A008");
				zhaMa.sizeSpec = rs.getString("HR50A009");
				zhaMa.remark = rs.getString("HR50A012");
				zhaMa.gongXuCode = rs.getString("HR50A005");
				zhaMa.gongXuName = rs.getString("HR110A004");
				zhaMa.employeeCode = rs.getString("HR08A043");
				zhaMa.employeeName = rs.getString("HR08A002");
				zhaMa.workDate = rs.getDate("HR111A003");
				// Unlike findAvailableZhaMa, expectedCount here is the quantity already stored in
				// HR111A004, and workDate comes from HR111A003.
				zhaMa.expectedCount = rs.getInt("HR111A004");
				zhaMa.orderNo = rs.getString("HR50A003");
				zhaMa.lineName = rs.getString("HR50A006");
			}
			if (zhaMa == null) {
				throw new ServiceException(2, "\u672a\u67e5\u8be2\u5230\u6570\u636e");
			}
			return zhaMa;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof ServiceException) {
				throw (ServiceException) e;
			}
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} finally {
			DbConnections.closeResultSet(rs);
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
	}

	/**
	 * Writes one HR111A row for each element. It then inserts an HR50A row for each batchNo that
	 * has none yet. Both batches share one transaction, so on failure the commit is never reached.
	 * The method returns true or throws; it never returns false.
	 */
	public static boolean saveZhaMaBatch(@NonNull List<ZhaMa> zhaMas) {
		Connection connection = null;
		PreparedStatement dataSaveStatement = null;
		PreparedStatement mainSaveStatement = null;
		try {
			connection = DbConnections.openDefaultConnection();
			// Auto-commit is off so that the HR111A rows and the HR50A rows are committed together
			// by the single commit below.
			connection.setAutoCommit(false);
			dataSaveStatement = connection.prepareStatement("insert into HR111A (HR111A001, HR111A002, HR111A003, HR111A004, HR111A008, HR111A012, HR111A013) "
				+ "values (?, ?, ?, ?, ?, ?, ?) ");
			for (ZhaMa zhaMa : zhaMas) {
				dataSaveStatement.setString(1, zhaMa.batchNo);
				// departmentName goes into HR111A002, the column the production queries join to
				// HR08A001.
				dataSaveStatement.setString(2, zhaMa.departmentName);
				dataSaveStatement.setString(3, zhaMa.getWorkDateText());
				// The HR111A quantity comes from resolveCount(), while the HR50A header below
				// stores expectedCount.
				dataSaveStatement.setDouble(4, zhaMa.resolveCount());
				dataSaveStatement.setString(5, zhaMa.getTodayText());
				dataSaveStatement.setString(6, zhaMa.machineNo);
				dataSaveStatement.setString(7, zhaMa.shiftName);
				dataSaveStatement.addBatch();
			}
			dataSaveStatement.executeBatch();
			// The if-not-exists guard adds a header only when HR50A001 is not taken yet. Each
			// element still gets its own HR111A row, even when batchNo repeats in the list.
			// HR50A046 is fixed at '1', the value that other queries join to HR45A013.
			mainSaveStatement = connection.prepareStatement("if not exists (select HR50A001 from HR50A where HR50A001 = ?) insert into HR50A (HR50A001, HR50A023, HR50A033, HR50A004, HR50A007, "
				+ "HR50A008, HR50A009, HR50A012, HR50A005, HR50A006, HR50A024, HR50A036, HR50A039, HR50A046, HR50A047, HR50A003) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'gc_nolocation', 'gc_lock', '1', '1', ?);");
			for (ZhaMa zhaMa : zhaMas) {
				mainSaveStatement.setString(1, zhaMa.batchNo);
				// batchNo is bound twice: once for the existence check and once as the inserted
				// HR50A001.
				mainSaveStatement.setString(2, zhaMa.batchNo);
				mainSaveStatement.setString(3, zhaMa.employeeCode);
				// expectedCount fills both HR50A033 and HR50A024 (parameter 12).
				// updateZhaMaUsedQuantity later recomputes HR50A033 from the HR111A totals.
				mainSaveStatement.setInt(4, zhaMa.expectedCount);
				mainSaveStatement.setString(5, zhaMa.workCode);

				mainSaveStatement.setString(6, zhaMa.productCode);
				mainSaveStatement.setString(7, zhaMa.colorName);
				mainSaveStatement.setString(8, zhaMa.sizeSpec);
				mainSaveStatement.setString(9, zhaMa.remark);
				mainSaveStatement.setString(10, zhaMa.gongXuCode);
				mainSaveStatement.setString(11, zhaMa.lineName);
				mainSaveStatement.setInt(12, zhaMa.expectedCount);
				mainSaveStatement.setString(13, zhaMa.orderNo);
				mainSaveStatement.addBatch();
			}
			mainSaveStatement.executeBatch();
			connection.commit();
			connection.setAutoCommit(true);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof ServiceException) {
				throw (ServiceException) e;
			}
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} finally {
			DbConnections.closeStatement(mainSaveStatement);
			DbConnections.closeStatement(dataSaveStatement);
			DbConnections.closeConnection(connection);
		}
	}

	/**
	 * Adds one HR16A row for the HR08A row whose HR08A001 equals the argument, timestamped from
	 * the server's GETDATE(). It returns true when a row was inserted and false when the insert
	 * added nothing. Only SQL failures raise code 1.
	 */
	public static boolean signIn(String employeeGongHao) {
		boolean isSuccess = true;
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = DbConnections.openDefaultConnection();
			// Style 120 gives 'yyyy-mm-dd hh:mi:ss', and SUBSTRING(..., 0, 17) keeps its first 16
			// characters, down to the minute. The duplicate key is HR08A001 cut to four characters
			// plus the first 15 characters, which stops at the tens digit of the minute. So a
			// sign-in at 08:03 blocks another one at 08:07 but not one at 08:10. Rows with a blank
			// HR08A003 are never inserted.
			String sql = "Insert   HR16A select HR08A003 ,subString(CONVERT(varchar(100), GETDATE(), 120),0,17) HR16A002,CONVERT(varchar(10), GETDATE(), 120)HR16A003, "
					+ "subString(CONVERT(varchar(100), GETDATE(), 24),0,6)HR16A004,'ShouJi' HR16A005,0 HR16A006,HR08A001 " +
					"from  HR08A where HR08A001=?  and    cast(HR08A001 as nvarchar(4)) +subString(CONVERT(varchar(100), GETDATE(), 120),0,16) not in (" +
					" select cast(HR16A007 as nvarchar(4)) +subString(CONVERT(varchar(100), HR16A002, 120),0,16) from  HR16A)   and  isnull(HR08A003,'')<>''";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, employeeGongHao);
			// A count of 0 covers a repeat inside the same ten-minute block, a blank HR08A003, and
			// an unknown employee. All three return false.
			int signInCount = pstmt.executeUpdate();
			isSuccess = (signInCount > 0);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(1, "\u7b7e\u5230\u5931\u8d25");
		} finally {
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
		return isSuccess;
	}

	/**
	 * Overwrites HR111A004 and HR111A006 on the matching HR111A rows. It then resyncs HR50A033
	 * with the HR111A totals, both in one transaction. Unlike findZhaMaByDateRange, HR49A027 is
	 * matched with = rather than LIKE, and typenNum is again bound to HR08A001.
	 */
	public static boolean updateZhaMaUsedQuantity(String jihuagongdan,
												  String paihaofangshi,
												  String typenNum,
												  String stardate,
												  String enddate,
												  String remark,
												  String totalNumber) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmt2 = null;
		try {
			conn = DbConnections.openDefaultConnection();
			conn.setAutoCommit(false);
			String sqlB = "update  b set HR111A004=?, HR111A006=?  from   HR111A b LEFT JOIN   HR50A a   on HR50A001=HR111A001 LEFT JOIN  HR08A d on HR111A002=HR08A001 left join HR45A e on HR50A007=HR45A001  and HR50A005=HR45A002 and  HR50A046 = HR45A013  left join  HR49A f on HR49A007=HR50A001  " +
					"where  b.HR111A003>=? and b.HR111A003<=?   AND  HR45A015=?  AND HR08A001=? and HR49A027 = ? ";

			// Runs over all of HR50A, not just the rows edited above. For example, a batch with
			// HR111A004 values of 20 and 30 sums to 50, so an HR50A033 of 40 becomes 50. Batches
			// whose total is 0 or that have no HR111A rows keep their old HR50A033.
			String sqlA = "update a set HR50A033=isnull(HR111A004,0)  from  HR50A a  left join (select HR111A001,sum(HR111A004)HR111A004 from  HR111A group by  HR111A001) b  on  HR50A001=HR111A001 where  isnull(HR111A004,0)<>isnull(HR50A033,0) and  isnull(HR111A004,0)>0";
			pstmt = conn.prepareStatement(sqlB);
			// totalNumber is bound as text and left to the database to convert into HR111A004.
			pstmt.setString(1, totalNumber);
			// A null remark is stored as an empty string.
			pstmt.setString(2, remark == null ? "" : remark);
			pstmt.setString(3, stardate);
			pstmt.setString(4, enddate);
			pstmt.setString(5, paihaofangshi);
			pstmt.setString(6, typenNum);
			pstmt.setString(7, jihuagongdan);
			// The HR111A update must run first so that the HR50A recompute sums the new
			// quantities.
			pstmt.executeUpdate();
			pstmt2 = conn.prepareStatement(sqlA);
			pstmt2.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(1, "\u4fdd\u5b58\u4fee\u6539\u5931\u8d25");
		} finally {
			DbConnections.closeStatement(pstmt2);
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
	}

    /*
        扎码明细记录中的修改原因

	 */
	public static List<ModifyDataCause> listModifyCauses() {
		// Returns one ModifyDataCause for each GaiShuYuanYin_Z row, in the order the database
		// returns them. No rows gives an empty list.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DbConnections.openDefaultConnection();
			String sql = "select  GaiShuYuanYin  from  GaiShuYuanYin_Z";
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			List<ModifyDataCause> models = new ArrayList<>();
            ModifyDataCause model;
			while (rs.next()) {
				String reason = rs.getString("GaiShuYuanYin");
                model = new ModifyDataCause();
                model.reason = reason;
                models.add(model);
			}
			return models;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(1, "\u67e5\u8be2\u6539\u6570\u539f\u56e0\u5931\u8d25");
		} finally {
			DbConnections.closeResultSet(rs);
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
	}

    /*
        获得生产数量汇总
     */
	public static ProductionSummary getProductionSummary(
		String employeeGongHao,
		String machineNo,
		String stardate,
		String enddate) {
		// Aggregates HR111A rows in the inclusive date range, optionally narrowed by employee and
		// by machine. totalCount is the row count, finishedCount the summed HR111A004, amount the
		// sum of quantity times Hr45B004 (a missing price counts as 0), and machineCount the
		// number of distinct HR111A012 values. When no records match, the sums are NULL, which
		// getInt and getDouble read as 0.
		ProductionSummary summary = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DbConnections.openDefaultConnection();
			String sql = "select count(distinct HR111A012)HR111A012," +
					"count(HR111A001)feizai,sum(HR111A004)total, sum(HR111A004*isnull(HR45B004,0))JinE  " +
					"from HR111A left join HR49A on HR49A007=HR111A001" +
					" left join Hr45A on Hr45A001=HR49A002 and Hr45A002=HR49A023 and Hr45A013=HR49A026  left join HR08A d on HR111A002=HR08A001" +
					" left join Hr45B on Hr45A001=Hr45B001 and Hr45A002=Hr45B002 and Hr45A013=Hr45B013  and Hr45B.chiMa=HR49A003 where HR111A003>=? AND HR111A003 <=? ";
			// Filters are appended as employee first, then machine. The binding below has to
			// follow the same order.
			if (!TextUtils.isEmpty(employeeGongHao)) {
				sql += " AND d.HR08A043 =? ";
			}
			if (!TextUtils.isEmpty(machineNo)) {
				sql += " AND HR111A012=? ";
			}
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, stardate);
			pstmt.setString(2, enddate);
			// For example, with only machineNo given, it becomes parameter 3; with both given, the
			// employee is 3 and the machine is 4.
			if (!TextUtils.isEmpty(employeeGongHao)) {
				pstmt.setString(3, employeeGongHao);
				if (!TextUtils.isEmpty(machineNo)) {
					pstmt.setString(4, machineNo);
				}
			} else if (!TextUtils.isEmpty(machineNo)) {
				pstmt.setString(3, machineNo);
			}

			rs = pstmt.executeQuery();

			if (rs.next()) {
				summary = new ProductionSummary();
				summary.totalCount = rs.getInt("feizai");
				summary.finishedCount = rs.getInt("total");
				summary.summaryLabel = "";
				summary.amount = rs.getDouble("JinE");
				summary.machineCount = rs.getInt("HR111A012");
			}
			if (summary == null) {
				throw new ServiceException(2, "\u672a\u67e5\u8be2\u5230\u6570\u636e");
			}
			return summary;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof ServiceException) {
				throw (ServiceException) e;
			}
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} finally {
			DbConnections.closeResultSet(rs);
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
	}

	/*
	    生产明细
     */
	public static List<Production> listProductions(String machineNo,
												   String employeeGongHao,
												   String stardate,
												   String enddate,
												   int pageIndex,
												   int pageSize) {
		// Returns one Production for each HR111A row in the inclusive date range, optionally
		// filtered by machine and then by employee. That filter order is the reverse of
		// getProductionSummary's. amount is HR111A004 times Hr45B004, with a missing price counted
		// as 0.
		List<Production> productions;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DbConnections.openDefaultConnection();

			String sql = "select  HR111A012,HR08A043,d.HR08A002 name,HR111A004," +
					"isnull(HR45B004,0)HR45B004,HR111A004*isnull(HR45B004,0) JinE,Hr45A003,HR49A003,HR49A002,HR111A013,HR111A003,HR111A008 " +
					" from  HR111A  left join HR49A on HR49A007=HR111A001 " +
					"left join  Hr45A on  Hr45A001=HR49A002    and  Hr45A002=HR49A023  and  Hr45A013=HR49A026 " +
					"left join  HR08A d on HR111A002=HR08A001 left join Hr45B on Hr45A001=Hr45B001  and Hr45A002=Hr45B002  and Hr45A013=Hr45B013 and Hr45B.chiMa=HR49A003  " +
					" where   HR111A003>= ? AND HR111A003<= ? ";
			if (!TextUtils.isEmpty(machineNo)) {
				sql += " and  HR111A012=? ";
			}
			if (!TextUtils.isEmpty(employeeGongHao)) {
				sql += " and  HR08A043=? ";
			}
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, stardate);
			pstmt.setString(2, enddate);
			// The binding mirrors the order in which the filters were appended above. With only
			// employeeGongHao given, it becomes parameter 3.
			if (!TextUtils.isEmpty(machineNo)) {
				pstmt.setString(3, machineNo);
				if (!TextUtils.isEmpty(employeeGongHao)) {
					pstmt.setString(4, employeeGongHao);
				}

			} else if (!TextUtils.isEmpty(employeeGongHao)) {
				pstmt.setString(3, employeeGongHao);
			}
			rs = pstmt.executeQuery();

			// pageSize only sets the list's initial capacity. A negative value makes ArrayList
			// throw IllegalArgumentException, which the catch turns into code 1.
			productions = new ArrayList<>(pageSize);
			Production model;
			while (rs.next()) {
                model = new Production();
                model.productCode = rs.getString("HR49A002");
                model.sizeSpec = rs.getString("HR49A003");
                model.gongXuName = rs.getString("HR45A003");
                model.quantity = rs.getInt("HR111A004");
                model.price = rs.getDouble("HR45B004");
                model.amount = rs.getDouble("JinE");
                model.employeeCode = rs.getString("HR08A043");
                model.machineNo = rs.getString("HR111A012");
                model.shiftName = rs.getString("HR111A013");
                model.employeeName = rs.getString("name");
                // Here workDate and saveTime are read as text, while listZhaMaDetails reads
                // HR111A003 with getDate.
                model.workDate = rs.getString("HR111A003");
                model.saveTime = rs.getString("HR111A008");
                productions.add(model);
			}
		} catch (Exception e) {
			if (e instanceof ServiceException) {
				throw (ServiceException) e;
			}
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} finally {
			DbConnections.closeResultSet(rs);
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
		return productions;

	}

    /*
        按员工分页查询汇总
     */
	public static List<HuiZongEntity> listSummaryEntities(String employeeGongHao,
														  String stardate,
														  String enddate,
														  int pageIndex,
														  int pageSize) {
		// Groups one employee's HR111A quantities in the date range by order, product, color, size
		// and HR45A row. The groups are numbered by HR50A003 descending, and one page is returned.
		// amount is the sum of the HR45A004 price times the quantity; listGroupedSummaryEntities
		// uses the Hr45B004 price instead. IN (?) takes a single bound value, so exactly one
		// employee code is matched.
		List<HuiZongEntity> entities;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DbConnections.openDefaultConnection();
			String sql = "select * from (" +
					"  select outTab.* , row_number() over(order by outTab.HR50A003 desc) as row from (" +
					"   select a.HR50A003,a.HR50A007,a.HR50A005,HR45A003,HR50A009," +
					" HR50A008,HR111A002,HR08A043,HR08A002,HR45A004,sum(HR111A004)HR111A004,sum(HR45A004*HR111A004)HR50A026 " +
					" from HR50A a left join HR111A b on HR50A001=HR111A001 left " +
					"join HR110A c on  HR50A007=HR110A001 and HR50A010=HR110A002 and " +
					"HR50A005=HR110A003 left join HR08A d on HR111A002=HR08A001  left " +
					"join HR45A e on HR50A007=HR45A001 and HR50A005=HR45A002  and  HR50A046 = HR45A013" +
					" left join (select HR50A004,HR50A007,HR50A005,HR50A012,HR50A033 from HR50A left join HR45A" +
					"  on HR45A001=HR50A007 and HR45A002=HR50A005 where Isnull(HR45A010,0)=1) " +
					"f on f.HR50A004=a.HR50A004  and f.HR50A012=a.HR50A012 and f.HR50A007=a.HR50A007" +
					"  where  HR111A003>= ?  and HR111A003 <=  ?  AND (d.HR08A043 IN (?)) group by  " +
					"HR50A003,HR50A009, HR50A008,a.HR50A007,a.HR50A005,HR45A003,HR45A004,HR111A002,HR08A043,HR08A002 " +
					") as outTab " +
					") as resultTab where row >= ? and row < ?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, stardate);
			pstmt.setString(2, enddate);
			pstmt.setString(3, employeeGongHao);
			// row_number() starts at 1: page n holds rows (n-1)*size+1 up to n*size
			int start = (pageIndex - 1) * pageSize + 1;
			// end is exclusive in the row < ? test. For example, pageIndex 2 with pageSize 20
			// gives start 21 and end 41, which returns rows 21 through 40.
			int end = start + pageSize;
			pstmt.setInt(4, start);
			pstmt.setInt(5, end);

			rs = pstmt.executeQuery();

			entities = new ArrayList<>(pageSize);
			HuiZongEntity entity;
			while (rs.next()) {
                entity = new HuiZongEntity();
                entity.orderNo = rs.getString("HR50A003");
                entity.employeeCode = rs.getString("HR08A043");
                entity.employeeName = rs.getString("HR08A002");
                entity.categoryCode = rs.getString("HR50A005");
                entity.categoryName = rs.getString("HR45A003");
                entity.price = rs.getDouble("HR45A004");
                entity.quantity = rs.getInt("HR111A004");
                entity.amount = rs.getDouble("HR50A026");
                entity.productCode = rs.getString("HR50A007");
                entity.colorName = rs.getString("HR50A008");
                entity.sizeSpec = rs.getString("HR50A009");
                entities.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including bad paging arguments, is reported as code 1.
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} finally {
			DbConnections.closeResultSet(rs);
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
		return entities;
	}

    /*
        获得扎码明细
    */
	public static List<ZhaMaMingXi> listZhaMaDetails(String barcode) {
		// Returns a row for each HR111A record under the HR50A rows whose HR49A027 equals the
		// barcode, ordered by HR45A002. Because the joins are left joins, a header without records
		// still yields one row. In that row the record fields are NULL, so quantity, price and
		// amount read as 0 and workDate as null. amount is Hr45B004 times HR111A004.
		List<ZhaMaMingXi> models;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DbConnections.openDefaultConnection();
			String sql = "select HR49A027,HR50A001,HR50A003,a.HR50A004,a.HR50A007,HR50A046,HR50A010,HR50A008,HR50A009,a.HR50A012,a.HR50A005,"
				+ "HR110A004=HR45A003,HR111A002,HR08A043,HR08A002,HR111A003,"
				+ " HR111A004,HR111A007,HR111A008,HR111A009,HR111A010,HR111A011,HR111A012,HR111A013,HR111A003,Hr45B004 HR45A004 ,HR45A015,HR110A005,"
				+ "HR50A024 ,HR50A026=Hr45B004*HR111A004,HR50A036, case when case when" +
				" HR111A004/a.HR50A033>=1 then  HR111A004 else HR111A004/a.HR50A033*Isnull(f.HR50A033,0) end <f.HR50A033 then case when" +
				" HR111A004/a.HR50A033>=1 then HR111A004 else HR111A004/a.HR50A033*Isnull(f.HR50A033,0)  end   else" +
				" (case when a.HR50A001 like 'HD%' then Isnull(a.HR50A033,0) else Isnull(f.HR50A033,0) end ) end HR50A042,HR111A006" +
				" from HR50A a  left join  HR49A  on HR49A007=a.HR50A001  left join HR111A b on HR50A001=HR111A001  left join HR110A c on  HR50A007=HR110A001 and HR50A010=HR110A002" +
				" and HR50A005=HR110A003 left join HR08A d on HR111A002=HR08A001 left join HR45A e on HR50A007=HR45A001 and HR50A005=HR45A002" +
				"  and  HR50A046 = HR45A013" +
				" left join Hr45B on Hr45A001=Hr45B001 and Hr45A002=Hr45B002  and Hr45A013=Hr45B013 and Hr45B.chiMa=HR50A009" +
				" left join (select HR50A004,HR50A007,HR50A005,HR50A012,HR50A033 from HR50A left join HR45A on HR45A001=HR50A007 and HR45A002=HR50A005" +
				" where Isnull(HR45A010,0)=1) f on f.HR50A004=a.HR50A004  and  f.HR50A012=a.HR50A012 and f.HR50A007=a.HR50A007 " +
				"   where  HR49A027= ?   order by  HR45A002 ";

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, barcode);
			rs = pstmt.executeQuery();

			models = new ArrayList<>();
            ZhaMaMingXi model;
			while (rs.next()) {
                model = new ZhaMaMingXi();
                model.employeeName = rs.getString("HR08A002");
                model.productCode = rs.getString("HR50A007");
                model.gongXuName = rs.getString("HR110A004");
                model.expectedCount = rs.getInt("HR111A004");
                // getDate returns null when the HR111A side of the left join is missing.
                model.workDate = rs.getDate("HR111A003");
                model.colorName = rs.getString("HR50A008");
                model.sizeSpec = rs.getString("HR50A009");
                // gongXuCode is filled from HR45A015, and price takes the Hr45B004 price
                // aliased as HR45A004.
                model.gongXuCode = rs.getString("HR45A015");
                model.employeeCode = rs.getString("HR08A043");
                model.workCode = rs.getString("HR50A004");
                model.price = rs.getDouble("HR45A004");
                model.amount = rs.getDouble("HR50A026");
                model.remark = rs.getString("HR50A012");
                model.orderNo = rs.getString("HR50A003");
                model.machineNo = rs.getString("HR111A012");
                model.shiftName = rs.getString("HR111A013");
                models.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} finally {
			DbConnections.closeResultSet(rs);
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
		return models;
	}

/*
    按员工分组汇总，员工工号为空时汇总全部员工
 */
	public static List<HuiZongEntity> listGroupedSummaryEntities(String employeeGongHao,
																 String stardate, String enddate, int pageIndex, int pageSize) {
		// Both SQL variants share the same select, joins and date filter. The first adds a filter
		// for a single HR08A043 through IN (?); the second covers all employees. The result is the
		// full grouped list, and pageSize only sets the list's initial capacity.
		List<HuiZongEntity> entities;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DbConnections.openDefaultConnection();
			String sql;
			if (!TextUtils.isEmpty(employeeGongHao)) {
				sql = "select a.HR50A003,a.HR50A007,a.HR50A005,HR45A003,"
					+ "HR111A002,HR08A043,HR08A002, HR45B004 HR45A004,sum(HR111A004)HR111A004,sum(HR45B004*HR111A004)HR50A026  from HR50A a left join HR111A b on HR50A001=HR111A001 left join HR110A c on  HR50A007=HR110A001 and HR50A010=HR110A002 and HR50A005=HR110A003 left join HR08A d on HR111A002=HR08A001  left join HR45A e on HR50A007=HR45A001 and HR50A005=HR45A002  and  HR50A046 = HR45A013  left join Hr45B on Hr45A001=Hr45B001  and Hr45A002=Hr45B002  and Hr45A013=Hr45B013 and Hr45B.chiMa=HR50A009  left join (select HR50A004,HR50A007,HR50A005,HR50A012,HR50A033 from HR50A left join HR45A  on HR45A001=HR50A007 and HR45A002=HR50A005 where Isnull(HR45A010,0)=1) f on f.HR50A004=a.HR50A004  and f.HR50A012=a.HR50A012 and f.HR50A007=a.HR50A007  where  HR111A003>= ? and HR111A003 <= ? "
					+ " AND (d.HR08A043 IN ( ? )) ";
			} else {
				sql = "select a.HR50A003,a.HR50A007,a.HR50A005,HR45A003,"
					+ "HR111A002,HR08A043,HR08A002, HR45B004 HR45A004,sum(HR111A004)HR111A004,sum(HR45B004*HR111A004)HR50A026  from HR50A a left join HR111A b on HR50A001=HR111A001 left join HR110A c on  HR50A007=HR110A001 and HR50A010=HR110A002 and HR50A005=HR110A003 left join HR08A d on HR111A002=HR08A001  left join HR45A e on HR50A007=HR45A001 and HR50A005=HR45A002  and  HR50A046 = HR45A013  left join Hr45B on Hr45A001=Hr45B001  and Hr45A002=Hr45B002  and Hr45A013=Hr45B013 and Hr45B.chiMa=HR50A009  left join (select HR50A004,HR50A007,HR50A005,HR50A012,HR50A033 from HR50A left join HR45A  on HR45A001=HR50A007 and HR45A002=HR50A005 where Isnull(HR45A010,0)=1) f on f.HR50A004=a.HR50A004  and f.HR50A012=a.HR50A012 and f.HR50A007=a.HR50A007  where  HR111A003>= ? and HR111A003 <= ? ";
			}
			// HR45B004 is part of the grouping, so the same HR50A005 category at two prices gives
			// separate rows. For example, prices 1.5 and 2.0 produce two entities, each with its
			// own summed quantity and amount.
			sql += " group by  HR50A003,a.HR50A007,a.HR50A005,HR45A003,HR45B004,"
				+ "HR111A002,HR08A043,HR08A002 ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, stardate);
			pstmt.setString(2, enddate);
			// The third parameter exists only in the employee variant, so it is bound only when
			// that variant was built.
			if (!TextUtils.isEmpty(employeeGongHao)) {
				pstmt.setString(3, employeeGongHao);
			}
			rs = pstmt.executeQuery();

			entities = new ArrayList<>(pageSize);
			HuiZongEntity model;
			while (rs.next()) {
                model = new HuiZongEntity();
                model.orderNo = rs.getString("HR50A003");
                model.employeeCode = rs.getString("HR08A043");
                model.employeeName = rs.getString("HR08A002");
                model.categoryCode = rs.getString("HR50A005");
                model.categoryName = rs.getString("HR45A003");
                model.price = rs.getDouble("HR45A004");
                model.quantity = rs.getInt("HR111A004");
                model.amount = rs.getDouble("HR50A026");
                model.productCode = rs.getString("HR50A007");
                entities.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} finally {
			DbConnections.closeResultSet(rs);
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
		return entities;
	}

	/**
	 * Undoes the increment that authenticateUser makes, by setting S09A001 on every S09A row to
	 * the first row's value minus one. It returns whether any row changed and raises code 1 on a
	 * database error.
	 */
	public static boolean signOut() {
		boolean isSuccess = true;
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = DbConnections.openDefaultConnection();
			String sql = "update S09A set S09A001 = (select top 1 S09A001 from S09A) - 1";
			pstmt = conn.prepareStatement(sql);
			int signOutCount = pstmt.executeUpdate();
			isSuccess = (signOutCount > 0);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(1, "\u9000\u51fa\u767b\u5f55\u5931\u8d25");
		} finally {
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
		return isSuccess;
	}

	/*
		查看连接是否有效
	 */
	public static boolean testConnection(DatabaseConfigEntity config) {
		// Opens a connection from the given config's server address, database name, user and
		// password, and closes it straight away. Any exception is printed and gives false; no
		// ServiceException is thrown.
		Connection connection = null;
		try {
			connection = DbConnections.openConnection(config.getServerAddress(), config.databaseName, config.userName, config.password);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbConnections.closeConnection(connection);
		}
		return false;
	}

	/**
	 * Reads Note from the UserInfo row whose userNo matches 'administrator'. The pattern has no %
	 * or _, so LIKE behaves like equality under the column's collation. It returns null when no
	 * such row exists.
	 */
	public static String getAdminNote() {
		String note = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DbConnections.openDefaultConnection();
			String sql = "select Note from UserInfo  where userNo like  'administrator' ";
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();

			if (rs.next()) {
				note = rs.getString("Note");
			}
		} catch (Exception e) {
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} finally {
			DbConnections.closeResultSet(rs);
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
		return note;
	}

	/**
	 * Same lookup as getAdminNote, but it returns pwd_mobile. It returns null when no
	 * administrator row exists and raises code 1 on a database error.
	 */
	public static String getAdminPassword() {
		String pwd = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DbConnections.openDefaultConnection();
			String sql = "select pwd_mobile from  UserInfo  where UserNo like 'administrator' ";
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				pwd = rs.getString("pwd_mobile");
			}
		} catch (Exception e) {
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} finally {
			DbConnections.closeResultSet(rs);
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
		return pwd;
	}

	/**
	 * Lists HR08A rows whose HR08A029 is NULL or 0 as FixedYuanGongSetting entries with code, name
	 * and HR08A001. No rows gives an empty list.
	 */
	public static List<FixedYuanGongSetting> listEmployees() {
		List<FixedYuanGongSetting> models;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DbConnections.openDefaultConnection();
			String sql = "select HR08A001, HR08A002, HR08A043 from HR08A  where  isnull(HR08A029,0)=0 ";
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			models = new ArrayList<>();
            FixedYuanGongSetting model;
			while (rs.next()) {
                model = new FixedYuanGongSetting();
                model.employeeCode = rs.getString("HR08A043");
                model.employeeName = rs.getString("HR08A002");
                model.departmentName = rs.getString("HR08A001");
                models.add(model);
			}
		} catch (Exception e) {
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} finally {
			DbConnections.closeResultSet(rs);
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
		return models;
	}

	/**
	 * Sums quantity, amount and machine count per employee. The inner query groups HR111A by
	 * employee and HR111A003. The outer query keeps the days inside the inclusive range and, if
	 * given, one HR08A043, then regroups by employee. For example, three distinct machines on one
	 * day and two on the next add up to a machineCount of 5, even if a machine is repeated.
	 */
	public static List<GeRenChaXun> listPersonalSummary(String employeeGongHao, String stardate, String enddate) {
		List<GeRenChaXun> queries;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DbConnections.openDefaultConnection();
			// The inner HR111A012 is a per-day distinct count. Summed in the outer query it
			// becomes the value read into machineCount.
			String sql = "select HR08A043,Name,sum(total)total,sum(JinE)JinE,sum(HR111A012)HR111A012 from " +
					"(select count(distinct HR111A012)HR111A012,  count(HR111A001) feizai ," +
					"sum(HR111A004) total, " +
					"sum(HR111A004*isnull(HR45B004,0)) JinE,d.HR08A043, d.HR08A002 name ," +
					"HR111A003" +
					"  from  HR111A  left join HR49A on " +
					"HR49A007=HR111A001 left join  Hr45A on  " +
					"Hr45A001=HR49A002    and    Hr45A002=HR49A023" +
					"  and  Hr45A013=HR49A026 left join" +
					"  HR08A d on HR111A002=HR08A001 left join Hr45B on " +
					"Hr45A001=Hr45B001  and Hr45A002=Hr45B002  and" +
					" Hr45A013=Hr45B013 and Hr45B.chiMa=HR49A003" +
					"      group by d.HR08A002,HR111A003," +
					"d.HR08A043 )a  where HR111A003>= ?   AND a.HR111A003 <= ? ";

			// The employee filter is applied in the outer where clause, after the per-day
			// grouping, and it has to come before the group by appended next.
			if (!TextUtils.isEmpty(employeeGongHao)) {
				sql += " and HR08A043=? ";
			}
			sql += "group by  HR08A043,Name ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, stardate);
			pstmt.setString(2, enddate);
			if (!TextUtils.isEmpty(employeeGongHao)) {
				pstmt.setString(3, employeeGongHao);
			}
			rs = pstmt.executeQuery();

			queries = new ArrayList<>();
            GeRenChaXun query;
			while (rs.next()) {
                query = new GeRenChaXun();
                query.employeeCode = rs.getString("HR08A043");
                query.employeeName = rs.getString("Name");
                query.totalCount = rs.getInt("total");
                query.totalAmount = rs.getDouble("JinE");
                query.machineCount = rs.getInt("HR111A012");
                queries.add(query);
			}
		} catch (Exception ex) {
			throw new ServiceException(1, "\u67e5\u8be2\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		} finally {
			DbConnections.closeResultSet(rs);
			DbConnections.closeStatement(pstmt);
			DbConnections.closeConnection(conn);
		}
		return queries;
	}
}
