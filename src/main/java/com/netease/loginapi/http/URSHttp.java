/*
 * Builds HTTP communicators: sync() yields a SyncCommsBuilder whose create returns a
 * DefaultHttpComms, and the async factories yield an AsyncCommsBuilder that wraps one in an
 * AsyncHttpCommsTask. Both apply the class-wide HttpConfig prepared in the static block. Setters
 * chain by returning the builder, and want or wantString is the final call that records the result
 * class and creates the communicator. Async builders also carry pretasks, a callback and URL and
 * protocol choices, and copy from a shared default builder when one is set.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.MethodReserved;
import com.netease.loginapi.expose.Progress;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.http.impl.AsyncHttpCommsTask;
import com.netease.loginapi.http.impl.DefaultHttpComms;
import com.netease.loginapi.http.reader.TextResponseReader;
import com.netease.loginapi.http.security.RequestSigner;
import com.netease.loginapi.impl.task.DefaultPretask;
import com.netease.loginapi.library.ApiResponse;
import com.netease.loginapi.util.Commons;
import com.netease.urs.android.http.Compressor;
import com.netease.urs.android.http.Header;
import com.netease.urs.android.http.HttpConfig;
import com.netease.urs.android.http.message.BasicHttpHeader;
import com.netease.urs.android.http.utils.parameter.ParameterConverters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Helper for {@link com.netease.loginapi.http.HttpComms}.
 * <h2>如何使用？</h2>
 * this class provide two ways of using:
 * <ol>
 * <li>{@link #sync()}: use sync http request.</li>
 * <li>{@link #async(AsyncHttpComms.AsyncCommsCallback)}: use async http request.</li>
 * </ol>
 */
public class URSHttp implements MethodReserved {

    /**
     * T is what create returns and Self is the concrete builder type the fluent setters return
     * through an unchecked cast of this.
     */
    public abstract static class HttpCommsBuilder<T, Self> implements MethodReserved, Cloneable {

        /**
         * Stays -1 until a source code is given; AsyncCommsBuilder takes it from setFrom, a
         * constructor argument or a URSAPI code.
         */
        protected int from = -1;
        /**
         * HTTP statuses exposed through getAcceptCode, 201 and 200 by default; setAcceptCode
         * replaces the whole array.
         */
        private int[] acceptCodes = new int[]{201, 200};
        private List<Header> headers = new ArrayList<Header>(5);
        private ResponseReader reader;
        /** The result Class */
        protected Class<?> resultClass;
        private Compressor compress;

        public HttpCommsBuilder<T, Self> addHeader(String name, String val) {
            BasicHttpHeader header = new BasicHttpHeader(name, val);
            // A header equal to one already in the list, as judged by its equals, is not added
            // twice.
            if (!headers.contains(header)) {
                headers.add(header);
            }
            return this;
        }

        protected abstract T create();

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // super.clone is shallow, so the header list is copied to keep later addHeader calls
            // on either builder apart; the accept-code array, reader and compressor stay shared.
            HttpCommsBuilder<?, ?> copy = (HttpCommsBuilder<?, ?>) super.clone();
            copy.headers = new ArrayList<Header>(headers);
            return copy;
        }

        public Self enableCompress(Compressor compress){
            this.compress = compress;
            return (Self) this;
        }

        public int[] getAcceptCode() {
            return acceptCodes;
        }

        public Compressor getCompress() {
            return compress;
        }

        public int getFrom() {
            return from;
        }

        public List<Header> getHeaders() {
            return headers;
        }

        public ResponseReader getReader() {
            return reader;
        }

        public Class<?> getResultClass() {
            return resultClass;
        }

        public Self setAcceptCode(int... acceptCodes) {
            // Stores the varargs array itself; calling with no arguments leaves an empty array.
            this.acceptCodes = acceptCodes;
            return (Self) this;
        }

        public Self setResponseReader(ResponseReader reader) {
            this.reader = reader;
            return (Self) this;
        }

        /** Want the result as an instance of the given class.
         * 指定返回的目标封装结果的类。
         *
         * @param requireClass the result class
         * @return the comms created by this builder
         */
        public T want(Class<?> requireClass) {
            // When Commons.classInstanceOf reports the class as an ApiResponse type, a
            // TextResponseReader replaces any reader set earlier; other classes keep the current
            // reader.
            this.resultClass = requireClass;
            if (Commons.classInstanceOf(resultClass, ApiResponse.class)) {
                setResponseReader(new TextResponseReader());
            }
            return create();
        }

