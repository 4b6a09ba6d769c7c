package travel.itours.kunisaki;

/**
 * AsyncTaskの結果。正常時は内容を、エラー時はエラー番号を持つ
 */
public class AsyncTaskResult<T> {

	private final T content;
	private final boolean isError;
	private final int errorId;

	private AsyncTaskResult(T content, boolean isError, int errorId) {
		this.content = content;
		this.isError = isError;
		this.errorId = errorId;
	}

	public static <T> AsyncTaskResult<T> createNormalResult(T content) {
		return new AsyncTaskResult<T>(content, false, 0);
	}

	public static <T> AsyncTaskResult<T> createErrorResult(int errorId) {
		return new AsyncTaskResult<T>(null, true, errorId);
	}

	public boolean isError() {
		return isError;
	}

	public T getContent() {
		return content;
	}
}
