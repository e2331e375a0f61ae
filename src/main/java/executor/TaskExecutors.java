/*
 * One shared cached thread pool that reuses idle threads and creates more on demand.
 */
package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TaskExecutors {
    public static final Executor ioExecutor = Executors.newCachedThreadPool();
}
