/*
 * Polls the server for one order's pay state at growing intervals and reports the order's level
 * once the server marks it paid. eventUserPaidLevel gives each order its own timer and keeps it in
 * a shared list. Each timer task asks PayManager about the order and then schedules the next task
 * on the same timer, with the delay taken from timerRule. The timer is cancelled and dropped from
 * the list in three cases: a reply with pay state 1, a failed request, or the run that follows the
 * tenth query.
 */
package com.taltator.supersdk.data;

import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.model.OrderDetailEntity;
import com.taltator.supersdk.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.supersdk.services.PayManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * description: 用户充值回调结果一致性校验
 */
public class RLevelHelp
{

    private static RLevelHelp                     rLevelHelp;
    /**
     * Timers still polling. Every access goes through a synchronized method, so adds and removals
     * from timer threads and callbacks are serialized on the singleton.
     */
    private        ArrayList<Timer>               arrayList = new ArrayList<Timer>();
    /**
     * Delays in seconds, indexed by the poll count after it is incremented and capped at 9; entry
     * 0 serves only the immediate first run. Ignoring network time, queries go out at about 0, 1,
     * 2, 4, 7, 12, 20, 33, 54 and 88 seconds.
     */
    private        int[]                          timerRule = new int[] {0, 1, 1, 2, 3, 5, 8, 13, 21, 34
    };

    private RLevelHelp()
    {
    }

    public static RLevelHelp getInstance()
    {
        if (rLevelHelp == null)
        {
            synchronized (RLevelHelp.class)
            {
                if (rLevelHelp == null)
                {
                    rLevelHelp = new RLevelHelp();
                }
            }
        }
        return rLevelHelp;
    }

    public synchronized void stopAllTimer()
    {
        if (arrayList == null)
        {
            return;
        }
        try
        {
            for (Timer timer : arrayList)
            {
                if (timer != null)
                {
                    timer.cancel();
                    timer.purge();
                }
            }
            arrayList.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public synchronized void stopCurTimer(Timer timer)
    {
        try
        {
            if (arrayList != null)
            {
                // The timer is cancelled even when it is not in the list, so a stray timer still
                // stops.
                arrayList.remove(timer);
            }
            if (timer != null)
            {
                timer.cancel();
                timer.purge();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public synchronized void eventUserPaidLevel(String orderNo)
    {
        RLevelHelp.RLevelTimer rLevelTimer = new RLevelTimer(0);
        arrayList.add(rLevelTimer);
        // The first task runs at once because timerRule[0] is 0.
        rLevelTimer.schedule(new RLevelTimerTask(orderNo, rLevelTimer),
                             timerRule[0]);
    }

    public void confirmOrderNoErrorCode(Timer timer, String orderNo)
    {
        PayManager.getInstance().confirmOrderNoErrorCode(orderNo, new CallBack<OrderDetailEntity>()
        {
            @Override
            public void onSuccess(ResponseMod<OrderDetailEntity> mod)
            {
                OrderDetailEntity data = mod.data;
                // Any other pay state does nothing here, so the timer keeps polling.
                if (data.getOrder().getPayState() == 1)
                {
                    stopCurTimer(timer);
                    TraceManager.getInstance().eventUserPaidLevel(data.Level);
                }
            }

            @Override
            public void onFail(ResponseMod<OrderDetailEntity> mod)
            {
                // A failed query ends polling for this order without reporting anything.
                stopCurTimer(timer);
            }
        });
    }

    public class RLevelTimerTask
            extends TimerTask
    {
        public  RLevelTimer timer;
        public  String      orderNo;

        public RLevelTimerTask(String orderNo, RLevelTimer rLevelTimer)
        {
            timer = rLevelTimer;
            this.orderNo = orderNo;
        }

        @Override
        public void run()
        {
            if (timer == null)
            {
                return;
            }
            // The count reaches 10 only after ten queries, so the eleventh run stops the timer
            // instead of querying.
            if (timer.getCountPolling() > 9)
            {
                stopCurTimer(timer);
                return;
            }
            timer.incrementCountPolling();
            LogUtil.d("RLevelTimerTask  timer : " + timer.hashCode() + "   countPolling :   "
                            + timer
                         .getCountPolling()
                    + "  timerRule : " + timerRule[Math.min(timer.getCountPolling(), 9)]);
            confirmOrderNoErrorCode(timer, orderNo);
            // The next task is scheduled right after the query is sent, without waiting for its
            // answer. Example: after the third query the count is 3, so the wait is timerRule[3] =
            // 2 seconds.
            timer.schedule(new RLevelTimerTask(orderNo, timer),
                           timerRule[Math.min(timer.getCountPolling(), 9)] * 1000L);
        }
    }


    public class RLevelTimer
            extends Timer
    {
        private int countPolling;

        public RLevelTimer(int countPolling)
        {
            this.countPolling = countPolling;
        }

        public int getCountPolling()
        {
            return countPolling;
        }

        public void incrementCountPolling()
        {
            this.countPolling++;
        }
    }

}
