/*
 * Record holding one float value, with empty strings passed to PostRecord.
 */
package unnamed;

public final class ValueRecord extends PostRecord
{
  public float value;
  
  public ValueRecord(float value)
  {
    super("", "");
      
    this.value = value;
  }
}
