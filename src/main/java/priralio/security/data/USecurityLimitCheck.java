package priralio.security.data;

import java.io.FileReader;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import priralio.security.vulner.SetPolicyFile;

/**
 * Privacy Limit Check Class
 *
 *
 */
public class USecurityLimitCheck {

	//DATA PRIVACY
	/**
	 * Limit log data collect.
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
	 * @param addCondition
	 * 		  : add condition
	 * @param conditionStr
	 * 		  : condition statement
	 * @param forEdition
	 * 		  : edition
	 * @return boolean
	 */
	public static boolean logPrivacyCheck(String ruleFName, String userId, String connectIp, String roleId, String menuGroupId, String menuId, String elementId,
			String description, int cnt, String operatorId, String applicationId, boolean addCondition, String conditionStr, String forEdition) {
		// Each call builds a new DAO. This method passes mode "0" to one DAO overload, and
		// checkPrivacyLimit passes "1" to another. The DAO's false becomes false here, and
		// anything else becomes true.
		USecurityModuleDAO secDao = new USecurityModuleDAO();
		if(!secDao.selectPrivacyLimitCheck(ruleFName, userId, connectIp, roleId, menuGroupId, menuId, elementId, description,
				cnt, operatorId, applicationId, "0", addCondition, conditionStr, forEdition)) { return false; }
		return true;
	}

	/**
	 * Limit log data check.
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
	 * 		  : term unit
	 * @param threshold
	 * 		  : defined number
	 * @param description
	 * 		  : description
	 * @param addCondition
	 * 		  : add condition
	 * @param conditionStr
	 * 		  : condition statement
	 * @param forEdition
	 * 		  : edition
	 * @return boolean
	 */
	public static boolean checkPrivacyLimit(String ruleFName, int seqNo, String userId, String connectIp, String roleId, String menuGroupId,
			String menuId, String elementId, String ruleRoleId, String ruleMenuGroupId, String ruleMenuId, String ruleElementId,
			int term, String termUnit, int threshold, String description, boolean addCondition, String conditionStr, String forEdition) {
		// This is called once per rule entry by retrievePrivacyLimit, and each call builds a new
		// DAO. A rule file with N entries therefore makes up to N DAO queries per request.
		USecurityModuleDAO secDao = new USecurityModuleDAO();
		return secDao.selectPrivacyLimitCheck(ruleFName, seqNo, userId, connectIp, roleId, menuGroupId, menuId, elementId, ruleRoleId,
		ruleMenuGroupId, ruleMenuId, ruleElementId, term, termUnit, threshold, description, "1", addCondition, conditionStr, forEdition);

	}

