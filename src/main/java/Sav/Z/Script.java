/*
 * Holds a script's source, splits it into Statements in analyse and runs them in order in execute.
 * analyse counts newlines in the space between statements so each Statement gets its line number,
 * and it records whether any statement had errors. execute reuses the analysis when isAnalyzed
 * allows and skips scripts with errors or no statements. Throughout, it keeps the session's
 * script-line and process status updated.
 */
package Sav.Z;

import Sav.Processor.DataList;
import Sav.Processor.Long1;
import Sav.Processor.Memory;
import Sav.TParser.Fielder;

import java.io.IOException;

public class Script implements Lexis
{
  /**
   * Session the current analysis belongs to, compared by isAnalyzed.
   */
  Session     session;
  DataList    stmList;
  String      text;
  boolean     isAnalyzed;
	boolean     hasError;
	boolean     hasFailure;
  /**
   * dbModify is the database's modifiability at analysis time. modify, set from the statements,
   * decides in isAnalyzed whether a change in that modifiability forces a new analysis.
   */
  boolean     dbModify;
  boolean     modify;
  int         modifyCount;
  
	
	public Script(String text)
	{
		this.text = text;
		stmList = new DataList();
	}
	
	synchronized void analyse(Session sess)
	{
    session = sess;
    dbModify = session.scr_modify = sess.db.isModifiable();
    if ( !session.hideScriptStatus() )
    {
      StringBuffer titleStr = new StringBuffer("SCRIPT: ");
      final int maxSize = 69;
      // The title shows the first line, or up to 69 characters when there is no newline, plus
      // "..." when cut: a 100-character single line shows 69 characters and "...".
      int size = text.indexOf('\n');
      if (size < 0)
        if (text.length() > maxSize)
          size = maxSize;
        else
          size = text.length();
      titleStr.append(text.substring(0, size));
      if (size < text.length())
        titleStr.append("...");
      sess.setProcess(titleStr.toString());
      sess.setProcess("Analyzing script...");
    }
		stmList = new DataList();
		hasError = false;
		Statement stm;
		int end = text.length();
    int lineNumber = session.getScriptLine();
		// lineNum1 keeps the session's line for restoring at the end; the script is shown one line
		// further on.
		int lineNum1 = lineNumber++;
		if ( !session.hideScriptStatus() )
		  session.setScriptLine(lineNumber);
		int pos = 0;
		modifyCount = 0;
		modify = false;
		try 
		{
		  // Leading space is skipped first, counting newlines so the first statement gets its true
		  // line.
		  int next_pos = Fielder.passSpace(text, pos, end);
		  while (pos < next_pos)
		  {
		    if (text.charAt(pos) == '\n')
		      lineNumber++;
		    pos++;
		  }
	    if ( !session.hideScriptStatus() )
	      session.setScriptLine(lineNumber);
  		while (pos < end)
  		{
        stm = new Statement(lineNumber, text, pos);
        stm.scr = this;
        stmList.add(stm);
        stm.analyse(session);
        // Errors accumulate, and analysis continues past a statement with errors.
        hasError |= stm.hasErrors();
        // modify is set by a modifying statement while modifyCount is still zero.
        if ( stm.modify && (modifyCount == 0) )
          modify = true;
        next_pos = stm.end();
        next_pos = Fielder.passSpace(text, next_pos, end);
        while (pos < next_pos)
        {
          if (text.charAt(pos) == '\n')
            lineNumber++;
          pos++;
        }
        if (!session.hideScriptStatus())
          session.setScriptLine(lineNumber);
  		}
		}
		catch (ZException exc)
		{
			// A ZException only flags an error; other exceptions are printed and recorded as an
			// Error at the current line and position.
			hasError = true;
		}		
		catch (Exception exc) 
		{
      exc.printStackTrace();
			hasError = true;
			new Error(session, exc, lineNumber, pos);
		}		
    if ( !session.hideScriptStatus() )
    {
      session.clearScriptLine();
      session.setScriptLine(lineNum1);
      session.clearProcess();
    }
		isAnalyzed = true;
	}  // End: analyse()
	boolean isAnalyzed(Session sess)
	{
		// An analysis is reused only for the same session and, when modify is set, only while the
		// database's modifiability matches the value captured then.
		return ( (isAnalyzed) && (session == sess) && ( (!modify) || (dbModify == sess.db.isModifiable()) ) ); 
	}
  
