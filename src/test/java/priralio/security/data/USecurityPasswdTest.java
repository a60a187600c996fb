/*
 * Checks USecurityModule.passwdRuleCheck against the length and kind rules, runs, sequences and
 * the predictable string, and checks its message for a null password.
 */
package priralio.security.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class USecurityPasswdTest {

	@Test
	public void passwdMeetingEveryRuleIsAccepted() {
		assertTrue(USecurityModule.passwdRuleCheck("Tiger#58wolf", "hong"));
		// "tiger58wolf" has 11 characters of 2 kinds, so it passes through the 10-character
		// branch.
		assertTrue(USecurityModule.passwdRuleCheck("tiger58wolf", null));
	}

	@Test
	public void passwdBreakingARuleIsRejected() {
		// In order, these fail because of 7 characters, 9 characters of 2 kinds, "eee", "123",
		// "cba", and "hong" found ignoring case.
		assertFalse(USecurityModule.passwdRuleCheck("Tiger#5", null));
		assertFalse(USecurityModule.passwdRuleCheck("tiger58wo", null));
		assertFalse(USecurityModule.passwdRuleCheck("Tigeeer#58", null));
		assertFalse(USecurityModule.passwdRuleCheck("Tiger#123wolf", null));
		assertFalse(USecurityModule.passwdRuleCheck("Tiger#cbawolf", null));
		assertFalse(USecurityModule.passwdRuleCheck("Hong#58gildong", "HONG"));
	}

	@Test
	public void nullPasswdThrows() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> USecurityModule.passwdRuleCheck(null, "hong"));
		assertEquals("Input value is null.", e.getMessage());
	}
}
