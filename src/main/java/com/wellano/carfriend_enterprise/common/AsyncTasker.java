/*
 * Runs Runner tasks on a thread pool and delivers their results and progress through one static
 * Handler. execute first skips a Runner whose runID is still pending, then calls onPrepare on the
 * caller's thread and checks connectivity. It then submits onRun to the pool and records the
 * Future under the runID. When onRun ends, the Future is removed and onFinish is posted unless
 * cancel has cancelled it; cancel reports through onFinish itself.
 */
package com.wellano.carfriend_enterprise.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsyncTasker {
	public static final String CancellationException = "java.util.concurrent.CancellationException";
	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that first loads
	 * this class, and onFinish and onProgress run there.
	 */
	private static final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Result messages carry [runner, exception, result, params]; progress messages carry
			// [runner, progress].
			Object[] obj = (Object[]) message.obj;
			int what = message.what;
			switch (what) {
				case MESSAGE_POST_RESULT:
					((Runner)obj[0]).onFinish((Exception) obj[1], obj[2], (Object[]) obj[3]);
					return;
				case MESSAGE_POST_PROGRESS:
					((Runner)obj[0]).onProgress((Object[]) obj[1]);
					return;
				default:
					break;
			}
		}
	};

	private ExecutorService sExecutor;
	/**
	 * Maps runID to the Future of its pending run; every access synchronizes on the map.
	 */
	private Map<String, Future<?>> mFuture = new HashMap<String, Future<?>>();
	private ConnectivityManager mConnectivityManager;

	public AsyncTasker(Context context, ExecutorService executorService) {
		this.mConnectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

		/**
		 * 未传入线程池时新建一个
		 */
		if (executorService != null) {
			this.sExecutor = executorService;
		} else {
			this.sExecutor = Executors.newCachedThreadPool();
		}
	}

	public AsyncTasker(Context context) {
		this(context, null);
	}

	public void execute(final Runner runner, final Object... params) {
		// 如果线程池中已存在此;
		synchronized (this.mFuture) {
			// A Runner already pending is ignored without a callback; newRunID gives it a fresh ID
			// so it can be started again.
			if (this.mFuture.containsKey(runner.runID))
				return;
		}
		/**
		 * 判断 对象 是否正常；
		 */
		if (runner.onPrepare()) {
			// If onPrepare returns false, nothing runs and no callback fires.
			if (isConnected()) {
				Callable<Object> callable = new Callable<Object>() {
					@Override
					public Object call() throws Exception {
						Object result = null;
						Exception exception = null;
						try {
							result = runner.onRun(params);
						} catch (Exception e) {
							e.printStackTrace();
							exception = e;
						}
						// The Future is removed here, so a later cancel finds nothing. The result
						// is posted only when the entry existed and wasn't cancelled.
						synchronized (AsyncTasker.this.mFuture) {
							Future<?> future = AsyncTasker.this.mFuture.get(runner.runID);
							AsyncTasker.this.mFuture.remove(runner.runID);
							if (future != null && !future.isCancelled()) {
								Message message = AsyncTasker.mHandler.obtainMessage();
								message.what = MESSAGE_POST_RESULT;
								message.obj = new Object[]{runner, exception, result, params};
								message.sendToTarget();
							}
							return null;
						}
					}
				};
				synchronized (this.mFuture) {
					// Submit and put share one lock, so the worker's lookup above waits until the
					// Future is registered, even if onRun finishes at once.
					Future<?> future = this.sExecutor.submit(callable);
					this.mFuture.put(runner.runID, future);
				}
			} else
				runner.onFinish(new NetworkException(), null);

		}
	}

	public void cancel(Runner runner) {
		synchronized (this.mFuture) {
			Future<?> future = this.mFuture.get(runner.runID);
			if (future != null) {
				// cancel(true) interrupts the worker. get then throws CancellationException, which
				// is passed to onFinish on the calling thread, while the worker's own post is
				// suppressed by isCancelled.
				future.cancel(true);
				try {
					future.get();
				} catch (Exception e) {
					e.printStackTrace();
					runner.onFinish(e, null);
				}
				this.mFuture.remove(runner.runID);
			}
			return;
		}
	}

	/**
	 * Returns true if any network reports CONNECTED, and false when the manager or its list is
	 * null.
	 */
	public boolean isConnected() {
		if (this.mConnectivityManager != null) {
			NetworkInfo[] networkInfos = this.mConnectivityManager.getAllNetworkInfo();
			if (networkInfos != null) {
				int count = networkInfos.length;
				for (int j = 0; j < count; ++j) {
					NetworkInfo networkInfo = networkInfos[j];
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * AsyncTasker 配置类;
	 */
	public static abstract class Runner {
		private String runID;
		private Object[] tags;

		public Runner() {
			// Each Runner gets a random UUID, so distinct Runner objects never collide in the
			// pending map.
			this.runID = UUID.randomUUID().toString();
		}

		protected boolean onPrepare() {
			return true;
		}

		public Runner newRunID() {
			this.runID = UUID.randomUUID().toString();
			return this;
		}

		public void setTag(Object... tags) {
			this.tags = tags;
		}

		public Object[] getTag() {
			return this.tags;
		}

		protected abstract Object onRun(Object... params) throws Exception;

		protected void onProgress(Object... progress) {
		}

		protected void onFinish(Exception exception, Object result, Object... params) {
		}

		protected void onCancelled() {
		}

		/**
		 * Meant to be called from onRun on the worker thread; onProgress then runs on the
		 * handler's thread.
		 */
		public void publishProgress(Object... progress) {
			Message message = mHandler.obtainMessage();
			message.what = MESSAGE_POST_PROGRESS;
			message.obj = new Object[]{this, progress};
			message.sendToTarget();
		}

	}

	/**
	 * A non-static inner class, so each instance is bound to an enclosing AsyncTasker.
	 */
	public class NetworkException extends Exception {
		private static final long serialVersionUID = 3739144250181042916L;

		public NetworkException() {
		}

		public NetworkException(String message) {
			super(message);
		}
	}

}
