// Small replacement of xUtils' PriorityExecutor for this app: the executor HTTP requests run on,
// over a thread pool whose core size callers may change.
package com.lidroid.xutils.task;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor implements Executor {

    public final ThreadPoolExecutor threadPoolExecutor;

    public PriorityExecutor(int poolSize) {
        threadPoolExecutor = new ThreadPoolExecutor(poolSize, Integer.MAX_VALUE, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public void execute(Runnable command) {
        threadPoolExecutor.execute(command);
    }
}
