package com.netease.nis.bugrpt.crash.anr;

/**
 * 投递到主线程执行、使序号增长的任务
 */
final class IncrementTask implements Runnable
{
    final WatchThread owner;

    IncrementTask(WatchThread owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.generation = (owner.generation + 1) % Integer.MAX_VALUE;
    }
}
