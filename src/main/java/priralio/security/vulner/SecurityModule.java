package priralio.security.vulner;

import javax.servlet.http.HttpServletRequest;

/**
 * Vulnerability Check Class
 * <br>
 * 1. Cross-site scripting (CheckType 1)<br>
 * 2. SQL injection (CheckType 2)<br>
 * 3. Path traversal (CheckType 3)<br>
 *
 */
public class SecurityModule {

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
	 * @return checked String
	 */
	public static String vulnerabilityCheck(HttpServletRequest request, String strInputText, int CheckType,
			String ServiceName, String VulnerabilityName, String EncodeSet) throws Exception {
		if(strInputText == null) {
			throw new RuntimeException("Input value is null.");
		}
		// A container that reads parameters as ISO-8859-1 leaves the bytes of EncodeSet in each char.
		if(EncodeSet != null && !EncodeSet.isEmpty()) {
			strInputText = new String(strInputText.getBytes("ISO-8859-1"), EncodeSet);
		}

		String result = null;
		if(CheckType == 1) {
			result = strInputText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
					.replace("\"", "&quot;").replace("'", "&#39;");
		} else if(CheckType == 2) {
			result = strInputText.replace("'", "''").replace("--", "").replace(";", "");
		} else if(CheckType == 3) {
			// Separators go first, so that none can hide a "..": "./." becomes "", not "..".
			result = strInputText.replace("/", "").replace("\\", "").replace("..", "");
		} else {
			throw new RuntimeException("<"+CheckType+"> This check type is not reserved.");
		}

		if(!result.equals(strInputText)) {
			System.out.println("[" + ServiceName + "] [" + VulnerabilityName + "] " + request.getRemoteAddr() + " : " + strInputText);
		}
		return result;
	}

	/**
	 * Vulnerability Check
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
	 * @return checked String
	 */
	public static String vulnerabilityCheck(HttpServletRequest request, String strInputText, int CheckType,
			String ServiceName, String VulnerabilityName) throws Exception {

		return vulnerabilityCheck(request, strInputText, CheckType, ServiceName, VulnerabilityName, null);
	}
}
