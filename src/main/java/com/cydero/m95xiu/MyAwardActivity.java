/*
 * Shows the user's newcomer and daily task rewards in two nested lists. loadTasks fetches both
 * groups from the task endpoint, counts tasks whose reward status is 2 or 3, and updateVisibility
 * hides a section that is empty or fully counted. Claiming a reward in either adapter reloads the
 * tasks. When the user comes back from an app market opened through MarketLauncher, onRestart
 * posts a task-finish request if more than 10 seconds passed, and onResume skips its own reload
 * for that return and then clears the shared flag.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.NestedListView;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.TaskRewardAdapter;
import com.cydero.m95xiu.bean.MyTaskBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.MarketLauncher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAwardActivity extends BaseActivity {
    private TextView freshTaskTitle;
    private NestedListView freshTaskList;
    private TextView dailyTaskTitle;
    private NestedListView dailyTaskList;

    private TaskRewardAdapter freshTaskAdapter;
    private List<MyTaskBean> freshTasks;
    private TaskRewardAdapter dailyTaskAdapter;
    private List<MyTaskBean> dailyTasks;
    private View freshTaskPanel;
    private View dailyTaskPanel;
    private View freshTaskDivider;
    private View freshTaskBottomDivider;
    private View dailyTaskDivider;
    private View dailyTaskBottomDivider;
    /**
     * The first resume follows onCreate, which already loaded the tasks through initAdapters, so
     * that resume skips a second request.
     */
    private boolean firstResume = true;
    private long lastRestartTime = 0;
    /**
     * Minimum time, in milliseconds, the market must have been open before a return claims the
     * reward.
     */
    private long refreshInterval = 10 * 1000;
    /**
     * Counts of tasks with reward status 2 or 3, reset at the start of every loadTasks and filled
     * in its callback.
     */
    private int freshCompleted = 0;
    private int dailyCompleted = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // A return from the market is handled in onRestart, so the reload is skipped here for that
        // case.
        if (!MarketLauncher.marketLaunched) {
            if (firstResume) {
                firstResume = false;
            } else {
                loadTasks();
            }
        }
        // onRestart runs before onResume, so the flag is still set when onRestart reads it and is
        // cleared only here.
        MarketLauncher.marketLaunched = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_layout);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("我的", "我的奖励");
        initViews();
        initExtras();
        initAdapters();
    }

    private void initViews() {
        freshTaskTitle = (TextView) findViewById(R.id.tv_fresh_task);
        freshTaskList = (NestedListView) findViewById(R.id.lv_fresh_task);
        dailyTaskTitle = (TextView) findViewById(R.id.tv_daily_task);
        dailyTaskList = (NestedListView) findViewById(R.id.lv_daily_task);

        freshTaskPanel = findViewById(R.id.view1);
        dailyTaskPanel = findViewById(R.id.view2);
        freshTaskDivider = findViewById(R.id.diveder1);
        freshTaskBottomDivider = findViewById(R.id.diveder2);
        dailyTaskDivider = findViewById(R.id.diveder3);
        dailyTaskBottomDivider = findViewById(R.id.diveder4);
    }

    private void initExtras() {
    }

    /**
     * Adapters wrap the same list objects that loadTasks clears and refills, so
     * notifyDataSetChanged is enough to show new data.
     */
    private void initAdapters() {
        freshTasks = new ArrayList<MyTaskBean>();
        dailyTasks = new ArrayList<MyTaskBean>();
        freshTaskAdapter = new TaskRewardAdapter(this, freshTasks, false);
        dailyTaskAdapter = new TaskRewardAdapter(this, dailyTasks, false);
        // A claimed reward changes task statuses, so both adapters trigger a full reload.
        freshTaskAdapter.setOnRewardClaimListener(new TaskRewardAdapter.OnRewardClaimListener() {
            @Override
            public void onRewardClaimed() {
                loadTasks();
            }
        });
        dailyTaskAdapter.setOnRewardClaimListener(new TaskRewardAdapter.OnRewardClaimListener() {
            @Override
            public void onRewardClaimed() {
                loadTasks();
            }
        });
        freshTaskList.setAdapter(freshTaskAdapter);
        dailyTaskList.setAdapter(dailyTaskAdapter);
        loadTasks();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (MarketLauncher.marketLaunched) {
            lastRestartTime = System.currentTimeMillis();
            long delta = lastRestartTime - MarketLauncher.lastLaunchTime;
            // For example, a market launched at 0 ms and a restart at 12,000 ms give 12,000 >
            // 10,000 and the reward is claimed; a restart at 8,000 ms claims nothing.
            if (delta > refreshInterval) {
                Log.e("markets", "--------");
                claimTaskReward();
            }
        }
    }

    private void claimTaskReward() {
        HttpParams params = new HttpParams();
        params.put("uid", AppPreferences.getInstance().getUser().getuId());
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        params.put("task_id", "103");
        HttpUtil.request("/app/newtask/taskfinish.php",
                params, new HttpCallback() {
                    @Override
                    public void onHttpListener(boolean success, Object obj) {
                        onResult(success, (JSONObject) obj);
                    }

                    public void onResult(boolean success, JSONObject result) {
                        // A successful claim reloads the lists so the new status and section
                        // visibility are shown.
                        if (success) {
                            loadTasks();
                        } else {
                            DisplayUtil.showToast(MyAwardActivity.this, "网络错误");
                        }
                    }
                }
        );
    }

    private void loadTasks() {
        // Counters are zeroed before the request because the callback only adds to them.
        freshCompleted = 0;
        dailyCompleted = 0;
        HttpParams params = new HttpParams();
        params.put("uid", AppPreferences.getInstance().getUser().getuId());
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        params.put("type", "0");
        HttpUtil.request("/app/newtask/mytask.php",
                params, new HttpCallback() {
                    @Override
                    public void onHttpListener(boolean success, Object obj) {
                        onResult(success, (JSONObject) obj);
                    }

                    public void onResult(boolean success, JSONObject result) {
                        if (success) {
                            // Lists change only when the response's "result" field equals 1; other
                            // values leave the screen as it was.
                            if (result.optInt("result") == 1) {
                                try {
                                    JSONObject data = result.getJSONObject("mytask");
                                    if (data != null) {
                                        JSONArray freshTasksArray = data.getJSONArray("rockie_task");
                                        if (freshTasksArray != null) {
                                            // A list is cleared and refilled only when the server
                                            // array has entries.
                                            if (freshTasksArray.length() > 0) {
                                                freshTasks.clear();
                                                for (int i = 0; i < freshTasksArray.length(); i++) {
                                                    MyTaskBean task = new MyTaskBean(freshTasksArray.getJSONObject(i));
                                                    freshTasks.add(task);
                                                    // Status 2 or 3 counts the task as completed for
                                                    // deciding whether its section is hidden.
                                                    if (task.getReward_status() == 2 || task
                                                            .getReward_status() == 3) {
                                                        freshCompleted++;
                                                    }
                                                }
                                            }
                                        }
                                        JSONArray dailyTasksArray = data.getJSONArray("daily_task");
                                        if (dailyTasksArray != null) {
                                            if (dailyTasksArray.length() > 0) {
                                                dailyTasks.clear();
                                                for (int i = 0; i < dailyTasksArray.length(); i++) {
                                                    MyTaskBean task = new MyTaskBean(dailyTasksArray.getJSONObject
                                                            (i));
                                                    dailyTasks.add(task);
                                                    if (task.getReward_status() == 2 || task
                                                            .getReward_status() == 3) {
                                                        dailyCompleted++;
                                                    }
                                                }
                                            }
                                        }
                                        // Visibility is recomputed after both groups are parsed,
                                        // since the daily divider depends on the newcomer counts.
                                        updateVisibility();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            DisplayUtil.showToast(MyAwardActivity.this, "网络错误");
                        }
                    }
                }
        );
    }

    private void updateVisibility() {
        // A section shows only while it has tasks and at least one is not yet counted; e.g. 3
        // tasks with 3 completed hides it.
        if (freshTasks.size() > 0) {
            if (freshCompleted < freshTasks.size()) {
                freshTaskPanel.setVisibility(View.VISIBLE);
                freshTaskDivider.setVisibility(View.GONE);
                freshTaskBottomDivider.setVisibility(View.VISIBLE);
                freshTaskTitle.setVisibility(View.VISIBLE);
                freshTaskList.setVisibility(View.VISIBLE);
                freshTaskAdapter.notifyDataSetChanged();
            } else {
                freshTaskPanel.setVisibility(View.GONE);
                freshTaskDivider.setVisibility(View.GONE);
                freshTaskBottomDivider.setVisibility(View.GONE);
                freshTaskTitle.setVisibility(View.GONE);
                freshTaskList.setVisibility(View.GONE);

            }
        } else {
            freshTaskPanel.setVisibility(View.GONE);
            freshTaskDivider.setVisibility(View.GONE);
            freshTaskBottomDivider.setVisibility(View.GONE);
            freshTaskTitle.setVisibility(View.GONE);
            freshTaskList.setVisibility(View.GONE);
        }
        if (dailyTasks.size() > 0) {
            if (dailyCompleted < dailyTasks.size()) {
                // The top daily divider is hidden when the newcomer section is hidden because all
                // its tasks are done; an empty newcomer list has a count of 0 and keeps the
                // divider.
                if (freshCompleted > 0 && freshCompleted == freshTasks.size()) {
                    dailyTaskDivider.setVisibility(View.GONE);
                } else {
                    dailyTaskDivider.setVisibility(View.VISIBLE);
                }
                dailyTaskPanel.setVisibility(View.VISIBLE);
                dailyTaskBottomDivider.setVisibility(View.VISIBLE);
                dailyTaskTitle.setVisibility(View.VISIBLE);
                dailyTaskList.setVisibility(View.VISIBLE);
                dailyTaskAdapter.notifyDataSetChanged();
            } else {
                dailyTaskPanel.setVisibility(View.GONE);
                dailyTaskDivider.setVisibility(View.GONE);
                dailyTaskBottomDivider.setVisibility(View.GONE);
                dailyTaskTitle.setVisibility(View.GONE);
                dailyTaskList.setVisibility(View.GONE);
            }
        } else {
            dailyTaskPanel.setVisibility(View.GONE);
            dailyTaskDivider.setVisibility(View.GONE);
            dailyTaskBottomDivider.setVisibility(View.GONE);
            dailyTaskTitle.setVisibility(View.GONE);
            dailyTaskList.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared flag so a later screen does not treat a stale market launch as its
        // own.
        MarketLauncher.marketLaunched = false;
        // Listeners and adapters are detached so a claim callback cannot call loadTasks on the
        // destroyed screen.
        if (freshTaskAdapter != null) {
            freshTaskAdapter.setOnRewardClaimListener(null);
        }
        if (dailyTaskAdapter != null) {
            dailyTaskAdapter.setOnRewardClaimListener(null);
        }
        if (freshTaskList != null) {
            freshTaskList.setAdapter(null);
        }
        if (dailyTaskList != null) {
            dailyTaskList.setAdapter(null);
        }
    }
}