        /** Get the raw String result.
         * @return the comms created by this builder
         */
        public T wantString() {
            // Unlike want with an ApiResponse class, the reader is left unchanged.
            this.resultClass = String.class;
            return create();
        }
    }

    public static AsyncCommsBuilder async() {
        return new AsyncCommsBuilder();
    }

    public static AsyncCommsBuilder async(int from, AsyncHttpComms.AsyncCommsCallback callback) {
        return new AsyncCommsBuilder(from, callback);
    }

    public static AsyncCommsBuilder async(URSAPI api, AsyncHttpComms.AsyncCommsCallback callback) {
        return new AsyncCommsBuilder(api, callback);
    }

    public static AsyncCommsBuilder async(AsyncHttpComms.AsyncCommsCallback callback) {
        return new AsyncCommsBuilder(callback);
    }

    public static SyncCommsBuilder sync() {
        return new SyncCommsBuilder();
    }

    /**
     * httpsetting
     */
    private static HttpConfig httpConfig;

    static {
        // Runs once at class load, before any create, so the JSON converter is registered and
        // httpConfig is ready when a builder applies it.
        ParameterConverters.register(new JsonParameterConverter());
        // One config object is shared by every communicator either builder creates; TimeUnit turns
        // 3 seconds into 3000 ms for both timeouts.
        httpConfig = new HttpConfig()
                .setCharset("utf-8")
                .addHeader("yd-version", "2.1.5.0")
                .setConnectionTimeout((int) TimeUnit.SECONDS.toMillis(3))/*socket connect timeout*/
                .setSoTimeout((int) TimeUnit.SECONDS.toMillis(3))/*socket so timeout*/
                .setRequestSigner(new RequestSigner());
    }

    /**
     * Extends the raw HttpCommsBuilder, so create, want and the inherited setters such as
     * setAcceptCode return Object; only the setters declared here chain as AsyncCommsBuilder.
     */
    public static class AsyncCommsBuilder extends HttpCommsBuilder{

        /**
         * tag
         */
        private Object tag;
        /**
         * Builder whose settings are copied into every new AsyncCommsBuilder
         */
        private static AsyncCommsBuilder defaultBuilder;
        /**
         * A HashSet relies on each task's equals and hashCode, so adding a task equal to one
         * already present has no effect.
         */
        private HashSet<HttpTask> pretasks;
        /**
         * Read from NEConfig when the builder is made; copyFromDefault and setHttpProtocal can
         * override it.
         */
        private String httpProtocal = NEConfig.https() ? "https" : "http";
        private AsyncHttpComms.AsyncCommsCallback callback;
        private boolean parallel;
        private URLBuilder urlBuilder;
        private URSAPIBuilder ursapiBuilder;
        private Progress progress;
        private int minInterval;

        public AsyncCommsBuilder() {
            // Every new builder starts with a DefaultPretask; clearPretasks removes it along with
            // the rest.
            pretasks = new HashSet<HttpTask>(3);
            pretasks.add(new DefaultPretask());
            // Runs after the pretask set exists; the other constructors call this() first and then
            // assign from and callback, so their arguments win over the default builder's values.
            copyFromDefault();
        }

        public AsyncCommsBuilder(int from, AsyncHttpComms.AsyncCommsCallback callback) {
            this();
            this.from = from;
            this.callback = callback;
        }

        public AsyncCommsBuilder(URSAPI api, AsyncHttpComms.AsyncCommsCallback callback) {
            this();
            // A null api throws NullPointerException on this field access.
            this.from = api.code;
            this.callback = callback;
        }

        public AsyncCommsBuilder(AsyncHttpComms.AsyncCommsCallback callback) {
            this();
            this.callback = callback;
        }

        /**
         * Called in {@link #setURSAPIBuilder(URSAPIBuilder)} to obtain <code>minInterval</code> and <code>progress</code> from given {@link URSAPIBuilder}
         *
         * @param builder config
         */
        private void applyUrsapiBuilder(URSAPIBuilder builder) {
            // A null builder leaves progress and minInterval unchanged.
            if(builder != null) {
                progress = builder.getProgress();
                setMinInterval(builder.getMinInterval());
            }
        }

        /**
         * Copies the settings of the default builder, if one is set.
         */
        private void copyFromDefault() {
            if (defaultBuilder != null) {
                // Copies references only; pretasks, progress, minInterval, the URSAPIBuilder,
                // compressor, headers and result class are not taken from the default.
                tag = defaultBuilder.tag;
                from = defaultBuilder.from;
                callback = defaultBuilder.callback;
                parallel = defaultBuilder.parallel;
                urlBuilder = defaultBuilder.urlBuilder;
                httpProtocal = defaultBuilder.httpProtocal;
                // The accept-code array is shared with the default builder, not copied.
                setAcceptCode(defaultBuilder.getAcceptCode());
                setResponseReader(defaultBuilder.getReader());
            }
        }

        public static void setDefaultAsyncCommsBuilder(AsyncCommsBuilder def) {
            // Affects only builders constructed after this call; passing null stops the copying.
            defaultBuilder = def;
        }

        protected AsyncHttpComms createComms() {
            // The communicator gets this builder itself, and the async task wraps both, so
            // settings changed after create are read from the same object.
            HttpComms hc = new DefaultHttpComms(this);
            if (httpConfig != null) {
                hc.setHttpConfig(httpConfig);
            }
            return new AsyncHttpCommsTask(hc, this);
        }

        public AsyncCommsBuilder addPretask(HttpTask pretask) {
            pretasks.add(pretask);
            return this;
        }

        /**
         * @deprecated use {@link #clearPretasks()} instead.
         * @return builder
         */
        @Deprecated
        public AsyncCommsBuilder clearConditions() {
            return clearPretasks();
        }

        public AsyncCommsBuilder clearPretasks() {
            if (pretasks != null) {
                pretasks.clear();
            }
            return this;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            AsyncCommsBuilder copy = (AsyncCommsBuilder) super.clone();
            // The pretask set is copied so the clone can add or clear pretasks on its own;
            // callback, tag, progress and URL builder stay shared.
            copy.pretasks = new HashSet<HttpTask>(pretasks);
            return copy;
        }

        @Override
        protected Object create(){
            return createComms();
        }

        public AsyncHttpComms.AsyncCommsCallback getCallback() {
            return callback;
        }

        @Override
        public int getFrom() {
            return from;
        }

        public String getHttpProtocal() {
            return httpProtocal;
        }

        public int getMinInterval() {
            return minInterval;
        }

        public HashSet<HttpTask> getPretasks() {
            return pretasks;
        }

        public Progress getProgress() {
            return progress;
        }

        public Object getTag() {
            return tag;
        }

        public URLBuilder getURLBuilder() {
            return urlBuilder;
        }

        public URSAPIBuilder getURSAPIBuilder() {
            return ursapiBuilder;
        }

        public boolean isParallel() {
            return parallel;
        }

        public AsyncCommsBuilder parallel() {
            this.parallel = true;
            return this;
        }

        public AsyncCommsBuilder setCallback(AsyncHttpComms.AsyncCommsCallback callback) {
            this.callback = callback;
            return this;
        }

        public AsyncCommsBuilder setFrom(int from) {
            this.from = from;
            return this;
        }

        public AsyncCommsBuilder setHttpProtocal(String httpProtocal) {
            // Anything other than exactly "http" or "https", including null or another case, is
            // ignored and the current protocol kept.
            if ("http".equals(httpProtocal) || "https".equals(httpProtocal))
                this.httpProtocal = httpProtocal;
            return this;
        }

        public AsyncCommsBuilder setMinInterval(int minInterval) {
            this.minInterval = minInterval;
            return this;
        }

        public AsyncCommsBuilder setProgress(Progress progress) {
            this.progress = progress;
            return this;
        }

        public AsyncCommsBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 通过此参数自定义url
         * @param urlBuilder
         * @return builder
         */
        public AsyncCommsBuilder setURLBuilder(URLBuilder urlBuilder) {
            this.urlBuilder = urlBuilder;
            return this;
        }

        public AsyncCommsBuilder setURSAPIBuilder(URSAPIBuilder ursapiBuilder) {
            // Applying the builder copies its progress and minInterval now, overwriting earlier
            // values; later setProgress or setMinInterval calls override them in turn.
            this.ursapiBuilder = ursapiBuilder;
            applyUrsapiBuilder(ursapiBuilder);
            return this;
        }
    }

    /**
     * Typed form of the base builder: want and wantString return HttpComms directly and setters
     * chain as SyncCommsBuilder, without pretasks, callback or default-builder copying.
     */
    public static class SyncCommsBuilder extends HttpCommsBuilder<HttpComms, SyncCommsBuilder> {
        @Override
        public HttpComms create() {
            // Each create yields a fresh communicator that shares the static httpConfig.
            HttpComms hc = new DefaultHttpComms(this);
            if (httpConfig != null) {
                hc.setHttpConfig(httpConfig);
            }
            return hc;
        }
    }
}
