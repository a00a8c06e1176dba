package Sav.Z;

/**
 * An error found while analysing: it marks its statement and reports the message with the line
 * and column of the position, through the session.
 */
class Error
{
  Error(Statement stm, int position, String message)
  {
    stm.hasError = true;
    report(stm, position, message);
  }
  
  Error(Session session, Exception exc, int line, int position)
  {
    session.warn("line " + line + ": " + exc);
  }
  
  /**
   * The line counts the newlines from the statement's start; a line's first char is column 1.
   */
  static void report(Statement stm, int position, String message)
  {
    int line = stm.lineNumber;
    for (int i = stm.begin; i < position; i++)
      if (stm.text.charAt(i) == '\n')
        line++;
    int column = position - stm.text.lastIndexOf('\n', position - 1);
    stm.scr.session.warn("line " + line + ", column " + column + ": " + message);
  }
}
