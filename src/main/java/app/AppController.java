/*
 * Keeps one lazily created shared controller whose TaskHelper receives all posted tasks;
 * MainExecutor lets Executor users reach it by forwarding each command to post on that instance.
 */
package app;

import java.util.concurrent.Executor;

public final class AppController {
  public static volatile AppController instance;
  public static final MainExecutor executor = new MainExecutor();
  public TaskHelper helper;

  public static AppController getInstance() {
    if (instance != null) {
      return instance;
    }
    // Rechecked under the lock so racing threads create only one instance; volatile lets the
    // unlocked read see it.
    synchronized (AppController.class) {
      if (instance == null) {
        instance = new AppController();
      }
    }
    return instance;
  }

  public final void post(Runnable task) {
    helper.postTask(task);
  }

  public final void postOnUi(Runnable task) {
    helper.postToMain(task);
  }

  public final boolean isReady() {
    return helper.isReady();
  }

  public static class MainExecutor implements Executor {
    @Override
    public final void execute(Runnable command) {
      AppController.getInstance().post(command);
    }
  }

  public AppController() {
    this.helper = new TaskHelper();
  }
}
