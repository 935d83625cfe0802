/*
 * Runs tasks on a shared static executor whose kind is picked by optParallel; doAsync creates a
 * cached pool on first use if none was chosen. Each task is wrapped so that an exception it throws
 * is logged instead of being lost inside the pool.
 */
package com.dradator.common.parallel;

import com.dradator.common.log.LogRoot;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ParallelOperator {
    private static ExecutorService esPool;
    /*
     * 空方法，调用时触发此类的加载
     */
    public static void initOnce(){
    }
    
    public static class Opt {
        public static final int CachedThreadPool = 1;
        public static final int Fixed_AutoOptimized = 2;
        public static final int SingleThread = 3;
    }
    
    /*传入Opt中声明的option*/
    public static void  optParallel(int opt) {
        // Values other than the three options leave esPool as it is.
        switch (opt) {
        case Opt.CachedThreadPool:
            // A later call swaps in a new pool; tasks already submitted stay on the old one.
            esPool = Executors.newCachedThreadPool();
            break;
        case Opt.Fixed_AutoOptimized: {
            esPool = Executors.newFixedThreadPool(2);
            break;
        }
        case Opt.SingleThread:
            esPool = Executors.newSingleThreadExecutor();
            break;
        default:
            break;
        }
    }
    
    public static void doAsync(final Runnable task){
        if(esPool==null)
            optParallel(Opt.CachedThreadPool);
        esPool.submit(new Runnable() {
            public void run() {
                try{
                    task.run();
                }
                catch(Exception ex) {
                    LogRoot.getLogger().error(ex);
                }
            }
        });
    }
}
