package Sav.Z;

import Sav.Processor.Association;
import Sav.Processor.DataList;
import Sav.TParser.Fielder;

import java.io.IOException;

/**
 * One term of a statement, classified by the KEYS position of its first char as Copula reads it.
 * Groups, functions and calls hold their elements in list; copula is the term's own opening mark
 * until the copula after it is read.
 */
class Expression implements Lexis
{
  Statement   stm;
  String      text;
  int         index;
  int         begin;
  int         end;
  Copula      copula;
  DataList    list = new DataList();
  Expression  eContext;
  int         feature;
  String      cnc;
  Function    function;
  PObject     pobject;
  boolean     valued;
  boolean     designated;
  Object      value;
  
  
  Expression(Statement stm, int index, int begin)
  {
    this.stm = stm;
    text = stm.text;
    this.index = index;
    this.begin = end = begin;
  }
  
  /**
   * Reads the term at stm.pos; a parenthesis after an implied ')' is the call term.
   */
  Expression(Statement stm) throws IOException
  {
    this(stm, NONE, Fielder.passSpace(stm.text, stm.pos, stm.end));
    Copula before = stm.copula;
    int ch = (begin < stm.end)? KEYS.indexOf(text.charAt(begin)): TERMINATION;
    // A copula mark, or the end, gives NONE, which takes no chars.
    if (ch > PARENTHESIS)
      return;
    index = (ch < 0)? WORD: ch;
    copula = new Copula(text, begin, index, text.charAt(begin));
    end = begin + 1;
    switch (index)
    {
      case SPECIFICATION:
      case NUMBER:
        end = wordEnd(end);
        break;
      case STRING:
      case QUOTE:
        end = text.indexOf(text.charAt(begin), end) + 1;
        if (end == 0)
        {
          new Error(stm, begin, "Missing closing " + text.charAt(begin));
          end = stm.end;
        }
        break;
      case WORD:
        end = wordEnd(begin);
        cnc = text.substring(begin, end);
        if ( text.startsWith("[", end) && Function.funcIndexes.containsKey(cnc) )
        {
          index = FUNCTION;
          stm.pos = end + 1;
          readList(new Copula(text, end, BRACKET, '['), ']');
          end = stm.pos;
          function = new Function(this);
          function.construe();
        }
        break;
      case PARENTHESIS:
        if ( (before != null) && (before.index == PARENTHESIS_TERM) )
        {
          // The call term: its parentheses, NONE when empty, and its bracket of arguments.
          index = PARENTHESIS_TERM;
          stm.copula = copula;
          Expression parms = new Expression(stm);
          if ( (parms.list.size() == 1) && ( ((Expression)parms.list.firstElement()).index == NONE ) )
            parms.index = NONE;
          list.add(parms);
          if (text.startsWith("[", stm.pos))
            list.add(new Expression(stm));
          else
            new Error(stm, stm.pos, "Missing '[' of the arguments");
          stm.copula = before;
          end = stm.pos;
          break;
        }
        // Any other parenthesis is a group.
      case BRACKET:
      case BRACE:
        stm.pos = end;
        readList(copula, KEYS.charAt(index + 3));
        end = stm.pos;
    }
    stm.pos = end;
  }  // End: Expression()
  
  int wordEnd(int pos)
  {
    while ( (pos < stm.end) && (KEYS.indexOf(text.charAt(pos)) < 0) && !Character.isWhitespace(text.charAt(pos)) )
      pos++;
    return pos;
  }
  
  /**
   * Reads terms and the copulas after them into list until a terminating copula, which must show
   * closer. At the top of a statement (closer ';') a closer is unexpected and reading goes on.
   */
  void readList(Copula opener, char closer) throws IOException
  {
    Copula before = stm.copula;
    Copula copula = stm.copula = opener;
    do
    {
      Expression express = new Expression(stm);
      if (express.index == PARENTHESIS_TERM)
        express = express.procedure(list);
      list.add(express);
      stm.express = express;
      copula = express.copula = stm.copula = new Copula(stm);
      if ( (copula.index == TERMINATION) && (copula.look != closer) )
        new Error(stm, copula.position, (closer == ';')? "Unexpected '" + copula.look + "'": "Missing '" + closer + "'");
    }
    while ( (copula.index != TERMINATION) || ( (closer == ';') && (copula.look != ';') ) );
    stm.copula = before;
  }  // End: readList()
  
