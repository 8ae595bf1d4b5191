/*
 * Holds one process-wide pool of five daemon worker threads that run NetWorkRequest objects, plus
 * a Handler bound to the main looper. getNetWorkPool creates the pool on first use, and addRequest
 * wraps a request so that a worker calls its requestData with that main-thread Handler.
 */
package cn.cyrenia.vertify.network.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;

/**
 * 网络请求线程池
 * 
 *
 */
public class NetWorkPool
{
	private static NetWorkPool netWorkPool;

	private ExecutorService executor;
	private Handler uiHandler;

	private NetWorkPool()
	{
		// When all five threads are busy, further requests wait in the executor's unbounded queue
		// and start in the order they were submitted.
		executor = Executors.newFixedThreadPool(5, new ThreadFactory()
		{
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, "NetWorkPool");
				// Daemon threads do not keep the JVM alive.
				t.setDaemon(true);
				return t;
			}
		});
		uiHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * synchronized so that two threads calling at the same time cannot create two pools.
	 */
	public static synchronized NetWorkPool getNetWorkPool()
	{
		if (netWorkPool == null)
		{
			netWorkPool = new NetWorkPool();
		}
		return netWorkPool;
	}

	/**
	 * 在工作线程中执行请求
	 * 
	 * @param request
	 */
	public void addRequest(final NetWorkRequest request)
	{
		executor.execute(new Runnable()
		{
			public void run()
			{
				request.requestData(uiHandler);
			}
		});
	}
}
