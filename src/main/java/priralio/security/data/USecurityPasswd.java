package priralio.security.data;

import java.util.regex.Pattern;

/**
 * Passwd Rule Check Class
 *
 */
public class USecurityPasswd {

	/**
	 * Passwd rule check.
	 * <br>
	 * 1. 8 characters of 3 kinds (upper, lower, digit, other), or 10 characters of 2 kinds<br>
	 * 2. no character repeated 3 times in a row ("aaa")<br>
	 * 3. no 3 consecutive characters up or down ("abc", "321")<br>
	 * 4. predictableStr not contained, ignoring case<br>
	 * @param passwd
	 * 		  : input passwd
	 * @param predictableStr
	 * 		  : predictable string (user id, birth date), null or "" for none
	 * @return boolean
	 */
	public static boolean passwdRuleCheck(String passwd, String predictableStr) {
		int kinds = 0;
		for(String kind : new String[] {"[A-Z]", "[a-z]", "[0-9]", "[^A-Za-z0-9]"}) {
			if(Pattern.compile(kind).matcher(passwd).find()) {
				kinds++;
			}
		}
		if(!((passwd.length() >= 8 && kinds >= 3) || (passwd.length() >= 10 && kinds >= 2))) {
			return false;
		}

		// Two equal steps of 0 are a repeat, of 1 or -1 a sequence.
		char[] passwdArr = passwd.toCharArray();
		for(int i = 2; i < passwdArr.length; i++) {
			int step = passwdArr[i] - passwdArr[i - 1];
			if(step == passwdArr[i - 1] - passwdArr[i - 2] && -1 <= step && step <= 1) {
				return false;
			}
		}

		if(predictableStr != null && !predictableStr.isEmpty()
				&& passwd.toLowerCase().contains(predictableStr.toLowerCase())) {
			return false;
		}
		return true;
	}
}
