/*
 * Empty abstract base type that TerminalOperation extends.
 */
package work;

import android.annotation.SuppressLint;

@SuppressLint("AddedAbstractMethod")
public abstract class BaseOperation {
}
