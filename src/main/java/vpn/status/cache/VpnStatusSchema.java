/*
 * Builds and runs the DDL for VpnConnectStatus and seeds it with two default rows, for vpnSdkType
 * 0 and 1; the DAO later reads and updates rows by that column. The table has 43 columns: an
 * autoincrement _id, 41 NOT NULL text columns and a lastUpdateTime timestamp. createTable is the
 * only public method; both private SQL builders return a new string on each call.
 */
package vpn.status.cache;

import android.database.sqlite.SQLiteDatabase;

import app.util.codec.StringCodec;

public class VpnStatusSchema {

	/**
	 * The column order here sets the order that insertDefaultRowSql must follow, because its
	 * INSERT names no columns. A column added or moved here needs the same change there; otherwise
	 * the insert fails on a count mismatch or stores values in the wrong columns.
	 */
	private static String createTableSql() {

		StringBuffer sql = new StringBuffer();

		sql.append(" CREATE TABLE IF NOT EXISTS VpnConnectStatus ( ");
		sql.append(String
						.format(" %s INTEGER PRIMARY KEY AUTOINCREMENT, ", "_id"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "vpnStatus"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "customerFlag"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "activityRet"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "needRestart"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "needClose"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "vpnUrlInside"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "serviceIp"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "servicePort"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "servicePwd"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "productId"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "vpnCheckUserSucess"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "socketsPortCloseFlag"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "vpnIsFirstRun"));
		sql.append(String
				.format(" %s TEXT NOT NULL, ", "vpnUploadExceptionLogTime"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "vpnSdkVersion"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "sdkLoadpath"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "sdkNeedupdate"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "shellSdkNeedUpdate"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "sdkCoreVersion"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "sdkShellVersion"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "sdkLastVpnVersion"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "sdkLastUpdateTime"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "sdkLastFailedTime"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "soLoadpath"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "soDownLoadStatus"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "soisFirstDownload"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "soisFirstLoading"));

		sql.append(String.format(" %s TEXT NOT NULL, ", "vpnMonthsWifiFlow"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "vpnMonthsGprsFlow"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "vpnOnceWifiFlow"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "vpnOnceGprsFlow"));

		sql.append(String.format(" %s TEXT NOT NULL, ", "vpnConnectCount"));
		sql
				.append(String.format(" %s TEXT NOT NULL, ",
						"vpnConnectStartTime"));
		sql
				.append(String
						.format(" %s TEXT NOT NULL, ", "vpnConnectCloseTime"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "vpnPlanB"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "wifiReconnectFlag"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "vpnProfile"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "flowOrderFlag"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "uploadLogLists"));
		// Every DAO call filters on this column; the seeded rows store it unencoded.
		sql.append(String.format(" %s TEXT NOT NULL, ", "vpnSdkType"));
		sql.append(String.format(" %s TEXT NOT NULL, ", "soIsNeedUpdate"));
		// The CURRENT_TIMESTAMP default applies only when an insert leaves this column out.
		sql
				.append(String
						.format(" %s TIME DEFAULT CURRENT_TIMESTAMP ", "lastUpdateTime"));
		sql.append(" ) ");

		return sql.toString();
	}

	/**
	 * Produces one value for each of the 43 columns, in declaration order. Non-empty defaults go
	 * through transformOrDefault with mode 0, the mode the manager's setters use, and with the
	 * literal itself as the third argument; the '' columns hold plain empty strings.
	 */
	private static String insertDefaultRowSql(int rowId, int vpnSdkType) {
		StringBuffer sql = new StringBuffer();

		sql.append(" INSERT INTO VpnConnectStatus VALUES ( ");
		// rowId is written unquoted as _id.
		sql.append(String.format(" %s ,", rowId));
		// The first three values after _id: vpnStatus gets -1, and customerFlag and activityRet
		// get 0.
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("-1", 0, "-1") + "'"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("0", 0, "0") + "'"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("0", 0, "0") + "'"));

		// Eight empty values, needRestart through vpnCheckUserSucess; they include serviceIp,
		// servicePort, servicePwd and productId, which resetStatus also clears.
		sql.append(String.format(" %s , ", "''"));
		sql.append(String.format(" %s , ", "''"));
		sql.append(String.format(" %s , ", "''"));
		sql.append(String.format(" %s , ", "''"));
		sql.append(String.format(" %s , ", "''"));
		sql.append(String.format(" %s , ", "''"));
		sql.append(String.format(" %s , ", "''"));
		sql.append(String.format(" %s , ", "''"));

		// socketsPortCloseFlag 0, vpnIsFirstRun true, vpnUploadExceptionLogTime -1, vpnSdkVersion
		// 5.0.
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("0", 0, "0") + "'"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("true", 0, "true") + "'"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("-1", 0, "-1") + "'"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("5.0", 0, "5.0") + "'"));
		// sdkLoadpath, sdkNeedupdate and shellSdkNeedUpdate start empty.
		sql.append(String.format(" %s , ", "''"));
		sql.append(String.format(" %s , ", "''"));
		sql.append(String.format(" %s , ", "''"));

		// sdkCoreVersion through sdkLastFailedTime receive 0, 5, 5.0, -1 and -1.
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("0", 0, "0") + "'"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("5", 0, "5") + "'"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("5.0", 0, "5.0") + "'"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("-1", 0, "-1") + "'"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("-1", 0, "-1") + "'"));

		// soLoadpath and soDownLoadStatus start empty, then soisFirstDownload is true.
		sql.append(String.format(" %s , ", "''"));
		sql.append(String.format(" %s , ", "''"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("true", 0, "true") + "'"));

		// soisFirstLoading is true, then the four flow counters start at 0.
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("true", 0, "true") + "'"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("0", 0, "0") + "'"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("0", 0, "0") + "'"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("0", 0, "0") + "'"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("0", 0, "0") + "'"));

		// vpnConnectCount is 0, and the connect start and close times are -1.
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("0", 0, "0") + "'"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("-1", 0, "-1") + "'"));
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("-1", 0, "-1") + "'"));

		// vpnPlanB, wifiReconnectFlag and vpnProfile start empty.
		sql.append(String.format(" %s , ", "''"));
		sql.append(String.format(" %s , ", "''"));
		sql.append(String.format(" %s , ", "''"));

		// flowOrderFlag is 0, then uploadLogLists starts empty.
		sql.append(String.format(" %s , ", "'"
				+ StringCodec.transformOrDefault("0", 0, "0") + "'"));
		sql.append(String.format(" %s , ", "''"));
		// Unlike the other non-empty values, vpnSdkType skips transformOrDefault, so a DAO lookup
		// by String.valueOf(vpnType) matches it directly; for example, the second row stores '1',
		// and getVpnStatus(1) reads that row.
		sql.append(String.format(" %s , ", "'" + vpnSdkType + "'"));
		sql.append(String.format(" %s , ", "''"));
		// This last value fills lastUpdateTime, so it has no trailing comma; because it is given
		// here, the column's CURRENT_TIMESTAMP default is not used.
		sql.append(String.format(" %s ", "'"
				+ StringCodec
						.transformOrDefault("-1", 0, "-1") + "'"));
		sql.append(" ) ");

		return sql.toString();
	}

	/**
	 * The CREATE does nothing if the table already exists, but the inserts use the fixed _id
	 * values 1 and 2, so they succeed only while those rows are absent.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL(createTableSql().toString());
		// 插入两行默认数据，vpnSdkType 分别为 0 和 1。
		db.execSQL(insertDefaultRowSql(1, 0).toString());
		db.execSQL(insertDefaultRowSql(2, 1).toString());
	}
}