  /**
   * The run of terms joined by '.' that ends in this call term becomes one expression, that run
   * its list, for a PObject.
   */
  Expression procedure(DataList run)
  {
    Expression proc = new Expression(stm, PROCEDURE, 0);
    proc.list.add(this);
    do
      proc.list.insertElementAt(run.remove(run.size() - 1), 0);
    while ( !run.isEmpty() && ( ((Expression)run.lastElement()).copula.index == POINT ) );
    proc.begin = ((Expression)proc.list.firstElement()).begin;
    proc.end = end;
    proc.pobject = new PObject(proc);
    return proc;
  }
  
  /**
   * A function has construed its bracket where it was read.
   */
  void construe(Expression context, int feature)
  {
    eContext = context;
    this.feature = feature;
    if (pobject != null)
      pobject.construe();
    else if (function == null)
      construeBracket(context, feature);
  }
  
  void construeBracket(Expression context, int feature)
  {
    for (Expression express = (Expression)list.getFirst(); express != null; express = (Expression)list.getNext())
      express.construe(context, feature);
  }
  
  /**
   * Leaves the term's value, a String or a String[], in value and delivers it to assoc; a term
   * that gives none returns false.
   */
  boolean execute(Association assoc)
  {
    try
    {
      switch (index)
      {
        case NONE:
          return false;
        case SPECIFICATION:
        case NUMBER:
          value = text.substring(begin + 1, end);
          break;
        case STRING:
        case QUOTE:
          value = text.substring(begin + 1, end - 1);
          break;
        case ELLIPSIS:
        case WORD:
          value = text.substring(begin, end);
          break;
        case FUNCTION:
        {
          Association values = new Association();
          function.execute(values);
          // quantity gives the count of the values that it delivered, one the value.
          if (function.index == Function.I_quantity)
            value = String.valueOf(values.size());
          else if (values.isEmpty())
            return false;
          else
            value = values.firstElement();
          break;
        }
        case PROCEDURE:
          if (!pobject.execute())
            return false;
          value = pobject.value;
          break;
        default:
        {
          Association values = new Association();
          executeBracket(values);
          value = values.toArray(new String[values.size()]);
        }
      }
    }
    catch (ZException exc)
    {
      throw exc;
    }
    catch (Exception exc)
    {
      // A term that fails, such as a Java call, is reported with its line and stops the script.
      new Failure(exc, stm, begin);
      throw new ZException(exc.toString());
    }
    if (assoc != null)
      assoc.deliver(value);
    return true;
  }  // End: execute()
  
  /**
   * Delivers the values of list's elements to assoc; false when none gave a value.
   */
  boolean executeBracket(Association assoc)
  {
    boolean given = false;
    for (Expression express = (Expression)list.getFirst(); express != null; express = (Expression)list.getNext())
      given |= express.execute(assoc);
    return given;
  }
  
  void warnErr0(String message)
  {
    new Error(stm, begin, message);
  }
  
  String rightExpression()
  {
    switch (index)
    {
      case FUNCTION:
        return cnc + "[" + rightList();
      case BRACKET:
      case BRACE:
      case PARENTHESIS:
        return text.charAt(begin) + rightList();
      case PROCEDURE:
      case PARENTHESIS_TERM:
        return rightList();
      default:
        return text.substring(begin, end);
    }
  }
  
  /**
   * Rebuilds list from its terms and the looks of the copulas read after them; an implied ')' and
   * a ';' show nothing.
   */
  String rightList()
  {
    StringBuffer buf = new StringBuffer();
    for (Expression express = (Expression)list.getFirst(); express != null; express = (Expression)list.getNext())
    {
      buf.append(express.rightExpression());
      Copula copula = express.copula;
      if (copula.position < express.end)
        continue;
      if (copula.index == SPACE)
        buf.append(' ');
      else if ( (copula.index != PARENTHESIS_TERM) && (copula.look != ';') )
        buf.append(copula.look);
    }
    return buf.toString();
  }
}
