/*
 * Checks the masking calls of USecurityModule against the rule files under
 * WebContent/WEB-INF/sarules, which loadRules parses once before any test runs. The tests cover
 * masking by a named data info, masking by position ranges, the errors for an undefined info or
 * null input, and a mode switched on by the system property "test", in which a rule file that
 * cannot be found raises FileNotFoundException.
 */
package priralio.security.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.FileNotFoundException;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import priralio.security.vulner.SetPolicyFile;

public class USecurityMaskingTest {

	/**
	 * Runs once for the class and is also called by USecurityPrivacyLimitTest. The mocked context
	 * points SetPolicyFile at the project's rule folder, so its static ruleJObjs map holds each
	 * .json file found there.
	 */
	@BeforeClass
	public static void loadRules() {
		ServletContext context = mock(ServletContext.class);
		// The relative path resolves against the working directory, so these tests need the
		// project root as their working directory.
		when(context.getRealPath("/WEB-INF/sarules")).thenReturn(new File("WebContent/WEB-INF/sarules").getAbsolutePath());
		new SetPolicyFile().contextInitialized(new ServletContextEvent(context));
	}

	@Test
	public void reservedInfosMaskByTheirRules() throws Exception {
		// The expected strings follow the shipped MaskingRule.json, so changing that file changes
		// these results.
		assertEquals("123*-****-****-3456", USecurityModule.maskingApply("cardnum", "1234-5678-9012-3456"));
		assertEquals("010-****-5678", USecurityModule.maskingApply("phone", "010-1234-5678"));
		assertEquals("02-****-5678", USecurityModule.maskingApply("phone", "02-1234-5678"));
		assertEquals("+82 10-****-5678", USecurityModule.maskingApply("phone", "+82 10-1234-5678"));
		assertEquals("서울시 강남구 역삼동 ***-**", USecurityModule.maskingApply("address", "서울시 강남구 역삼동 123-45"));
		assertEquals("hon*********@example.com", USecurityModule.maskingApply("email", "hong.gildong@example.com"));
		assertEquals("**-**3456", USecurityModule.maskingApply("serial", "AB-123456"));
		assertEquals("192.168.*.10:****", USecurityModule.maskingApply("ip", "192.168.1.10:8080"));
	}

	@Test
	public void positionRuleMasksItsPositions() throws Exception {
		assertEquals("H*ng", USecurityModule.maskingApply("name", "Hong"));
	}

	@Test
	public void undefinedInfoAndNullInputThrow() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> USecurityModule.maskingApply("nosuch", "abc"));
		assertEquals("<WEB-INF/sarules/MaskingRule.json> <nosuch> This data info is not defined in JSON File.", e.getMessage());
		e = assertThrows(RuntimeException.class, () -> USecurityModule.maskingApply("email", null));
		assertEquals("Input value is null.", e.getMessage());
	}

	@Test
	public void positionsSkipSeparatorsOrSkipChar() throws Exception {
		// Positions are 1-based and inclusive. With "-" as the skip character, positions 4 to 7
		// count only non-separator characters and land on "1234". With "", every character counts,
		// so positions 4 to 8 cover "-1234".
		assertEquals("0**-1234-5678", USecurityModule.maskingApply("010-1234-5678", 2, 3));
		assertEquals("010-****-5678", USecurityModule.maskingApply("010-1234-5678", 4, 7, "-"));
		assertEquals("010*****-5678", USecurityModule.maskingApply("010-1234-5678", 4, 8, ""));
	}

	@Test
	public void testModeReadsRuleFileFromDisk() throws Exception {
		// The finally block clears the property, so later tests run in the normal mode.
		System.setProperty("test", "true");
		try {
			assertEquals("hon*********@example.com", USecurityModule.maskingApply("email", "hong.gildong@example.com"));
			// The three-argument form names the rule file first.
			assertThrows(FileNotFoundException.class, () -> USecurityModule.maskingApply("NoSuchRule", "email", "a@b"));
			// Each read closes its rule file: the process's open files (Linux) do not grow per call.
			File openFiles = new File("/proc/self/fd");
			int before = openFiles.isDirectory() ? openFiles.list().length : 0;
			for (int i = 0; i < 50; i++) {
				USecurityModule.maskingApply("email", "a@b.c");
			}
			// The margin of 10 allows for descriptors the JVM opens on its own. Where
			// /proc/self/fd does not exist, the assertion passes without checking.
			assertTrue(!openFiles.isDirectory() || openFiles.list().length < before + 10);
		} finally {
			System.clearProperty("test");
		}
	}
}
