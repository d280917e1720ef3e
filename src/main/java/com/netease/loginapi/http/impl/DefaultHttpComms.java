/*
 * Sends HTTP requests with retries and turns responses into result objects. read is the entry
 * point: it normalises the parameter into a list of pairs or an HttpEntity, sends it through get
 * or post, and both of those go through execute. execute repeats the attempt while HttpRetryHelper
 * allows it. read then hands the response to a ResponseReader, checks Verifiable results and
 * attaches headers to BaseResponse results. The executor and the builder's headers, compression,
 * reader and API id are shared by every call on an instance.
 */
package com.netease.loginapi.http.impl;

import android.content.Context;
import android.text.TextUtils;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.Verifiable;
import com.netease.loginapi.http.HttpComms;
import com.netease.loginapi.http.HttpRetryHelper;
import com.netease.loginapi.http.ResponseReader;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.http.reader.JsonResponseReader;
import com.netease.loginapi.http.tool.HttpUrlUtils;
import com.netease.loginapi.library.BaseResponse;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.LogDump;
import com.netease.loginapi.util.MethodTraceLog;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.HttpConfig;
import com.netease.urs.android.http.HttpEntity;
import com.netease.urs.android.http.HttpExecutor;
import com.netease.urs.android.http.HttpGet;
import com.netease.urs.android.http.HttpMethod;
import com.netease.urs.android.http.HttpPost;
import com.netease.urs.android.http.HttpRequest;
import com.netease.urs.android.http.HttpResponse;
import com.netease.urs.android.http.JsonParams;
import com.netease.urs.android.http.NameValuePair;
import com.netease.urs.android.http.entity.JsonEntity;
import com.netease.urs.android.http.entity.StringEntity;
import com.netease.urs.android.http.entity.UrlEncodedFormEntity;
import com.netease.urs.android.http.protocol.StatusLine;
import com.netease.urs.android.http.utils.parameter.Parameters;
import com.netease.urs.android.http.utils.parameter.library.Parameterizable;

import java.util.ArrayList;
import java.util.List;

public class DefaultHttpComms implements HttpComms {

	private HttpExecutor executor;
	private URSHttp.HttpCommsBuilder commsBuilder;
	/**
	 * The while condition compares before it increments, so execute makes at most 10 attempts:
	 * counts 0 through 9 pass.
	 */
	static final int MAX_RETRY_COUNT = 10;
	static final String LOG_TAG = "HTTP_RETRY";

	public DefaultHttpComms() {
		this(null, null);
	}

	public DefaultHttpComms(URSHttp.HttpCommsBuilder commsBuilder) {
		this(null, commsBuilder);
	}

	public DefaultHttpComms(HttpConfig httpConfig, URSHttp.HttpCommsBuilder commsBuilder) {
		executor = new HttpExecutor(httpConfig);
		this.commsBuilder = commsBuilder;
	}

	private ResponseReader pickReader(HttpResponse resp, URSHttp.HttpCommsBuilder commsBuilder) {
		return commsBuilder.getReader() == null ? new JsonResponseReader() : commsBuilder.getReader();
	}

	private void logRetryCount(int rtCount) {
		Trace.p("重连", "记录重连成功日志:%s", rtCount);
		LogDump.of(URSdk.getContext()).e(LOG_TAG, "Count:" + rtCount);
	}

