/*
 * Forwards each SdkawakenInterface callback to a settable target, reposting it onto the main
 * thread through a Handler bound to the main Looper. One public static instance holds the target
 * for every caller that uses it.
 */
package com.fenrarix.wfatke.core;

import android.os.Handler;
import android.os.Looper;

import com.fenrarix.sdk.callback.SdkawakenInterface;

public class SdkCallbackProxy implements SdkawakenInterface {
	public static SdkCallbackProxy instance=new SdkCallbackProxy();
	/**
	 * Each posted task reads target when it runs, not when it was posted. A setTarget call in
	 * between therefore changes which object receives the event.
	 */
	protected SdkawakenInterface target;
	/**
	 * Events are posted even when they arrive on the main thread, so delivery is always deferred
	 * to a later loop pass rather than running inside the caller's stack.
	 */
	final Handler mainHandler=new Handler(Looper.getMainLooper());
	public void setTarget(SdkawakenInterface callback)
	{
		this.target=callback;
	}
	@Override
	public void initFailed(final String msg) {
		// With no target set, the event is dropped rather than kept for a later target.
		if(target!=null)
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					target.initFailed(msg);
				}
			});
	}

	@Override
	public void initSuc(final String msg) {
		if(target!=null)
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					target.initSuc(msg);
				}
			});
	}

	@Override
	public void onExit() {
		if(target!=null)
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					target.onExit();
				}
			});
	}

	@Override
	public void onLoginFailed(final String msg) {
		if(target!=null)
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					target.onLoginFailed(msg);
				}
			});
	}

	@Override
	public void onLoginSuc(final String msg) {
		if(target!=null)
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					target.onLoginSuc(msg);
				}
			});
	}

	/**
	 * The boolean argument is captured as final so the posted task can forward it unchanged.
	 */
	@Override
	public void onLogout(final boolean msg) {
		if(target!=null)
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					target.onLogout(msg);
				}
			});
	}

	@Override
	public void onPayFail(final String msg) {
		if(target!=null)
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					target.onPayFail(msg);
				}
			});
	}

	@Override
	public void onPaySuc(final String msg) {
		if(target!=null)
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					target.onPaySuc(msg);
				}
			});
	}

	@Override
	public void onResult(final int code, final String msg) {
		// Both the code and the message are captured and delivered together in one posted task.
		if(target!=null)
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					target.onResult(code,msg);
				}
			});
	}
}
