package com.netease.nis.bugrpt.crash.anr;

import android.os.FileObserver;

public final class TraceFileObserver extends FileObserver 
{
    final AnrMonitor owner;

    public TraceFileObserver(AnrMonitor owner, String path)
    {
        super(path, FileObserver.CLOSE_WRITE);
        this.owner = owner;
    }

    @Override
    public final void onEvent(int event, String path)
    {
        if (path == null)
        {
            ;
        }
        else
        {
            path = "" + path;
            if (path.contains("trace"))
            {
                this.owner.notifyTrace(path);
            }
        }
    }
}
