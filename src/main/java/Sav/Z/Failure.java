package Sav.Z;

/**
 * A failure while executing: it marks its statement and reports the exception with its line.
 */
class Failure
{
  Failure(Exception exc, Statement stm, int position)
  {
    stm.hasFailure = true;
    Error.report(stm, position, exc.toString());
  }
  
  Failure(Session session, Exception exc, int line, int position)
  {
    session.warn("line " + line + ": " + exc);
  }
}
