/*
 * Turns a list of expressions into fully qualified class names and calls methods or constructors
 * on those classes by reflection. The results are gathered into the String array value. Each
 * expression before the terminating term yields one or more name segments, and makeSequences joins
 * them with '.' in every combination. For each class, a PARENTHESIS_TERM expression supplies the
 * method names and String arguments, and the non-null results are merged. construe removes
 * expressions that resolve to NONE from list.
 */
package Sav.Z;

import Sav.Processor.DataList;
import Sav.Processor.Memory;

import java.lang.reflect.Method;
import java.util.Vector;

class PObject implements Lexis
{
  Expression expr;
  DataList   list;
  DataList   list0;
  int        feature;
  /**
   * Result of the last successful executeTerm or execute(Expression).
   */
  String[]   value;
  
  PObject(Expression express)
  {
    expr = express;
    list = express.list;
    feature = express.feature;
  }
  
  /**
   * Each expression is construed with the owner's context and feature. One that resolves to NONE
   * is removed, warned about when it has no copula, and marks the owner NONE too.
   */
  void construe()
  {
    Expression express = (Expression)list.getFirst();
    while (express != null)
    {
      express.construe(expr.eContext, feature);
      if (express.index == NONE)
      {
        if (express.copula == null)
          express.warnErr0("Unexpected indefinitude");
        list.remove();
        expr.index = NONE;
      }
      express = (Expression)list.getNext();
    }
  }
  
  boolean execute() throws Exception
  {
    // The search runs on a cloned DataList. It finds the first PARENTHESIS_TERM expression, or
    // null, which poNames uses as its stop marker.
    DataList list = (DataList)this.list.clone();
    Expression express = (Expression)list.getFirst();
    while ( (express != null) && (express.index != PARENTHESIS_TERM) )
      express = (Expression)list.getNext();
    Vector output = poNames(express);
    if (!executeTerm(output, express))
      return false;
    return true;
  }  //  End: execute()

  Vector poNames(Expression termExpr)
  {
    Vector poList = new Vector();
    Memory.init();
    Expression express = (Expression)list.getFirst();
    while (express != termExpr)
    {
      // The loop also ends as soon as list.hasNext() reports false.
      if (!list.hasNext())
        break;
      String[] value;
      // A NONE expression contributes the literal segment "None".
      if (express.index == NONE)
        {value = new String[1]; value[0] = "None";}
      else
      {
        express.valued = true;
        express.designated = true;
        // An expression that fails is skipped here, whereas execute(Expression) returns false.
        if (!express.execute(null))
        {
          express = (Expression)list.getNext();
          continue;
        }
        // A String or String[] value becomes one level of alternatives, and value is cleared once
        // copied.
        if ( express.value.getClass().isArray() )
          value  = (String[])express.value;
        else
        {
          value    = new String[1];
          value[0] = (String)express.value;
        }
        express.value = null;
      }
      poList.add(value);
    
      express = (Expression)list.getNext();
    }  // End: while
    Vector outList = new Vector();
    makeSequences("", poList, 0, outList);
    return outList;
  }
  
  /**
   * poList must hold an element at lev; an empty poList throws ArrayIndexOutOfBoundsException.
   * Levels are joined by '.', so ["a"], ["b", "c"] give "a.b" and "a.c".
   */
  void makeSequences(String prefix, Vector poList, int lev, Vector outList)
  {
    // A level with an empty array adds nothing, so no name passes through it; ["java","javax"]
    // then ["util"] give "java.util" and "javax.util".
    String[] value = (String[])poList.elementAt(lev);
    for (int j = 0; j < value.length; j++)
    {
      String name = value[j];
      String pre = (lev == 0)? name: prefix + "." + name;
      // The last level stores finished names; earlier levels recurse with the name built so far.
      if ( !(lev < poList.size() - 1)  )
      {
        outList.addElement(pre);
        continue;
      }
      makeSequences(pre, poList, lev + 1, outList);
    }  // End: for j
  }
  
