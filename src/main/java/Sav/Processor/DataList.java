package Sav.Processor;

import java.util.Vector;

/**
 * An ordered list with one cursor; getFirst and getNext give null past the end. A clone has its
 * own cursor.
 */
public class DataList extends Vector
{
  int cursor = -1;
  
  public Object getFirst()
  {
    cursor = 0;
    return current();
  }
  
  public Object getNext()
  {
    cursor++;
    return current();
  }
  
  public boolean hasNext()
  {
    return cursor + 1 < size();
  }
  
  /**
   * Removes the element at the cursor, so that getNext gives the one after it.
   */
  public void remove()
  {
    removeElementAt(cursor--);
  }
  
  Object current()
  {
    return (cursor < size())? elementAt(cursor): null;
  }
}
