package pritero.business.base.httpApi.impl;

/**
 * 请求结果回调（主线程）：onSuccess 或 onError 之后都会调用 onFinish
 */
public interface MyCallback<T> {

	void onSuccess(T result);

	void onError(MyErrorMessage error);

	void onFinish();
}