  boolean executeTerm(Vector output, Expression term) throws Exception
  {
    Vector valueList = new Vector();
    Object value = null;
    
    int count = output.size();
    for (int i = 0; i < count; i++)
    {
      String className = (String)output.elementAt(i);
      Class clas = null;
      try
        {clas = Class.forName(className);}
      catch (ClassNotFoundException exc)
      {
        new Failure(exc, expr.stm, expr.begin);
        throw new ZException(exc.toString());
      }
      // ch is the first character of the simple name, e.g. 'V' in "java.util.Vector"; only an
      // uppercase ch leads to an invocation.
      int j = className.lastIndexOf('.') + 1;
      char ch = className.charAt(j);
      String[] method;
      if ( term.index == PARENTHESIS_TERM )
      {
        Expression parms = (Expression)term.list.getFirst();        
        parms.valued = true;
        parms.designated = true;
        // The term's first sub-expression names the methods. If it fails with index NONE, the
        // constructor is used under the name "new"; any other failure returns false.
        if (!parms.execute(null))
          if (parms.index != NONE)
            return false;
          else
            method = new String[] {"new"};
        else
          if (parms.value.getClass().isArray())
            method = (String[])parms.value;
          else
          {
            method    = new String[1];
            method[0] = (String)parms.value;
          }                  
        parms.value = null;
                 
        Expression index = (Expression)term.list.getNext();
        int argCount = index.list.size();
        // Arguments go into a String[], so each argument value must be a String; their runtime
        // classes form the signature for the lookup.
        Object[] args = new String[argCount];
        parms = (Expression)index.list.getFirst();
        for (int k = 0; parms != null; k ++)
        {
          parms.valued = true;
          parms.designated = true;
          if (!parms.execute(null))
            return false;
          args[k]  = parms.value;
          parms.value = null;
          parms = (Expression)index.list.getNext();
        }  // End: for k
       
        Class[] types = new Class[argCount];
        for (int k = 0; k < argCount; k++)
          types[k] = args[k].getClass();
        if ( (ch >= 'A') && (ch <= 'Z') )        
          value = invoke(clas, method, types, args).toArray();
        if (value != null)
          if ( value.getClass().isArray() )
          {
            Object[] objArr = (Object[])value;
            for (int k = 0; k < objArr.length; k++)
              if (objArr[k] != null)
                valueList.addElement(objArr[k]);            
          }
          else
            valueList.addElement(value);
      }
      else if ( (term.index == WORD) && ( (ch >= 'A') && (ch <= 'Z') ) )
      {
        ;
      }
    }  // End: for i
    int size = valueList.size();
    // No collected value counts as failure.
    if (size == 0)
      return false;
    else
    {
      Vector arr = new Vector();
      for (int i = 0; i < size; i++)
      {
        value = valueList.elementAt(i);
        if ( value.getClass().isArray() )
        {
          String[] vArr = (String[])value;
          // A lone array result is kept as is and succeeds only when non-empty. Otherwise arrays
          // are flattened beside single values: "a" and {"b","c"} give {"a","b","c"}.
          if (size == 1)
          {
            this.value = vArr;
            if ( vArr.length > 0 )
              return true;
            else
              return false;
          }
          else
            for (int k = 0; k < vArr.length; k++)
              arr.addElement(vArr[k]);
        }
        else
          arr.addElement(value);
      }
      // Copying into a String[] requires every collected element to be a String, or toArray throws
      // ArrayStoreException.
      this.value = (String[])arr.toArray(new String[arr.size()]);
    }  // End: else
    return true;
  }  // End: executeTerm()
  
