package app.error;

/**
 * Exception reported as the cause of a CauseIoException.
 */
public class CauseException extends Exception{
  private static final long serialVersionUID = 1L;
}
