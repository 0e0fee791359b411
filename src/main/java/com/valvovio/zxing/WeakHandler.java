/*
 * Keeps only a weak reference to the owner given at construction, in a protected field that
 * subclasses read when a message arrives.
 */
package com.valvovio.zxing;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its owner weakly, so a late message does not keep a closed screen alive;
 * handleMessage checks activiceReference.get() for null.
 */
public abstract class WeakHandler<T> extends Handler {
	protected WeakReference<T> activiceReference;

	/**
	 * Uses Handler's no-argument constructor, so it must be built on a thread with a Looper, and
	 * it then serves that thread's queue.
	 */
	public WeakHandler(T owner) {
		activiceReference = new WeakReference<T>(owner);
	}
}
