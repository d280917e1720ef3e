/*
 * Formats log lines, encrypts them and writes them through a single queue-fed writer thread into a
 * local file, then uploads that file when it reaches a size limit, when a main-thread timer fires,
 * or when logging is switched off. Callers use the level methods, which go to dump; dump filters
 * by level and hands a pipe-separated line to writeLog, and writeLog starts the writer on first
 * use and queues the line. The writer's run loop also reacts to three marker strings: flush, stop
 * and config. Uploads run on a separate thread inside LogUploader. A failed upload with a
 * recognised reason is appended to a capped second file, and that file is retried after the next
 * successful upload.
 */
package com.netease.loginapi.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.annotation.Logout;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.image.CapacityUnit;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.library.DefaultResponse;
import com.netease.loginapi.library.vo.SdkConfig;
import com.netease.loginapi.library.vo.LogUploadRequest;
import com.netease.urs.android.http.HttpMethod;
import com.netease.urs.android.http.entity.JsonEntity;
import com.netease.urs.android.http.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as the body of the writer thread. One shared instance is kept in a static field: of()
 * creates it and stop() clears it.
 */
@Logout(0)
public class LogDump implements Runnable {
    /**
     * Flags that make the uploader simulate failures; setTestCondition installs them only when the
     * SDK debug flag is set. forceException throws before any request is sent. forceBizError
     * throws after a completed request, so the success callback is skipped.
     */
    public static class TestCondition {
        public boolean forceBizError;
        public boolean forceException;
    }

    public static interface LogContentHandler {
        void handle(String str);
    }

    /**
     * Called on the upload thread. onFail receives the original text with an encrypted failure
     * line appended, and it is called only when the failure maps to a known reason.
     */
    interface OnLogUploadListener {
        void onFail(String str, Exception exception);

        void onSuccess();
    }

    /**
     * One pending upload, pairing the text with the listener to notify; the listener may be null.
     */
    static class UploadInfo {
        public OnLogUploadListener listener;
        public String text;

