package la.velvirex.baibulibrary.nanotask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tasks {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/** Runs the work on a background thread and hands its result or failure to the completion on the main thread. */
	public static <T> void executeInBackground(final Context context, final BackgroundWork<T> work,
			final Completion<T> completion) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final T result = work.doInBackground();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							completion.onSuccess(context, result);
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							completion.onError(context, e);
						}
					});
				}
			}
		});
	}
}
