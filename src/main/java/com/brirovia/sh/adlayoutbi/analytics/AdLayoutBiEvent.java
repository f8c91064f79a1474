/*
 * Records analytics events (activity resume, pause and destroy, ad launches, ad clicks, A/B tests
 * and custom events) by copying each call's arguments into a TaskMessageBean. Each bean is posted
 * with a code to one low-priority background thread that has its own Looper. There
 * TaskThreadHandler first stores any unstored session bean, then routes the code to the matching
 * BiEvent method. InstanceAdLayoutBiEvent must run before the other public methods; until it has
 * created taskHandler, they log an error and drop the event. Shared state is the static mContext,
 * set on caller threads and read on the worker, and the handler's mActivityBean, which carries
 * data from a resume to the next pause.
 */
package com.brirovia.sh.adlayoutbi.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.brirovia.sh.adlayoutbi.bean.ActivityBean;
import com.brirovia.sh.adlayoutbi.bean.TaskMessageBean;
import com.brirovia.sh.adlayoutbi.util.LogUtil;

import java.util.Date;
import java.util.Map;

public class AdLayoutBiEvent {

    /**
     * Set by onResume, onPause and onDestroy before their null check, so it can become null there.
     * Both adLaunch overloads set it only for a non-null context, and adClick, abEvent and onEvent
     * never set it. The worker reads it to get the BiEvent instance that writes unstored session
     * data.
     */
    public static Context mContext;
    /**
     * Message codes in Message.what. Each public method posts one of these codes, and
     * handleMessage compares what against them in an if/else chain. Any other value is logged and
     * passed to the default Handler.handleMessage.
     */
    protected class TaskThreadMessage {
        public static final int AD_START_SHOW = 1;
        public static final int AD_RUN = 2;
        public static final int AD_ON_CLICK = 3;
        public static final int AB_START_TEST = 4;
        public static final int GAME_EVENT = 5;
        public static final int ACTIVITY_ONRESUME = 6;
        public static final int ACTIVITY_ONPAUSE = 7;
        public static final int ACTIVITY_ONDESTROY = 8;
        public static final int SEND_IMMEDIATELY = 9;
        public static final int AD_ON_CLICK_TIME = 10;
    }

    /**
     * Created together with taskHandler by InstanceAdLayoutBiEvent or initTaskThread, and never
     * reset in this class; a non-null taskHandler is the sign that initialisation ran.
     */
    private static TaskThread taskThread = null;
    private static TaskThreadHandler taskHandler = null;
    /**
     * Milliseconds between init and the SEND_IMMEDIATELY message it schedules.
     */
    private static int DELAYED_DO_SEND_TIME = 2000;

    /**
     * Creates the worker thread and handler only on the first call. Every call, including a
     * repeat, schedules one more SEND_IMMEDIATELY message, so calling it twice gives two sends
     * about 2000 ms after each call. The TaskThread constructor blocks until the looper exists, so
     * getLooper() is non-null when the handler is built.
     */
    public static void InstanceAdLayoutBiEvent(Context context) {
        LogUtil.i("Init AdLayoutBiEvent start");
        if (taskThread == null) {
            taskThread = new TaskThread();
            taskHandler = new TaskThreadHandler(taskThread.getLooper());
        }

        // obtainMessage reuses a pooled Message whose target is already taskHandler, so
        // sendMessage needs no further setup.
        Message msg = taskHandler.obtainMessage();
        TaskMessageBean messageBean = new TaskMessageBean();
        messageBean.setContext(context);
        msg.what = TaskThreadMessage.SEND_IMMEDIATELY;
        msg.obj = messageBean;
        // The send runs on the worker about 2 s later. Messages posted meanwhile with sendMessage
        // have earlier due times and are handled first, in the order they were posted.
        taskHandler.sendMessageDelayed(msg, DELAYED_DO_SEND_TIME);
        LogUtil.i("Init AdLayoutBiEvent end");
    }

