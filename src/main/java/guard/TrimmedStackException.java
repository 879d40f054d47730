/*
 * IllegalArgumentException whose stack trace leaves out every frame from Preconditions.
 */
package guard;

import java.util.ArrayList;
import java.util.List;

public final class TrimmedStackException extends IllegalArgumentException {
  public static final String guardClassName = Preconditions.class.getName();

  public TrimmedStackException(String s) {
    super(s);
  }

  @Override
  public final synchronized Throwable fillInStackTrace() {
    super.fillInStackTrace();
    StackTraceElement[] stackTraceElements = this.getStackTrace();
    List<StackTraceElement> list = new ArrayList<>();
    for (StackTraceElement stackTraceElement : stackTraceElements) {
      if (!stackTraceElement.getClassName().equals(guardClassName)) {
        list.add(stackTraceElement);
      }
    }
    setStackTrace(list.toArray(new StackTraceElement[0]));
    return this;
  }
}
