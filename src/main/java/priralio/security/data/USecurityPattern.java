/*
 * Supplies masking rules as arrays split on commas from JSON objects that map each data kind to a
 * rule string. retrieveMaskingRule rereads the rule file from disk through loadMaskingRuleFile
 * when the system property "test" is "true", and otherwise takes the object held in
 * SetPolicyFile.ruleJObjs under the rule file name.
 */
package priralio.security.data;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import priralio.security.vulner.SetPolicyFile;

public class USecurityPattern {

	public USecurityPattern() {
		super();
	}

	public static JSONObject loadMaskingRuleFile (String ruleFName) throws FileNotFoundException, IOException, ParseException {
		// JSON parser object to parse read file
		Object obj = null;
		JSONParser parser = new JSONParser();
		// The path is relative to the working directory, and try-with-resources closes the reader
		// even when parsing throws.
		try (FileReader reader = new FileReader("./WebContent/WEB-INF/sarules/"+ruleFName+".json")) {
			obj = parser.parse(reader);
		}

        return (JSONObject) obj;
    }

	public static String[] retrieveMaskingRule (String ruleFName, String info) throws FileNotFoundException, IOException, ParseException {
        JSONObject jsonObject = null;
		String ruleStr = "";
        String[] ruleArr = null;

        // test
        if ( System.getProperty("test") != null && System.getProperty("test").equals("true")) {
            jsonObject = loadMaskingRuleFile(ruleFName);
        }
        else {
            jsonObject = (JSONObject) SetPolicyFile.ruleJObjs.get(ruleFName);
        }

        if (jsonObject != null) {
            // The value must be a string, e.g. "3,6" gives ["3","6"] and "reserved" gives
            // ["reserved"]; a missing key or file object raises RuntimeException.
            ruleStr = (String) jsonObject.get(info);
            if (ruleStr != null) {
                ruleArr = ruleStr.split(",");
            } else {
                throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> <"+ info +"> This data info is not defined in JSON File.");
            }

        } else {
            throw new RuntimeException("<WEB-INF/sarules/"+ruleFName+".json> JSON File is not defined.");
        }

        return ruleArr;
    }
}
