package Sav.Z;

import Sav.Processor.Association;
import Sav.Processor.Long1;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * The start: java Sav.Z.Session [-q] [-c] [FILE] runs the script in FILE, or on standard input.
 * Status lines and reports go to standard error, each statement's values to standard output; -q
 * hides the status lines, -c prints the corrected script instead of executing it.
 */
public class Session
{
  boolean      scr_modify;
  boolean      quiet;
  int          scriptLine;
  String       process;
  PrintStream  out = System.out;
  PrintStream  err = System.err;
  Base         db = new Base();
  Handler      dbh = new Handler();
  Comm         comm = new Comm();
  
  
  public static void main(String[] args) throws IOException
  {
    Session session = new Session();
    boolean correct = false;
    InputStream in = System.in;
    for (String arg : args)
      if (arg.equals("-q"))
        session.quiet = true;
      else if (arg.equals("-c"))
        correct = true;
      else
        in = new FileInputStream(arg);
    Script script = new Script(new String(in.readAllBytes()));
    if (correct)
    {
      script.analyse(session);
      session.out.print(script.correct());
    }
    else
      script.execute(session);
    System.exit(script.hasWarnings()? 1: 0);
  }
  
  boolean hideScriptStatus()
  {
    return quiet;
  }
  
  void setProcess(String process)
  {
    this.process = process;
    err.println(process);
  }
  
  void clearProcess()
  {
    process = null;
  }
  
  int getScriptLine()
  {
    return scriptLine;
  }
  
  void setScriptLine(int line)
  {
    scriptLine = line;
  }
  
  void clearScriptLine()
  {
    scriptLine = 0;
  }
  
  void warn(String message)
  {
    err.println(message);
  }
  
  void print(Association values)
  {
    out.println(String.join(", ", values));
  }
  
  /**
   * The data base that scripts run on: none is modifiable here, and base is the memory allowance
   * that Memory.control holds a script to.
   */
  class Base
  {
    Long1 base = new Long1(Runtime.getRuntime().maxMemory() / 2);
    
    boolean isModifiable()
    {
      return false;
    }
  }
  
  /**
   * Hands on what the executed statements delivered, and fails when that output failed.
   */
  class Handler
  {
    void closeExecuted() throws IOException
    {
      out.flush();
      if (out.checkError())
        throw new IOException("Output failed");
    }
  }
  
  /**
   * The session's output: off once it can no longer be written, such as a closed pipe.
   */
  class Comm
  {
    boolean isOff()
    {
      return out.checkError();
    }
  }
}
