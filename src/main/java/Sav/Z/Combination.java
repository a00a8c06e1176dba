package Sav.Z;

/**
 * The edition: basic marks the non-commercial one, which this is, and nothing turns it off.
 */
class Combination
{
  static final boolean basic = true;
}
