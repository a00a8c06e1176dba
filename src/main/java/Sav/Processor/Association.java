package Sav.Processor;

import java.util.Arrays;
import java.util.Vector;

/**
 * The values that an execution delivers, in order.
 */
public class Association extends Vector
{
  /**
   * A String[] delivers each of its Strings.
   */
  public void deliver(Object value)
  {
    if (value instanceof String[])
      addAll(Arrays.asList((String[])value));
    else
      add(value);
  }
}