    @Override
    public HttpResponse execute(HttpRequest request) throws URSException {
        HttpRetryHelper retryHelper = new HttpRetryHelper("api2.auth.example", new String[]{"api.auth.example"});
        int retryCount = 0;
        Exception lastError = null;
        try {
            // Retries until the request succeeds, cannot be retried, or the attempts run out
            while (retryCount++ < MAX_RETRY_COUNT) {
                try {
                    Context context = URSdk.getContext();
                    if (context != null) {
                        // The network check runs only when an SDK context is set; the error it
                        // throws goes to the retry helper like any other failure.
                        if (!DeviceUtil.isNetworkAvailable(context)) {
                            throw URSException.ofRuntime(2002, "网络不可用");
                        }
                    }
                    Trace.p(getClass(), "请求[%s(%s)]", request.getURL(), Commons.getHostIP(request.getURL()));
                    HttpResponse response = getHttpExecutor().addExtraHeaders(commsBuilder.getHeaders()).execute(request.enableHeaderPrint());
                    StatusLine statusLine = response.getStatusLine();
                    // Any status outside 2xx closes the response and becomes an error tagged with
                    // the status code. The retry helper then decides whether that status is worth
                    // another attempt.
                    if (statusLine.getStatusCode() < 200 || statusLine.getStatusCode() >= 300) {
                        response.close();
                        throw URSException.ofIO(2016,
                                "[" + statusLine.getStatusCode() + "]" + statusLine.getReasonPhrase())
                                .setTag(statusLine.getStatusCode());
                    }
                    return response;
                } catch (Exception e) {
                    lastError = e;
                    // Errors the helper will not retry are rethrown at once; retryable ones are
                    // kept in lastError and the loop continues.
                    if (!retryHelper.canRetry(request, e)) {
                        URSException.throwError(e);
                    }
                }
            }
            // When every attempt fails, the last failure is the one rethrown.
            if (lastError != null) {
                URSException.throwError(lastError);
            }
            return null;
        } finally {
            // Retry-trace logging is wrapped so that a logging failure can never replace the
            // response or error already produced.
            try {
                String traceLog = retryHelper.toString();
                if (!TextUtils.isEmpty(traceLog)) {
                    Trace.p(getClass(), "重试日志：%s", traceLog);
                    LogDump.of(URSdk.getContext())
                            .e(LOG_TAG, traceLog);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
	public HttpResponse get(String uri, List<NameValuePair> nameValuePairs) throws URSException {
		HttpResponse response = null;
		try {
			// The name-value pairs are encoded into the URI's query string, because a GET carries
			// no body.
			HttpGet request = new HttpGet(HttpUrlUtils.appendQuery(uri, nameValuePairs));
			response = execute(request);
		} catch (Exception e) {
			URSException.throwError(e);
		}
		return response;
	}

	@Override
	public HttpExecutor getHttpExecutor() {
		return executor;
	}

	@Override
	public HttpResponse post(String uri, HttpEntity entity) throws URSException {
		HttpResponse response = null;
		try {
			HttpPost request = new HttpPost(uri);
			// Compression applies only to string bodies, and only when the builder configures it;
			// other entities are sent as given.
			if (entity instanceof StringEntity && commsBuilder.getCompress() != null) {
				StringEntity stringEntity = (StringEntity) entity;
				stringEntity.enableCompress(commsBuilder.getCompress());
			}
			request.setHttpEntity(entity);
			response = execute(request);
		} catch (Exception e) {
			URSException.throwError(e);
		}
		return response;
	}

	@Override
	public <T> T read(HttpMethod method, String path, Object param) throws URSException {
		HttpResponse response = null;
		Object result = null;
		// The builder's "from" value is the API id. An id with no URSAPI constant is logged by its
		// number, for example 42 becomes "[42]".
		int what = commsBuilder.getFrom();
		URSAPI api = URSAPI.from(what);
		Trace.p(getClass(), "Requesting[%s]", api);
		MethodTraceLog traceLog = new MethodTraceLog(api == URSAPI.UNKNOWN ?
				"[" + what + "]" : api.toString()).start();
		try {
			// A null parameter becomes an empty list, and a Parameterizable becomes pairs. Only
			// the first element of a non-empty List is checked for NameValuePair. JsonParams
			// become a JSON body, and other objects pass through unchanged.
			if (param != null) {
				if (param instanceof Parameterizable) {
					param = Parameters.toNameValuePairs((Parameterizable) param);
				} else if (param instanceof List) {
					List ns = (List) param;
					if (ns.size() == 0) {
						param = new ArrayList<NameValuePair>(0);
					} else {
						if (!(ns.get(0) instanceof NameValuePair)) {
							throw URSException.ofIO(1003,
									"http query parameter must be instanceof List<NameValuePair>");
						}
					}
				} else if (param instanceof JsonParams) {
					param = new JsonEntity((JsonParams) param);
				}
			} else {
				param = new ArrayList<NameValuePair>(0);
			}
			Object initialParam = param;
			switch (method) {
				case GET:
					// GET accepts only a pair list. POST sends a list as a URL-encoded form in the
					// executor's charset, or sends an HttpEntity as-is. Anything else fails with
					// code 1003.
					if (!(initialParam instanceof List)) {
						throw URSException.ofIO(1003, "Invalid parameter for GET");
					}
					response = get(path, (List) initialParam);
					break;
				case POST:
					HttpEntity entity;
					if (initialParam instanceof List) {
						entity = new UrlEncodedFormEntity((List) initialParam, executor.getConfig().getCharset());
					} else if (initialParam instanceof HttpEntity) {
						entity = (HttpEntity) initialParam;
					} else {
						throw URSException.ofIO(1003, "Invalid parameter for POST");
					}
					response = post(path, entity);
					break;
			}
			if (response == null) return null;
			// The reader consumes the response here, before the finally block closes it.
			ResponseReader reader = pickReader(response, commsBuilder);
			result = reader.read(commsBuilder, response);
			if (result instanceof Verifiable) {
				Verifiable v = (Verifiable) result;
				// A result that fails its own check is treated as an unparseable response.
				if (!v.vertify()) {
					throw URSException.ofIO(1023, "解析返回数据失败");
				}
			}

			if (result instanceof BaseResponse) {
				((BaseResponse) result).setResponseHeaders(response.getAllHeaders());
			}

		} catch (Exception e) {
			URSException ursException = URSException.from(e);
			// Errors of that exception type are logged by code alone. Other codes are logged with
			// their message. Code 2002, which execute throws when the network is unavailable,
			// clears the trace log, so nothing is dumped for it.
			if (ursException.getType() == 1610612736) {
				traceLog.append("RPCE:[%s]", ursException.getCode());
			} else if (ursException.getCode() != 2002) {
				traceLog.append("PROCESS Error[%s]:%s", ursException.getCode(), ursException.getMessage());
			} else {
				traceLog.reset();
			}
			if (!traceLog.isEmpty()) {
				LogDump.of(URSdk.getContext()).e(api.toString(), traceLog.end());
			}
			throw ursException;
		} finally {
			// The response is closed on every path, after success as well as failure.
			if (response != null) {
				response.close();
			}
		}
		return (T) result;
	}

	@Override
	public void setHttpConfig(HttpConfig config) {
		executor.setConfig(config);
	}
}
