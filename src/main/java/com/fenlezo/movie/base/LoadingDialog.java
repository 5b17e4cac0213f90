/*
 * Ties a ProgressDialog to an AsyncTask run. The dialog is built on the main thread just before
 * the work starts and is torn down before either the result callback or the error toast, so the
 * two never overlap.
 */
package com.fenlezo.movie.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * 后台任务：运行时显示带提示文字的进度框，结束后在主线程调用doStuffWithResult；
 * doInBackground抛出异常时关闭进度框并提示错误文字
 */
public abstract class LoadingDialog<P, R> extends AsyncTask<P, Void, R> {
	private Context mContext;
	private int mLoadingMsgRes;
	private int mErrorMsgRes;
	/**
	 * Null outside a run; dismiss resets it, so a second dismiss does nothing.
	 */
	private ProgressDialog mProgressDialog;

	public LoadingDialog(Context context, int loadingMsgRes, int errorMsgRes) {
		mContext = context;
		mLoadingMsgRes = loadingMsgRes;
		mErrorMsgRes = errorMsgRes;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(mContext.getString(mLoadingMsgRes));
		mProgressDialog.show();
	}

	@Override
	public abstract R doInBackground(P... params);

	public abstract void doStuffWithResult(R result);

	@Override
	protected void onPostExecute(R result) {
		// Dismissing first means doStuffWithResult can open new UI without the progress box on
		// top.
		dismiss();
		doStuffWithResult(result);
	}

	/**
	 * AsyncTask marks the task cancelled when doInBackground throws, so the result comes here.
	 */
	@Override
	protected void onCancelled(R result) {
		dismiss();
		// doStuffWithResult is not called on this path; the user sees only the error text.
		Toast.makeText(mContext, mContext.getString(mErrorMsgRes), Toast.LENGTH_SHORT).show();
	}

	private void dismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
}
