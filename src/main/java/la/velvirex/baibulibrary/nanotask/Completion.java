package la.velvirex.baibulibrary.nanotask;

import android.content.Context;

/** Receives the outcome of a {@link BackgroundWork} on the main thread. */
public interface Completion<T> {
	void onSuccess(Context context, T result);

	void onError(Context context, Exception e);
}
