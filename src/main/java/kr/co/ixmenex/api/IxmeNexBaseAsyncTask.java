package kr.co.ixmenex.api;

import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * A request off the caller's thread: onPreExecute, then call (the request, its reply parsed into
 * RESULT_CODE and RESULT_MESSAGE), then onSuccessfulResult for a positive code or
 * onUnsuccessfulResult for any other. A step that throws ends the task; the steps report their own
 * failures before they throw.
 */
public abstract class IxmeNexBaseAsyncTask {
	public abstract Map call() throws Exception;

	public void onPreExecute() throws Exception {
	}

	public abstract void onSuccessfulResult(Map result);

	public abstract void onUnsuccessfulResult(Map result);

	public FutureTask<Map> future() {
		return new FutureTask<Map>(() -> {
			try {
				onPreExecute();
				Map result = call();
				if (NetworkResult.fromMap(result).getCode() > 0) {
					onSuccessfulResult(result);
				} else {
					onUnsuccessfulResult(result);
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		});
	}

	public void execute() {
		new Thread(future()).start();
	}
}
