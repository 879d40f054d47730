/*
 * Checked IO exception carrying no message or cause of its own.
 */
package app.error;

import java.io.IOException;

public final class BaseIoException extends IOException{
  private static final long serialVersionUID = -7280778431581963740L;
  
  public BaseIoException(){
    
  }
}
