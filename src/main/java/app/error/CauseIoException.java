/*
 * IO exception whose getCause returns its own CauseException field instead of the inherited cause.
 */
package app.error;

import java.io.IOException;

public final class CauseIoException extends IOException{
  private static final long serialVersionUID = -7047616958165584154L;
  private CauseException cause;
  
  @Override
  public final Throwable getCause() {
    return this.cause;
  }
}
