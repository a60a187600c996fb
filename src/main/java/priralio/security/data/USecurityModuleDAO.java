package priralio.security.data;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Privacy Log DAO Class
 * <br>
 * PRIVACY_LOG table access through JDBC, with the settings url, user and password of db.properties.
 * Each call opens and closes its own connection.
 *
 */
public class USecurityModuleDAO {

	/**
	 * Limit log data collect. (mode "0")
	 * <br>
	 * Inserts one PRIVACY_LOG row, then checks the rules of ruleFName up to that row.
	 * @param ruleFName
	 * 		  : parameter Rulefile
	 * @param userId
	 * 		  : User ID
	 * @param connectIp
	 * 		  : client IP
	 * @param roleId
	 * 		  : user role
	 * @param menuGroupId
	 * 		  : target Menu group
	 * @param menuId
	 * 		  : target Menu id
	 * @param elementId
	 * 		  : element ID
	 * @param description
	 * 		  : description
	 * @param cnt
	 * 		  : counting number
	 * @param operatorId
	 * 		  : operator id
	 * @param applicationId
	 * 		  : application id
	 * @param mode
	 * 		  : "0" log collect
	 * @param addCondition
	 * 		  : add condition
	 * @param conditionStr
	 * 		  : condition statement
	 * @param forEdition
	 * 		  : edition
	 * @return boolean
	 */
	public boolean selectPrivacyLimitCheck(String ruleFName, String userId, String connectIp, String roleId, String menuGroupId, String menuId,
			String elementId, String description, int cnt, String operatorId, String applicationId, String mode, boolean addCondition,
			String conditionStr, String forEdition) {
		int seqNo = 0;
		String sql = "INSERT INTO PRIVACY_LOG (USER_ID, CONNECT_IP, ROLE_ID, MENU_GROUP_ID, MENU_ID, ELEMENT_ID, DESCRIPTION, "
				+ "OPERATOR_ID, APPLICATION_ID, FOR_EDITION, CNT, LOG_TIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		List<Object> values = Arrays.asList(userId, connectIp, roleId, menuGroupId, menuId, elementId, description,
				operatorId, applicationId, forEdition, cnt, new Timestamp(System.currentTimeMillis()));

		try (Connection conn = getConnection(); PreparedStatement pstmt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			setValues(pstmt, values);
			pstmt.executeUpdate();
			try (ResultSet rs = pstmt.getGeneratedKeys()) {
				rs.next();
				seqNo = rs.getInt(1);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

		return USecurityLimitCheck.retrievePrivacyLimit(ruleFName, seqNo, userId, connectIp, roleId, menuGroupId, menuId, elementId,
				description, addCondition, conditionStr, forEdition);
	}

	/**
	 * Limit log data check. (mode "1")
	 * <br>
	 * Sums CNT of userId's rows up to seqNo within the last term termUnit, where each rule id that is
	 * not "" equals its column.
	 * @param ruleFName
	 * 		  : parameter Rulefile
	 * @param seqNo
	 * 		  : sequence number
	 * @param userId
	 * 		  : User ID
	 * @param connectIp
	 * 		  : client IP
	 * @param roleId
	 * 		  : user role
	 * @param menuGroupId
	 * 		  : target Menu group
	 * @param menuId
	 * 		  : target Menu id
	 * @param elementId
	 * 		  : element ID
	 * @param ruleRoleId
	 * 		  : checking role
	 * @param ruleMenuGroupId
	 * 		  : checking menu group
	 * @param ruleMenuId
	 * 		  : checking menu id
	 * @param ruleElementId
	 * 		  : checking element id
	 * @param term
	 * 		  : term
	 * @param termUnit
	 * 		  : term unit ("D" days, "H" hours, "M" minutes)
	 * @param threshold
	 * 		  : defined number
	 * @param description
	 * 		  : description
	 * @param mode
	 * 		  : "1" limit check
	 * @param addCondition
	 * 		  : add condition
	 * @param conditionStr
	 * 		  : condition statement, added as given
	 * @param forEdition
	 * 		  : edition
	 * @return false when the sum is over threshold
	 */
	public boolean selectPrivacyLimitCheck(String ruleFName, int seqNo, String userId, String connectIp, String roleId, String menuGroupId,
			String menuId, String elementId, String ruleRoleId, String ruleMenuGroupId, String ruleMenuId, String ruleElementId,
			int term, String termUnit, int threshold, String description, String mode, boolean addCondition, String conditionStr, String forEdition) {
		long unitMillis = 0;
		if("D".equals(termUnit)) {
			unitMillis = 24L * 60 * 60 * 1000;
		} else if("H".equals(termUnit)) {
			unitMillis = 60L * 60 * 1000;
		} else if("M".equals(termUnit)) {
			unitMillis = 60L * 1000;
		} else {
			throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> <termUnit> This data info is not reserved.");
		}

		StringBuilder sql = new StringBuilder("SELECT COALESCE(SUM(CNT), 0) FROM PRIVACY_LOG WHERE USER_ID = ? AND SEQ_NO <= ? AND LOG_TIME >= ?");
		List<Object> values = new ArrayList<Object>(Arrays.asList(userId, seqNo, new Timestamp(System.currentTimeMillis() - term * unitMillis)));
		String[][] ruleIds = {{"ROLE_ID", ruleRoleId}, {"MENU_GROUP_ID", ruleMenuGroupId}, {"MENU_ID", ruleMenuId}, {"ELEMENT_ID", ruleElementId}};
		for(String[] ruleId : ruleIds) {
			if(!"".equals(ruleId[1])) {
				sql.append(" AND ").append(ruleId[0]).append(" = ?");
				values.add(ruleId[1]);
			}
		}
		if(addCondition) {
			sql.append(" AND (").append(conditionStr).append(")");
		}

		try (Connection conn = getConnection(); PreparedStatement pstmt = conn.prepareStatement(sql.toString())) {
			setValues(pstmt, values);
			try (ResultSet rs = pstmt.executeQuery()) {
				rs.next();
				return rs.getLong(1) <= threshold;
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Connection open with the settings of db.properties.
	 * @return Connection
	 * @throws SQLException
	 */
	private static Connection getConnection() throws SQLException {
		Properties props = new Properties();
		try (InputStream in = USecurityModuleDAO.class.getResourceAsStream("/db.properties")) {
			props.load(in);
		} catch (IOException e) {
			throw new RuntimeException("<db.properties> This file is not correct.", e);
		}
		return DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"), props.getProperty("password"));
	}

	/**
	 * Statement parameters set, in order.
	 * @param pstmt
	 * 		  : PreparedStatement
	 * @param values
	 * 		  : parameter values
	 * @throws SQLException
	 */
	private static void setValues(PreparedStatement pstmt, List<Object> values) throws SQLException {
		for(int i = 0; i < values.size(); i++) {
			pstmt.setObject(i + 1, values.get(i));
		}
	}
}
