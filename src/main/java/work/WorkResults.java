/*
 * Defines work outcome values: shared SUCCESS and IN_PROGRESS instances, and Failure objects that
 * each carry a cause. Each subclass's toString gives its label, and Failure adds the cause message
 * in parentheses.
 */
package work;

import android.annotation.SuppressLint;

public interface WorkResults {

    @SuppressLint("SyntheticAccessor")
    Result2 SUCCESS = new Result2.Success();

    @SuppressLint("SyntheticAccessor")
    Result2 IN_PROGRESS = new Result2.InProgress();

    abstract class Result2 {

        public static final class InProgress extends Result2 {
            @Override
            public final String toString() {
                return "IN_PROGRESS";
            }
        }

        final static public class Success extends Result2 {
            @Override
            public final String toString() {
                return "SUCCESS";
            }
        }

        final static public class Failure extends Result2 {
            public final Throwable cause;

            public Failure(Throwable cause) {
                this.cause = cause;
            }

            @Override
            public final String toString() {
                // String.valueOf turns a null message into the text "null", giving "FAILURE
                // (null)".
                return "FAILURE (".concat(String.valueOf(cause.getMessage()).concat(")"));
            }
        }
    }
}
