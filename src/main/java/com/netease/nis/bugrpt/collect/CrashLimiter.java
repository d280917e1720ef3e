/*
 * Keeps per-day report quotas in the private preferences file PREF_NAME: separate counters for
 * caught exceptions, user logs and crashes, plus a running total of mobile upload traffic.
 * checkCrashLimit and checkTrafficLimit both compare today's date, formatted as yyyy-MM-dd, with
 * the stored KEY_DATE. When the dates differ, either check rewrites the date and zeros all four
 * values, so whichever check runs first on a new day does the reset. incrementCrashCount and
 * addMobileTraffic each read one value, change it and commit it at once. All methods swallow
 * exceptions, so a failing preferences read makes both checks report "not over the limit".
 */
package com.netease.nis.bugrpt.collect;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nis.bugrpt.crash.CrashKind;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class CrashLimiter
{
    /**
     * Every method opens the preferences through this context; a null context throws inside the
     * try blocks, so both checks then return false.
     */
    public Context context = null;

    public static final String PREF_NAME = "CrashTimes";
    public static final String KEY_CAUGHT_EXCEPTION_TIMES = "catchedExcepitonTimes";
    public static final String KEY_USER_LOG_TIMES = "userLogTimes";
    public static final String KEY_CRASH_TIMES = "crashTimes";

    public static final String KEY_DATE = "date";
    public static final String KEY_MOBILE_TRAFFIC = "mobileTraffic";

    /**
     * Daily mobile-traffic ceiling: 20 * 1024 * 1024 = 20971520, in the same unit that
     * addMobileTraffic adds.
     */
    private static final int MAX_TRAFFIC_MOBILE = 20 * 1024 * 1024;//20M

    public CrashLimiter(Context mCtx)
    {
        this.context = mCtx;
    }

    /**
     * 判断当天该类型的上报次数是否已达上限（捕获的异常和用户日志 100 次，崩溃 200 次），
     * 日期变化时重置所有计数和流量。
     */
    public final boolean checkCrashLimit(CrashKind kind)
    {

        // Stays false unless the stored date equals today and the counter has reached its cap; the
        // catch path also returns this initial false.
        Boolean over = false;

        try
        {

            SharedPreferences shared = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

            String date = shared.getString(KEY_DATE, "");
            Calendar cd = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String strdate = sdf.format(cd.getTime());

            int times = 0;
            // The kind picks the counter: caught exception first, then user log, and anything else
            // falls back to the crash counter; incrementCrashCount uses the same order, so the
            // check and the increment touch the same key.
            String key = KEY_CRASH_TIMES;

            if (kind.isCatchedException())
            {
                key = KEY_CAUGHT_EXCEPTION_TIMES;
            }
            else if (kind.isUserLog())
            {
                key = KEY_USER_LOG_TIMES;
            }
            else
            {
                key = KEY_CRASH_TIMES;

            }

            times = shared.getInt(key, 0);

            {
                StringBuilder builder = new StringBuilder();
                builder.append(key);
                builder.append(":");
                builder.append(times);
            }

            // An empty stored date (first run) or a stale one takes the reset branch. Example: a
            // crash counter of 200 under today's date returns true, and 199 returns false.
            if (date.equals(strdate))
            {
                if (kind.isCatchedException() || kind.isUserLog())
                {
                    if (times >= 100) over = true;
                    else over = false;
                }
                else
                {
                    if (times >= 200) over = true;
                    else over = false;
                }

            }
            else
            {
                // The reset lives only in the checks, not in the increment methods, so counts
                // carried over from an earlier day keep growing until a check runs.
                SharedPreferences.Editor et = shared.edit();
                et.putString(KEY_DATE, strdate);
                et.putInt(KEY_CAUGHT_EXCEPTION_TIMES, 0);
                et.putInt(KEY_USER_LOG_TIMES, 0);
                et.putInt(KEY_CRASH_TIMES, 0);
                et.putInt(KEY_MOBILE_TRAFFIC, 0);
                et.commit();
                over = false;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return over;
    }

    /**
     * 作用:对应类型的计数加1
     */
    private void incrementCrashCount(CrashKind kind)
    {
        try
        {
            String key = KEY_CRASH_TIMES;

            if (kind.isCatchedException())
            {
                key = KEY_CAUGHT_EXCEPTION_TIMES;
            }
            else if (kind.isUserLog())
            {
                key = KEY_USER_LOG_TIMES;
            }
            else
            {
                key = KEY_CRASH_TIMES;
            }

            SharedPreferences shared = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            int times = shared.getInt(key, 0);
            // There is no cap here; only the checks decide when the limit is reached.
            times += 1;

            SharedPreferences.Editor et = shared.edit();
            et.putInt(key, times);
            et.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 作用:累加移动网络流量
     */
    private void addMobileTraffic(int file_size)
    {
        try
        {
            SharedPreferences shared = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

            int total_traffic = shared.getInt(KEY_MOBILE_TRAFFIC, 0);
            // The value is added as given and compared later against MAX_TRAFFIC_MOBILE by
            // checkTrafficLimit.
            total_traffic += file_size;

            SharedPreferences.Editor et = shared.edit();
            et.putInt(KEY_MOBILE_TRAFFIC, total_traffic);
            et.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public final boolean checkTrafficLimit()
    {
        Boolean over = false;

        try
        {

            SharedPreferences shared = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

            String date = shared.getString(KEY_DATE, "");
            Calendar cd = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String strdate = sdf.format(cd.getTime());

            int traffic_value = shared.getInt(KEY_MOBILE_TRAFFIC, 0);

            new StringBuilder("current traffic:").append(traffic_value / 1024).append("k");

            if (date.equals(strdate))
            {

                // Example: a stored total of 20971520 under today's date reaches the cap and
                // returns true; 20971519 returns false.
                if (traffic_value >= MAX_TRAFFIC_MOBILE) over = true;
                else over = false;

            }
            else
            {
                // This is the same full reset as in checkCrashLimit, so a traffic check on a new
                // day also clears all three crash counters.
                SharedPreferences.Editor et = shared.edit();
                et.putString(KEY_DATE, strdate);
                et.putInt(KEY_CAUGHT_EXCEPTION_TIMES, 0);
                et.putInt(KEY_USER_LOG_TIMES, 0);
                et.putInt(KEY_CRASH_TIMES, 0);
                et.putInt(KEY_MOBILE_TRAFFIC, 0);
                et.commit();
                over = false;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return over;
    }//method

}//class
