/*
 * Runs scripts through a Session whose output and error streams are captured, then checks the
 * reports on error, the values on output and the text that correct() rebuilds. The same two
 * buffers serve every run, so taken must clear them between runs.
 */
package Sav.Z;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ScriptTest
{
  static final String FAULTY = "a, b;\n\"a\" b;\n$$x;\n*abc;\na/:b;\n[a, b;\n;\n";
  /**
   * Columns count from 1 at the start of the line: in "\"a\" b" the quote, a and quote fill
   * columns 1 to 3, the space column 4, so the b reported as missing its copula is at column 5.
   */
  static final String ERRORS = "line 2, column 5: Missing copula\n"
      + "line 3, column 2: Duplicate $ symbol\n"
      + "line 3, column 3: Missing copula\n"
      + "line 4, column 2: Missing copula for non-commercial version\n"
      + "line 5, column 2: Unexpected '/' divider before ':'\n"
      + "line 6, column 6: Missing ']'\n";
  
  ByteArrayOutputStream out = new ByteArrayOutputStream();
  ByteArrayOutputStream err = new ByteArrayOutputStream();
  
  Script run(String text, boolean quiet)
  {
    Session session = new Session();
    session.quiet = quiet;
    session.out = new PrintStream(out, true);
    session.err = new PrintStream(err, true);
    Script script = new Script(text);
    script.execute(session);
    return script;
  }
  
  /**
   * Hands back what the stream collected and empties it, so the next check sees only the next run.
   */
  String taken(ByteArrayOutputStream stream)
  {
    String text = stream.toString();
    stream.reset();
    return text;
  }
  
  @Test
  public void analysingReportsEachErrorOnceWithItsLineAndDoesNotExecute()
  {
    Script script = run(FAULTY, false);
    // Without quiet, the status lines come first; no output and no executing line follow, because
    // analysis found errors.
    assertEquals("SCRIPT: a, b;...\nAnalyzing script...\n" + ERRORS, taken(err));
    assertEquals(7, script.countStatements());
    assertEquals(6, script.statements()[5].getLineNumber());
    assertTrue(script.hasWarnings());
    run(FAULTY, true);
    assertEquals(ERRORS, taken(err));
    assertEquals("", taken(out));
  }
  
  @Test
  public void correctShowsHowEachStatementWasRead()
  {
    Script script = run(FAULTY, true);
    // Each statement is rebuilt as it was read: spaces after commas vanish, a missing copula shows
    // as ':', statements with errors end in " <!>" and the empty one in " <?>".
    assertEquals("a,b;\n\"a\":b; <!>\n$:x; <!>\n*:abc; <!>\na:b; <!>\n[a,b; <!>\n; <?>\n",
        script.correct());
  }
  
  @Test
  public void closersAndPositionsAcrossLines()
  {
    run("a];\n[b\n);\n{d", true);
    assertEquals("line 1, column 2: Unexpected ']'\nline 3, column 1: Missing ']'\n"
        + "line 4, column 3: Missing '}'\n", taken(err));
  }
  
  @Test
  public void executePrintsEachStatementsValuesInOrder()
  {
    // Quotes, the '$' and the '#' are dropped, a nested bracket delivers each of its values, and
    // '>' starts a new statement, whose "c d" prints as two values.
    Script script = run("hello, \"big world\", 'q', $name, #42, *;\n[a, {b}] > c d", true);
    assertEquals("hello, big world, q, name, 42, *\na, b\nc, d\n", taken(out));
    assertFalse(script.hasWarnings());
  }
  
  @Test
  public void quantityCountsItsBracketsValues()
  {
    // The inner bracket delivers b and c separately, so the count is 4; q[] prints 0.
    run("quantity[a, [b, c], d]; q[]", true);
    assertEquals("4\n0\n", taken(out));
  }
  
  @Test
  public void oneGivesTheFirstValue()
  {
    run("one[x, y]; o[]", true);
    // o[] gives no value, so its statement prints an empty line.
    assertEquals("x\n\n", taken(out));
  }
  
  @Test
  public void javaCallsGiveWhatTheMethodOrConstructorReturns()
  {
    run("java.lang.System(getProperty)[\"user.home\"]; java.lang.String()[\"abc\"]", true);
    assertEquals(System.getProperty("user.home") + "\nabc\n", taken(out));
  }
  
  @Test
  public void aFailingCallIsReportedAndStopsTheScript()
  {
    Script script = run("a;\nno.such.Thing(x)[\"y\"];\nb", true);
    assertEquals("a\n", taken(out));
    assertEquals("line 2, column 1: java.lang.ClassNotFoundException: no.such.Thing\n", taken(err));
    assertTrue(script.hasFailures());
    // The failure aborts the whole statement, so even its earlier values are not printed.
    run("java.lang.System(nope)[\"x\"]; b", true);
    assertEquals("", taken(out));
    assertEquals("line 1, column 1: java.lang.NoSuchMethodException: java.lang.System.nope(java.lang.String)\n",
        taken(err));
  }
}