        public UploadInfo(String text, OnLogUploadListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    /**
     * Drains a list of pending uploads on a worker thread. upload() starts a new thread only when
     * compareAndSet flips mUploading from false to true.
     */
    class LogUploader implements Runnable {
        private CopyOnWriteArrayList<UploadInfo> mBuffer = new CopyOnWriteArrayList();
        private AtomicBoolean mUploading = new AtomicBoolean(false);

        private LogUploader() {
        }

        /**
         * The non-short-circuit & evaluates both sides; HTTPS is used only when the configured
         * flag and the global setting are both true.
         */
        private boolean useHttps() {
            return LogDump.this.useHttpsFlag & NEConfig.https();
        }

        /**
         * Removes items in FIFO order until the list is empty, then clears mUploading so the next
         * upload() starts a fresh thread. It is synchronized on the uploader, so two threads never
         * drain at once.
         */
        public synchronized void run() {
            while (this.mBuffer.size() > 0) {
                UploadInfo uploadInfo = this.mBuffer.remove(0);
                String text = uploadInfo.text;
                String reason = null;
                try {
                    // Removing newlines joins the file's entries into one string, and only the
                    // first '#' is stripped. For example, "\n#A|x\n#A|y" becomes "#A|x#A|y" and
                    // then "A|x#A|y".
                    String payload = text.replace(LogDump.NEWLINE, "");
                    if (payload.startsWith(LogDump.PREFIX)) {
                        payload = payload.replaceFirst(LogDump.PREFIX, "");
                    }
                    String url = (useHttps() ? NEConfig.HTTPS_HOST : NEConfig.HOST) + "/customers/access";
                    JsonEntity entity = new JsonEntity(new LogUploadRequest(LogDump.this.context, payload.trim()));
                    // The JSON body is gzip-compressed before it is sent.
                    entity.enableCompress(new GzipUtil());
                    if (LogDump.this.testCondition != null && LogDump.this.testCondition.forceException) {
                        throw URSException.ofRuntime(2003, EMPTY);
                    }
                    // Blocking POST on this worker thread; the reply is parsed as a
                    // DefaultResponse.
                    DefaultResponse defaultResponse = (DefaultResponse) URSHttp.sync().want(DefaultResponse.class).read(HttpMethod.POST, url, entity);
                    if (LogDump.this.testCondition != null && LogDump.this.testCondition.forceBizError) {
                        throw URSException.ofBisuness(400, "Biz Test Error");
                    }
                    Trace.p(LogDump.class, "日志发送成功:%s", Integer.valueOf(defaultResponse.getCode()));
                    if (uploadInfo.listener != null) {
                        uploadInfo.listener.onSuccess();
                    }
                } catch (Exception e) {
                    // A reason can come only from a URSException. One exception type records its
                    // code after an RPCE prefix; another maps three specific codes to text. Every
                    // other case leaves reason null.
                    if (e instanceof URSException) {
                        URSException ursException = (URSException) e;
                        if (ursException.getType() == 1610612736) {
                            reason = "RPCE:" + ursException.getCode();
                        } else {
                            if (ursException.getType() == 536870912) {
                                switch (ursException.getCode()) {
                                    case 2004:
                                        reason = "CONN REFUSED";
                                        break;
                                    case 2016:
                                        reason = "STATUS INVALID" + ":" + ursException.getMessage();
                                        break;
                                    case 2003:
                                        reason = "CONN TIMEOUT";
                                        break;
                                }
                            }
                        }
                        // Without a reason the item is traced and dropped, and no listener
                        // callback runs, so nothing is saved for a retry.
                        if (reason == null) {
                            Trace.p(LogDump.class, "HttpCodeException While Uploading: %s", e.toString());
                        } else {
                            Trace.p(LogDump.class, "UploadFail:" + reason);
                            // The failure reason is formatted as a level-2 line, encrypted and
                            // appended to the original text. If encryption fails, wrapEntry
                            // returns null and only the original text is passed on.
                            String formatLine = LogDump.this.formatLine("2", LogDump.class.getSimpleName(), reason);
                            if (uploadInfo.listener != null) {
                                String wrapEntry = LogDump.this.wrapEntry(formatLine, true);
                                OnLogUploadListener listener = uploadInfo.listener;
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(text);
                                if (wrapEntry == null) {
                                    wrapEntry = LogDump.EMPTY;
                                }
                                listener.onFail(stringBuilder.append(wrapEntry).toString(), e);
                            }
                        }
                    } else {
                        Trace.p(getClass(), "Upload Failed:%s", Trace.strackTrace(e));
                    }
                }
            }
            this.mUploading.set(false);
        }

        public void upload(String text, OnLogUploadListener listener) {
            this.mBuffer.add(new UploadInfo(text, listener));
            if (this.mUploading.compareAndSet(false, true)) {
                new Thread(this).start();
            }
        }
    }

    private static final boolean ALWAYS_ON = true;
    private static final boolean ENABLED = true;
    private static final String EMPTY = "";
    private static final String FAIL_LOG_FILE_NAME = "_fu_log_file.txt";
    /**
     * Message id built from the class name's hash, so that cancelFlush can remove exactly these
     * handler messages.
     */
    static final int FLUSH_WHAT = LogDump.class.getCanonicalName().hashCode();
    // Control entries sent through the queue to the writer thread
    private static final String FLUSH_MARKER = "\r\n" + LogDump.class.getName() + LogDump.class.getName().hashCode() + "_flush_" + "\r\n";
    private static final String LOG_FILE_NAME = "_log.txt";
    private static final String CONFIG_MARKER = "\r\n" + LogDump.class.getName() + LogDump.class.getName().hashCode() + "_applyconfig_" + "\r\n";
    private static final String NEWLINE = "\n";
    private static final String PREFIX = "#";
    private static final String STOP_MARKER = "\r\n" + LogDump.class.getName() + LogDump.class.getName().hashCode() + "\r\n";
    private static LogDump instance;
    /**
     * Enables loading of debug properties and the debug-only setters setProperties and
     * setTestCondition.
     */
    private static boolean sdkDebug = NEConfig.SDK_DEBUG;
    private String cachedId;
    private String cachedKey;
    private Context context;
    /**
     * Runs on the main looper. When the FLUSH_WHAT message arrives it calls flush, which queues
     * the flush marker. The writer then calls uploadFile, and uploadFile reschedules the timer, so
     * the timer keeps repeating.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        public boolean handleMessage(Message message) {
            if (message.what == LogDump.FLUSH_WHAT) {
                Trace.p(LogDump.class, "timer drive flush");
                LogDump.this.flush();
            }
            return true;
        }
    });
    /**
     * Entries whose Integer level is above this value are dropped; a value of 0 makes writeLog
     * accept entries without queuing them.
     */
    private int logLevel = SdkConfig.DEFAULT_LOG_LEVEL;
    private File logFile;
    private LockedFileStore logFileWrapper;
    /**
     * Threshold in bytes; the writer uploads the log file once the file's length reaches it.
     */
    private int maxLogSize = ((int) CapacityUnit.KB.toByte(SdkConfig.DEFAULT_LOG_SIZE));
    private int flushIntervalMillis = ((int) TimeUnit.MINUTES.toMillis(10));
    private LogUploader uploader = new LogUploader();
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Byte cap for the failure file, twice the default maxLogSize. Only setProperties recomputes
     * it; applyConfig and setMaxLogSize leave it unchanged.
     */
    int rollbackSize = ((int) (((float) this.maxLogSize) * 2.0f));
    private boolean useHttpsFlag = ENABLED;
    private TestCondition testCondition;
    /**
     * Unbounded queue consumed only by run(), so offer is expected to succeed.
     */
    private BlockingQueue<String> pendingQueue = new LinkedBlockingQueue();

    /**
     * Keeps the application context rather than the one passed in. A null argument leaves context
     * null, and writeLog then refuses every entry. loadConfig runs here, so the cached config
     * applies before the first log call.
     */
    private LogDump(Context context) {
        Context applicationContext = null;
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
        this.context = applicationContext;
        loadConfig();
    }

    private String tagOf(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    /**
     * Fetches the id and key once and caches them. Returns "#id|ciphertext", or null when either
     * value is empty or encryption throws, and the caller then skips the entry.
     */
    private String encryptEntry(String text) {
        String id;
        if (cachedId == null) {
            id = NEConfig.getId();
            cachedId = id;
        } else {
            id = cachedId;
        }
        String key;
        if (cachedKey == null) {
            key = NEConfig.getKey();
            cachedKey = key;
        } else {
            key = cachedKey;
        }
        String result = null;
        try {
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
                id = null;
                Trace.p(LogDump.class, "Sdk not init");
            } else {
                id = PREFIX + id + "|" + AesCipher.encrypt(text, key);
            }
            result = id;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Builds "time|level|tag|user|text" followed by a newline. The user field is empty when no
     * user name is set.
     */
    private String formatLine(String level, String tag, String text) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        String userName = NEConfig.getUserName();
        if (TextUtils.isEmpty(userName)) {
            userName = EMPTY;
        }
        return String.format("%s|%s|%s|%s|%s\n", new Object[]{time, level, tag, userName, text});
    }

    /**
     * The leading newline places each entry on its own line in the file. A null result means
     * encryption failed and nothing should be written.
     */
    private String wrapEntry(String text, boolean encrypt) {
        if (encrypt) {
            text = encryptEntry(text);
            if (text == null) {
                return null;
            }
        }
        return NEWLINE + text;
    }

    /**
     * Compares the entry's byte length plus the file's current length with maxSize. Below the
     * limit, the entry is simply appended. Otherwise the file is read, split into lines and
     * trimmed before being rewritten. For example, with maxSize 100, a 90-byte file and a 20-byte
     * entry, the total is 110, so lines are removed until the total drops below 100.
     */
    private void appendWithTrim(LockedFileStore logFile, String entry, int maxSize) {
        long length = (long) entry.getBytes().length;
        length += logFile.length();
        if (length >= ((long) maxSize)) {
            // The lock is held across the read and the rewrite, so other users of the store cannot
            // interleave.
            logFile.acquire();
            try {
                File file = logFile.getFile();
                String[] lines = StreamReader.readToString(new FileInputStream(file), "utf-8").split(NEWLINE);
                int lastIndex = lines.length - 1;
                // drop the newest lines until the new entry fits
                while (lastIndex >= 0 && length >= ((long) maxSize)) {
                    String line = lines[lastIndex];
                    if (!line.equals("")) {
                        length -= (long) line.getBytes().length;
                        Trace.p(getClass(), "Reduce Log %s:" + line);
                    }
                    lastIndex--;
                }
                String kept = StringUtils.join(NEWLINE, lines, 0, lastIndex);
                // FileWriter without append truncates the file, which then holds only the kept
                // lines followed by the new entry.
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
                bufferedWriter.write(kept + entry);
                bufferedWriter.flush();
                bufferedWriter.close();
            } catch (Exception e) {
                Trace.pStack(getClass(), e);
            } finally {
                logFile.release();
            }
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(EMPTY);
            stringBuilder.append(entry);
            logFile.write(stringBuilder.toString(), true);
        }
    }

    /**
     * Reschedules the flush timer first, so the next timer-driven flush counts from now. A missing
     * file or one under 10 bytes is not sent; the failure file is tried instead and null is
     * returned. Otherwise the content is queued for upload and the file is deleted at once,
     * whatever the upload's outcome. Failed content survives only through the listener's fail-file
     * append. The method returns a new File object for the same path.
     */
    private File uploadFile(File file) throws IOException {
        scheduleFlush();
        if (file == null || !file.exists() || file.length() < 10) {
            Trace.p(getClass(), "文件不存在或长度过小，放弃发送日志");
            uploadFailedLogs();
            return null;
        }
        String content = StreamReader.readToString(new FileInputStream(file), "utf-8");
        if (content != null) {
            this.uploader.upload(content, new OnLogUploadListener() {
                public void onFail(String originText, Exception e) {
                    if (!TextUtils.isEmpty(originText)) {
                        LockedFileStore failFile = LogDump.this.getFailFile();
                        LogDump.this.appendWithTrim(failFile, originText, LogDump.this.rollbackSize);
                    }
                }

                public void onSuccess() {
                    LogDump.this.uploadFailedLogs();
                }
            });
        }
        Trace.p(getClass(), "日志即将被发送，长度为:%s\n", Long.valueOf(this.logFile.length()));
        String absolutePath = file.getAbsolutePath();
        file.delete();
        return new File(absolutePath);
    }

    /**
     * The cached SdkConfig is applied first. In debug builds a properties file can then override
     * level, size and interval. The current values serve as defaults, so missing keys keep them,
     * and an IOException leaves everything as it was.
     */
    private void loadConfig() {
        SdkConfig config = (SdkConfig) Files.Cache2.loadObjectByKey(this.context, "local_config", SdkConfig.class);
        if (config != null) {
            Trace.p(getClass(), "Config Read:%s", config);
            applyConfig(config);
        }
        if (sdkDebug) {
            try {
                PropertiesReader propertiesReader = new PropertiesReader(Files.Cache2.getDebugConfigFile());
                this.logLevel = propertiesReader.getInt("log.level", 4);
                // Converts the defaults into kilobytes and seconds, the units setProperties
                // expects.
                int defaultSize = this.maxLogSize / 1024;
                int defaultInterval = (int) TimeUnit.MILLISECONDS.toSeconds((long) this.flushIntervalMillis);
                setProperties(propertiesReader.getInt("log.maxsize", defaultSize), propertiesReader.getInt("log.interval", defaultInterval));
                Trace.p(getClass(), "Read from properties, set max size %skb, interval %ss", Integer.valueOf(this.maxLogSize / 1024), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) this.flushIntervalMillis)));
            } catch (IOException e) {
            }
        }
    }

