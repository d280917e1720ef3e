/*
 * Carries an error report: stack or message text in "er", a numeric type in "ea", and, for types 2
 * and 3, an environment snapshot from EnvironmentCollector that can include a given thread. The
 * Throwable constructors render the full stack trace through setErrorInfo, and the string
 * constructor cuts the text to a length limit.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.EnvironmentCollector;
import com.tencent.wxop.stat.common.JsonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent
  extends BaseEvent
{
  private int errorType;
  private int maxStackLines = 100;
  private String stackTrace;
  /**
   * Null unless a thread-taking constructor supplies one. It is passed to
   * EnvironmentCollector.writeTo as it is.
   */
  private Thread thread = null;
  
  public ErrorEvent(Context paramContext, int paramInt1, int paramInt2, Throwable paramThrowable, StatSpecifyReportedInfo paramStatSpecifyReportedInfo)
  {
    super(paramContext, paramInt1, paramStatSpecifyReportedInfo);
    setErrorInfo(paramInt2, paramThrowable);
  }
  
  public ErrorEvent(Context paramContext, int paramInt1, int paramInt2, Throwable paramThrowable, Thread paramThread, StatSpecifyReportedInfo paramStatSpecifyReportedInfo)
  {
    super(paramContext, paramInt1, paramStatSpecifyReportedInfo);
    setErrorInfo(paramInt2, paramThrowable);
    thread = paramThread;
  }
  
  public ErrorEvent(Context paramContext, int paramInt1, String paramString, int paramInt2, int paramInt3, Thread paramThread, StatSpecifyReportedInfo paramStatSpecifyReportedInfo)
  {
    super(paramContext, paramInt1, paramStatSpecifyReportedInfo);
    if (paramString != null)
    {
      int i = paramInt3;
      // A non-positive limit falls back to the configured maximum. For example, with a limit of
      // 300, a 1000-character message keeps only its first 300 characters.
      if (paramInt3 <= 0) {
        i = StatConfig.getMaxReportEventLength();
      }
      if (paramString.length() <= i) {
        stackTrace = paramString;
      } else {
        stackTrace = paramString.substring(0, i);
      }
    }
    thread = paramThread;
    errorType = paramInt2;
  }
  
  /**
   * A null Throwable leaves both stackTrace and errorType unset, so errorType stays 0 and "ea" is
   * written as 0.
   */
  private void setErrorInfo(int paramInt, Throwable paramThrowable)
  {
    if (paramThrowable != null)
    {
      StringWriter localStringWriter = new StringWriter();
      PrintWriter localPrintWriter = new PrintWriter(localStringWriter);
      paramThrowable.printStackTrace(localPrintWriter);
      stackTrace = localStringWriter.toString();
      errorType = paramInt;
      localPrintWriter.close();
    }
  }
  
  @Override
  public EventType getType()
  {
    return EventType.ERROR;
  }
  
  @Override
  public boolean putEventFields(JSONObject paramJSONObject)
    throws JSONException
  {
    JsonUtil.jsonPut(paramJSONObject, "er", stackTrace);
    paramJSONObject.put("ea", errorType);
    // Only types 2 and 3 gather environment details. All other types send just "er" and "ea".
    if ((errorType == 2) || (errorType == 3))
    {
      EnvironmentCollector localEnvironmentCollector = new EnvironmentCollector(context);
      localEnvironmentCollector.writeTo(paramJSONObject, thread);
    }
    return true;
  }
}
