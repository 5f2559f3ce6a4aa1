// Stand-in for RongIM's RongIMClient: only the connect callback and its error codes the app uses.
package io.rong.imlib;

public class RongIMClient {

	public enum ErrorCode {
	}

	public static abstract class ConnectCallback {

		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}
}