    /**
     * Refuses the entry, and so loses it, when there is no context or no network. It starts the
     * writer lazily and creates the log file on first use, then returns the result of offer. These
     * checks apply to the markers as well, since applyConfig and stop send them through this
     * method.
     */
    private boolean writeLog(String dumpText) {
        boolean offered = false;
        Trace.p(getClass(), dumpText);
        if (this.context == null) {
            Trace.p(getClass(), "Context not set");
            return false;
        } else if (!DeviceUtil.isNetworkAvailable(this.context)) {
            Trace.p(getClass(), "无网络，日志不记录");
            return false;
        } else {
            if (!isRunning()) {
                start();
            }
            // A level of 0 reports success without queuing, so dump returns 1 even though nothing
            // is written.
            if (this.logLevel == 0) {
                return true;
            }
            if (this.logFile == null) {
                this.logFile = createLogFile();
                if (this.logFile == null) {
                    Trace.p(getClass(), "无法创建日志文件");
                    return false;
                }
            }
            if (dumpText != null) {
                try {
                    offered = this.pendingQueue.offer(dumpText);
                } catch (Exception e) {
                    Trace.pStack(getClass(), e);
                }
            }
            return offered;
        }
    }

    /**
     * Removes any pending flush message first, so at most one timer is pending at a time.
     */
    private void scheduleFlush() {
        cancelFlush();
        this.handler.sendEmptyMessageDelayed(FLUSH_WHAT, (long) this.flushIntervalMillis);
    }