  synchronized void execute(Session sess) 
	{
    hasFailure = false;
    Statement stm = null;
    Statement stm1 = null;
    if (!isAnalyzed(sess))
      analyse(sess); 
    if (!hasStatements())
      return;
		if (hasErrors())
			return;
    int lineNumber = session.getScriptLine();
    int lineNum1 = lineNumber++;
		if ( !session.hideScriptStatus() )
		  session.setScriptLine(lineNumber);
		try 
		{  
      if ( !session.hideScriptStatus() )
        session.setProcess("Executing script...");
      // After each statement, Memory.control receives this base and the database's base.
      Long1 base = Memory.init();
      stm1 = (Statement)stmList.getFirst();
      stm = stm1; 
  		// Execution stops early once the session's comm reports off.
  		while ( (stm != null) && (!session.comm.isOff()) )
  		{
        lineNumber = stm.getLineNumber();
        if ( !session.hideScriptStatus() )
          session.setScriptLine(lineNumber);
    		stm.execute(session);
        hasFailure |= stm.hasFailures();
        Memory.control(base, session.db.base);
        stm = (Statement)stmList.getNext();
  		}
		} 
		catch (ZException exc)
		{
			hasFailure = true;
		}      
		catch (Exception exc)
		{
      exc.printStackTrace();
			hasFailure = true;
			new Failure(session, exc, 
          lineNumber, stm.expressBegin());      
		} 
    // closeExecuted is attempted after every run, including a failed one; its IOException is
    // reported against the first statement.
    try
    {
      session.dbh.closeExecuted();
    }
		catch (IOException exc)
		{
      exc.printStackTrace();
			hasFailure = true;
			new Failure(session, exc, 
          lineNum1, stm1.expressBegin());      
		} 
    if ( !session.hideScriptStatus() )
    {
      session.clearScriptLine();
      session.setScriptLine(lineNum1);
      session.clearProcess();
    }
  } // End: execute()
  
	public String getText()
	{
		return text;
	}

	
	public Statement[] statements()
	{
		// Null until analyse has run; otherwise the statements in list order.
		if (!isAnalyzed)
			return null;
		
		int sz = stmList.size();
		Statement[] stmArr = new Statement[sz];
		Statement stm = (Statement)stmList.getFirst();

		for (int i = 0; i < sz; i++)
		{
			stmArr[i] = stm;
			stm = (Statement)stmList.getNext();
		}
		return stmArr;
	}

	public boolean hasStatements()
	{
		return !stmList.isEmpty();
	}

	public int countStatements()
	{
		return stmList.size();
	}

  /**
   * True when analysis found errors or the last execution had failures.
   */
  public boolean hasWarnings()
  {
    return this.hasErrors() || this.hasFailures();
  }
  
  public boolean hasErrors()
	{
		return hasError;
	}

	public boolean hasFailures()
	{
		return hasFailure;
	}

  
	/**
	 * Rebuilds the text from each statement's right expression, one per line with the platform
	 * separator. An empty statement ends with "; <?>", one with errors with "; <!>", and the rest
	 * with ";". Returns null before analysis.
	 */
	String correct()
	{
		if (!isAnalyzed)
			return null;
		
		StringBuffer buf = new StringBuffer();
		Statement[] stmArr = statements();
		for (Statement stm : stmArr)
		{
			String stmStr = stm.rightExpression();
			buf.append(stmStr);
			if ( (stmStr.length() == 0) )
				buf.append("; <?>");
			else if ( stm.hasErrors() )
			  buf.append("; <!>");
			else
				buf.append(";");
			buf.append(System.getProperty("line.separator"));
		}
		return buf.toString();
	}


}
