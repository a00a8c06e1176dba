package Sav.Processor;

/**
 * A long that is handed round, such as a memory mark or allowance.
 */
public class Long1
{
  public long value;
  
  public Long1(long value)
  {
    this.value = value;
  }
}
