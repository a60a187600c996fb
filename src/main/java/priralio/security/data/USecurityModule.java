package priralio.security.data;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.json.simple.parser.ParseException;
import priralio.security.vulner.SecurityModule;

/**
 * Masking Security Module Class
 * <br>
 * 1. Masking (Masking domain)<br>
 * 2. Privacy Limitation (Privacy domain)<br>
 * 3. Vulnerability Check (Vulnerability domain)<br>
 *
 */
public class USecurityModule {
	
	//MASKING
	/**
	 * Masking apply. (use MaskingRule)
	 * @param info
	 * 		  : input Info
	 * @param data
	 * 		  : input Data
	 * @return Masking result
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ParseException
	 */
	public static String maskingApply(String info, String data) throws FileNotFoundException, IOException, ParseException {

		// This uses the rule named "MaskingRule".
		return maskingApply("MaskingRule",info,data);
	}
	/**
	 * Masking apply.
	 * @param ruleFName
	 * 		  : rule file name
	 * @param info
	 * 		  : input Info
	 * @param data
	 * 		  : input Data
	 * @return Masking result
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ParseException
	 */
	public static String maskingApply(String ruleFName, String info, String data) throws FileNotFoundException, IOException, ParseException {
		if(ruleFName == null || info == null || data == null) {
			throw new RuntimeException("Input value is null.");
		}

		// A blank name falls back to "MaskingRule"; any other name is used as given.
		if(ruleFName.trim().length() == 0) {
			ruleFName = "MaskingRule";
		}

		// Masking runs on decoded text, so rule positions count decoded characters: "%41%42" is
		// masked as the two characters "AB". The result is not re-encoded, and urlEnc only turns
		// "%25" and "%2B" back into "%" and "+".
		data = USecurityModule.urlDec(data);
		data = USecurityParser.maskingApply(ruleFName,info,data);
		data = USecurityModule.urlEnc(data);

		return data;
	}

	/**
	 * Masking apply.
	 * @param data
	 * 		  : input Data
	 * @param beginIdx
	 * 		  : begin index
	 * @param endIdx
	 * 		  : end index
	 * @return Masking result
	 * @throws UnsupportedEncodingException
	 */
	public static String maskingApply(String data, int beginIdx, int endIdx) throws UnsupportedEncodingException {
		if(data == null) {
			throw new RuntimeException("Input value is null.");
		}

		// The indices apply to the decoded string, not the raw input. They are not range-checked
		// here.
		data = USecurityModule.urlDec(data);
		data = USecurityParser.maskingApply(data, beginIdx, endIdx);
		data = USecurityModule.urlEnc(data);

		return data;
	}

	/**
	 * Masking apply include skipped char.
	 * @param data
	 * 		  : input Data
	 * @param beginIdx
	 * 		  : begin index
	 * @param endIdx
	 * 		  : end index
	 * @param skipChar
	 * 		  : string to skip masking
	 * @return Masking result
	 * @throws UnsupportedEncodingException
	 */
	public static String maskingApply(String data, int beginIdx, int endIdx, String skipChar) throws UnsupportedEncodingException {
		// skipChar is required as well. beginIdx and endIdx are passed on unchecked.
		if(data == null || skipChar == null) {
			throw new RuntimeException("Input value is null.");
		}

		data = USecurityModule.urlDec(data);
		data = USecurityParser.maskingApply(data, beginIdx, endIdx, skipChar);
		data = USecurityModule.urlEnc(data);

		return data;
	}


	//PRIVACY LIMIT
	/**
	 * Privacy log data collect. (use PrivacyLimit rule / condition is not use)
	 * @param userId
	 * 		  : user id
	 * @param connectIp
	 * 		  : client ip
	 * @param roleId
	 * 		  : user role
	 * @param menuGroupId
	 * 		  : target menu group
	 * @param menuId
	 * 		  : target menu id
	 * @param elementId
	 * 		  : element id
	 * @param cnt
	 * 		  : count number
	 * @return boolean
	 */
	public static boolean logPrivacyCheck(String userId, String connectIp, String roleId, String menuGroupId, String menuId, String elementId, int cnt) {

		// The short forms fill unused strings with "" rather than null, because the full overload
		// rejects any null.
		return logPrivacyCheck("PrivacyLimit", userId, connectIp, roleId, menuGroupId, menuId, elementId, cnt, "", "", "",false, "", "");
	}

	/**
	 * Privacy log data collect. (use PrivacyLimit rule / condition is not use)
	 * @param userId
	 * 		  : user id
	 * @param connectIp
	 * 		  : client ip
	 * @param roleId
	 * 		  : user role
	 * @param menuGroupId
	 * 		  : target menu group
	 * @param menuId
	 * 		  : target menu id
	 * @param elementId
	 * 		  : element id
	 * @param cnt
	 * 		  : count number
	 * @param description
	 * 		  : description
	 * @param operatorId
	 * 		  : operator id
	 * @param applicationId
	 * 		  : application id
	 * @return boolean
	 */
	public static boolean logPrivacyCheck(String userId, String connectIp, String roleId, String menuGroupId, String menuId, String elementId, int cnt, String description, String operatorId, String applicationId) {

		return logPrivacyCheck("PrivacyLimit", userId, connectIp, roleId, menuGroupId, menuId, elementId, cnt, description, operatorId, applicationId, false, "", "");
	}