  /**
   * Works like poNames followed by executeTerm, with three differences: there is no Memory.init, a
   * failing segment expression returns false, and the term tested is the element where the segment
   * loop stopped, which is term when it was reached.
   */
  boolean execute(Expression term) throws Exception
  {    
    Vector output = new Vector();
    Expression express = (Expression)list.getFirst();
    while (express != term)
    {
      if (!list.hasNext())
        break;
      String[] value;
      if (express.index == NONE)
        {value = new String[1]; value[0] = "None";}
      else
      {
        express.valued = true;
        express.designated = true;
        if (!express.execute(null))
          return false;
        if ( express.value.getClass().isArray() )
          value  = (String[])express.value;
        else
        {
          value    = new String[1];
          value[0] = (String)express.value;
        }
        express.value = null;
      }
      output.add(value);
    
      express = (Expression)list.getNext();
    }
    
    Vector poNames = new Vector();
    makeSequences("", output, 0, poNames);
    Vector valueList = new Vector();
    Object value = null;
    
    int count = poNames.size();
    for (int i = 0; i < count; i++)
    {
      String className = (String)poNames.elementAt(i);
      Class clas = null;
      try
        {clas = Class.forName(className);}
      catch (ClassNotFoundException exc)
      {
        new Failure(exc, expr.stm, expr.begin);
        throw new ZException(exc.toString());
      }
      int j = className.lastIndexOf('.') + 1;
      char ch = className.charAt(j);
      String[] method;
      if ( express.index == PARENTHESIS_TERM )
      {
        Expression parms = (Expression)express.list.getFirst();        
        parms.valued = true;
        parms.designated = true;
        if (!parms.execute(null))
          if (parms.index != NONE)
            return false;
          else
            method = new String[] {"new"};
        else
          if (parms.value.getClass().isArray())
            method = (String[])parms.value;
          else
          {
            method    = new String[1];
            method[0] = (String)parms.value;
          }                  
        parms.value = null;
                 
        Expression index = (Expression)express.list.getNext();
        int argCount = index.list.size();
        Object[] args = new String[argCount];
        parms = (Expression)index.list.getFirst();
        for (int k = 0; parms != null; k ++)
        {
          parms.valued = true;
          parms.designated = true;
          if (!parms.execute(null))
            return false;
          args[k]  = parms.value;
          parms.value = null;
          parms = (Expression)index.list.getNext();
        }  // End: for k
       
        Class[] types = new Class[argCount];
        for (int k = 0; k < argCount; k++)
          types[k] = args[k].getClass();
        if ( (ch >= 'A') && (ch <= 'Z') )        
          value = invoke(clas, method, types, args).toArray();
        if (value != null)
          if ( value.getClass().isArray() )
          {
            Object[] objArr = (Object[])value;
            for (int k = 0; k < objArr.length; k++)
              if (objArr[k] != null)
                valueList.addElement(objArr[k]);            
          }
          else
            valueList.addElement(value);
      }
      else if ( (express.index == WORD) && ( (ch >= 'A') && (ch <= 'Z') ) )
      {
        ;
      }
    }  // End: for i
    int size = valueList.size();
    if (size == 0)
      return false;
    else
    {
      Vector arr = new Vector();
      for (int i = 0; i < size; i++)
      {
        value = valueList.elementAt(i);
        if ( value.getClass().isArray() )
        {
          String[] vArr = (String[])value;
          if (size == 1)
          {
            this.value = vArr;
            if ( vArr.length > 0 )
              return true;
            else
              return false;
          }
          else
            for (int k = 0; k < vArr.length; k++)
              arr.addElement(vArr[k]);
        }
        else
          arr.addElement(value);
      }
      this.value = (String[])arr.toArray(new String[arr.size()]);
    }  // End: else
    return true;
  }  //  End: execute()

  
  /**
   * Calls each named method, or the constructor for "new", with one signature and argument set.
   * The Class object is passed as receiver, which Method.invoke ignores for static methods. Null
   * results are dropped, and arrays are flattened without their null elements.
   */
  Vector invoke(Class clas, String[] method, Class[] type, Object[] args) throws Exception
  {
    Vector valueList = new Vector();
    Object value = null;
    
    for (int k = 0; k < method.length; k++)
    {
      String name = method[k];
      if ( name.equals("new"))     
        value = clas.getConstructor(type).newInstance(args);
      else
      {
        Method met = clas.getMethod(name, type);
        value = met.invoke(clas, args);
      }
      if (value != null)
        if ( value.getClass().isArray() )
        {
          Object[] objArr = (Object[])value;
          for (int i = 0; i < objArr.length; i++)
            if (objArr[i] != null)
              valueList.addElement(objArr[i]);
      
        }
        else
          valueList.addElement(value);      
    }  // End: for k
    return valueList;
  }  // End: invoke()
  
  /**
   * Like the other invoke but calls on obj; "new" is served by obj's clone method, looked up with
   * the given argument types.
   */
  Vector invoke(Class clas, Object obj, String[] method, Class[] type, Object[] args) throws Exception
  {
    Vector valueList = new Vector();
    Object value = null;
    
    for (int k = 0; k < method.length; k++)
    {
      String name = method[k];
      if ( name.equals("new"))     
      {
        Method met = clas.getMethod("clone", type);        
        value = met.invoke(obj, args);
      }
      else
      {
        Method met = clas.getMethod(name, type);        
        value = met.invoke(obj, args);
      }
      if (value != null)
        if ( value.getClass().isArray() )
        {
          Object[] objArr = (Object[])value;
          for (int i = 0; i < objArr.length; i++)
            if (objArr[i] != null)
              valueList.addElement(objArr[i]);
      
        }
        else
          valueList.addElement(value);      
    }  // End: for k
    return valueList;
  }  // End: invoke()

}
