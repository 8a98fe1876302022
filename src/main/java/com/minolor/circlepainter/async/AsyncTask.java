package com.minolor.circlepainter.async;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The platform AsyncTask with one more executor: DUAL_THREAD_EXECUTOR runs up to two tasks at
 * once, so a picture load or save does not wait behind the other.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
	public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2);
}
