/*
 * Instrumentation that records every activity the app creates and, on a repeating timer, finishes
 * activities and tasks that have been alive longer than configured limits. callApplicationOnCreate
 * must run first: it reads the limits from application meta-data, builds the shared lists and
 * starts a self-reposting check. The create, resume and destroy callbacks keep three things
 * current: an ordered list of live activities with their create times, the first-seen time of each
 * task, and the last resumed activity. Each check then runs three passes in order over that shared
 * state, and each pass removes from the lists whatever it finishes.
 */
package com.youzan.testtool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class MonkeyInstrumentation extends Instrumentation {

    private static final String LOG_TAG = "MONKEY_INSTRUMENT";

    // activity stack, tasks control params

    private long checkTaskInterval = 5 * 1000;
    /**
     * These limits, like checkTaskInterval above, are milliseconds and are replaced by integer or
     * long application meta-data entries of the same name in loadInstrumentParams.
     */
    private long topActivitySurvivalTime = 15 * 1000;
    /**
     * The newest activity on the stack is allowed this long, and each older one is allowed one
     * more stackActivitySurvivalTimeIncremental on top.
     */
    private long stackActivitySurvivalTimeFirstLevel = 30 * 1000;
    private long stackActivitySurvivalTimeIncremental = 30 * 1000;
    /**
     * Compared against the first creation time of the foreground task, but only on Lollipop and
     * later; the older branch of checkCurrentStack uses a fixed ten minutes instead.
     */
    private long taskSurvivalTime = 600 * 1000;

    // activity stack, tasks control components

    private Handler handler = null;
    /**
     * Obtained from the instrumentation context on the first check that finds it null, not at
     * startup.
     */
    private ActivityManager activityManager = null;
    /**
     * Activities in creation order; activityCreateTimes is keyed by the position an activity has
     * in this list.
     */
    private List<android.app.Activity> activityStack = null;
    /**
     * Whenever an entry leaves activityStack, removeCreateTime must be called with the same index
     * so the keys keep matching list positions.
     */
    private SparseArray<Long> activityCreateTimes = null;
    /**
     * The last activity passed to callActivityOnResume, cleared once checkCurrentActivity finishes
     * it.
     */
    private android.app.Activity currentActivity = null;
    private long currentActivityResumeTime = 0L;
    /**
     * Keyed by task id; only the first activity seen in a task sets its value, so a task's age
     * counts from its first activity.
     */
    private SparseArray<Long> taskCreateTimes = null;

    // check activity add timer

    private void scheduleCheck() {
        // The runnable posts itself again after each check, so checks repeat every
        // checkTaskInterval for as long as the handler's looper runs; it is started once, from
        // callApplicationOnCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(LOG_TAG, "post check task run");
                // do check task
                checkActivityStatus();
                // post next task
                scheduleCheck();
            }
        }, checkTaskInterval);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        super.callActivityOnCreate(activity, icicle);

        // The size taken before add is the new activity's position, which becomes its key in
        // activityCreateTimes; the lists exist only after callApplicationOnCreate.
        int index = activityStack.size();
        activityStack.add(activity);
        long now = System.currentTimeMillis();
        activityCreateTimes.put(index, now);
        int taskId = activity.getTaskId();
        Log.e(LOG_TAG, "create activity, activity:" + activity +
                ", taskId:" + taskId + ", index:" + index + ", now:" + now);

        // A task id not yet seen reads as 0, so only the first activity created in a task records
        // the task's time.
        long createTime = taskCreateTimes.get(taskId, 0L);
        if (createTime == 0L) {
            taskCreateTimes.put(taskId, now);
        }
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        super.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        super.callActivityOnResume(activity);
        currentActivity = activity;
        currentActivityResumeTime = System.currentTimeMillis();
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        super.callActivityOnDestroy(activity);

        // Activities already dropped from the list by a check pass give -1 here, so their entries
        // are not removed a second time.
        int index = activityStack.indexOf(activity);
        if (index >= 0) {
            activityStack.remove(index);
            // The create time is dropped and later times shift down to match their new positions.
            removeCreateTime(index);
        }
    }

    /**
     * Call only after the list entry is removed: the loop then runs up to the new size, which is
     * the old last index. Example: keys 0, 1, 2 and index 1 removed leaves size 2, so i runs over
     * 2 only, moving key 2's time to key 1.
     */
    private void removeCreateTime(int index) {
        activityCreateTimes.remove(index);
        for (int i = index + 1; i <= activityStack.size(); i++) {
            Long time = activityCreateTimes.get(i);
            activityCreateTimes.remove(i);
            if (time != null) {
                activityCreateTimes.put(i - 1, time);
            }
        }
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        super.callApplicationOnCreate(app);
        // Loaded before the first check is scheduled, so the first delay already uses a configured
        // checkTaskInterval.
        loadInstrumentParams(app);
        // The no-argument Handler binds to the looper of the thread running this callback, so
        // every check runs on that thread.
        handler = new Handler();
        activityStack = new ArrayList<>();
        activityCreateTimes = new SparseArray<>();
        taskCreateTimes = new SparseArray<>();
        Log.e(LOG_TAG, "call application on create, app:" + app);
        scheduleCheck();
    }

    private void checkActivityStatus() {
        Log.e(LOG_TAG, "to checkActivityStatus");
        checkCurrentActivity();
        checkStackActivity();
        checkCurrentStack();
    }

    private void checkCurrentActivity() {
        Log.e(LOG_TAG, "checkCurrentActivity");
        if (currentActivity != null) {
            long now = System.currentTimeMillis();
            // With the default 15000, an activity resumed 16 seconds ago is finished; resuming any
            // activity restarts the clock.
            if (now - currentActivityResumeTime > topActivitySurvivalTime) {
                Log.e(LOG_TAG, "checkCurrentActivity, to finish a long time activity:" + currentActivity);
                currentActivity.finish();
                currentActivity = null;
                currentActivityResumeTime = 0L;
            }
        }
    }

    private void checkStackActivity() {
        Log.e(LOG_TAG, "checkStackActivity");
        int stackActivityCount = activityStack.size();
        long survivalTimeLeft = stackActivitySurvivalTimeFirstLevel;
        Activity activityToClear = null;
        long now = System.currentTimeMillis();
        // Walks from the newest activity down to index 1 while the allowance grows, and stops at
        // the first one over its allowance; index 0 is never examined. Example with four
        // activities and defaults: index 3 gets 30 s, index 2 60 s, index 1 90 s.
        for (int i = stackActivityCount - 1; i > 0; i--) {
            // A position with no recorded time reads as 0, which gives a very large age, so that
            // activity is picked.
            long leaveTime = now - activityCreateTimes.get(i, 0L);
            if (leaveTime > survivalTimeLeft) {
                activityToClear = activityStack.get(i);
                break;
            }
            survivalTimeLeft += stackActivitySurvivalTimeIncremental;
        }

        if (activityToClear != null) {
            Log.e(LOG_TAG, "needClearActivity:" + activityToClear);
            int taskId = activityToClear.getTaskId();
            // Finishes every activity above index 0 that shares the chosen one's task; walking
            // downward keeps the indexes not yet visited valid after remove(i).
            for (int i = stackActivityCount - 1; i > 0; i--) {
                Activity activity = activityStack.get(i);
                if (activity.getTaskId() == taskId) {
                    Log.e(LOG_TAG, "clearStackActivity, activity:" + activity);
                    activityStack.remove(i);
                    removeCreateTime(i);
                    activity.finish();
                }
            }
        }
    }

    private void checkCurrentStack() {
        Log.e(LOG_TAG, "checkCurrentStack");
        if (activityManager == null) {
            Context context = getContext();
            if (context != null) {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
        }
        if (activityManager != null) {
            long now = System.currentTimeMillis();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                if (appTasks != null && appTasks.size() > 0) {
                    // Only the first entry of the returned list is checked, and only if its id has
                    // a recorded creation time.
                    ActivityManager.AppTask appTask = appTasks.get(0);
                    int taskId = appTask.getTaskInfo().id;
                    Long createTime = taskCreateTimes.get(taskId);
                    if (createTime != null) {
                        long leave = now - createTime;
                        if (leave > taskSurvivalTime) {
                            Log.e(LOG_TAG, "finish and remove appTask:" + appTask);
                            // The task's activities are removed from the lists before
                            // finishAndRemoveTask, so their later destroy callbacks find nothing
                            // to remove.
                            for (int i = activityStack.size() - 1; i >= 0; i--) {
                                Activity activity = activityStack.get(i);
                                if (activity.getTaskId() == taskId) {
                                    activityStack.remove(i);
                                    removeCreateTime(i);
                                }
                            }
                            appTask.finishAndRemoveTask();
                        }
                    }
                }
            } else {
                // Requests at most one running task.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
                if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                    ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
                    int taskId = runningTaskInfo.id;
                    Long createTime = taskCreateTimes.get(taskId);
                    if (createTime != null) {
                        long leave = now - createTime;
                        // A fixed ten-minute limit is used here, not taskSurvivalTime, and each
                        // matching activity is finished on its own rather than the task being
                        // removed.
                        if (leave > 10 * 60 * 1000) {
                            Log.e(LOG_TAG, "finish and remove runningTask:" + runningTaskInfo);
                            for (int i = activityStack.size() - 1; i >= 0; i--) {
                                Activity activity = activityStack.get(i);
                                if (activity.getTaskId() == taskId) {
                                    activityStack.remove(i);
                                    removeCreateTime(i);
                                    activity.finish();
                                }
                            }
                        }
                    }
                }
            }
        } else {
            Log.e(LOG_TAG, "checkActivityStatus, activityManager is null");
        }
    }

    private void loadInstrumentParams(Application application) {
        // load instrumentation values
        try {
            PackageManager packageManager = application.getPackageManager();
            // GET_META_DATA is what fills metaData; when the app declares no meta-data the bundle
            // is null, getLongMeta catches the resulting exception and the default is kept.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            checkTaskInterval = getLongMeta(metaData, "checkTaskInterval", checkTaskInterval);
            topActivitySurvivalTime = getLongMeta(metaData, "topActivitySurvivalTime", topActivitySurvivalTime);
            stackActivitySurvivalTimeFirstLevel = getLongMeta(metaData, "stackActivitySurvivalTimeFirstLevel", stackActivitySurvivalTimeFirstLevel);
            stackActivitySurvivalTimeIncremental = getLongMeta(metaData, "stackActivitySurvivalTimeIncremental", stackActivitySurvivalTimeIncremental);
            taskSurvivalTime = getLongMeta(metaData, "taskSurvivalTime", taskSurvivalTime);
        } catch (Exception e) {
            Log.e(LOG_TAG, "exception", e);
        }
        Log.e(LOG_TAG, String.format("instrument params, checkTaskInterval:%d, topActivitySurvivalTime: %d, stackActivitySurvivalTimeFirstLevel:%d, stackActivitySurvivalTimeIncremental:%d, taskSurvivalTime:%d",
                checkTaskInterval, topActivitySurvivalTime, stackActivitySurvivalTimeFirstLevel, stackActivitySurvivalTimeIncremental, taskSurvivalTime));
    }

    /**
     * Only Integer and Long values are used; any other type, an absent key or any exception
     * returns defVal. Example: an integer 20000 gives 20000, while the string "20s" gives defVal.
     */
    private long getLongMeta(Bundle bundle, String name, long defVal) {
        try {
            if (bundle.containsKey(name)) {
                Object o = bundle.get(name);
                if (o != null) {
                    if (o instanceof Integer) {
                        return (Integer) o;
                    } else if (o instanceof Long) {
                        return (Long) o;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "parseMeta", e);
        }
        return defVal;
    }
}
