/*
 * Runs one of two built-in functions, named in full or by one letter, over the bracket of an
 * expression. The constructor resolves the name to a code, construe prepares the bracket, and
 * execute dispatches on that code. quantity passes every bracket value to the caller; one passes
 * only the first.
 */
package Sav.Z;

import Sav.Processor.Association;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

class Function implements Lexis
{
  static final int    I_quantity = 1;
  static final int    I_one      = 2;
  
  /**
   * Each full name and its one-letter alias map to the same code.
   */
  static final Hashtable  funcIndexes = new Hashtable();
  
  static
  {
    funcIndexes.put("quantity", new Integer(I_quantity));
    funcIndexes.put("q",        new Integer(I_quantity));
    funcIndexes.put("one",      new Integer(I_one));
    funcIndexes.put("o",        new Integer(I_one));   
  }
  
  /**
   * Enumerates the map's values, the Integer codes, so each code appears twice.
   */
  static Enumeration getNames()
  {
    return funcIndexes.elements();
  }
  
  String     name;
  int        index;
  Expression expr;
  
  Function(Expression express)
  {
    name = express.cnc.toString();
    // An unknown name makes get return null and intValue throw NullPointerException.
    index = ((Integer)funcIndexes.get(name)).intValue();
    expr  = express;
  }
  
  void construe() throws IOException
  {
    expr.construeBracket(null, 0);
  }
  
  boolean execute(Association assoc) throws IOException
  {
    // Any other index returns false.
    switch (index)
    {
      case I_quantity: return quantity(assoc);
      case I_one:      return one(assoc);
      default:
    }
    return false;
  }
  
  boolean quantity(Association assoc) throws IOException
  {
    return expr.executeBracket(assoc);
  }
  
  /**
   * Delivers the first value of the bracket; false when it gives none.
   */
  boolean one(Association assoc) throws IOException
  {
    // Values gather in a scratch Association so that only the first reaches assoc.
    Association values = new Association();
    expr.executeBracket(values);
    if (values.isEmpty())
      return false;
    assoc.deliver(values.firstElement());
    return true;
  }
  
}
