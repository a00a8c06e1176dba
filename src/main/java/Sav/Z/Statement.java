package Sav.Z;

import Sav.Processor.Association;

import java.io.IOException;

/**
 * One statement of a script: its chain of terms and copulas, from pos up to a ';' or a '>' or the
 * end of the text.
 */
class Statement implements Lexis
{
  Script      scr;
  String      text;
  int         lineNumber;
  int         begin;
  int         pos;
  int         end;
  Expression  express;
  Copula      copula;
  Expression  chain;
  boolean     modify;
  boolean     hasError;
  boolean     hasFailure;
  
  
  Statement(int lineNumber, String text, int pos)
  {
    this.lineNumber = lineNumber;
    this.text = text;
    this.pos = begin = pos;
    end = text.length();
  }
  
  void analyse(Session session) throws IOException
  {
    chain = new Expression(this, NONE, begin);
    chain.readList(null, ';');
    chain.construeBracket(null, 0);
  }
  
  /**
   * The chain's values go to the session as one line.
   */
  void execute(Session session)
  {
    Association assoc = new Association();
    chain.executeBracket(assoc);
    session.print(assoc);
  }
  
  String rightExpression()
  {
    return chain.rightList();
  }
  
  int end()
  {
    return end;
  }
  
  int expressBegin()
  {
    return begin;
  }
  
  int getLineNumber()
  {
    return lineNumber;
  }
  
  boolean hasErrors()
  {
    return hasError;
  }
  
  boolean hasFailures()
  {
    return hasFailure;
  }
}
