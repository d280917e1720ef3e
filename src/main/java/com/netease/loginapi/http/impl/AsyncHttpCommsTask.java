/*
 * Runs one HTTP call off the calling thread and reports the outcome through the callback and
 * progress hooks held by an AsyncCommsBuilder. The get, post and request methods build the full
 * URL, store the HTTP method and start execution. doInBackground first runs the builder's
 * pre-tasks, then reads through the HttpComms, and returns any error as a URSException instead of
 * throwing it. onPostExecute then picks the error or success branch by the type of that returned
 * object.
 */
package com.netease.loginapi.http.impl;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.AsyncHttpComms;
import com.netease.loginapi.http.HttpComms;
import com.netease.loginapi.http.HttpTask;
import com.netease.loginapi.http.TaskResultCallback;
import com.netease.loginapi.http.URLBuilder;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.util.BackgroundTask;
import com.netease.urs.android.http.HttpMethod;
import com.netease.urs.android.http.NameValuePair;
import com.netease.urs.android.http.utils.parameter.library.Parameterizable;

import java.util.List;

public class AsyncHttpCommsTask extends BackgroundTask<Object, Integer, Object> implements AsyncHttpComms {

    /**
     * Shared by all instances and used whenever the builder supplies no URLBuilder of its own.
     */
    private static URLBuilder defaultUrlBuilder = new DefaultURLBuilder();
    private HttpComms httpComms;
    private URSHttp.AsyncCommsBuilder commsBuilder;
    /**
     * Written by request before execution starts and read later by doInBackground, so the two must
     * run in that order.
     */
    private HttpMethod method;

    public AsyncHttpCommsTask(HttpComms httpComms, URSHttp.AsyncCommsBuilder commsBuilder) {
        super();
        this.httpComms = httpComms;
        this.commsBuilder = commsBuilder;
    }

    private String buildUrl(String path) {
        URLBuilder builder = commsBuilder.getURLBuilder() == null ? defaultUrlBuilder :
                commsBuilder.getURLBuilder();
        // Only the exact string "http" selects the plain URL; any other value, null included,
        // selects the HTTPS form.
        return "http".equals(commsBuilder.getHttpProtocal()) ? builder.getURL(path) : builder.getHttpsURL(path);
    }

    @Override
    public Object doInBackground(Object... params) {
        long timing = System.currentTimeMillis();
        try {
            // params[0] is the URL and params[1] the request parameter, in the order request
            // passes them to execute.
            Object arg = params.length > 1 ? params[1] : null;
            // 执行预置http请求
            for (HttpTask pretask : commsBuilder.getPretasks()) {
                Object value = pretask.execute();
                // A parameter that is also a TaskResultCallback receives each pre-task's result,
                // keyed by that task's API, before the main request is sent.
                if (arg instanceof TaskResultCallback) {
                    ((TaskResultCallback) arg).applyTaskResult(pretask.getApi(), value);
                }
            }

            String url = (String) params[0];
            return httpComms.read(method, url, arg);
        } catch (URSException e) {
            // Errors are returned as values rather than thrown, because onPostExecute tells
            // failure from success by checking for a URSException.
            return e;
        } catch (Exception e) {
            return URSException.from(e);
        } finally {
            long cost = System.currentTimeMillis() - timing;
            // Pads the run up to the builder's minimum interval. For example, with a minimum of
            // 500 ms and a cost of 120 ms, it sleeps 380 ms. An interrupt only cuts the wait
            // short.
            if (cost < commsBuilder.getMinInterval()) {
                try {
                    Thread.sleep(commsBuilder.getMinInterval() - cost);
                } catch (InterruptedException e) {
                    //ignore
                }
            }
        }
    }

    @Override
    public void get(String url, Parameterizable parameterizable) {
        request(HttpMethod.GET, buildUrl(url), parameterizable);
    }

    @Override
    public void get(String url, List<NameValuePair> nameValuePairs) {
        request(HttpMethod.GET, buildUrl(url), nameValuePairs);
    }

    @Override
    public void onCancelled() {
        // Cancellation goes through the same error branch as a failed request, with a fixed
        // exception, so callers see a single error path.
        onPostExecute(new URSException(536870912, 2015, "The request task is cancelled"));
    }

    @Override
    public void onPostExecute(Object result) {
        // Progress is closed before the callback is told, on both branches. Nothing is reported
        // when commsBuilder is null.
        if (result instanceof URSException) {
            if (commsBuilder != null) {
                if (commsBuilder.getProgress() != null) {
                    commsBuilder.getProgress().onDone(false);
                }
                if (commsBuilder.getCallback() != null) {
                    commsBuilder.getCallback().onError((URSException) result, commsBuilder, commsBuilder.getFrom(), commsBuilder.getTag());
                }
            }
        } else {
            if (commsBuilder != null) {
                if (commsBuilder.getProgress() != null) {
                    commsBuilder.getProgress().onDone(true);
                }
                if (commsBuilder.getCallback() != null) {
                    commsBuilder.getCallback().onSuccess(result, commsBuilder, commsBuilder.getFrom(), commsBuilder.getTag());
                }
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (commsBuilder != null && commsBuilder.getProgress() != null) {
            commsBuilder.getProgress().onProgress();
        }
    }

    @Override
    public void post(String url, Object param) {
        request(HttpMethod.POST, buildUrl(url), param);
    }

    @Override
    public void request(HttpMethod method, String url, Object param) {
        if (method == null) {
            throw new UnsupportedOperationException("HttpMethod not declared");
        }
        this.method = method;
        // Parallel builders run on the shared THREAD_POOL_EXECUTOR; the others go through plain
        // execute.
        if (commsBuilder.isParallel()) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, url, param);
        } else {
            execute(url, param);
        }
    }
}
