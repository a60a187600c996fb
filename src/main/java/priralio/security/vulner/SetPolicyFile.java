package priralio.security.vulner;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.json.simple.parser.JSONParser;

/**
 * Rule File Load Class
 * <br>
 * Registered as a listener in WEB-INF/web.xml, it loads every rule file of WEB-INF/sarules
 * when the web application starts.
 *
 */
public class SetPolicyFile implements ServletContextListener {

	/**
	 * Parsed rule files by rule name, the file name less ".json" ("MaskingRule.json" under "MaskingRule").
	 */
	public static Map<String, Object> ruleJObjs = new HashMap<String, Object>();

	/**
	 * Rule files load.
	 * @param sce
	 * 		  : ServletContextEvent
	 */
	@Override
	public void contextInitialized(ServletContextEvent sce) {
		File[] ruleFiles = new File(sce.getServletContext().getRealPath("/WEB-INF/sarules")).listFiles();
		for(File ruleFile : ruleFiles) {
			String fileName = ruleFile.getName();
			if(!fileName.endsWith(".json")) {
				continue;
			}
			try (Reader reader = Files.newBufferedReader(ruleFile.toPath())) {
				ruleJObjs.put(fileName.substring(0, fileName.length() - 5), new JSONParser().parse(reader));
			} catch (Exception e) {
				throw new RuntimeException("<WEB-INF/sarules/"+fileName+"> JSON File is not correct.", e);
			}
		}
	}
}
