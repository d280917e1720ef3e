/*
 * Small static helpers for the crash collector: sleeping, checking connectivity, reading files and
 * /proc entries, formatting throwables, truncating strings and checking the time of day.
 * getThreadStack chains getThreadName, readFirstLine and fileExists to map a numeric thread id
 * onto one of the stack dumps from LogCollector. Several helpers catch their own exceptions and
 * fall back to false, 0 or an empty string, so callers get a value rather than an exception. The
 * class holds no state besides the KILOBYTE constant.
 */
package com.netease.nis.bugrpt.collect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class CrashDataUtil {
  /**
   * Threshold in bytes used by isLargeFile: a file counts as large at 1024 bytes or more.
   */
  public static final long KILOBYTE = 1024L;

  /**
   * An interrupt ends the sleep early; the exception is only printed, not rethrown.
   */
  public static void sleepMillis(long millis) {
    try {
      TimeUnit.MILLISECONDS.sleep(millis);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true as soon as any interface reports CONNECTED. A null array or any exception, such
   * as a missing connectivity service, yields false.
   */
  public static boolean isNetworkConnected(Context context) {
    try {
      boolean isConnected = false;
      NetworkInfo[] networkInfos = ((ConnectivityManager)
        context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
      if (networkInfos != null)
        for (int i = 0; i < networkInfos.length; i++) {
          if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
            isConnected = true;
            break;
          }
        }
      return isConnected;
    } catch (Exception ignored) {
      return false;
    }
  }

  /**
   * Returns "" when the path is null or absent, or when reading fails. Because readLine's result
   * is concatenated onto "", an empty file yields the text "null". The reader is closed in finally
   * on every path.
   */
  private static String readFirstLine(String path) {
    BufferedReader reader = null;
    String result = "";
    try {
      if (!fileExists(path))
        return result;

      reader = new BufferedReader(new FileReader(path));
      result += reader.readLine();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (reader != null)
        try {
          reader.close();
        } catch (Exception ignored) {
        }
    }
    return result;
  }

  public static boolean fileExists(String path) {
    if (path != null) {
      File file = new File(path);
      return file.exists();
    } else {
      return false;
    }
  }

  // Resolves a thread id to its name via /proc; the process id itself is the main thread.
  private static String getThreadName(int threadId) {
    String threadName = "";
    // Ids of zero or below give "". Other ids read the task's comm entry; for example, pid 1200
    // and tid 1234 read /proc/1200/task/1234/comm.
    if (threadId > 0) {
      int pid = android.os.Process.myPid();
      if (pid == threadId) {
        threadName = "main";
      } else
        threadName = readFirstLine("/proc/" + pid + "/task/" + threadId + "/comm");
    }
    return threadName;
  }

  /**
   * Returns "" when the id resolves to no name, when no dump matches, or on any exception from
   * LogCollector or the JSON access. Each array element is expected to carry "name" and "stack"
   * strings.
   */
  public static String getThreadStack(int threadId) {
    String stack = "";
    try {
      String threadName = CrashDataUtil.getThreadName(threadId);
      if (!threadName.equals("")) {
        JSONArray threads = LogCollector.getAllThreadStack();
        // The last thread whose name contains the resolved name wins.
        for (int i = 0; i < threads.length(); i++) {
          JSONObject thread = (JSONObject) threads.get(i);
          String name = thread.getString("name");
          // Matching uses contains rather than equality, so a short name such as "main" also
          // matches any longer name that contains it.
          if (name.contains(threadName)) {
            new StringBuilder("threadName:").append(name).append("").append(threadName);
            stack = thread.getString("stack");
          }
        }
      }
    } catch (Exception e) {
    }
    return stack;
  }

  /**
   * Prints the full trace, then prints each cause again on its own. Since printStackTrace already
   * includes "Caused by" sections, a chain where A is caused by B shows B's trace twice. A null
   * throwable throws NullPointerException.
   */
  public static String getStackTraceString(Throwable tr) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    tr.printStackTrace(pw);
    for (Throwable t = tr.getCause(); t != null; t = t.getCause())
      t.printStackTrace(pw);
    pw.close();
    return sw.toString();
  }

  /**
   * Uses FileInputStream.available as the size figure. A missing file gives 0, and failures to
   * open propagate as IOException.
   */
  private static long getAvailableBytes(File file) throws IOException {
    long availableBytes = 0;
    if (file.exists()) {
      FileInputStream inputStream = new FileInputStream(file);
      availableBytes = inputStream.available();
    }
    return availableBytes;
  }

  /**
   * Any exception, including the NullPointerException from a null path, leaves the result false.
   */
  private static boolean isLargeFile(String path) {
    boolean isLargeFile = false;
    try {
      File file = new File(path);
      if (file.exists()) {
        if (getAvailableBytes(file) >= KILOBYTE)
          isLargeFile = true;
      }
    } catch (Exception e) {
    }
    return isLargeFile;
  }

  /**
   * Delegates to CryptoUtil with a key built by createKey; any exception from either call returns
   * "".
   */
  public static String convertString(String line) {
    String result = "";
    try {
      String pass = "";
      result = CryptoUtil.convert(CryptoUtil.createKey(pass), line);
    } catch (Exception e) {
    }
    return result;
  }

  /** The Java side's log for a native crash report: this process's logcat when sendSystemLog is set, else "". */
  public static String getLogInfo(int sendSystemLog) {
    return sendSystemLog != 0 ? LogCollector.getLogcat(null) : "";
  }

  public static boolean isEmpty(String string) {
    return string == null || string.length() <= 0;
  }

  /**
   * Recurses into nested objects and arrays through decodeJsonObject. An exception stops the walk
   * only at the level where it is caught, so the enclosing loop continues with its next element.
   */
  private static void decodeJsonArray(JSONArray arr) {
    // Walks a JSONArray recursively
    try {
      for (int i = 0, arrLen = arr.length(); i < arrLen; ++i) {
        Object e = arr.get(i);
        if (e instanceof JSONObject) {
          decodeJsonObject((JSONObject) e);
        } else if (e instanceof JSONArray) {
          decodeJsonArray((JSONArray) e);
        } else if (e instanceof String) {
          String s = (String) e;
          new StringBuilder().append(s).append("(").append(s.length()).append(")");
        } else {
          new StringBuilder("Unknown type:").append(e.getClass().getName());
        }
      }
    } catch (Exception e) {
      new StringBuilder("Exception in decodeJSONArray:").append(e.toString());
    }
  }

  /**
   * Walks the object's keys and is mutually recursive with decodeJsonArray. A JSON null value is
   * JSONObject.NULL, so it lands in the unknown-type branch.
   */
  private static void decodeJsonObject(JSONObject obj) {
    try {
      Iterator itr = obj.keys();
      // Iterate over all keys in this object
      while (itr.hasNext()) {
        String key = (String) itr.next();
        Object e = obj.get(key); // Pull an object based on key name.
        if (e instanceof JSONObject) {
          decodeJsonObject((JSONObject) e);
        } else if (e instanceof JSONArray) {
          decodeJsonArray((JSONArray) e);
        } else if (e instanceof String) {
          String s = (String) e;
          new StringBuilder().append(key).append(":").append(s).append("(").append(s.length()).append(")");
        } else {
          new StringBuilder("Unknown type:").append(e.getClass().getName());
        }
      }
    } catch (Exception e) {
      new StringBuilder("Exception in decodeJSONObject:").append(e.toString());
    }
  }

  /**
   * True only in the first five minutes after local midnight. The date is formatted and reparsed
   * to get today's 00:00, and the window is 5*60*1000 = 300000 ms. At 00:03 the current time is
   * 180000 ms past midnight, which is inside the window.
   */
  private static boolean isNearMidnight() {
    boolean isNearMidnight = false;
    try {
      long currentTime = System.currentTimeMillis();
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
      String dayStr = sdf.format(new Date());
      long currentDay = sdf.parse(dayStr).getTime();
      long secondsBetweenMidnight = (5 * 60 * 1000);
      if (currentDay < currentTime && currentTime < currentDay + secondsBetweenMidnight) {
        isNearMidnight = true;
      }
    } catch (Exception e) {
    }
    return isNearMidnight;
  }
  /**
   * Cuts the name to at most maxThreadNameLength characters; for example, "RenderThread-7" with 12
   * gives "RenderThread". A null name throws NullPointerException.
   */
  public static String truncate(String threadName, int maxThreadNameLength) {
    if (threadName.length() >= maxThreadNameLength)
      threadName = threadName.substring(0, maxThreadNameLength);
    return threadName;
  }

  private static StringBuilder buildLogPrefix() {
    StringBuilder ret = new StringBuilder();

    String tsPattern = "";
    String testLine = new SimpleDateFormat(
      tsPattern).format(new Date());
    int pid = android.os.Process.myPid();
    int tid = android.os.Process.myTid();

    ret.append(testLine)
      .append(" ")
      .append(pid)
      .append(" ")
      .append(tid)
      .append(" I ")
      .append("bugrpt:");
    return ret;
  }
}
