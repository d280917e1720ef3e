package com.netease.nis.bugrpt.crash.anr;

import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.netease.nis.bugrpt.CrashHandler;
import com.netease.nis.bugrpt.collect.CrashDataUtil;
import com.netease.nis.bugrpt.collect.LogCollector;
import com.netease.nis.bugrpt.crash.CrashKind;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnrMonitor 
{
    public Context context = null;
    public FileObserver fileObserver = null;
    public long lastReportTime = 0;
    public HandlerThread handlerThread = null;
    public Handler handler = null;
    public boolean watchEnabled = true;
    public WatchThread watchThread = null;
    
    private static final int MSG_REPORT = 100;
    private static final String EMPTY = "";
    
    public AnrMonitor(Context ctx)
    {
        this.context = ctx;
    }
    
    private void startMonitor()
    {
        //监听ANR生成的信息文件.
        fileObserver = new TraceFileObserver(this, EMPTY);
        //启动上报线程.
        try
        {
            handlerThread = new HandlerThread("anr_monitor");
            handlerThread.start();
            handler = new MonitorHandler(handlerThread.getLooper());
            if (watchEnabled)
            {
                watchThread = new WatchThread(this);
                watchThread.start();
            }
            //启用文件监听.
            if (fileObserver != null)
            {
                fileObserver.startWatching();
            }
        }
        catch (Throwable T)
        {
            fileObserver = null;
        }
    }
    
    private void stopMonitor()
    {
        try
        {
            if (fileObserver != null)
            {
                fileObserver.stopWatching();
                fileObserver = null;
            }
            
            if (watchThread != null)
            {
                watchThread.interrupt();
            }
            handlerThread.quit();
            handlerThread = null;
            handler = null;
            context = null;
        }
        catch (Throwable t)
        {
            new StringBuilder("stop anr monitor failed! ").append(t.toString());
        }
    }
    
    public final void notifyTrace(String path)
    {
        if (handler != null)
        {
            Message msg = handler.obtainMessage(MSG_REPORT, path);
            msg.sendToTarget();
        }
    }
    
    // 在上报线程中处理ANR消息
    public final class MonitorHandler extends Handler 
    {
        public MonitorHandler(Looper looper) 
        {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
                case MSG_REPORT:
                {
                    String path = (String) msg.obj;
                    reportAnr(path);
                }
            }
            super.handleMessage(msg);
        }
    }
    
    // 当检测到ANR产生时,获取并上报ANR的数据
    private void reportAnr(String traceFilePath)
    {
        do
        {
            TraceInfo traceInfo = new TraceInfo();
            if (!parseTraceFile(traceFilePath, traceInfo))
            {
                break;
            }
            
            // 10秒内的ANR收到以后，不报告。
            long logTime = traceInfo.timestamp;
            if (logTime == 0)
            {
            	logTime = System.currentTimeMillis();
            }
            
            long diff = (lastReportTime == 0) ? Long.MAX_VALUE : Math.abs(lastReportTime - logTime);
            if (diff < 10000)
            {
                break;
            }
            
            lastReportTime = logTime;
            
            // 只有定位到自己的进程时,才上报ANR
            ActivityManager.ProcessErrorStateInfo procStat = findAnrProcess(context);
            if (procStat == null)
            {  
                break;
            }
            if (procStat.pid != Process.myPid())
            {
                new StringBuilder("procStat.pid ").append(procStat.pid).append(" current pid:")
                        .append(Process.myPid());
                break;
            }
            new StringBuilder(EMPTY)
                    .append(procStat.pid).append(EMPTY).append("\n")
                    .append("shortMsg:").append(procStat.shortMsg).append("\n")
                    .append("longMsg:").append(procStat.longMsg).append("\n")
                    .append("processName:").append(procStat.processName);
            
            try
            {
                //组装anr线程数据.
                JSONArray all_stack = LogCollector.getAllThreadStack();
                for (int i = 0; i < all_stack.length(); i++)
                {
                    JSONObject item = (JSONObject)all_stack.get(i);
                    if (item.getString("name").startsWith("main"))
                    {
                        //add main thread stack.
                        String stack = item.getString("stack");
                        String title = extractReason(procStat);
                        title += ":" + procStat.shortMsg;
                        String crashName = title + "\n" + stack;
                        CrashKind crashkind = new CrashKind(crashName).setTag("java").setExceptionType(EMPTY);
                        
                        if (procStat.longMsg != null){
                            crashkind.anrMessage = procStat.longMsg;
                        }
                        if (traceInfo.threads != null){
                            crashkind.anrTrace = traceInfo.threads;
                        }
                        crashkind.threadInfo = all_stack;
                        CrashHandler.getInstance().asySendReportToServer(crashkind);
                        break;
                    }
                    }
            }
            catch (JSONException e)
            {
                break;
            }
        } while (false);
    }
    
    public final class TraceInfo 
    {
        public long timestamp = 0;
        public long pid = 0;
        public String reason = EMPTY;
        JSONArray threads = new JSONArray();
        
        private void update(long ts, long pid, String reason, JSONArray threads)
        {
            this.timestamp = ts;
            this.pid = pid;
            this.reason = reason;
            this.threads = threads;
        }
        
    }
    
    private static Object[] findMatchingLine(BufferedReader reader, Pattern ... patterns) throws IOException 
    {
        String line = null;
        while ((line = reader.readLine()) != null) {
            for (final Pattern pattern : patterns) {
                if (pattern.matcher(line).matches()) {
                    Object[] args = new Object[2];
                    args[0] = pattern;
                    args[1] = line;
                    return args;
                }
            }
        }
        return null;
    }
    
    static boolean parseTraceFile(String path, AnrMonitor.TraceInfo traceInfo) 
    {
        if (path == null)
        {
            return false;
        }
        
        boolean ok = false;
        
        File file = new File(path);
        if (!file.exists())
        {
            return false;
        }
        BufferedReader reader = null;
        try 
        {
            reader = new BufferedReader(new FileReader(file));
            //traces.txt文件格式
            final Pattern processPattern = Pattern.compile(EMPTY);
            final Pattern bufferPattern = Pattern.compile(EMPTY);
            
            final Pattern reasonPattern = 
                Pattern.compile("Cmd\\sline:\\s(\\S+)");
           
            //线程行格式
            final Pattern threadPattern =
                Pattern.compile("\".+\"\\s(daemon\\s){0,1}prio=\\d+\\stid=\\d+\\s.*");
            final SimpleDateFormat dateForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            
            //读取进程行,其中包含pid与时间
            final Object[] processMatch = findMatchingLine(reader, processPattern);
            if (processMatch == null)
            {
                return false;
            }
            final String processLine = processMatch[1].toString();
            final String[] data = processLine.split(EMPTY);
            // 提取进程对应的PID.
            long pid = Long.parseLong(data[2]);
            if(pid!= Process.myPid())
            {
                //not current process!!
                reader.close();
                return false;
            }
            else
            {
                //build time.
                final StringBuffer timeText = new StringBuffer();
                timeText.append(data[4]).append(" ").append(data[5]);
                final Date date = dateForm.parse(timeText.toString());
                final long timestamp = date.getTime();
                
                //读取Cmd line行
                final Object[] reasonMatch = findMatchingLine(reader, reasonPattern);
                if (reasonMatch == null)
                {
                    return false;
                }
                final String reasonLine = reasonMatch[1].toString();
                final Matcher reasonMatcher = reasonPattern.matcher(reasonLine);
                reasonMatcher.find();
                final String reason = reasonMatcher.group(1);
                
                //处理多个线程堆栈数据.
                final JSONArray threads = new JSONArray();
                while (true)
                {
                    //读：线程名+堆栈  或者下一个buffer的名字.
                    final Object[] threadMatch = findMatchingLine(reader, threadPattern, bufferPattern);
                    if (threadMatch == null)
                    {
                        break;
                    }
                    
                    if (threadMatch[0] != threadPattern)
                    {
                        break;
                    }
                    
                    final String line = threadMatch[1].toString();
                    JSONObject thread = new JSONObject();
                    final Pattern fetchThreadNamePattern = Pattern.compile("");
                    final Matcher nameMatcher = fetchThreadNamePattern.matcher(line);
                    nameMatcher.find();
                    String name = nameMatcher.group();
                    // 截取结果未被使用,保存的是完整的匹配内容
                    name.substring(1, name.length() - 1);
                    final Pattern fetchTidPattern = Pattern.compile("");
                    final Matcher priMatcher = fetchTidPattern.matcher(line);
                    priMatcher.find();
                    String priText = priMatcher.group();
                    // 仅校验"="后面是否为数字
                    Integer.parseInt(priText.substring(priText.indexOf("=") + 1));
                    // 然后读到空行为止,这些行为线程的堆栈
                    final String stack = readStackBlock(reader);
                    thread.put("", priText);
                    thread.put("name", name);
                    thread.put("stack", stack);
                    threads.put(thread);
                }
                traceInfo.update(timestamp, pid, reason ,threads);
                ok = true;
            }
            reader.close();
        }
        catch (Exception exception)
        {
            new StringBuilder("exception:").append(exception.toString());
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return ok;
    }
    
    /** 读取直到碰到一个空行为止 */
    private static String readStackBlock(BufferedReader reader) throws IOException
    {
        String line = null;
        StringBuffer sb = new StringBuffer();
        while ((line = reader.readLine()) != null)
        {
            if (line.trim().length() <= 0)
            {
            	break;
            }
            sb.append(line+"\n");
        }
        return sb.toString();
    }
    
    /** 从procStat中获取anr产生的原因. */
    private static String extractReason(ProcessErrorStateInfo procStat) 
    {
        String longMsg = procStat.longMsg;
        String reason = EMPTY;
        if (longMsg != null)
        {
            final int reasonPos = longMsg.indexOf("Reason: ");
            if (reasonPos != -1)
            {
                //必须要找到一个换行符.
                final int lineFeedPos = longMsg.indexOf("\n", reasonPos + 1);
                if (lineFeedPos != -1)
                {
                    reason = longMsg.substring(reasonPos + "Reason: ".length(), lineFeedPos);
                }
            }
        }
        
        if (reason.equals(EMPTY))
        {
            //某些情况下，longMSg为空，则shortMsg中可能会包含Reason信息.
            reason = procStat.shortMsg;
        }
        int pos = reason.indexOf("(");
        if (pos != -1)
        {
        	reason = reason.substring(0, pos).trim();
        }
        return reason;
    }
    
    /** poll to get anr message */
    static ProcessErrorStateInfo findAnrProcess(Context context) 
    {
        final long timeout = 500;
        final int maxRetries = 20;
        int retries = 0;
        
        try 
        {
            if (context != null) 
            {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null)
                {
                    while(true)
                    {
                        List<ProcessErrorStateInfo> procList = am.getProcessesInErrorState();
                        if (procList != null)
                        {
                            for (ProcessErrorStateInfo item : procList)
                            {
                                if (item.condition == 2)
                                {
                                    new StringBuilder(EMPTY)
                                            .append("found anr process:").append(item.pid);
                                    return item;
                                }
                            }
                        }
                        CrashDataUtil.sleepMillis(timeout);
                        if (retries >= maxRetries)
                        {
                            break;
                        }
                        retries++;
                    }
                }
            }
        }
        catch (Exception e)
        {
            new StringBuilder(EMPTY)
                    .append("error in getProcessErrorStateInfo:").append(e.getMessage());
        }        
        return null;
    }
}
