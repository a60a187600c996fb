/*
 * Each call is expected to log a row and report whether the user's summed count stays within the
 * rules. The tests check that sums are per user, that entries with ids count only rows with those
 * ids, that an added condition narrows the sum, and the errors for a negative count and an unknown
 * term unit. Rows stay in the database between calls, so a second call sees the first.
 */
package priralio.security.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.simple.parser.JSONParser;
import org.junit.BeforeClass;
import org.junit.Test;

import priralio.security.vulner.SetPolicyFile;

/**
 * Runs on the shipped PrivacyLimit.json and H2 setting; each test has its own user ids.
 */
public class USecurityPrivacyLimitTest {

	@BeforeClass
	public static void loadRules() {
		// Reuses the masking loader, which also puts PrivacyLimit into ruleJObjs.
		USecurityMaskingTest.loadRules();
	}

	@Test
	public void totalLimitCountsOnlyTheUsersOwnRows() {
		assertTrue(USecurityModule.logPrivacyCheck("total-a", "127.0.0.1", "R9", "G9", "M9", "E9", 600));
		// The first call passes and the second fails, so the total threshold lies between 600 and
		// 1199: sums of 600 pass, 1200 fails.
		assertFalse(USecurityModule.logPrivacyCheck("total-a", "127.0.0.1", "R9", "G9", "M9", "E9", 600));
		// Another user's sum starts from zero.
		assertTrue(USecurityModule.logPrivacyCheck("total-b", "127.0.0.1", "R9", "G9", "M9", "E9", 600));
	}

	@Test
	public void entryWithIdsCountsOnlyRowsOfItsIds() {
		// roleDetail R1/G1/M1/E1 allows 100 an hour.
		assertTrue(USecurityModule.logPrivacyCheck("detail-a", "127.0.0.1", "R1", "G1", "M1", "E1", 60));
		// 60 + 60 = 120, which is over the 100 allowed.
		assertFalse(USecurityModule.logPrivacyCheck("detail-a", "127.0.0.1", "R1", "G1", "M1", "E1", 60));
		assertTrue(USecurityModule.logPrivacyCheck("detail-b", "127.0.0.1", "R1", "G1", "M1", "E2", 90));
		// The E2 row does not count toward the E1 entry, so its sum is 90, not 180.
		assertTrue(USecurityModule.logPrivacyCheck("detail-b", "127.0.0.1", "R1", "G1", "M1", "E1", 90));
	}

	@Test
	public void conditionNarrowsTheSum() {
		assertTrue(USecurityModule.logPrivacyCheck("cond-a", "127.0.0.1", "R9", "G9", "M9", "E9", 600, "a", "", "", false, ""));
		// Passes because the condition leaves out the first row, giving a sum of 600 rather than
		// 1200.
		assertTrue(USecurityModule.logPrivacyCheck("cond-a", "127.0.0.1", "R9", "G9", "M9", "E9", 600, "b", "", "", true, "DESCRIPTION = 'b'"));
	}

	@Test
	public void negativeCountAndUnknownTermUnitThrow() throws Exception {
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> USecurityModule.logPrivacyCheck("neg-a", "127.0.0.1", "R9", "G9", "M9", "E9", -1));
		assertEquals("Input <cnt> is not avalible negative number.", e.getMessage());
		// Placed straight into the static map, so no file is needed. The entry stays there for
		// later tests in the same JVM.
		SetPolicyFile.ruleJObjs.put("BadUnit", new JSONParser().parse("{\"total\": [{\"term\": \"1\", \"termUnit\": \"W\", \"threshold\": \"1\"}]}"));
		e = assertThrows(RuntimeException.class,
				() -> USecurityModule.logPrivacyCheck("BadUnit", "unit-a", "127.0.0.1", "R9", "G9", "M9", "E9", 1, "", "", ""));
		assertEquals("<WEB-INF/sarules/BadUnit.json> <termUnit> This data info is not reserved.", e.getMessage());
	}
}
