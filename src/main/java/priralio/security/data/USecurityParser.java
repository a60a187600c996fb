/*
 * Masks sensitive text by overwriting chosen characters with the masker character, driven by a
 * rule that USecurityPattern.retrieveMaskingRule looks up from a rule file name and a data kind. A
 * rule made of two comma-separated numbers is passed to the position-based overload, while a rule
 * whose first value is "reserved" selects a fixed built-in scheme for card or account numbers,
 * phones, addresses, emails, serials or IP addresses. Every scheme edits a char array in place, so
 * the result always has the same length as the input. Most schemes count only characters other
 * than '-', '.', space and '_', so separators stay visible between masked characters.
 */
package priralio.security.data;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.simple.parser.ParseException;

public class USecurityParser {

    /**
     * Replacement character used by every reserved scheme and by both position-based overloads.
     */
    private static char masker = '*';

    public USecurityParser() {
        super();
    }

    /**
     * Returns the masked form of data, or throws RuntimeException when the kind is reserved but
     * has no built-in scheme, or when the rule has neither two values nor a leading "reserved".
     */
    public static String maskingApply(String ruleFName, String info, String data) throws FileNotFoundException,
            IOException, ParseException {

        String result = data;
        String[] ruleArr = null;

        ruleArr = USecurityPattern.retrieveMaskingRule(ruleFName, info);

        // A rule such as "3,6" splits into two parts and masks the 3rd through 6th counted
        // characters.
        if (ruleArr.length == 2) { // MaskingApply

            int beginIdx = Integer.parseInt(ruleArr[0]);
            int endIdx = Integer.parseInt(ruleArr[1]);

            result = maskingApply(data, beginIdx, endIdx);

        } else if (ruleArr.length > 0 && "reserved".equalsIgnoreCase(ruleArr[0])) { // 예약어 처리

            // reserved definition
            // cardnum : 신용카드 번호
            // accountnum : 계좌번호
            // phone : 전화번호
            // address : 주소
            // email : 이메일
            if ("cardnum".equals(info) || "accountnum".equals(info)) {

                char[] dataArr = data.toCharArray();
                int dataArrLen = dataArr.length;
                int charLen = 0;
                int charIdx = 0;
                // string Length calculate
                for (int i = 0; i < dataArrLen; i++) {
                    // Separators are not counted, so charLen is the number of meaningful
                    // characters, which decides which branch below applies.
                    if (dataArr[i] != '-' && dataArr[i] != '.' && dataArr[i] != ' ' && dataArr[i] != '_') {
                        charLen++;
                    }
                }

                // Keeps the first three and last four counted characters, e.g.
                // "1234-5678-9012-3456" has 16, so indexes 3 to 11 are masked, giving
                // "123*-****-****-3456".
                if (charLen > 7) {
                    for (int i = 0; i < dataArrLen; i++) {
                        if (dataArr[i] != '-' && dataArr[i] != '.' && dataArr[i] != ' ' && dataArr[i] != '_') {
                            if (2 < charIdx && charIdx < charLen - 4) {
                                dataArr[i] = masker;
                            }
                            charIdx++;
                        }
                    }
                } else if (charLen > 3) {
                    // Four to seven counted characters keep only the first three, e.g. "12345"
                    // becomes "123**".
                    for (int i = 0; i < dataArrLen; i++) {
                        if (dataArr[i] != '-' && dataArr[i] != '.' && dataArr[i] != ' ' && dataArr[i] != '_') {
                            if (2 < charIdx) {
                                dataArr[i] = masker;
                            }
                            charIdx++;
                        }
                    }
                } else {
                    // Three or fewer counted characters are masked entirely.
                    for (int i = 0; i < dataArrLen; i++) {
                        if (dataArr[i] != '-' && dataArr[i] != '.' && dataArr[i] != ' ' && dataArr[i] != '_') {
                            dataArr[i] = masker;
                        }
                    }
                }

                result = String.valueOf(dataArr);

            } else if ("phone".equals(info)) {
                boolean prefixCodeKR = false;
                boolean Seoul = false;
                char[] dataArr = data.toCharArray();
                int dataArrLen = dataArr.length;
                // phoneArr is a scratch copy that is overwritten from index 0 with digits only; it
                // cannot overflow because the digit count never exceeds the input length.
                char[] phoneArr = data.toCharArray();
                int phoneLen = 0;
                int phoneIdx = 0;

// Start ==============================================
// pre-processing
// delete prefix '82' for keep string length to 10,11 or numbersic tel number

// extract tel number
                for (int i = 0; i < dataArrLen; i++) {
                    if (Character.isDigit(dataArr[i])) {
                        phoneArr[phoneLen] = dataArr[i];
                        // The country-code flag is set as soon as the second digit is stored, if
                        // the first two digits are 8 and 2.
                        if (phoneLen == 1 && phoneArr[0] == '8' && phoneArr[1] == '2') {
                            prefixCodeKR = true;
                        }
                        phoneLen += 1;
                    }
                }
                // With fewer than ten digits a leading 82 is treated as part of a local number,
                // not as a country code.
                if (phoneLen < 10) {
                    prefixCodeKR = false;
                }

// convert prefix '82' to '0xx'
// ex) +82 10-1234-5678 -> +K0 10-1234-5678
                if (prefixCodeKR) {
                    // The two digits 82 are treated as one domestic '0', so the digit count drops
                    // by one, e.g. "+82 10-1234-5678" has 12 digits and is masked as if it had 11.
                    phoneLen = phoneLen - 1;
                    int replaceChar = 0;
                    for (int i = 0; i < dataArrLen; i++) {
                        if (Character.isDigit(dataArr[i])) {
                            if (replaceChar == 1) {
                                dataArr[i] = '0';
                                break;
                            }
                            if (replaceChar == 0) {
                                // 'K' is not a digit, so the masking loops below skip it, and the
                                // '0' that replaces the '2' makes the rest read like a domestic
                                // number beginning with 0.
                                dataArr[i] = 'K';
                                replaceChar += 1;
                            }
                        }
                    }
                }

// END ===================================================

// main masking - delete prefix character masking
                if (phoneLen < 5) { // mask the first 4 digits
                    // With at most four digits, the window of the first four masks every digit.
                    for (int i = 0; i < dataArrLen; i++) {
                        if (Character.isDigit(dataArr[i])) {
                            if (phoneIdx < 4) {
                                dataArr[i] = masker;
                            }
                            phoneIdx++;
                        }
                    }
                } else if (phoneLen < 9) { // keep the last 4 digits
                    // Five to eight digits keep the last four, e.g. "123-4567" becomes "***-4567".
                    for (int i = 0; i < dataArrLen; i++) {
                        if (Character.isDigit(dataArr[i])) {
                            if (phoneIdx < phoneLen - 4) {
                                dataArr[i] = masker;
                            }
                            phoneIdx++;
                        }
                    }
                } else if (phoneLen == 9) { // Seoul 02-xxx-xxxx
                    // Nine digits keep the two area digits and the last four, e.g. "02-123-4567"
                    // becomes "02-***-4567".
                    for (int i = 0; i < dataArrLen; i++) {
                        if (Character.isDigit(dataArr[i])) {
                            if (1 < phoneIdx && phoneIdx < 5) {
                                dataArr[i] = masker;
                            }
                            phoneIdx++;
                        }
                    }
                } else if (phoneLen == 10) { // execept check 10xx-xxx-xxxx 032-000-0000 like this
                    for (int i = 0; i < dataArrLen; i++) {
                        if (Character.isDigit(dataArr[i])) {
                            // A second digit of '2' marks the two-digit area code, which is
                            // checked before this digit could be masked, e.g. "02-1234-5678"
                            // becomes "02-****-5678", while "031-123-4567" becomes "031-***-4567".
                            if (phoneIdx == 1 && dataArr[i] == '2') {
                                Seoul = true;
                            }
                            if (Seoul == true && 1 < phoneIdx && phoneIdx < 6) {
                                dataArr[i] = masker;
                            }
                            if (Seoul == false && 2 < phoneIdx && phoneIdx < 6) {
                                dataArr[i] = masker;
                            }
                            phoneIdx++;
                        }
                    }
                } else if (phoneLen > 10) { // mask the 4 digits before the last 4
                    for (int i = 0; i < dataArrLen; i++) {
                        if (Character.isDigit(dataArr[i])) {
                            // Masks the four digits just before the last four, e.g.
                            // "010-1234-5678" (11 digits) masks indexes 3 to 6 to give
                            // "010-****-5678", and longer numbers shift the window right.
                            if (phoneLen - 9 < phoneIdx && phoneIdx < phoneLen - 4) {
                                dataArr[i] = masker;
                            }
                            phoneIdx++;
                        }
                    }
                }

// post-processing - recovery prefix code [+82 to 0]
                // recovery
                if (prefixCodeKR) {
                    // Restores the country code by turning 'K' back into '8' and the first
                    // remaining digit, the inserted '0', back into '2'. This works because 'K'
                    // always comes before that digit, so "+K0 10-****-5678" becomes "+82
                    // 10-****-5678".
                    for (int i = 0; i < dataArrLen; i++) {
                        if (Character.isDigit(dataArr[i])) {
                            dataArr[i] = '2';
                            break;
                        }
                        if (dataArr[i] == 'K') {
                            dataArr[i] = '8';
                        }
                    }
                }
                result = String.valueOf(dataArr);

            } else if ("address".equals(info)) {
                // Splitting on single spaces yields empty tokens for repeated spaces, and adding
                // those back as spaces keeps basicAddr aligned character by character with data,
                // so its length is a valid index into dataArr.
                String[] dataSplitArr = data.split(" ");
                int dataArrLen = dataSplitArr.length;
                char[] dataArr = data.toCharArray();
                int dataLen = dataArr.length;
                int addrMaskingBeginIdx = 0;

                String basicAddr = "";

                for (int i = 0; i < dataArrLen; i++) {
                    String tmp = dataSplitArr[i];
                    if (tmp.length() == 0) {
                        basicAddr += " ";
                    } else {
                        basicAddr += tmp;
                        String lastChar = tmp.substring(tmp.length() - 1);

                        // A word holding "(법)" or "(행)" ends the scan, and masking starts right
                        // after it.
                        if (-1 < tmp.indexOf("(법)") || -1 < tmp.indexOf("(행)")) {
                            addrMaskingBeginIdx = basicAddr.length();
                            break;
                        } else {

                            if ("읍".equals(lastChar) || "면".equals(lastChar)) {
                                // 읍면은 다음 word가 ~동, ~리 ~가, ~개 로 끝날경우 동리까지 포함하여 '동'을 마스킹해 준다.
                                int k = i;
                                // Scans later words and sets the start just after this word if any
                                // later non-empty word lacks one of the listed endings; the outer
                                // loop still goes on, so a later matching word overrides that
                                // start.
                                while (++k < dataArrLen) {
                                    String tmp2 = dataSplitArr[k];
                                    if (tmp2.length() > 0) {
                                        String nextChar = tmp2.substring(tmp2.length() - 1);

                                        if (!("가".equals(nextChar) || "길".equals(nextChar) || "동".equals(nextChar)
                                                || "로".equals(nextChar) || "리".equals(nextChar)
                                                || "개".equals(nextChar))) {
                                            addrMaskingBeginIdx = basicAddr.length();
                                        }
                                    }
                                }
                            } else if ("가".equals(lastChar) || "길".equals(lastChar) || "동".equals(lastChar)
                                    || "로".equals(lastChar) || "리".equals(lastChar) || "개".equals(lastChar)) {
                                // For example, in "서울특별시 강남구 역삼동 123-45" the word "역삼동" ends in
                                // "동", so the start is 13 and the rest becomes "***-**".
                                addrMaskingBeginIdx = basicAddr.length();
                                break;
                            }
                        }
                        basicAddr += " ";
                    }
                }

                // Masking apply
                if (addrMaskingBeginIdx == 0) {
                    // 기준주소가 없다면 전체 대상으로 숫자를 마스킹
                    int replaceCnt = 0;
                    // Without any reference word, only digits are masked across the whole address.
                    for (int i = 0; i < dataLen; i++) {
                        if (Character.isDigit(dataArr[i])) {
                            dataArr[i] = masker;
                            replaceCnt++;
                        }
                    }
                    // If there were no digits and the address is longer than nine characters, the
                    // last three non-separator characters are masked instead.
                    if (replaceCnt == 0 && dataLen > 9) {
                        for (int i = dataLen - 1; i > -1; i--) {
                            if (dataArr[i] != '-' && dataArr[i] != '.' && dataArr[i] != ' ' && dataArr[i] != '_') {
                                dataArr[i] = masker;
                                if (++replaceCnt == 3) {
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // 있다면 기준주소 뒤에 있는것들만 마스킹
                    for (int i = addrMaskingBeginIdx; i < dataLen; i++) {
                        // The start index falls on the space after the reference word, which is
                        // skipped like the other separators.
                        if (dataArr[i] != '-' && dataArr[i] != '.' && dataArr[i] != ' ' && dataArr[i] != '_') {
                            dataArr[i] = masker;
                        }
                    }
                }
                result = String.valueOf(dataArr);

            } else if ("email".equals(info)) {
                char[] dataArr = data.toCharArray();
                int dataArrLen = dataArr.length;
                // Only the last '@' splits the address, and with no '@' the whole string is
                // treated as the local part.
                int atIdx = data.lastIndexOf('@');
                if (atIdx < 0) {
                    atIdx = dataArrLen;
                }

                if (atIdx < 4) {
                    for (int i = 0; i < atIdx; i++) {
                        dataArr[i] = masker;
                    }
                } else {
                    for (int i = 3; i < atIdx; i++) {
                        dataArr[i] = masker;
                    }
                }

                result = String.valueOf(dataArr);

            } else if ("serial".equals(info)) {
                // 요걸 serial로 정의 해야 할지 '사람이름' or '사용자이름' 등의 이름으로 정의헤야 할지
                char[] dataArr = data.toCharArray();
                int dataArrLen = dataArr.length;
                int charLen = 0;
                int charIdx = 0;

                // string Length calculate
                for (int i = 0; i < dataArrLen; i++) {
                    if (dataArr[i] != '-' && dataArr[i] != '.' && dataArr[i] != ' ' && dataArr[i] != '_') {
                        charLen++;
                    }
                }

                // Fewer than five counted characters are all masked; otherwise only the last four
                // stay, e.g. "AB-123456" (8 counted) becomes "**-**3456".
                if (charLen < 5) { // mask everything
                    for (int i = 0; i < dataArrLen; i++) {
                        if (dataArr[i] != '-' && dataArr[i] != '.' && dataArr[i] != ' ' && dataArr[i] != '_') {
                            dataArr[i] = masker;
                        }
                    }
                } else {
                    for (int i = 0; i < dataArrLen; i++) {
                        if (dataArr[i] != '-' && dataArr[i] != '.' && dataArr[i] != ' ' && dataArr[i] != '_') {
                            if (charIdx < charLen - 4) {
                                dataArr[i] = masker;
                            }
                            charIdx++;
                        }
                    }
                }

                result = String.valueOf(dataArr);
            } else if ("ip".equals(info)) {
                // mask the third octet and any port after the last ':'
                char[] dataArr = data.toCharArray();
                int dataArrLen = dataArr.length;
                int dotCnt = 0;
                int colonIdx = -1;

                for (int i = 0; i < dataArrLen; i++) {
                    if (dataArr[i] == '.') {
                        dotCnt++;
                    }
                    if (dotCnt == 2 && dataArr[i] != '.') {
                        dataArr[i] = masker;
                    }
                }

                colonIdx = data.lastIndexOf(":");
                // lastIndexOf gives -1 when there is no colon, so the increment yields 0 and this
                // is skipped; otherwise everything after the last colon is masked, e.g. ":8080"
                // becomes ":****".
                if (++colonIdx > 0) {
                    for (int i = colonIdx; i < dataArrLen; i++) {
                        dataArr[i] = masker;
                    }
                }
                result = String.valueOf(dataArr);

            } else {
                // The rule is marked reserved, but this data kind has no built-in scheme.
                throw new RuntimeException("<WEB-INF/sarules/" + ruleFName + ".json> <" + info
                        + "> This data info is not reserved.");
            }

        } else {
            // Reached for rules such as a single non-reserved value or three comma-separated
            // values.
            throw new RuntimeException("<WEB-INF/sarules/" + ruleFName + ".json> JSON File is not correct.");
        }

        return result;
    }

    /**
     * Counts non-separator characters from 1 and masks those with positions from beginIdx to
     * endIdx inclusive, e.g. "123-4567" with 2 and 4 becomes "1**-*567". A range past the count,
     * or with begin greater than end, masks nothing.
     */
    public static String maskingApply(String data, int beginIdx, int endIdx) {
        char[] dataArr = data.toCharArray();
        int dataArrLen = dataArr.length;
        int charIdx = 0;

        for (int i = 0; i < dataArrLen; i++) {
            if (dataArr[i] != '-' && dataArr[i] != '.' && dataArr[i] != ' ' && dataArr[i] != '_') {
                if (beginIdx <= ++charIdx && charIdx <= endIdx) {
                    dataArr[i] = masker;
                }
            }
        }
        return String.valueOf(dataArr);
    }

    public static String maskingApply(String data, int beginIdx, int endIdx, String skipChar) {
        char[] dataArr = data.toCharArray();
        int dataArrLen = dataArr.length;
        int charIdx = 0;

        for (int i = 0; i < dataArrLen; i++) {

            int skipYn = 0;
            if (skipChar != null) {
                char[] skipCharArr = skipChar.toCharArray();
                for (int j = 0; j < skipCharArr.length; j++) {
                    if (dataArr[i] == skipCharArr[j]) {
                        skipYn++;
                    }
                }
            }
            if (skipYn == 0) { //  skipping for skipChar
                if (beginIdx <= ++charIdx && charIdx <= endIdx) {
                    dataArr[i] = masker;
                }
            }
        }
        return String.valueOf(dataArr);
    }
}