    private void cancelFlush() {
        this.handler.removeMessages(FLUSH_WHAT);
    }

    /**
     * Returns the File even when ensureExist failed; it is null only when there is no context.
     */
    private File createLogFile() {
        File file = null;
        if (this.context != null) {
            file = new File(Files.Cache2.getLogDir(this.context), LOG_FILE_NAME);
            try {
                Files.ensureExist(file);
            } catch (IOException e) {
                Trace.pStack(getClass(), e);
            }
        }
        return file;
    }

    /**
     * Skips a failure file under 10 bytes. A successful upload clears the file. A failed upload
     * dumps the text back into the main log at level 2, with the anonymous listener's simple name
     * as the tag, which Java reports as empty.
     */
    final void uploadFailedLogs() {
        final LockedFileStore failFile = getFailFile();
        if (failFile.length() < 10) {
            Trace.p(getClass(), "错误日志无内容，放弃发送");
            return;
        }
        String read = failFile.read();
        Object[] args = new Object[1];
        args[0] = read == null ? "0" : Integer.valueOf(read.length());
        Trace.p(getClass(), "准备发送错误日志，长度为:%s", args);
        this.uploader.upload(read, new OnLogUploadListener() {
            public void onFail(String originText, Exception e) {
                LogDump.this.dump(Integer.valueOf(2), getClass().getSimpleName(), originText);
            }

            public void onSuccess() {
                failFile.clear();
                Trace.p(LogDump.class, "错误日志发送成功");
            }
        });
    }

