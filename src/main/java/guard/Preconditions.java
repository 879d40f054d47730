/*
 * Static argument checks that throw TrimmedStackException, so the reported stack starts at the
 * caller rather than inside these checks.
 */
package guard;

import javax.annotation.Nullable;

public final class Preconditions {
  public static void checkTrue(boolean expression) {
    if (!expression) {
      throw new TrimmedStackException("Must be true");
    }
  }
  /**
   * Only null or zero length fails; a string of spaces passes.
   */
  public static void checkNotEmpty(@Nullable String str) {
    if (str == null || str.length() == 0) {
      throw new TrimmedStackException("String must not be empty");
    }
  }

  public static void checkNotEmptyWithMessage(@Nullable String str, String message) {
    if (str == null || str.length() == 0) {
      throw new TrimmedStackException(message);
    }
  }

  public static void checkNotNull(@Nullable Object obj) {
    if (obj == null) {
      throw new TrimmedStackException("Object must not be null");
    }
  }
}
