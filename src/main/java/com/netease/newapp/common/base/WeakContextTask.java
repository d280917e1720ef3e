/*
 * AsyncTask that holds its Context only through a weak reference and skips main-thread callbacks
 * once that context is gone or is a BaseActivity that is finishing. doWork runs in the background,
 * and any Throwable it throws is caught and stored in error. onPostExecute then calls onError or
 * onResult. Subclasses implement doWork and onResult.
 */
package com.netease.newapp.common.base;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakContextTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

  protected WeakReference<Context> contextRef;
  protected String contextName;
  protected boolean debug;
  protected Throwable error = null;

  public WeakContextTask(Context context) {
    this(context, false);
  }

  public WeakContextTask(Context context, boolean debug) {
    this.contextRef = new WeakReference<>(context);
    // The class name is read here, so a null context throws at construction; the name later labels
    // the worker thread.
    this.contextName = context.getClass().getName();
    this.debug = debug;
    if (this.debug) {
    }
  }

  /**
   * 任务执行中出现异常，比如网络访问或数据转换时
   */
  protected void onError(Throwable throwable) {
  }

  /**
   * 处理任务的实现，这是一个异步方法，在子线程中执行
   */
  protected abstract Result doWork(Params... args);

  protected void onTaskCancelled() {
  }

  protected void onProgressChanged(Progress... progresses) {
  }

  protected abstract void onResult(Result result);

  /**
   * Counts as finished when the reference is cleared or points to a finishing BaseActivity; any
   * other live context counts as active.
   */
  private boolean isContextFinished() {
    if (contextRef != null && contextRef.get() != null) {
      Context context = contextRef.get();
      return context instanceof BaseActivity && ((BaseActivity)context).isFinishing();
    }
    return true;
  }

  @Override
  protected Result doInBackground(Params... params) {
    // Names the pool thread after the task class, then "#", then the context class name.
    Thread.currentThread().setName(this.getClass().getName() + "#" + contextName);
      Result result = null;
      try {
          result = doWork(params);
      } catch (Throwable throwable) {
          throwable.printStackTrace();
          error = throwable;
      }
    return result;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // Cancels before doInBackground starts if the context is already finished.
    if (isContextFinished()) cancel(true);

  }

  @Deprecated
  @Override
  protected void onPostExecute(Result result) {
    super.onPostExecute(result);
    if (isContextFinished()) return;

    // After a failure in doWork, the result is null and only onError runs; onResult runs only when
    // nothing was caught.
    if (error != null) onError(error);
    else onResult(result);
  }

  @Deprecated
  @Override
  protected void onProgressUpdate(Progress... values) {
    super.onProgressUpdate(values);
    if (isContextFinished()) return;
    onProgressChanged(values);
  }

  @Deprecated
  @Override
  protected void onCancelled() {
    super.onCancelled();
    if (isContextFinished()) return;
    onTaskCancelled();
  }
}