    /**
     * 在Activity的onResume()中调用. <br>
     * 用于收集活跃用户数据. <br>
     * 只有sessionAction()返回true时， 才会执行安装行为检查和应用首次启动检查. <br>
     *
     * @param context 当前Activity的上下文(AaptActivity.this)
     */
    public static void onResume(final Context context) {
        try {
            mContext = context;
            if (null == context) {
                Log.e("AdLayoutBi", "Error:Context param is null.");
            } else {
                // The session result gates the whole resume event. When it is false nothing is
                // posted, so the worker runs no install or first-launch checks and keeps its
                // previous activity record.
                boolean bIsSessionSuccess = BiEvent.getInstance(context).sessionAction(
                        context);
                if (bIsSessionSuccess) {
                    if (taskHandler == null) {
                        Log.e("AdLayoutBi", "Please call InstanceAdLayoutBiEvent function first");
                    } else {
                        Message msg = taskHandler.obtainMessage();
                        msg.what = TaskThreadMessage.ACTIVITY_ONRESUME;
                        TaskMessageBean messageBean = new TaskMessageBean();
                        messageBean.setContext(context);
                        // The session bean is captured now, on the caller's thread. Before
                        // dispatching, the worker writes it to preferences if isStored() is false.
                        messageBean.setSessionBean(BiEvent.getInstance(context).getSessionBean());
                        msg.obj = messageBean;
                        taskHandler.sendMessage(msg);

                        LogUtil.i("The onResume method invoked is successful.");
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("The onResume method invoked is failed.");
        }
    }

    /**
     * 在Activity的onPause()中调用.<br>
     * 用于收集活跃用户数据.<br>
     *
     * @param context 当前Activity的上下文(AaptActivity.this)
     */
    public static void onPause(final Context context) {
        try {
            mContext = context;
            if (null == context) {
                Log.e("AdLayoutBi", "Error:Context param is null.");
            } else if (taskHandler == null) {
                Log.e("AdLayoutBi", "Please call InstanceAdLayoutBiEvent function first");
            } else {
                // Unlike onResume, this call does not check the session result and always posts
                // once the handler exists. The worker closes the activity record opened by the
                // last handled resume.
                Message msg = taskHandler.obtainMessage();
                msg.what = TaskThreadMessage.ACTIVITY_ONPAUSE;
                TaskMessageBean messageBean = new TaskMessageBean();
                messageBean.setContext(context);
                messageBean.setSessionBean(BiEvent.getInstance(context).getSessionBean());
                msg.obj = messageBean;
                taskHandler.sendMessage(msg);

                LogUtil.i("The onPause method invoked is successful.");
            }
        } catch (Exception e) {
            LogUtil.e("The onPause method invoked is failed.");
        }
    }

    /**
     * 在Activity的onDestroy()中调用. <br>
     * 用于收集活跃用户数据. <br>
     *
     * @param context 当前Activity的上下文(AaptActivity.this)
     */
    public static void onDestroy(final Context context) {
        try {
            mContext = context;
            if (null == context) {
                Log.e("AdLayoutBi", "Error:Context param is null.");
            } else if (taskHandler == null) {
                Log.e("AdLayoutBi", "Please call InstanceAdLayoutBiEvent function first");
            } else {
                Message msg = taskHandler.obtainMessage();
                msg.what = TaskThreadMessage.ACTIVITY_ONDESTROY;
                TaskMessageBean messageBean = new TaskMessageBean();
                messageBean.setContext(context);
                // The time is taken on the caller's thread, so it marks when onDestroy ran, not
                // when the worker handled it. Unlike the event methods, no session bean is
                // attached here.
                messageBean.setDate(new Date());
                msg.obj = messageBean;
                taskHandler.sendMessage(msg);
                LogUtil.i("The onDestroy method invoked is successful.");
            }
        } catch (Exception e) {
            LogUtil.e("The onDestroy method invoked is failed.");
        }
    }

    /**
     * 用于收集广告被客户端完整加载的数据.
     *
     * @param context 当前传入的上下文
     * @param launchDate 广告启动的日期
     * @param launchTime 广告启动的时间
     * @param terminateDate 广告终止的日期
     * @param terminateTime 广告终止的时间
     */
    public static void adLaunch(Context context, String launchDate,
                           String launchTime, String terminateDate, String terminateTime) {
        try {

            if (null == context) {
                Log.e("AdLayoutBi", "Error:Context param is null.");
            } else {
                mContext = context;
                // The session result only affects the success log. The event is posted whether it
                // is true or false, and the same holds for the other ad, A/B and custom event
                // methods.
                boolean bIsSessionSuccess = BiEvent.getInstance(mContext).sessionAction(mContext);
                if (bIsSessionSuccess) {
                    LogUtil.i("The adLaunch method invoked is successful.");
                }
                if (taskHandler == null) {
                    Log.e("AdLayoutBi", "Please call InstanceAdLayoutBiEvent function first");
                } else {
                    initTaskThread();

                    Message msg = taskHandler.obtainMessage();
                    msg.what = TaskThreadMessage.AD_START_SHOW;
                    TaskMessageBean messageBean = new TaskMessageBean();
                    messageBean.setSessionBean(BiEvent.getInstance(context).getSessionBean());
                    messageBean.setContext(context);
                    // Slot mapping for AD_START_SHOW: string0 to string3 hold launch date, launch
                    // time, terminate date and terminate time. The handler reads them back in that
                    // order and appends the session id.
                    messageBean.setString0(launchDate);
                    messageBean.setString1(launchTime);
                    messageBean.setString2(terminateDate);
                    messageBean.setString3(terminateTime);
                    msg.obj = messageBean;
                    taskHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            LogUtil.e("The adLaunch method invoked is failed.");
        }
    }

    /**
     * @param context 当前传入的上下文
     * @param launchDate 广告启动的日期
     * @param launchResult 广告启动的结果
     * @param adId 广告ID
     * @param adType 广告类型
     * @param step 广告步骤
     * @param activityName activity的名字
     */
    public static void adLaunch(Context context, Date launchDate, int launchResult,
                           String adId, String adType, int step, String activityName) {
        try {

            if (null == context) {
                Log.e("AdLayoutBi", "Error:Context param is null.");
            } else {
                mContext = context;
                boolean bIsSessionSuccess = BiEvent.getInstance(mContext).sessionAction(mContext);
                if (bIsSessionSuccess) {
                    LogUtil.i("The adLaunch method invoked is successful.");
                }
                if (taskHandler == null) {
                    Log.e("AdLayoutBi", "Please call InstanceAdLayoutBiEvent function first");
                } else {
                    initTaskThread();

                    Message msg = taskHandler.obtainMessage();
                    // A different code from the String overload, so the worker can tell the two
                    // adLaunch forms apart.
                    msg.what = TaskThreadMessage.AD_RUN;
                    TaskMessageBean messageBean = new TaskMessageBean();
                    messageBean.setSessionBean(BiEvent.getInstance(context).getSessionBean());
                    messageBean.setContext(context);
                    // Slot mapping for AD_RUN: date1 is launchDate, arg0 is launchResult, string0
                    // is adId, string1 is adType, arg1 is step, string2 is activityName. The
                    // handler passes them to BiEvent.adLaunch in this order, followed by the
                    // session id.
                    messageBean.setDate1(launchDate);
                    messageBean.setArg0(launchResult);
                    messageBean.setString0(adId);
                    messageBean.setString1(adType);
                    messageBean.setArg1(step);
                    messageBean.setString2(activityName);
                    msg.obj = messageBean;
                    taskHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            LogUtil.i("The adLaunch method invoked is failed.");
        }
    }

    /**
     * @param context 当前传入的上下文
     * @param launchDate 广告启动的日期
     * @param clickUrl 点击的URL
     * @param adId 广告ID
     * @param adType 广告类型
     * @param step 广告步骤
     * @param activityName activity的名字
     */
    public static void adClick(Context context, Date launchDate, String clickUrl,
                          String adId, String adType, int step, String activityName) {
        try {

            if (null == context) {
                Log.e("AdLayoutBi", "Error:Context param is null.");
            } else {
                // adClick, abEvent and onEvent look up BiEvent through the given context and leave
                // mContext unchanged.
                boolean bIsSessionSuccess = BiEvent.getInstance(context).sessionAction(context);
                if (bIsSessionSuccess) {
                    LogUtil.i("The adClick method invoked is successful.");
                }
                if (taskHandler == null) {
                    Log.e("AdLayoutBi", "Please call InstanceAdLayoutBiEvent function first");
                } else {
                    Message msg = taskHandler.obtainMessage();
                    msg.what = TaskThreadMessage.AD_ON_CLICK;
                    TaskMessageBean messageBean = new TaskMessageBean();
                    messageBean.setSessionBean(BiEvent.getInstance(context).getSessionBean());
                    messageBean.setContext(context);
                    // Slot mapping for AD_ON_CLICK differs from AD_RUN. clickUrl takes string0,
                    // which shifts adId to string1, adType to string2 and activityName to string3,
                    // and step goes in arg0 rather than arg1.
                    messageBean.setDate1(launchDate);
                    messageBean.setString0(clickUrl);
                    messageBean.setString1(adId);
                    messageBean.setString2(adType);
                    messageBean.setArg0(step);
                    messageBean.setString3(activityName);
                    msg.obj = messageBean;
                    taskHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            LogUtil.i("The adClick method invoked is failed.");
        }
    }

    /**
     * Overload taking four date and time strings, like the String form of adLaunch. It posts
     * AD_ON_CLICK_TIME, whose handler calls BiEvent.adClick without a context argument, using
     * string0 to string3 in order plus the session id.
     */
    public static void adClick(Context context, String launchDate, String launchTime,
                          String terminateDate, String terminateTime) {
        try {

            if (null == context) {
                Log.e("AdLayoutBi", "Error:Context param is null.");
            } else {
                boolean bIsSessionSuccess = BiEvent.getInstance(context).sessionAction(context);
                if (bIsSessionSuccess) {
                    LogUtil.i("The adClick method invoked is successful.");
                }
                if (taskHandler == null) {
                    Log.e("AdLayoutBi", "Please call InstanceAdLayoutBiEvent function first");
                } else {
                    Message msg = taskHandler.obtainMessage();
                    msg.what = TaskThreadMessage.AD_ON_CLICK_TIME;
                    TaskMessageBean messageBean = new TaskMessageBean();
                    messageBean.setSessionBean(BiEvent.getInstance(context).getSessionBean());
                    messageBean.setContext(context);
                    messageBean.setString0(launchDate);
                    messageBean.setString1(launchTime);
                    messageBean.setString2(terminateDate);
                    messageBean.setString3(terminateTime);
                    msg.obj = messageBean;
                    taskHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            LogUtil.i("The adClick method invoked is failed.");
        }
    }

    /**
     * @param context 当前传入的上下文
     * @param launchDate 启动的日期
     * @param currentPageName 当前page的名字
     * @param activityName activity的名字
     */
    public static void abEvent(Context context, Date launchDate,
                          String currentPageName, String activityName) {
        try {

            if (null == context) {
                Log.e("AdLayoutBi", "Error:Context param is null.");
            } else {
                boolean bIsSessionSuccess = BiEvent.getInstance(context).sessionAction(context);
                if (bIsSessionSuccess) {
                    LogUtil.i("The abEvent method invoked is successful.");
                }
                if (taskHandler == null) {
                    Log.e("AdLayoutBi", "Please call InstanceAdLayoutBiEvent function first");
                } else {

                    Message msg = taskHandler.obtainMessage();
                    msg.what = TaskThreadMessage.AB_START_TEST;
                    TaskMessageBean messageBean = new TaskMessageBean();
                    messageBean.setSessionBean(BiEvent.getInstance(context).getSessionBean());
                    messageBean.setContext(context);
                    // Slot mapping for AB_START_TEST: date1 is launchDate, string0 is
                    // currentPageName, string1 is activityName.
                    messageBean.setDate1(launchDate);
                    messageBean.setString0(currentPageName);
                    messageBean.setString1(activityName);
                    msg.obj = messageBean;
                    taskHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            LogUtil.i("The abEvent method invoked is failed.");
        }
    }

    /**
     * @param context 当前传入的上下文
     * @param type 类型名
     * @param map Map<String, String>参数对
     */
    public static void onEvent(final Context context, final String type,
                          final Map<String, String> map) {
        try {
            if (null == context) {
                Log.e("AdLayoutBi", "Error:Context param is null.");
            } else {
                boolean bIsSessionSuccess = BiEvent.getInstance(context).sessionAction(context);
                if (bIsSessionSuccess) {
                    LogUtil.i("The onEvent method invoked is successful.");
                }
                if (taskHandler == null) {
                    Log.e("AdLayoutBi", "Please call InstanceAdLayoutBiEvent function first");
                } else {
                    Message msg = taskHandler.obtainMessage();
                    msg.what = TaskThreadMessage.GAME_EVENT;
                    TaskMessageBean messageBean = new TaskMessageBean();
                    messageBean.setSessionBean(BiEvent.getInstance(context).getSessionBean());
                    messageBean.setContext(context);
                    // The event type goes in string0 and the parameter map is attached as given.
                    // No date is set here; the handler passes whatever getDate() returns to
                    // BiEvent.onEvent.
                    messageBean.setString0(type);
                    messageBean.setMap(map);
                    msg.obj = messageBean;
                    taskHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            LogUtil.i("The onEvent method invoked is failed.");
        }
    }

    /**
     * Owns the single background thread. The constructor starts a thread that runs this object at
     * minimum priority, then blocks the caller on mLock until run() has prepared a Looper. The
     * while loop re-checks mLooper under the lock, so it works whether the notify comes before or
     * after wait. It also covers spurious wakeups. After an interrupt the code logs and keeps
     * waiting.
     */
    private static class TaskThread implements Runnable {

        private static final String THREAD_NAME = "com.brirovia.sh.adlayoutbi.taskthread";

        /**
         * Written on the worker and read by the constructor, in both cases while holding mLock, so
         * the constructor sees the looper once notified.
         */
        private Looper mLooper;
        private final Object mLock = new Object();

        private TaskThread() {
            Thread t = new Thread(null, this, THREAD_NAME);
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
            Log.i("AdLayoutBi", "Wait for the TaskThread create");
            synchronized (mLock) {
                while (mLooper == null) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException ex) {
                        Log.i("AdLayoutBi", "Create task thread failed");
                        Log.e("AdLayoutBi", ex.toString());
                    }
                }
            }
            Log.i("AdLayoutBi", "Task thread created success!");
        }

        public Looper getLooper() {
            return mLooper;
        }

        public void quit() {
            mLooper.quit();
        }

        @Override
        public void run() {
            // Preparing and publishing the looper inside the lock means the constructor's check
            // and the assignment cannot interleave. notifyAll then wakes the waiting constructor.
            synchronized (mLock) {
                Looper.prepare();
                mLooper = Looper.myLooper();
                mLock.notifyAll();
            }
            LogUtil.i("Task thread enter loop");
            // Blocks for the life of the thread. Every handleMessage call runs here, one at a
            // time, in queue order.
            Looper.loop();
        }

    }

    /**
     * Runs only on the worker looper. mActivityBean is read and written only inside handleMessage,
     * so it is touched by that one thread.
     */
    private static class TaskThreadHandler extends Handler {

        /**
         * Set by ACTIVITY_ONRESUME and cleared by ACTIVITY_ONPAUSE after it is reported, so each
         * activity interval is sent at most once.
         */
        private ActivityBean mActivityBean;

        public TaskThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            TaskMessageBean messageBean = (TaskMessageBean) msg.obj;
            if (null != messageBean) {
                // Before any code is dispatched, a session bean not yet stored is written to
                // preferences. The write goes through the BiEvent of mContext, not of the bean's
                // own context.
                if (null != messageBean.getSessionBean()) {
                    if (!messageBean.getSessionBean().isStored()) {
                        BiEvent.getInstance(mContext).writeSessionDataToPreferences(
                                messageBean.getSessionBean());
                    }
                }
            }

            if (msg.what == TaskThreadMessage.AD_START_SHOW) {
                // Each branch catches its own exceptions, so a failing BiEvent call does not leave
                // handleMessage. An exception there would end Looper.loop and with it the worker
                // thread, and later messages would never run.
                try {
                    LogUtil.i("start adLaunch event");
                    Context context = messageBean.getContext();
                    BiEvent.getInstance(context).adLaunch(context,
                            messageBean.getString0(),
                            messageBean.getString1(),
                            messageBean.getString2(),
                            messageBean.getString3(),
                            messageBean.getSessionBean().getSessionId());
                    LogUtil.i("end adLaunch event");
                } catch (Exception e) {
                    Log.e("AdLayoutBi", "adLaunch filed.." + e.toString());
                }
            } else if (msg.what == TaskThreadMessage.AD_RUN) {
                try {
                    LogUtil.i("start adLaunch run event");
                    Context context = messageBean.getContext();
                    BiEvent.getInstance(context).adLaunch(context,
                            messageBean.getDate1(),
                            messageBean.getArg0(),
                            messageBean.getString0(),
                            messageBean.getString1(),
                            messageBean.getArg1(),
                            messageBean.getString2(),
                            messageBean.getSessionBean().getSessionId());
                    LogUtil.i("end adLaunch run event");
                } catch (Exception e) {
                    Log.e("AdLayoutBi", "adLaunch run filed." + e.toString());
                }
            } else if (msg.what == TaskThreadMessage.AD_ON_CLICK) {
                try {
                    LogUtil.i("start adClick event");
                    Context context = messageBean.getContext();
                    BiEvent.getInstance(context).adClick(context,
                            messageBean.getDate1(),
                            messageBean.getString0(),
                            messageBean.getString1(),
                            messageBean.getString2(),
                            messageBean.getArg0(),
                            messageBean.getString3(),
                            messageBean.getSessionBean().getSessionId());

                    LogUtil.i("end adClick event");
                } catch (Exception e) {
                    Log.e("AdLayoutBi", "adClick filed." + e.toString());
                }
            } else if (msg.what == TaskThreadMessage.AD_ON_CLICK_TIME) {
                try {
                    LogUtil.i("start adClick time event");
                    BiEvent.getInstance(messageBean.getContext()).adClick(
                            messageBean.getString0(),
                            messageBean.getString1(),
                            messageBean.getString2(),
                            messageBean.getString3(),
                            messageBean.getSessionBean().getSessionId());
                    LogUtil.i("end adClick time event");
                } catch (Exception e) {
                    Log.e("AdLayoutBi", "adClick time failed." + e.toString());
                }
            } else if (msg.what == TaskThreadMessage.AB_START_TEST) {
                try {
                    LogUtil.i("start abEvent event");
                    Context context = messageBean.getContext();
                    BiEvent.getInstance(context).abEvent(context,
                            messageBean.getDate1(),
                            messageBean.getString0(),
                            messageBean.getString1(),
                            messageBean.getSessionBean().getSessionId());
                    LogUtil.i("end abEvent event");
                } catch (Exception e) {
                    Log.e("AdLayoutBi", "abEvent filed." + e.toString());
                }
            } else if (msg.what == TaskThreadMessage.GAME_EVENT) {
                try {
                    LogUtil.i("start onEvent event");
                    Context context = messageBean.getContext();
                    BiEvent.getInstance(context).onEvent(context,
                            messageBean.getString0(),
                            messageBean.getMap(),
                            messageBean.getSessionBean().getSessionId(),
                            messageBean.getDate());
                    LogUtil.i("end onEvent event");
                } catch (Exception e) {
                    Log.e("AdLayoutBi", "onEvent filed." + e.toString());
                }
            } else if (msg.what == TaskThreadMessage.ACTIVITY_ONRESUME) {
                try {
                    LogUtil.i("start onResume event");
                    Context context = messageBean.getContext();
                    // Install and first-launch checks use the date carried by the message, and run
                    // only for resumes where sessionAction returned true on the caller's side.
                    BiEvent.getInstance(context).installAction(context,
                            messageBean.getDate());
                    BiEvent.getInstance(context).firstLaunchAction(context,
                            messageBean.getSessionBean().getSessionId(),
                            messageBean.getDate());
                    // Opens the activity interval with the resume context and date. It is held
                    // until the next pause message fills in the terminate date.
                    mActivityBean = new ActivityBean(context, messageBean.getDate());
                    LogUtil.i("end onResume event");
                } catch (Exception e) {
                    Log.e("AdLayoutBi", "onResume filed." + e.toString());
                }
            } else if (msg.what == TaskThreadMessage.ACTIVITY_ONPAUSE) {
                try {
                    LogUtil.i("start onPause event");
                    Context context = messageBean.getContext();
                    // A pause with no open interval skips the activity report but still calls
                    // BiEvent.clear(). Trace: resume then pause reports one interval; a second
                    // pause finds null and reports nothing. A resume dropped because sessionAction
                    // returned false leaves no interval, so its pause reports nothing either.
                    if (mActivityBean != null) {
                        mActivityBean.setTerminateDate(messageBean.getDate());
                        BiEvent.getInstance(context).everyActivityAction(context,
                                mActivityBean,
                                messageBean.getSessionBean().getSessionId());
                        // Cleared after reporting so a later pause cannot send the same interval
                        // again.
                        mActivityBean = null;
                    }
                    // Runs on every handled pause, whether or not an interval was reported.
                    BiEvent.clear();
                    LogUtil.i("end onPause event");
                } catch (Exception e) {
                    Log.e("AdLayoutBi", "onPause filed." + e.toString());
                }
            } else if (msg.what == TaskThreadMessage.ACTIVITY_ONDESTROY) {
                try {
                    LogUtil.i("start onDestroy event");
                    Context context = messageBean.getContext();
                    // The order is sendFinish with the session bean and destroy time, then
                    // restKeyValue, then clear(). The last two run only if sendFinish did not
                    // throw, since all three share one try block.
                    BiEvent.getInstance(context).sendFinish(
                            messageBean.getSessionBean(),
                            messageBean.getDate());
                    BiEvent.getInstance(context).restKeyValue();
                    BiEvent.clear();
                    LogUtil.i("end onDestroy event");
                } catch (Exception e) {
                    Log.e("AdLayoutBi", "onDestroy filed." + e.toString());
                }
            } else if (msg.what == TaskThreadMessage.SEND_IMMEDIATELY) {
                try {
                    LogUtil.i("start send immediately event");
                    // Reached from the delayed message scheduled by InstanceAdLayoutBiEvent. It
                    // uses the context given to that call.
                    BiEvent.getInstance(messageBean.getContext()).sendImmediately();
                    LogUtil.i("end send immediately event");
                } catch (Exception e) {
                    Log.e("AdLayoutBi", "send immediately filed." + e.toString());
                }
            } else {
                Log.e("AdLayoutBi", "unkonw message..");
                // The default Handler implementation is reached only for codes outside
                // TaskThreadMessage.
                super.handleMessage(msg);
            }
        }

    }

    /**
     * Same lazy creation as InstanceAdLayoutBiEvent, but it schedules no SEND_IMMEDIATELY message.
     * It is called only from the adLaunch overloads, after their taskHandler null check.
     */
    private static void initTaskThread() {
        if (taskThread == null) {
            taskThread = new TaskThread();
            taskHandler = new TaskThreadHandler(taskThread.getLooper());
        }
    }
}
