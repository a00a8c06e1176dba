package Sav.Processor;

/**
 * Holds an execution to its memory allowance: init marks where it starts, control fails it once
 * it has grown past the allowance since that mark.
 */
public class Memory
{
  public static Long1 init()
  {
    return new Long1(used());
  }
  
  public static void control(Long1 base, Long1 limit) throws Exception
  {
    if (used() - base.value > limit.value)
      throw new Exception("Memory allowance of " + limit.value + " bytes exceeded");
  }
  
  static long used()
  {
    Runtime runtime = Runtime.getRuntime();
    return runtime.totalMemory() - runtime.freeMemory();
  }
}
