package sk.minotra.text;

/**
 * Splits a text at any of the delimiter characters; two delimiters in a row give an empty token.
 */
public final class LineTokenizer {
    private final String text;
    private final String delimiters;
    private int position;

    public LineTokenizer(String text, String delimiters) {
        this.text = text;
        this.delimiters = delimiters;
        position = 0;
    }

    public final boolean hasMoreTokens() {
        return position <= text.length() && text.length() > 0;
    }

    public final String nextToken() {
        int end = position;
        while (end < text.length() && delimiters.indexOf(text.charAt(end)) < 0) {
            end++;
        }
        String token = text.substring(position, end);
        position = end + 1;
        return token;
    }
}
