/*
 * Runs one background call on AsyncTask's worker thread, shows an optional waiting view around it,
 * and hands the outcome back on the UI thread. Subclasses implement doExecute, which returns the
 * data or throws. doInBackground keeps the result or the caught exception in fields, because
 * AsyncTask passes only a Boolean success flag to onPostExecute. onPostExecute then calls
 * onExecuteSucceeded with the stored result, or one of the failure hooks, which show a toast by
 * default and can be overridden.
 */
package com.jalvodor.eduteachercontrols.data;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.application.AsApp;
import com.jalvodor.eduteachercontrols.widget.WaitingView;
import com.google.gson.JsonSyntaxException;

public abstract class BizDataAsyncTask<Result> extends AsyncTask<Void, Void, Boolean> {

	private WaitingView mWaitingView;
	/**
	 * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute;
	 * it is only meaningful when success is true.
	 */
	private Result mResult;
	/**
	 * In a run that fails, only one of these three is set, by the catch block that handled the
	 * exception.
	 */
	private ZYException mException;
	private BizFailure mFailure;
	private JsonSyntaxException jsonSyntaxException;
	private boolean mRegistered = true;
	
	public BizDataAsyncTask(WaitingView waitingView) {
		super();
		mWaitingView = waitingView;
	}

	public BizDataAsyncTask() {
		super();
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		try {
			
			if (!mRegistered) {
				throw new RuntimeException("you must register the task ["		
						+ getClass().getName() + "] into an activity");
			} 
				
				mResult = doExecute();
			
			return true;
			
		} catch (ZYException e) {
			mException = e;
			return false;
		} catch (BizFailure e) {
			mFailure = e;
			return false;
		}catch (JsonSyntaxException e) {
			// JsonSyntaxException is unchecked, so doExecute need not declare it; catching it here
			// turns a malformed response into an ordinary failure, while any other unchecked
			// exception is not caught and leaves doInBackground.
			jsonSyntaxException = e;
			return false;
		}
	}
	public void setRegistered(){
		mRegistered = true;
	}
	protected  abstract Result doExecute() throws ZYException, BizFailure;

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mWaitingView != null) {
			mWaitingView.hide();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mWaitingView != null) {
			mWaitingView.show();
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		if (mWaitingView != null) {
			mWaitingView.hide();
		}
		// For a cancelled task every callback is skipped, but the waiting view above is still
		// hidden first.
		if (isCancelled()) {
			return;
		}
		if (success) {
			onExecuteSucceeded(mResult);
		} else {
			
			// The two subclass checks must come before the general branch: both types are
			// ZYExceptions and would otherwise get the generic operation-failure toast.
			if(mException instanceof NetWorkNotAvailableException){
				onNetworkNotAvailable();
			}else if(mException instanceof OperationTimeOutException){
				onOperationTimeout();
			}else if(mException!=null){
				onExecuteException(mException);
			}
			if(jsonSyntaxException!=null){
				onJsonerror();
			}
			
			if(mFailure!=null){
				onExecuteFailure(mFailure);
			}
		}
	}

	protected void onNetworkNotAvailable() {
		ToastUtil.showShortToast(AsApp.getAppContext(), R.string.network_not_available);
	}

	protected void onExecuteException(ZYException e) {
		ToastUtil.showShortToast(AsApp.getAppContext(), R.string.opreation_failure);
	}

	/**
	 * Unlike the other hooks, this shows the exception's own message for the long duration,
	 * through a new Toast rather than ToastUtil's shared one.
	 */
	protected void onExecuteFailure(BizFailure failure) { 
		Toast.makeText(AsApp.getAppContext(), failure.getMessage(), Toast.LENGTH_LONG).show();
	}
	
	protected void onOperationTimeout(){
		ToastUtil.showShortToast(AsApp.getAppContext(), R.string.msg_operation_timeout);
		
	}
	
	protected void onJsonerror(){
		ToastUtil.showShortToast(AsApp.getAppContext(), R.string.msg_jsonerror);
	}

	/**
	 * Called on the UI thread with whatever doExecute returned, which may be null.
	 */
	protected abstract void onExecuteSucceeded(Result result);
}
