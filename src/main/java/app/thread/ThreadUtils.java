/*
 * Routes runnables by thread-type constant to one of three lazily started HandlerThreads or to the
 * main looper, and runs other work on a shared bounded thread pool. postTaskDelayed wraps each
 * runnable so that it runs on the chosen handler, and finishTask then posts an optional follow-up
 * back to the caller's looper or the main looper. The wrapper is recorded in taskMap under the
 * caller's runnable so that cancelTask can remove it before it fires. The pool path runs work at a
 * given thread priority and delivers its final task on the calling looper when one exists.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

	/**
	 * These values select the handler in postTaskDelayed and cancelTask; when posting, an unknown
	 * value falls back to the main handler.
	 */
	public static final int THREAD_TYPE_BG = 0;
	public static final int THREAD_TYPE_WORK = 1;
	public static final int THREAD_TYPE_UI = 2;
	public static final int THREAD_TYPE_IO_BLOCK = 3;

	public static HandlerThread backgroundThread;
	public static HandlerThread workThread;
	public static HandlerThread normalThread;

	public static Handler backgroundHandler;
	public static Handler workHandler;
	public static Handler mainHandler;
	public static Handler normalHandler;

	/**
	 * Keyed by the caller's runnable, not the posted wrapper, and guarded by synchronizing on the
	 * map itself.
	 */
	public static final HashMap<Object, ScheduledTask> taskMap = new HashMap<>();

	/**
	 * 16 core threads; extra threads up to 32 are created only once the 64-slot queue is full, and
	 * they time out after 10 s idle. Anything beyond that is rejected with
	 * RejectedExecutionException, which executeInBackground swallows, so the task is dropped.
	 */
	public static ExecutorService executor = new ThreadPoolExecutor(
			16, 32, 10, TimeUnit.SECONDS,
			new ArrayBlockingQueue<>(64), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

	/**
	 * Class-level synchronization ensures that racing first calls start only one thread; getLooper
	 * waits until the new thread's looper is ready.
	 */
	public synchronized static void initBackgroundThread() {
		if (backgroundThread == null) {
			backgroundThread = new HandlerThread("BackgroundHandler", Process.THREAD_PRIORITY_BACKGROUND);
			backgroundThread.start();
			backgroundHandler = new Handler(backgroundThread.getLooper());
		}
	}

	public synchronized static void initMainThread() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
	}

	public synchronized static void initNormalThread() {
		if (normalThread == null) {
			normalThread = new HandlerThread("sNormalHandler", Process.THREAD_PRIORITY_DEFAULT);
			normalThread.start();
			normalHandler = new Handler(normalThread.getLooper());
		}
	}

	public synchronized static void initWorkThread() {
		if (workThread == null) {
			workThread = new HandlerThread("WorkHandler", 5);
			workThread.start();
			workHandler = new Handler(workThread.getLooper());
		}
	}

	public static void execute(Runnable runnable) {
		execute(runnable, null, 10);
	}

	public static void execute(Runnable runnable, Runnable finalTask) {
		executeInBackground(runnable, finalTask, 10, false);
	}

	public static void execute(Runnable runnable, Runnable finalTask, int priority) {
		executeInBackground(runnable, finalTask, priority, false);
	}

	/**
	 * A shut-down pool drops the task. A return handler is captured only when there is an async
	 * final task and the calling thread has a looper; with sync set, the final task runs on the
	 * pool thread right after the runnable.
	 */
	public static void executeInBackground(Runnable runnable, Runnable finalTask, int priority, boolean sync) {
		try {
			if (executor.isShutdown()) {
				return;
			}
			Handler handler = null;
			if (finalTask != null && !sync) {
				Looper looper = Looper.myLooper();
				if (looper != null) {
					handler = new Handler(looper);
				}
			}
			Handler h = handler;
			executor.execute(() -> runInBackground(priority, runnable, finalTask, sync, h));
		} catch (Exception e) {
			// ignore
		}
	}

	public static void runInBackground(int priority, Runnable runnable,
										Runnable finalTask, boolean sync, Handler handler) {
		Process.setThreadPriority(priority);
		try {
			// Exceptions from the runnable are swallowed, so the final task still runs.
			runnable.run();
		} catch (Throwable t) {
			// ignore
		}
		// Without a sync flag or a captured handler, the caller had no looper, so the final task
		// runs on the pool thread.
		if (finalTask != null) {
			if (sync) {
				finalTask.run();
			} else if (handler != null) {
				handler.post(finalTask);
			} else {
				finalTask.run();
			}
		}
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Parameter roles are swapped relative to the caller: finalTask is the caller's main runnable
	 * and runnable is its follow-up. Removing the entry keyed by finalTask therefore clears the
	 * key that postTaskDelayed stored.
	 */
	public static void finishTask(Runnable finalTask, Runnable runnable,
						 boolean mainThread, Looper postLooper) {
		try {
			finalTask.run();
		} catch (Throwable t) {
			// ignore
		}
		if (runnable != null) {
			// mainHandler must already exist; postTaskDelayed creates it before anything reaches
			// this point. When mainThread is set, postLooper is null, and the short-circuit keeps
			// it from being used.
			if (mainThread || postLooper == mainHandler.getLooper()) {
				mainHandler.post(runnable);
			} else {
				Handler handler = new Handler(postLooper);
				handler.post(runnable);
			}
		}
		try {
			synchronized (taskMap) {
				taskMap.remove(finalTask);
			}
		} catch (Throwable t) {
			// ignore
		}
	}

	/**
	 * With no bgRunner, the wrapped task runs right away on the target handler's thread. Otherwise
	 * bgRunner runs first on the main or caller looper, and the wrapped task is then posted back
	 * to the target handler.
	 */
	public static void postTask(Runnable bgRunner, boolean mainThread, Looper postLooper, Handler pHandler, Runnable finalTask) {
		if (bgRunner != null) {
			if (mainThread || postLooper == mainHandler.getLooper()) {
				mainHandler.post(() -> runAndPost(bgRunner, pHandler, finalTask));
			} else {
				Handler handler = new Handler(postLooper);
				handler.post(() -> runAndPostOnHandler(bgRunner, pHandler, finalTask));
			}
		} else {
			finalTask.run();
		}
	}

	public static void runAndPost(Runnable bgRunner, Handler pHandler, Runnable finalTask) {
		bgRunner.run();
		pHandler.post(finalTask);
	}

	public static void runAndPostOnHandler(Runnable bgRunner, Handler pHandler, Runnable finalTask) {
		bgRunner.run();
		pHandler.post(finalTask);
	}

	/**
	 * Null runnables are ignored. Unless mainThread is set, the follow-up goes to the calling
	 * thread's looper, or to the main looper if the caller has none. The delay is in milliseconds
	 * and passes straight to postDelayed.
	 */
	public static void postTaskDelayed(int threadType, Runnable bgRunner, Runnable runnable,
								Runnable finalTask, boolean mainThread, long delay) {
		if (runnable == null) {
			return;
		}
		if (mainHandler == null) {
			initMainThread();
		}
		Handler handler;
		switch (threadType) {
			case THREAD_TYPE_WORK:
				if (workThread == null) {
					initWorkThread();
				}
				handler = workHandler;
				break;
			case THREAD_TYPE_UI:
				handler = mainHandler;
				break;
			case THREAD_TYPE_IO_BLOCK:
				if (normalThread == null) {
					initNormalThread();
				}
				handler = normalHandler;
				break;
			case THREAD_TYPE_BG:
				if (backgroundThread == null) {
					initBackgroundThread();
				}
				handler = backgroundHandler;
				break;
			default:
				handler = mainHandler;
				break;
		}
		if (handler == null) {
			return;
		}
		Looper postLooper = null;
		if (!mainThread) {
			Looper looper = Looper.myLooper();
			if (looper != null) {
				postLooper = looper;
			} else {
				postLooper = mainHandler.getLooper();
			}
		}
		Handler pHandler = handler;
		Looper pPostLooper = postLooper;
		Runnable finalTaskTmp = () -> finishTask(runnable, finalTask, mainThread, pPostLooper);
		Runnable task = () -> postTask(bgRunner, mainThread, pPostLooper, pHandler, finalTaskTmp);
		handler.postDelayed(task, delay);
		// Remember what was posted under the caller's runnable so cancelTask can remove it.
		synchronized (taskMap) {
			// Stores task, the wrapper that stays pending on this thread type's handler during the
			// delay, whether or not there is a bgRunner. Posting the same runnable again replaces
			// its entry, so cancelTask removes only the latest post.
			taskMap.put(runnable, new ScheduledTask(task, threadType));
		}
	}

	/**
	 * This only removes the wrapper while it is still waiting on its handler; once it has started,
	 * removeCallbacks has no effect, and a follow-up already posted by finishTask is not removed.
	 */
	public static void cancelTask(Runnable runnable) {
		if (runnable == null) {
			return;
		}
		ScheduledTask t;
		synchronized (taskMap) {
			t = taskMap.get(runnable);
		}
		if (t == null) {
			return;
		}
		Runnable r = t.getTask();
		if (r == null) {
			return;
		}
		int type = t.getType();
		switch (type) {
			case THREAD_TYPE_WORK:
				if (workHandler != null) {
					workHandler.removeCallbacks(r);
				}
				break;
			case THREAD_TYPE_UI:
				if (mainHandler != null) {
					mainHandler.removeCallbacks(r);
				}
				break;
			case THREAD_TYPE_IO_BLOCK:
				if (normalHandler != null) {
					normalHandler.removeCallbacks(r);
				}
				break;
			case THREAD_TYPE_BG:
				if (backgroundHandler != null) {
					backgroundHandler.removeCallbacks(r);
				}
				break;
			default:
				break;
		}
		try {
			synchronized (taskMap) {
				taskMap.remove(runnable);
			}
		} catch (Throwable ex) {
			// ignore
		}
	}

	/**
	 * This and the two helpers below all pass mainThread as false, so any follow-up returns to the
	 * caller's looper.
	 */
	public static void postToThread(int threadType, Runnable runnable) {
		postTaskDelayed(threadType, null, runnable, null, false, 0);
	}

	public static void postToThreadThen(int threadType, Runnable bgRunner, Runnable finalTask) {
		postTaskDelayed(threadType, null, bgRunner, finalTask, false, 0);
	}

	public static void postToThreadDelayed(int threadType, Runnable runnable, long delay) {
		postTaskDelayed(threadType, null, runnable, null, false, delay);
	}

	/**
	 * type is stored boxed and unboxed by getType, so it is never null for entries created by
	 * postTaskDelayed.
	 */
	public static class ScheduledTask {

		public final Runnable task;
		public final Integer type;

		public ScheduledTask(Runnable task, Integer type) {
			this.task = task;
			this.type = type;
		}

		public Runnable getTask() {
			return task;
		}

		public int getType() {
			return type;
		}
	}
}
