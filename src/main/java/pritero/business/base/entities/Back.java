/*
 * Abstract async callbacks: Callback signals plain success, Result delivers a typed value; both
 * report failure as an int code and a message.
 */
package pritero.business.base.entities;

public class Back {
	public abstract static class Callback {
		public abstract void onSuccess();

		public abstract void onError(int error, String msg);
	}

	public abstract static class Result<T> {
		public abstract void onSuccess(T result);

		public abstract void onError(int error, String msg);
	}
}
