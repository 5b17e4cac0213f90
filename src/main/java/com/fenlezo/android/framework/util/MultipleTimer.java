/*
 * Runs groups of tasks repeatedly on a fixed thread pool, one group per millisecond interval. A
 * looper thread keeps one self-reposting message per interval in the shared map, and on each tick
 * it hands that interval's tasks to the pool.
 */
package com.fenlezo.android.framework.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Deprecated
public class MultipleTimer {
    private Handler mHandler;
    private Map<Long, List<Runnable>> irMap;
    private ExecutorService pool;

	public MultipleTimer(int poolSize) {
        HandlerThread loopThread = new HandlerThread("_multiple_timer_" + System.currentTimeMillis());
        loopThread.start();
        pool = Executors.newFixedThreadPool(poolSize);
        mHandler = new Handler(loopThread.getLooper()) {
        	@Override
        	public void handleMessage(Message message) {
        		try {
        			// The message object is both the map key and the delay in milliseconds.
        			Long interval = (Long) message.obj;
        			Message newMsg = new Message();
        			newMsg.obj = interval;
        			// Rescheduling first keeps the cycle alive even if a lookup throws, and tasks
        			// run on the pool, so a slow one never delays the tick.
        			mHandler.sendMessageDelayed(newMsg, interval);
        			List<Runnable> lr = irMap.get(interval);
        			for (final Runnable r : lr) {
        				pool.submit(new Runnable() {
        					@Override
        					public void run() {
        						r.run();
        					}
        				});
        			}
        		} catch (Exception e) {
        			LogUtil.e(e);
        		}
        	}
        };
        // Submitted from the caller's thread and read on the looper thread.
        irMap = new ConcurrentHashMap<Long, List<Runnable>>();
	}
	
	/** Stops every interval's cycle; tasks already running finish, then the pool's threads end. */
	public void shutdown() {
		mHandler.getLooper().quit();
		pool.shutdown();
	}
	
	
	public void submitRunnable(Long interval, Runnable runnable) {
		if (irMap.containsKey(interval)) {
			irMap.get(interval).add(runnable);
		} else {
			// A copy-on-write list lets tasks be added while the looper iterates it.
			List<Runnable> rl =  new CopyOnWriteArrayList<Runnable>();
			rl.add(runnable);
			irMap.put(interval, rl);
            Message message = new Message();
            message.obj = interval;
            // Sent with no delay, so interval 1000 fires at about 0, 1000 and 2000 ms, and later
            // tasks for it join this list.
            mHandler.sendMessage(message);
		}
	}
	
}
