package Sav.Z;

/**
 * Aborts a script once its cause has been reported.
 */
class ZException extends RuntimeException
{
  ZException(String message)
  {
    super(message);
  }
}
