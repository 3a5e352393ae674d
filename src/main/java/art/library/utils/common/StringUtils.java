package art.library.utils.common;

import java.util.StringTokenizer;

public class StringUtils {

    /**
     * The delimiter is a set of characters and empty tokens are dropped: "a,,b" with "," gives [a,
     * b]. Null text gives an empty array.
     */
    public static String[] getStringTokens(String text, String delimiter) {
        if (text == null) {
            return new String[0];
        }
        StringTokenizer tokenizer = new StringTokenizer(text, delimiter);
        String[] result = new String[tokenizer.countTokens()];
        for (int i = 0; i < result.length; i++) {
            result[i] = tokenizer.nextToken();
        }
        return result;
    }
}
