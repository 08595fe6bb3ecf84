/*
 * Orders strings so that runs of digits compare by numeric size while other text compares as
 * ordinary strings. compare uses nextChunk to split both strings into alternating digit and
 * non-digit runs. It compares the runs pairwise and returns at the first pair that differs.
 */
package app.core;

import java.util.Comparator;

public class NumericStringComparator implements Comparator<String> {

    @Override
    public int compare(String s1, String s2) {
        // Null on either side counts as equal, so a null does not throw but also does not sort to
        // either end.
        if (s1 == null || s2 == null) {
            return 0;
        } else {
            int len1 = s1.length();
            int len2 = s2.length();
            int index1 = 0;
            int index2 = 0;
            while (index1 < len1 && index2 < len2) {
                String ss1 = nextChunk(s1, len1, index1);
                index1 += ss1.length();
                String ss2 = nextChunk(s2, len2, index2);
                index2 += ss2.length();
                // 如果有数字
                int result;
                // Digit runs compare by length first. For "file2" vs "file10", the "file" runs are
                // equal, then "2" vs "10" gives 1-2 = -1, so file2 sorts first. Runs of equal
                // length compare digit by digit, so "25" vs "29" returns '5'-'9' = -4.
                if (isDigit(ss1.charAt(0)) && isDigit(ss2.charAt(0))) {
                    result = ss1.length() - ss2.length();
                    if (result == 0) {
                        for (int i = 0; i < ss1.length(); i++) {
                            result = ss1.charAt(i) - ss2.charAt(i);
                            if (result != 0) {
                                return result;
                            }
                        }
                    }
                } else {
                    // When only one run is digits, or neither is, String.compareTo decides.
                    result = ss1.compareTo(ss2);
                }

                if (result != 0)
                    return result;
            }
            // Reached when one string runs out with all runs equal, so the shorter one sorts
            // first. For example, "a1" vs "a1b" gives 2-3 = -1. Empty strings skip the loop
            // entirely.
            return len1 - len2;
        }
    }


    public final boolean isDigit(char ch) {
        // 48 to 57 are the ASCII codes of '0' to '9', so other Unicode digits count as non-digits.
        return ch >= 48 && ch <= 57;
    }

    /**
     * Returns the run of digits or non-digits that starts at startOffset.
     **/
    public final String nextChunk(String string, int length, int startOffset) {
        // Requires startOffset < length, or charAt throws. The result always has at least one
        // char, which compare relies on when it calls charAt(0).
        int offset = startOffset;
        StringBuilder sb = new StringBuilder();

        char ch = string.charAt(offset);
        sb.append(ch);
        offset++;
        boolean digit = isDigit(ch);

        if (digit) {
            while (offset < length) {
                ch = string.charAt(offset);
                if (!isDigit(ch)) {
                    break;
                }
                sb.append(ch);
                offset++;
            }
        } else {
            while (offset < length) {
                ch = string.charAt(offset);
                if (isDigit(ch)) {
                    break;
                }
                sb.append(ch);
                offset++;
            }
        }

        return sb.toString();
    }
}
