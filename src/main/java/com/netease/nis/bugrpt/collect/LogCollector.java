/*
 * Gathers diagnostic text for a crash report. getAllThreadStack turns each live thread's stack
 * into a JSON object with id, name and stack. It caps each stack near STACK_MAX_LENGTH characters
 * and stops at TOTAL_MAX_LENGTH characters overall or at MAX_THREAD_COUNT threads. getLogcat dumps
 * logcat in threadtime format through a child process and keeps lines from this PID or lines
 * containing the package name. It then trims the text to the last MAX_LOG_LENGTH characters and
 * drops a leading partial line. Neither method throws to its caller; both return whatever they
 * gathered before an error.
 */
package com.netease.nis.bugrpt.collect;

import android.content.Context;

import com.netease.nis.bugrpt.CrashHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LogCollector
{
    private static final int STACK_MAX_LENGTH = 15000;
    private static final int TOTAL_MAX_LENGTH = 250000;
    private static final int MAX_THREAD_COUNT = 100;
    private static final int MAX_LOG_LENGTH = 25 * 1000;//logcat单独截断

    public static JSONArray getAllThreadStack()
    {
        JSONArray threads = new JSONArray();

        Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
        if (allStackTraces != null)
        {
            new StringBuilder("totoal thread number:").append(allStackTraces.size());

            try
            {
                int total_length = 0;//所有线程的堆栈的总的长度
                int count = 0;//只对成功拿到堆栈的线程计数

                Iterator<Map.Entry<Thread, StackTraceElement[]>> iterator = allStackTraces.entrySet().iterator();
                Map.Entry<Thread, StackTraceElement[]> entry = null;
                StackTraceElement[] stackes = null;
                JSONObject json_thread = null;

                while (iterator.hasNext())
                {
                    entry = iterator.next();
                    stackes = entry.getValue();

                    // Threads with no frames are skipped and do not count toward MAX_THREAD_COUNT.
                    if (stackes == null || stackes.length == 0) continue;

                    json_thread = new JSONObject();
                    StringBuffer buffer = new StringBuffer("");

                    for (StackTraceElement stack : stackes)
                    {
                        // The length is checked before each append, so a stack can pass
                        // STACK_MAX_LENGTH by one frame plus the truncation note.
                        if (buffer.length() >= STACK_MAX_LENGTH)
                        {
                            buffer.append("\n" + "[Stack is too long,has been truncated!]");
                            break;
                        }

                        buffer.append(stack.toString());
                        buffer.append("\n");
                    }

                    json_thread.put("id", entry.getKey().getId());
                    json_thread.put("name", entry.getKey().getName());
                    json_thread.put("stack", buffer.toString());

                    // Both caps are checked after the thread is added, so the thread that crosses
                    // TOTAL_MAX_LENGTH is still included.
                    total_length += buffer.length();
                    count++;

                    threads.put(json_thread);

                    if (total_length >= TOTAL_MAX_LENGTH || count >= MAX_THREAD_COUNT)
                    {
                        break;
                    }
                }//while

            }
            catch (Exception e)
            {
                // An exception ends the loop, but threads already put into the array are still
                // returned.
                CrashHandler.leaveBreadcrumb("getAllThreadStack:" + e.toString());
            }

        }//if

        return threads;
    }//method


    public static String getLogcat(final Context mCtx)
    {
        final String[] cmd = {"logcat", "-d", "-v", "threadtime"};
        String log = "";
        Process process = null;
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;

        try
        {
            String pid = String.valueOf(android.os.Process.myPid());
            String appname = "";
            if (mCtx != null) appname = mCtx.getPackageName();

            process = Runtime.getRuntime().exec(cmd);// 执行新的子进程 命令行
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = null;
            while ((line = reader.readLine()) != null)
            {
                // A line passes if its PID column equals ours or if it contains the package name;
                // with a null context the name stays empty, and containsFilter then passes every
                // line.
                if (matchesPid(line, pid) || containsFilter(line, appname))
                {
                    builder.append(line).append("\n");

                    //只保留最后 MAX_LOG_LENGTH 个字符
                    if (builder.length() > MAX_LOG_LENGTH)
                    {
                        // Deleting from the front keeps only the newest text. Example: at 25080
                        // characters, the first 80 are dropped. The cut can land mid-line, which
                        // stripLogPrefix handles afterwards.
                        builder.delete(0, builder.length() - MAX_LOG_LENGTH);
                    }
                }

            }//end while

            if (reader != null) reader.close();

            log = builder.toString();

            //第三个字符为 '-' 且第六个字符为空格时视为没有前缀，否则去掉第一行
            log = stripLogPrefix(log);

        }//try
        catch (Throwable e)
        {//重要:捕获所有异常

            // Any Throwable, including Errors, returns the text read so far with an error note
            // appended, and that text skips prefix stripping.
            log = builder.append("\n[error:" + e.toString() + "]").toString();
        }
        finally
        {//finally释放资源

            // Each of the child's three streams is closed separately, so one failing close does
            // not stop the others.
            if (null != process)
            {
                try
                {
                    process.getOutputStream().close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                try
                {
                    process.getInputStream().close();
                }
                catch (IOException e2)
                {
                    e2.printStackTrace();
                }
                try
                {
                    process.getErrorStream().close();
                }
                catch (IOException e3)
                {
                    e3.printStackTrace();
                }

                process = null;
            }
        }//finally

        return log;
    }//method

    private static boolean containsFilter(String line, String keyword)
    {
        // An empty keyword means there is no package filter, so every line matches.
        if (keyword.equals("")) return true;//为空不过滤
        else if (line.contains(keyword)) return true;
        return false;
    }

    private static boolean matchesPid(String line, String pid)
    {
        //threadtime 格式: 日期 时间 PID TID 级别 ...
        String[] parts = line.trim().split("\\s+");
        // Splitting on runs of whitespace makes the PID the third token; lines with fewer than
        // three tokens, such as buffer header lines, never match.
        return parts.length > 2 && parts[2].equals(pid);
    }

    private static String stripLogPrefix(String log)
    {
        // Text shorter than six characters is discarded as empty.
        if (log.length() < 6)
        {
            log = "";
        }
        else
        {
            // A threadtime line begins with month-day and then hour, which puts '-' at index 2 and
            // a space at index 5; any other start is treated as a cut fragment or a header.
            if (log.charAt(2) == '-' && log.charAt(5) == ' ')
            {
                //no prefix
            }
            else
            {

                //strip first line
                int index = log.indexOf('\n');
                // If there is no newline, the whole text is kept.
                if (index != -1) log = log.substring(index + 1);
            }
        }

        return log;
    }//method

}//class