	/**
	 * Limit Data info Load from Json File.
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
	 * @param description
	 * 		  : description
	 * @param addCondition
	 * 		  : add condition
	 * @param conditionStr
	 * 		  : condition statement
	 * @param forEdition
	 * 		  : edition
	 * @return boolean
	 */
	public static boolean retrievePrivacyLimit(String ruleFName, int seqNo, String userId, String connectIp, String roleId, String menuGroupId,
			String menuId, String elementId, String description, boolean addCondition, String conditionStr, String forEdition) {

		JSONObject jsonObject = null;
		JSONArray jsonArrayTotal = null;
		JSONArray jsonArrayMenu = null;
		JSONArray jsonArrayRole = null;
		JSONArray jsonArrayRoleDetail = null;

		JSONObject jsonObjectTotal = null;
		JSONObject jsonObjectMenu = null;
		JSONObject jsonObjectRole = null;
		JSONObject jsonObjectRoleDetail = null;

		// Only the exact, case-sensitive value "true" of the test property reads the JSON file
		// from disk, and it does so on every call. Any other value, or no property, uses the rule
		// objects already held in SetPolicyFile.ruleJObjs.
		if(System.getProperty("test") != null && System.getProperty("test").equals("true")) {
			//load setting file (test)
			jsonObject = loadPrivacyLimitFile(ruleFName);
		} else {
			//load setting file
			jsonObject = (JSONObject) SetPolicyFile.ruleJObjs.get(ruleFName);
		}

		// This is reached when the name is not among the loaded rules. In test mode it is also
		// reached when the file could not be read or parsed, because loadPrivacyLimitFile returns
		// null instead of throwing.
		if(jsonObject == null) {
			throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> JSON File is not defined.");
		}

		//role detail
		jsonArrayRoleDetail = (JSONArray) jsonObject.get("roleDetail");
		// Sections run in the order roleDetail, role, menu, total. The first entry whose check
		// fails returns false, so later entries and sections are never queried. A section missing
		// from the file is skipped.
		if(jsonArrayRoleDetail != null) {
			for(int i=0; i < jsonArrayRoleDetail.size(); i++) {
				// A null entry in this array throws NullPointerException. Only the total loop
				// skips null entries.
				jsonObjectRoleDetail = (JSONObject)jsonArrayRoleDetail.get(i);
				// Each entry must have term, termUnit and threshold. term and threshold must be
				// JSON strings holding decimal integers, e.g. "term": "7". A non-string value
				// fails the cast, and non-digit text throws NumberFormatException.
				if(jsonObjectRoleDetail.get("term") == null) {
					throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> <term> This data info is not defined in JSON File.");
				}
				if(jsonObjectRoleDetail.get("termUnit") == null) {
					throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> <termUnit> This data info is not defined in JSON File.");
				}
				if(jsonObjectRoleDetail.get("threshold") == null) {
					throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> <threshold> This data info is not defined in JSON File.");
				}
				// All four rule ids come from the entry, and any that are absent are passed as "".
				if(!checkPrivacyLimit(ruleFName, seqNo, userId, connectIp, roleId, menuGroupId, menuId, elementId,
						jsonObjectRoleDetail.get("roleId") == null ? "" : (String)jsonObjectRoleDetail.get("roleId"),
						jsonObjectRoleDetail.get("menuGroupId") == null ? "" : (String)jsonObjectRoleDetail.get("menuGroupId"),
								jsonObjectRoleDetail.get("menuId") == null ? "" : (String)jsonObjectRoleDetail.get("menuId"),
										jsonObjectRoleDetail.get("elementId") == null ? "" : (String)jsonObjectRoleDetail.get("elementId"),
												Integer.parseInt((String)jsonObjectRoleDetail.get("term")),
				(String)jsonObjectRoleDetail.get("termUnit"), Integer.parseInt((String)jsonObjectRoleDetail.get("threshold")), description, addCondition, conditionStr, forEdition)) { return false; }
			}
		}

		//role
		jsonArrayRole = (JSONArray) jsonObject.get("role");
		if(jsonArrayRole != null) {
			for(int i=0; i < jsonArrayRole.size(); i++) {
				jsonObjectRole = (JSONObject)jsonArrayRole.get(i);
				// These are the same mandatory fields and parsing rules as in roleDetail.
				if(jsonObjectRole.get("term") == null) {
					throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> <term> This data info is not defined in JSON File.");
				}
				if(jsonObjectRole.get("termUnit") == null) {
					throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> <termUnit> This data info is not defined in JSON File.");
				}
				if(jsonObjectRole.get("threshold") == null) {
					throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> <threshold> This data info is not defined in JSON File.");
				}
				if(!checkPrivacyLimit(ruleFName, seqNo, userId, connectIp, roleId, menuGroupId, menuId,	elementId,
						jsonObjectRole.get("roleId") == null ? "" : (String)jsonObjectRole.get("roleId"),
								jsonObjectRole.get("menuGroupId") == null ? "" : (String)jsonObjectRole.get("menuGroupId"),
										jsonObjectRole.get("menuId") == null ? "" : (String)jsonObjectRole.get("menuId"),
												jsonObjectRole.get("elementId") == null ? "" : (String)jsonObjectRole.get("elementId"),
														Integer.parseInt((String)jsonObjectRole.get("term")), (String)jsonObjectRole.get("termUnit"),
														Integer.parseInt((String)jsonObjectRole.get("threshold")), description, addCondition, conditionStr, forEdition)) { return false; }
			}
		}

		//menu
		jsonArrayMenu = (JSONArray) jsonObject.get("menu");
		if(jsonArrayMenu != null) {
			for(int i=0; i < jsonArrayMenu.size(); i++) {
				jsonObjectMenu = (JSONObject)jsonArrayMenu.get(i);
				if(jsonObjectMenu.get("term") == null) {
					throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> <term> This data info is not defined in JSON File.");
				}
				if(jsonObjectMenu.get("termUnit") == null) {
					throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> <termUnit> This data info is not defined in JSON File.");
				}
				if(jsonObjectMenu.get("threshold") == null) {
					throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> <threshold> This data info is not defined in JSON File.");
				}
				// Menu entries supply only menuGroupId and menuId. roleId and elementId are always
				// passed as "", whatever the entry holds.
				if(!checkPrivacyLimit(ruleFName, seqNo, userId, connectIp, roleId, menuGroupId, menuId,	elementId, "",
						jsonObjectMenu.get("menuGroupId") == null ? "" : (String)jsonObjectMenu.get("menuGroupId"),
								jsonObjectMenu.get("menuId") == null ? "" : (String)jsonObjectMenu.get("menuId"), "",
										Integer.parseInt((String)jsonObjectMenu.get("term")), (String)jsonObjectMenu.get("termUnit"),
										Integer.parseInt((String)jsonObjectMenu.get("threshold")), description, addCondition, conditionStr, forEdition)) { return false; }
			}
		}

		//total
		jsonArrayTotal = (JSONArray) jsonObject.get("total");
		if(jsonArrayTotal != null) {
			for(int i=0; i < jsonArrayTotal.size(); i++) {
				jsonObjectTotal = (JSONObject)jsonArrayTotal.get(i);
				if(jsonObjectTotal != null) {
					if(jsonObjectTotal.get("term") == null) {
						throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> <term> This data info is not defined in JSON File.");
					}
					if(jsonObjectTotal.get("termUnit") == null) {
						throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> <termUnit> This data info is not defined in JSON File.");
					}
					if(jsonObjectTotal.get("threshold") == null) {
						throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> <threshold> This data info is not defined in JSON File.");
					}
					// Total entries pass all four rule ids as "", so only term, termUnit and
					// threshold come from the entry.
					if(!checkPrivacyLimit(ruleFName, seqNo, userId, connectIp, roleId, menuGroupId, menuId, elementId, "", "", "", "",
							Integer.parseInt((String)jsonObjectTotal.get("term")), (String)jsonObjectTotal.get("termUnit"),
							Integer.parseInt((String)jsonObjectTotal.get("threshold")), description, addCondition, conditionStr, forEdition)) { return false; }
				}
			}
		}

		// This is also reached when the rule object has none of the four sections.
		return true;
	}

	/**
	 * Limit Data info load from test Json File.
	 * @param ruleFName
	 * 		  : parameter Rulefile
	 * @return JSONObject
	 */
	public static JSONObject loadPrivacyLimitFile(String ruleFName) {
		JSONParser parser = null;
		Object obj = null;
		try {
			parser = new JSONParser();
			// The path is relative to the process working directory. For example, the rule name
			// "PrivacyLimit" reads ./WebContent/WEB-INF/sarules/PrivacyLimit.json.
			try (FileReader reader = new FileReader("./WebContent/WEB-INF/sarules/"+ruleFName+".json")) {
				obj = parser.parse(reader);
			}
		} catch (Exception e) { }
		// Any read or parse failure leaves obj null, which the caller turns into its "not defined"
		// exception. The cast sits outside the try, so a top-level JSON array throws
		// ClassCastException to the caller.
		return (JSONObject)obj;
	}


}
