/*
 * Names the task posted by parseScreen "parsingTheScreen" through the TimedRunnable constructor.
 */
package floatball2;

import threadpool.TimedRunnable;

public final class ParseScreenTask extends TimedRunnable {
    public ParseScreenTask() {
        super("parsingTheScreen");
    }

    @Override
    public final void execute() {
    }
}
