package la.velvirex.baibulibrary.nanotask;

/** Work that {@link Tasks} runs off the main thread. */
public interface BackgroundWork<T> {
	T doInBackground() throws Exception;
}
