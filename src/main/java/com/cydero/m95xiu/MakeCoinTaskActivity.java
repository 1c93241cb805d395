/*
 * Shows the user's daily coin-earning tasks in a list and keeps it in step with the server.
 * onCreate builds the title bar, views and an adapter over an empty list, then loadTasks fetches
 * the tasks; each later resume and each claimed reward calls loadTasks again. loadTasks refills
 * the shared taskList in place and notifies the adapter, so the adapter and the activity work on
 * one list.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeCoinTaskActivity extends BaseActivity {

    private TextView tvDailyTask;
    private NestedListView lvDailyTask;
    private View divider;

    private List<MyTaskBean> taskList;
    private TaskRewardAdapter taskAdapter;

    /**
     * Skips the reload on the first onResume, which follows onCreate's own load, so each later
     * return to the screen refreshes once.
     */
    private boolean firstResume = true;// 第一次执行不需要刷新数据

    @Override
    protected void onResume() {
        super.onResume();

        if (!firstResume) {
            loadTasks();
        } else {
            firstResume = false;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coin_layout);
        new TitleBar(this).setTitle("返回", "赚秀币");
        initViews();
        initTaskList();
    }

    private void initViews() {
        tvDailyTask = (TextView) findViewById(R.id.tv_daily_task);
        lvDailyTask = (NestedListView) findViewById(R.id.lv_daily_task);
        divider = (View) findViewById(R.id.view);
    }

    private void initTaskList() {
        taskList = new ArrayList<>();
        // The adapter holds this same taskList, so clearing and refilling it in loadTasks is what
        // the list shows after notifyDataSetChanged.
        taskAdapter = new TaskRewardAdapter(this, taskList, true);
        taskAdapter.setOnRewardClaimListener(new TaskRewardAdapter.OnRewardClaimListener() {
            @Override
            public void onRewardClaimed() {
                // Reloads after a reward is claimed so task states come from the server.
                loadTasks();
            }
        });
        lvDailyTask.setAdapter(taskAdapter);
        loadTasks();
    }

    /**
     * Requests the tasks with user id, session id and type 2. On result 1 the mytask.daily_task
     * array replaces the list; an empty array leaves the previous rows and header state untouched.
     * A missing mytask or daily_task throws JSONException, which is only printed; other results
     * are ignored and only a failed request shows a toast.
     */
    private void loadTasks() {
        HttpParams params = new HttpParams();
        params.put("uid", AppPreferences.getInstance().getUser().getuId());
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        params.put("type", "2");

        HttpUtil.request("/app/newtask/mytask.php", params, new HttpCallback<JSONObject>() {
            @Override
            public void onHttpListener(boolean b, JSONObject jsonObject) {
                if (b) {
                    int result = jsonObject.optInt("result");
                    if (result == 1) {
                        try {
                            JSONObject task = jsonObject.getJSONObject("mytask");
                            if (task != null) {
                                JSONArray dailyTaks = task.getJSONArray("daily_task");
                                if (dailyTaks != null && dailyTaks.length() > 0) {
                                    taskList.clear();
                                    for (int i = 0; i < dailyTaks.length(); i++) {
                                        MyTaskBean myTaskBean = new MyTaskBean(dailyTaks.getJSONObject(i));
                                        taskList.add(myTaskBean);
                                    }
                                    if (taskList.size() > 0) {
                                        // Divider and header become visible once at least one task
                                        // arrives; nothing hides them again.
                                        divider.setVisibility(View.VISIBLE);
                                        tvDailyTask.setVisibility(View.VISIBLE);
                                        taskAdapter.notifyDataSetChanged();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    DisplayUtil.showToast(MakeCoinTaskActivity.this, "网络错误");
                }
            }
        });
    }
}