	/**
	 * Privacy log data collect. (condition is not use)
	 * @param ruleFName
	 * 		  : rule file name
	 * @param userId
	 * 		  : user id
	 * @param connectIp
	 * 		  : client ip
	 * @param roleId
	 * 		  : user role
	 * @param menuGroupId
	 * 		  : target menu group
	 * @param menuId
	 * 		  : target menu id
	 * @param elementId
	 * 		  : element id
	 * @param cnt
	 * 		  : count number
	 * @param description
	 * 		  : description
	 * @param operatorId
	 * 		  : operator id
	 * @param applicationId
	 * 		  : application id
	 * @return boolean
	 */
	public static boolean logPrivacyCheck(String ruleFName, String userId, String connectIp, String roleId, String menuGroupId, String menuId, String elementId, int cnt, String description, String operatorId, String applicationId) {

		return logPrivacyCheck(ruleFName, userId, connectIp, roleId, menuGroupId, menuId, elementId, cnt, description, operatorId, applicationId, false, "", "");
	}

	/**
	 * Privacy log data collect. (use PrivacyLimit rule)
	 * @param userId
	 * 		  : user id
	 * @param connectIp
	 * 		  : client ip
	 * @param roleId
	 * 		  : user role
	 * @param menuGroupId
	 * 		  : target menu group
	 * @param menuId
	 * 		  : target menu id
	 * @param elementId
	 * 		  : element id
	 * @param cnt
	 * 		  : count number
	 * @param description
	 * 		  : description
	 * @param operatorId
	 * 		  : operator id
	 * @param applicationId
	 * 		  : application id
	 * @param addCondition
	 * 		  : add condition
	 * @param conditionStr
	 * 		  : condition
	 * @return boolean
	 */
	public static boolean logPrivacyCheck(String userId, String connectIp, String roleId, String menuGroupId, String menuId, String elementId, int cnt, String description, String operatorId, String applicationId, boolean addCondition, String conditionStr) {

		return logPrivacyCheck("PrivacyLimit", userId, connectIp, roleId, menuGroupId, menuId, elementId, cnt, description, operatorId, applicationId, addCondition, conditionStr, "");
	}

	/**
	 * Privacy log data collect.
	 * @param ruleFName
	 * 		  : rule file name
	 * @param userId
	 * 		  : user id
	 * @param connectIp
	 * 		  : client ip
	 * @param roleId
	 * 		  : user role
	 * @param menuGroupId
	 * 		  : target menu group
	 * @param menuId
	 * 		  : target menu id
	 * @param elementId
	 * 		  : element id
	 * @param cnt
	 * 		  : count number
	 * @param description
	 * 		  : description
	 * @param operatorId
	 * 		  : operator id
	 * @param applicationId
	 * 		  : application id
	 * @param addCondition
	 * 		  : add condition
	 * @return boolean
	 */
	public static boolean logPrivacyCheck(String ruleFName, String userId, String connectIp, String roleId, String menuGroupId, String menuId, String elementId, int cnt, String description, String operatorId, String applicationId, boolean addCondition, String conditionStr) {

		return logPrivacyCheck(ruleFName, userId, connectIp, roleId, menuGroupId, menuId, elementId, cnt, description, operatorId, applicationId, addCondition, conditionStr, "");
	}

	/**
	 * Privacy log data collect.
	 * @param ruleFName
	 * 		  : rule file name
	 * @param userId
	 * 		  : user id
	 * @param connectIp
	 * 		  : client ip
	 * @param roleId
	 * 		  : user role
	 * @param menuGroupId
	 * 		  : target menu group
	 * @param menuId
	 * 		  : target menu id
	 * @param elementId
	 * 		  : element id
	 * @param cnt
	 * 		  : count number
	 * @param description
	 * 		  : description
	 * @param operatorId
	 * 		  : operator id
	 * @param applicationId
	 * 		  : application id
	 * @param addCondition
	 * 		  : add condition
	 * @return boolean
	 */
	public static boolean logPrivacyCheck(String ruleFName, String userId, String connectIp, String roleId, String menuGroupId, String menuId, String elementId, int cnt, String description, String operatorId, String applicationId, boolean addCondition, String conditionStr, String forEdition) {
		// Every string must be non-null, and callers pass "" for values they do not use.
		if(ruleFName == null || userId == null || connectIp == null || roleId == null || menuGroupId == null || menuId == null || elementId == null ||
				description == null || operatorId == null || applicationId == null || conditionStr == null || forEdition == null ) {
			throw new RuntimeException("Input value is null.");
		}
		// This is the same fallback as masking: a blank name becomes "PrivacyLimit".
		if(ruleFName.trim().length() == 0) {
			ruleFName = "PrivacyLimit";
		}
		// Zero is accepted, and only negative counts are rejected.
		if(cnt < 0) {
			throw new RuntimeException("Input <cnt> is not avalible negative number.");
		}

		boolean valid = false;
		valid = USecurityLimitCheck.logPrivacyCheck(ruleFName, userId, connectIp, roleId, menuGroupId, menuId, elementId,
												description, cnt, operatorId, applicationId, addCondition, conditionStr, forEdition);
		System.out.println(valid);

		return valid;
	}


