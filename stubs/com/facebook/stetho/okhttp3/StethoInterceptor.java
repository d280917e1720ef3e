/* Stand-in for StethoInterceptor (com.facebook.stetho.okhttp3), which no registry here serves: only the members this project calls. */
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Network interceptor that hands every request on unchanged; there is no inspector to report to. */
public class StethoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
