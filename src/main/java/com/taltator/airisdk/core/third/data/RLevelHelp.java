/*
 * Polls the server for one order's payment state on a growing delay and stops once the order is
 * paid, a query fails, or ten queries have run. eventUserPaidLevel starts an RLevelTimer at count
 * 0, adds it to the shared list and runs an RLevelTimerTask at once. Each run raises the count,
 * sends a query through confirmOrderNoErrorCode and schedules the next run on the same timer. The
 * query callback removes and cancels the timer when the order is paid, also passing the level to
 * TraceManager, or when the query fails. stopAllTimer cancels every timer still in the list.
 */
package com.taltator.airisdk.core.third.data;

import com.taltator.airisdk.core.http.model.OrderDetailEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.manager.PayManager;
import com.taltator.airisdk.core.manager.TraceManager;
import com.taltator.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RLevelHelp {

    /**
     * Timers that have started and are not yet stopped, one per polled order; every method that
     * changes it is synchronized.
     */
    private ArrayList<Timer> arrayList = new ArrayList<>();

    private static RLevelHelp rLevelHelp;

    /**
     * Delay per poll count, in seconds; entry 0 is passed straight as 0 ms for the first run, and
     * the others are multiplied by 1000.
     */
    private int[] timerRule = new int[]{0, 1, 1, 2, 3, 5, 8, 13, 21, 34};

    private RLevelHelp() {
    }

    /**
     * Creates the single shared instance the first time it is asked for, under a class lock.
     */
    public static RLevelHelp getInstance() {
        if (rLevelHelp == null) {
            synchronized (RLevelHelp.class) {
                if (rLevelHelp == null) {
                    rLevelHelp = new RLevelHelp();
                }
            }
        }
        return rLevelHelp;
    }


    /**
     * Cancels each registered timer, purges its cancelled tasks, then empties the list so no old
     * timer is cancelled twice.
     */
    public synchronized void stopAllTimer() {
        if (arrayList == null) {
            return;
        }
        try {
            for (Timer tempTimer : arrayList) {
                if (tempTimer != null) {
                    tempTimer.cancel();
                    tempTimer.purge();
                }
            }
            arrayList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the timer from the list and cancels it; cancelling a timer that is already cancelled
     * has no further effect.
     */
    public synchronized void stopCurTimer(Timer tempTimer) {
        try {
            if (arrayList != null) {
                arrayList.remove(tempTimer);
            }
            if (tempTimer != null) {
                tempTimer.cancel();
                tempTimer.purge();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Timer that carries how many polls have run for its order, so each rescheduled task reads the
     * same count.
     */
    public static class RLevelTimer extends Timer {
        private int countPolling;//轮询计数

        public RLevelTimer(int countPolling) {
            this.countPolling = countPolling;
        }

        public int getCountPolling() {
            return countPolling;
        }

        /**
         * Adds one to the count.
         */
        public void incrementCountPolling() {
            this.countPolling++;
        }
    }


    /**
     * 支付轮询服务
     *
     * */
    public synchronized void eventUserPaidLevel(String orderNo) {
        // Count 0 makes the first run query at once; later delays come from the count.
        RLevelTimer rLevelTimer = new RLevelTimer(0);
        arrayList.add(rLevelTimer);
        rLevelTimer.schedule(new RLevelTimerTask(orderNo, rLevelTimer),timerRule[0]);
    }


    /**
     * 查询订单支付状态，已支付或查询失败时停止轮询
     *
     * */
    public void confirmOrderNoErrorCode(Timer timerTask, String out_trade_no) {
        // The query is asynchronous, so its result arrives after run() has already scheduled the
        // next poll.
        PayManager.getInstance().confirmOrderNoErrorCode(out_trade_no,new CallBack<OrderDetailEntity>() {
            @Override
            public void onSuccess(ResponseMod<OrderDetailEntity> responseMod) {
                OrderDetailEntity entity = responseMod.data;
                // Only pay state 1 ends polling; any other state leaves the timer running for its
                // next scheduled poll.
                if (entity.getOrder().getPayState() == 1) {//已支付（1）
                    stopCurTimer(timerTask);
                    TraceManager.getInstance().eventUserPaidLevel(entity.getLevel());
                }
            }

            @Override
            public void onFail(ResponseMod<OrderDetailEntity> responseMod) {
                // A failed query ends polling for this order, with no retry.
                stopCurTimer(timerTask);
            }
        });
    }


    /**
     * Inner class so each run can read timerRule and call stopCurTimer on the enclosing instance.
     */
    public class RLevelTimerTask extends TimerTask {
        public String orderNo;
        public RLevelTimer timer;


        public RLevelTimerTask(String orderNo, RLevelTimer timer) {
            this.timer = timer;
            this.orderNo = orderNo;
        }

        @Override
        public void run() {
            if (timer == null) {
                return;
            }

            // Worked example: counts 0 to 9 each pass and send a query, which makes ten queries,
            // and the run that sees count 10 only stops the timer.
            if (timer.getCountPolling() > 9) {
                stopCurTimer(timer);
                return;
            }
            timer.incrementCountPolling();
            LogUtil.d("RLevelTimerTask  timer : " + timer.hashCode() + "   countPolling :   " + timer.getCountPolling() + "  timerRule : " + timerRule[Math.min(timer.getCountPolling(), 9)]);
            confirmOrderNoErrorCode(timer, orderNo);
            // After the increment the delays are 1, 1, 2, 3, 5, 8, 13, 21, 34 seconds, and then 34
            // again, because min caps the index at 9 when the count reaches 10.
            timer.schedule(new RLevelTimerTask(orderNo, timer), 1000L * timerRule[Math.min(timer.getCountPolling(), 9)]);
        }
    }


}
