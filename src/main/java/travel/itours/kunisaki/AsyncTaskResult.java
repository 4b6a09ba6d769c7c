/*
 * Immutable outcome of a background task, built only through the two factory methods: a normal
 * result carries its content, while an error result always has null content.
 */
package travel.itours.kunisaki;

/**
 * AsyncTaskの結果。正常時は内容を持ち、エラー時はエラーであることだけを持つ(エラー番号を読む呼び出し元はない)
 */
public class AsyncTaskResult<T> {

	private final T content;
	private final boolean isError;

	private AsyncTaskResult(T content, boolean isError) {
		this.content = content;
		this.isError = isError;
	}

	public static <T> AsyncTaskResult<T> createNormalResult(T content) {
		return new AsyncTaskResult<T>(content, false);
	}

	public static <T> AsyncTaskResult<T> createErrorResult(int errorId) {
		return new AsyncTaskResult<T>(null, true);
	}

	public boolean isError() {
		return isError;
	}

	public T getContent() {
		return content;
	}
}
