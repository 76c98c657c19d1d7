/*
 * Splits a string on an exact delimiter string, not a set of characters; a null input yields no
 * tokens.
 */
package sk.minotra.text;

public final class Tokenizer {
   private String remaining;
   private String delimiter;

   public Tokenizer(String s, String delim) {
      remaining = s;
      delimiter = delim;
   }

   public final boolean hasMoreTokens() {
      return this.remaining != null;
   }

   public final String nextToken() {
      String tk = null;
      // Adjacent or trailing delimiters yield empty tokens: "a\n" gives "a" and then "".
      int searchPos = this.remaining.indexOf(this.delimiter);
      if(searchPos != -1) {
         tk = this.remaining.substring(0, searchPos);
         this.remaining = this.remaining.substring(searchPos + this.delimiter.length());
      } else {
         tk = this.remaining;
         this.remaining = null;
      }

      return tk;
   }
}
