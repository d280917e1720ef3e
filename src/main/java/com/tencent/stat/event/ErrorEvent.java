/*
 * Carries an error report as text in "er" and a numeric error type in "ea". One constructor
 * renders a Throwable's stack trace with the frames trimmed to at most maxStackLines. The other
 * takes ready-made text and cuts it to a length limit.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.common.StatCommonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent
  extends BaseEvent
{
  private int maxStackLines = 100;
  private String stackTrace;
  private int errorType;
  
  public ErrorEvent(Context paramContext, int paramInt1, int paramInt2, Throwable paramThrowable)
  {
    super(paramContext, paramInt1);
    if (paramThrowable != null)
    {
      // The original is wrapped as the cause, so the printed text shows the wrapper's trimmed
      // frames followed by the original's "Caused by" section. Only the wrapper's own frames are
      // cut to the limit.
      Throwable localThrowable = new Throwable(paramThrowable);
      try
      {
        StackTraceElement[] arrayOfStackTraceElement1 = localThrowable.getStackTrace();
        if ((arrayOfStackTraceElement1 != null) && (arrayOfStackTraceElement1.length > maxStackLines))
        {
          StackTraceElement[] arrayOfStackTraceElement2 = new StackTraceElement[maxStackLines];
          for (int i = 0; i < maxStackLines; i++) {
            arrayOfStackTraceElement2[i] = arrayOfStackTraceElement1[i];
          }
          localThrowable.setStackTrace(arrayOfStackTraceElement2);
        }
      }
      catch (Throwable localThrowable2)
      {
        localThrowable2.printStackTrace();
      }
      StringWriter localStringWriter = new StringWriter();
      PrintWriter localPrintWriter = new PrintWriter(localStringWriter);
      localThrowable.printStackTrace(localPrintWriter);
      stackTrace = localStringWriter.toString();
      // errorType is set only when a Throwable is given. A null Throwable leaves both stackTrace
      // and errorType at their defaults.
      errorType = paramInt2;
      localPrintWriter.close();
    }
  }
  
  public ErrorEvent(Context paramContext, int paramInt1, String paramString, int paramInt2, int paramInt3)
  {
    super(paramContext, paramInt1);
    if (paramString != null)
    {
      int i = paramInt3;
      // A non-positive limit falls back to the configured maximum. For example, with a limit of
      // 500, a 1200-character message keeps only its first 500 characters.
      if (paramInt3 <= 0) {
        i = StatConfig.getMaxReportEventLength();
      }
      if (paramString.length() <= i) {
        stackTrace = paramString;
      } else {
        stackTrace = paramString.substring(0, i);
      }
    }
    errorType = paramInt2;
  }
  
  @Override
  public EventType getType()
  {
    return EventType.ERROR;
  }
  
  public void setTimestamp(long paramLong)
  {
    timestamp = paramLong;
  }
  
  @Override
  public boolean putEventFields(JSONObject paramJSONObject)
    throws JSONException
  {
    StatCommonUtil.jsonPut(paramJSONObject, "er", stackTrace);
    paramJSONObject.put("ea", errorType);
    return true;
  }
}
