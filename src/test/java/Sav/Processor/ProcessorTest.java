/*
 * Tests DataList's single cursor and Memory's allowance check directly, with no script involved.
 */
package Sav.Processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ProcessorTest
{
  @Test
  public void removeWhileWalkingAndACloneWalksOnItsOwn()
  {
    DataList list = new DataList();
    list.add("a");
    list.add("b");
    list.add("c");
    assertEquals("a", list.getFirst());
    // remove drops "a" and steps the cursor back to -1, so the next getNext lands on index 0,
    // which now holds "b".
    list.remove();
    assertEquals("b", list.getNext());
    // The clone copies the cursor at 0, so both walks continue from "b" independently.
    DataList copy = (DataList)list.clone();
    assertEquals("c", list.getNext());
    assertFalse(list.hasNext());
    assertNull(list.getNext());
    assertEquals("c", copy.getNext());
    assertEquals(2, copy.size());
  }
  
  @Test
  public void memoryFailsPastItsAllowance() throws Exception
  {
    Memory.control(Memory.init(), new Long1(Long.MAX_VALUE));
    try
    {
      // A difference of two memory readings can never fall to Long.MIN_VALUE, so this check always
      // throws, while the Long.MAX_VALUE check above always passes.
      Memory.control(Memory.init(), new Long1(Long.MIN_VALUE));
      fail();
    }
    catch (Exception exc)
    {
      assertEquals("Memory allowance of " + Long.MIN_VALUE + " bytes exceeded", exc.getMessage());
    }
  }
}