	// PASSWD RULE
	/**
	 * Passwd rule check.
	 * @param passwd
	 * 		  : input passwd
	 * @param predictableStr
	 * 		  : predictable string
	 * @return boolean
	 */
	public static boolean passwdRuleCheck(String passwd, String predictableStr) {
		
		// predictableStr is not checked and is passed on as given.
		if(passwd == null) {
			throw new RuntimeException("Input value is null.");
		}
		boolean valid = false;
		valid = USecurityPasswd.passwdRuleCheck(passwd, predictableStr);
		System.out.println(valid);

		return valid;
	}


	//VULNERABILITY CHECK
	/**
	 * Vulnerability Check (with encoding info)
	 * @param request
	 * 		  : HttpServletRequest
	 * @param strInputText
	 * 		  : Input String
	 * @param CheckType
	 * 		  : Check Type
	 * @param ServiceName
	 * 		  : service name
	 * @param VulnerabilityName
	 * 		  : vulnerability name
	 * @param EncodeSet
	 * 		  : encoding info
	 * @return String
	 */
	public static String vulnerabilityCheck(HttpServletRequest request, String strInputText, int CheckType,
			String ServiceName, String VulnerabilityName, String EncodeSet) throws Exception {

		return SecurityModule.vulnerabilityCheck(request, strInputText, CheckType, ServiceName, VulnerabilityName, EncodeSet);
	}

	/**
	 * Vulnerability Check
	 * @param request
	 * 		  :  HttpServletRequest
	 * @param strInputText
	 * 		  : Input String
	 * @param CheckType
	 * 		  : Check Type
	 * @param ServiceName
	 * 		  : service name
	 * @param VulnerabilityName
	 * 		  : vulnerability name
	 * @return String
	 */
	public static String vulnerabilityCheck(HttpServletRequest request, String strInputText, int CheckType,
			String ServiceName, String VulnerabilityName) throws Exception {
		
		return SecurityModule.vulnerabilityCheck(request, strInputText, CheckType, ServiceName, VulnerabilityName);
	}

	/**
	 * URLDecoding
	 * @param strInputText
	 * 		  : Input String
	 * @return URLDecoded String
	 * @throws UnsupportedEncodingException
	 */
	public static String urlDec(String strInputText) throws UnsupportedEncodingException {

		// A null input throws NullPointerException here. These replacements run before decoding,
		// so NUL, "%00" and lowercase "%zz" end up as underscores. Uppercase "%ZZ" is not matched
		// here and is handled by the lone-'%' rule below.
		strInputText = strInputText.replaceAll("\0","_");
		strInputText = strInputText.replaceAll("%00","_");
		strInputText = strInputText.replaceAll("%zz","_");

		String data = strInputText;
		// escape a lone '%' and '+' so they survive decoding
		Pattern pattern = Pattern.compile("%(?![0-9a-fA-F]{2})");
		Matcher matcher = pattern.matcher(data);
		data = matcher.replaceAll("%25");
		pattern = Pattern.compile("[+]");
		matcher = pattern.matcher(data);
		// Without these escapes, URLDecoder would throw IllegalArgumentException on a lone '%' and
		// turn '+' into a space. For example, "50%+x" becomes "50%25%2Bx" and decodes back to
		// "50%+x".
		data = matcher.replaceAll("%2B");

		// ISO-8859-1 maps each %XX byte to one character. A multi-byte sequence such as "%C3%A9"
		// therefore becomes two characters, not one.
		strInputText = URLDecoder.decode(data,"ISO-8859-1");
		
		// This strips NUL and "%00" produced by decoding itself. For example, "%2500" escapes the
		// earlier check, decodes to "%00", and is removed here, leaving nothing.
		strInputText = strInputText.replaceAll("\0","");
		strInputText = strInputText.replaceAll("%00","");

		return strInputText;
	}

	/**
	 * Restore escaped '%' and '+'
	 * @param strInputText
	 * 		  : Input String
	 * @return restored String
	 */
	public static String urlEnc(String strInputText){

		// This is applied to already decoded text, so only literal "%25" and "%2B" sequences
		// change, and other escapes stay as they are. The order matters: "%252B" first becomes
		// "%2B" and then "+".
		strInputText = strInputText.replaceAll("%25", "%");
		strInputText = strInputText.replaceAll("%2B", "+");

		return strInputText;
	}
}
