/*
 * Runs AsyncListener jobs one at a time on a single worker thread in submission order, handing the
 * result or the AppException to onComplete.
 */
package com.ixvivio.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务：在一个工作线程里按提交顺序逐个执行，结果交给监听者
 */
public class Async {

	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	public <T> void excute(final AsyncListener<T> listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				T t = null;
				AppException e = null;
				try {
					t = listener.excute();
				} catch (AppException ex) {
					e = ex;
				}
				// Called on the worker thread, so callers must post to the main thread before
				// touching views; after an AppException t is null.
				listener.onComplete(t, e);
			}
		});
	}

	public interface AsyncListener<T> {
		T excute() throws AppException;

		void onComplete(T t, AppException e);
	}
}
