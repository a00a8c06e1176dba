package Sav.TParser;

/**
 * Positions in the text that the parsers read.
 */
public class Fielder
{
  /**
   * The first position at or after pos that is not white space, end at the most.
   */
  public static int passSpace(String text, int pos, int end)
  {
    while ( (pos < end) && Character.isWhitespace(text.charAt(pos)) )
      pos++;
    return pos;
  }
}
