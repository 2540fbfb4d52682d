/* Stand-in for Stetho's OkHttp interceptor (Stetho isn't served here): there is no Chrome inspector to report to, so calls pass through unchanged. */
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