    /**
     * Calls ensureExist on every call so a deleted file is recreated, but the LockedFileStore
     * wrapper is created only once and then reused. Returns null on an IOException.
     */
    final LockedFileStore getFailFile() {
        File file = new File(Files.Cache2.getLogDir(this.context), FAIL_LOG_FILE_NAME);
        try {
            Files.ensureExist(file);
            if (this.logFileWrapper == null) {
                this.logFileWrapper = new LockedFileStore(file);
            }
            return this.logFileWrapper;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Lazy and unsynchronized. The context matters only when the instance is created; later calls
     * ignore it until stop() clears the instance.
     */
    public static LogDump of(Context context) {
        if (instance == null) {
            instance = new LogDump(context);
        }
        return instance;
    }

    void setLogFile(File file) {
        this.logFile = file;
    }

    /**
     * The size is given in kilobytes. A level of 0 or below uploads the current file and sends no
     * marker. Otherwise the config marker makes the writer compare the file's length with the new
     * limit.
     */
    public void applyConfig(SdkConfig config) {
        if (config != null) {
            this.maxLogSize = (int) CapacityUnit.KB.toByte(config.getLogSize());
            this.logLevel = config.logLevel;
            this.useHttpsFlag = config.https;
            scheduleFlush();
            Trace.p(getClass(), "Apply Log Config, size:%s, loglevel %s", Integer.valueOf(config.logSize), Integer.valueOf(config.logLevel));
            if (this.logLevel <= 0) {
                Trace.p(getClass(), "日志被关闭");
                try {
                    uploadFile(this.logFile);
                    return;
                } catch (IOException e) {
                    return;
                }
            }
            writeLog(CONFIG_MARKER);
        }
    }

    public void d(Class<?> clazz, Object text) {
        dump(Integer.valueOf(5), tagOf(clazz), text);
    }

    public void d(String tag, Object text) {
        dump(Integer.valueOf(5), tag, text);
    }

    /**
     * Returns -1 when the level filter drops the entry, 1 when writeLog accepts it and 0 when it
     * is refused or anything throws. Levels that are not Integers always pass, and a null level is
     * written as "10". With logLevel 4, for example, i() at level 4 passes and d() at level 5
     * returns -1.
     */
    public int dump(Object level, String tag, Object text) {
        String message = null;
        try {
            if (!(level instanceof Integer) || ((Integer) level).intValue() <= this.logLevel) {
                if (text instanceof Throwable) {
                    message = Trace.simpleStackTrace((Throwable) text);
                } else if (text != null) {
                    message = text.toString();
                }
                return writeLog(formatLine(level != null ? level.toString() : "10", tag, message)) ? 1 : 0;
            } else {
                return -1;
            }
        } catch (Throwable ignored) {
            return 0;
        }
    }

    public void e(Class<?> clazz, Object text) {
        dump(Integer.valueOf(2), tagOf(clazz), text);
    }

    public void e(String tag, Object text) {
        dump(Integer.valueOf(2), tag, text);
    }

    /**
     * Queues the flush marker only while the writer runs. Because the queue is FIFO, the flush
     * happens after every entry queued before it.
     */
    public void flush() {
        if (!isRunning()) {
            Trace.p(getClass(), "LogDump is not running");
        } else {
            this.pendingQueue.offer(FLUSH_MARKER);
        }
    }

    public File getFile() {
        if (this.logFile == null) {
            this.logFile = createLogFile();
        }
        return this.logFile;
    }

    /**
     * Exposes the failure file that getFailFile wraps.
     */
    public File getUFFile() {
        return getFailFile().getFile();
    }

    public void i(Class<?> clazz, Object object) {
        dump(Integer.valueOf(4), tagOf(clazz), object);
    }

    public void i(String tag, Object object) {
        dump(Integer.valueOf(4), tag, object);
    }

    public boolean isRunning() {
        return this.running.get();
    }

    /**
     * Deletes every file in the log directory, including the failure file. Any exception is
     * swallowed.
     */
    synchronized public void remove() {
        try {
            for (File file : Files.Cache2.getLogDir(this.context).listFiles()) {
                file.delete();
            }
            Trace.p(getClass(), "Logs deleted");
        } catch (Exception ex) {

        }
    }

    /**
     * take() blocks until an entry arrives. An exception while handling one entry is traced and
     * the loop goes on. The stop marker or an interrupt ends the thread, and the finally block
     * clears running so that a later writeLog can start a new writer.
     */
    public void run() {
        try {
            while (true) {
                String entry = this.pendingQueue.take();
                if (entry == null) {
                    return;
                }
                try {
                    if (STOP_MARKER.equals(entry)) {
                        Trace.p(getClass(), "LogDump stopped");
                        return;
                    }
                    if (FLUSH_MARKER.equals(entry)) {
                        Trace.p(getClass(), "FLUSH Log");
                        uploadFile(this.logFile);
                        continue;
                    }
                    // the config marker writes nothing, it only triggers the size check
                    if (!CONFIG_MARKER.equals(entry)) {
                        String wrapped = wrapEntry(entry, true);
                        if (wrapped == null) {
                            Trace.p(getClass(), "Encrypt Failed:%s", entry);
                            continue;
                        }
                        Files.append(this.logFile, wrapped);
                    }
                    // Checked after each write or config marker; once the length reaches
                    // maxLogSize, the file is uploaded and deleted.
                    if (this.logFile.length() >= this.maxLogSize) {
                        uploadFile(this.logFile);
                        Trace.p(getClass(), "触发上传");
                    }
                } catch (Exception e) {
                    Trace.pStack(getClass(), e);
                }
            }
        } catch (InterruptedException e) {
            Trace.pStack(getClass(), e);
            return;
        } finally {
            this.running.set(false);
        }
    }

    /**
     * Takes bytes, unlike setProperties, and is not limited to debug builds.
     */
    public void setMaxLogSize(int size) {
        this.maxLogSize = size;
    }

    /**
     * Has an effect only in debug builds. The size is in kilobytes: 64 gives 65536 bytes and a
     * rollback cap of 131072. The interval is in seconds.
     */
    public void setProperties(int maxLogSize, int flushIntervalSeconds) {
        if (sdkDebug) {
            this.maxLogSize = maxLogSize * 1024;
            this.rollbackSize = this.maxLogSize * 2;
            this.flushIntervalMillis = (int) TimeUnit.SECONDS.toMillis((long) flushIntervalSeconds);
        }
    }

    public void setTestCondition(TestCondition testCondition) {
        if (sdkDebug) {
            this.testCondition = testCondition;
        }
    }

    /**
     * Synchronized with the running check, so two callers cannot both start a writer thread.
     */
    synchronized public void start() {
        if (!this.running.get()) {
            new Thread(this, "SyncLogWriter").start();
            this.running.set(true);
            scheduleFlush();
            Trace.p(getClass(), "LogDump Start: LogLevel=>%s, MaxSize: %skb, TimerInterval=>%ss", Integer.valueOf(this.logLevel), Integer.valueOf(this.maxLogSize / 1024), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) this.flushIntervalMillis)));
        }
    }

    /**
     * The stop marker lets the writer exit after draining every entry queued before it. Clearing
     * the instance makes the next of() build a new LogDump.
     */
    synchronized public void stop() {
        Trace.p(getClass(), "LogDump Stop");
        if (isRunning()) {
            writeLog(STOP_MARKER);
        }
        cancelFlush();
        instance = null;
    }

    public void w(Class<?> clazz, Object text) {
        dump(Integer.valueOf(3), tagOf(clazz), text);
    }

    public void w(String tag, Object text) {
        dump(Integer.valueOf(3), tag, text);
    }
}
