/*
 * Lists saved accounts, lets the user switch to one, add one through LoginActivity, or delete one
 * in edit mode. Accounts live in one static LinkedList shared by every instance and by the static
 * helpers, and it is persisted as JSON under the key "json" in the "accounts" SharedPreferences.
 * Switching clears the local session, posts the chosen account's saved session through
 * LoginSessionHandler, and the login result comes back through onLoginResult as a Handler message.
 * That message either sends the user to LoginActivity or stores the current user at the head of
 * the list and closes the screen after a short delay.
 */
package com.cydero.m95xiu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.adapter.AccountAdapter;
import com.cydero.m95xiu.bean.AccountBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.login.LoginActivity;
import com.cydero.m95xiu.session.LoginSessionHandler;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.LiveItemManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyAccountsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AccountAdapter.AccountActionListener, LoginSessionHandler.LoginCallback {

    /**
     * Shared by loadAccounts, saveCurrentAccount and saveAccounts; loadAccounts replaces the whole
     * list object when stored JSON exists.
     */
    private static LinkedList<AccountBean> accountList = new LinkedList<AccountBean>();
    private ListView accountListView;
    /**
     * Static flag set together with the adapter's edit mode by toggleEditMode.
     */
    public static boolean editMode = false;
    private AccountAdapter accountAdapter;
    private TitleBar titleBar;
    private TextView addButton;
    private String selectedAccount;
    private String lastSessionId;

    /**
     * Message codes: 1 carries a login result in arg1 (1 success, 2 signed in elsewhere, 0 other),
     * 3 dismisses the loading dialog, 4 finishes the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Item clicks were disabled in onItemClick while the switch was in progress, so they
            // are turned back on whatever the message is.
            accountListView.setOnItemClickListener(MyAccountsActivity.this);
            switch (msg.what) {
                case 1:

                    // The saved session was rejected because the account is signed in on another
                    // device, so the user must log in again, and LoginActivity receives the
                    // selected account name to prefill.
                    if (msg.arg1 == 2) {
                        Logger.info("bqt", "登录成功后的回调++++++" + msg.arg1);
                        DisplayUtil.showToast(MyAccountsActivity.this, "你的账号已经在别的设备上登录，请重新登录");
                        LiveItemManager.getInstance().clear();
                        Intent intent = new Intent(MyAccountsActivity.this, LoginActivity.class);
                        intent.putExtra("selectAccount", selectedAccount);
                        startActivityForResult(intent, 20160);
                    } else {
                        // On any other result the current user is saved to the head of the list
                        // and the screen closes after 500 ms through message 4.
                        refreshCurrentAccount();
                        if (accountAdapter != null) {
                            accountAdapter.notifyDataSetChanged();
                        }
                        scheduleFinish();
                    }
                    // The dialog is dismissed 100 ms later, after both branches have started their
                    // work.
                    messageHandler.sendEmptyMessageDelayed(3, 100);
                    break;
                case 3:
                    LoadingDialog.dismiss();
                    break;
                case 4:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "切换账户";
        setContentView(R.layout.activity_account);
        titleBar = new TitleBar(this);
        titleBar.setTitle("返回", "切换账户");
        titleBar.getRightView().setText("编辑");
        titleBar.getRightView().setOnClickListener(this);
        addButton = (TextView) findViewById(R.id.tv_add);
        addButton.setOnClickListener(this);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Drops pending delayed messages so a queued finish or dialog dismissal cannot run after
        // the activity is gone.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        LoadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Loads the persisted list and then puts the current user at its head before the adapter is
     * built on that same list.
     */
    protected void initViews() {
        loadAccounts();
        refreshCurrentAccount();
        accountListView = (ListView) findViewById(R.id.prt_list);
        accountAdapter = new AccountAdapter(this, accountList);
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(this);
    }

    @Override
    public void onAccountDeleted(AccountBean account) {
        // Scans by index and removes entries carrying the deleted account's uid.
        for (int i = 0; i < accountList.size(); i++) {
            if (accountList.get(i).uid == account.uid) {
                accountList.remove(i);
            }
        }
        // Deleting the signed-in account closes this screen, clears the session, and simulates a
        // tap on the phone tab of the current main activity when it and the tab exist.
        if (account.uid == AppPreferences.getInstance().getUser().getuId()) {//删除自己的账号
            finish();
            resetSession();
            DisplayUtil.showToast(this, "已注销当前账户");
            if (LokApp.getInstance().getCurrentActivity() != null) {
                View view = LokApp.getInstance().getCurrentActivity().getPhoneTab();
                if (view != null) {
                    LokApp.getInstance().getCurrentActivity().onClick(view);
                }
            }
        }
        saveAccounts();
        accountAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_dynamic:
                toggleEditMode();
                break;
            case R.id.tv_add:
                addAccount();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Clicks stay off until the login result message or onActivityResult turns them back on,
        // so a second tap cannot start another switch.
        accountListView.setOnItemClickListener(null);
        showSwitchingDialog();
        resetSession();

        AccountBean account = accountList.get(position);
        selectedAccount = account.account;

        Logger.info("bqt", "要切换的账号" + account.toString());
        // The saved uid and session id are posted as the login session; the outcome arrives in
        // onLoginResult.
        new LoginSessionHandler(this, 1, this).postSession("" + account.uid, account.sessionId);
    }

    @Override
    public void onLoginResult(int type) {
        if (messageHandler != null) {
            switch (type) {
                case 1://登录成功
                    messageHandler.sendMessage(messageHandler.obtainMessage(1, 1, 0));
                    break;
                case 2://在其他设备登录
                    messageHandler.sendMessage(messageHandler.obtainMessage(1, 2, 0));
                    break;
                default:
                    messageHandler.sendMessage(messageHandler.obtainMessage(1, 0, 0));
                    break;
            }
        }
    }

    @Override
    public void onSaveResult(boolean success) {

    }

    private void toggleEditMode() {
        // The current right-hand label decides the direction, so the label text is the edit-mode
        // state shown to the user.
        if (titleBar.getRightView().getText().toString().trim().equals("编辑")) {
            titleBar.getRightView().setText("完成");
            accountAdapter.setEditMode(true);
            editMode = true;
            // While editing, row taps must not switch accounts, so the item listener is removed
            // and put back on leaving edit mode.
            accountListView.setOnItemClickListener(null);
        } else if (titleBar.getRightView().getText().toString().trim().equals("完成")) {
            titleBar.getRightView().setText("编辑");
            accountAdapter.setEditMode(false);
            editMode = false;
            accountListView.setOnItemClickListener(this);
        }
        accountAdapter.notifyDataSetChanged();
    }

    private void resetSession() {
        LiveItemManager.getInstance().clear();
        AppPreferences.getInstance().setLogin(false);
        AppPreferences.getInstance().clearUserData(this);
    }

    private void addAccount() {
        // The list is capped at 10 accounts, the same limit saveCurrentAccount enforces by
        // dropping the tail.
        if (accountList.size() == 10) {
            DisplayUtil.showToast(this, "最多只能添加10个账号哦~");
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 20160);
        }
    }

    public static LinkedList<AccountBean> loadAccounts() {
        SharedPreferences sharedPreferences = LokApp.getInstance().getSharedPreferences("accounts", Context.MODE_MULTI_PROCESS);

        String json = sharedPreferences.getString("json", "");

        // With no stored JSON the existing in-memory list is kept and only normalised.
        if (json != null && json != "") {
            Gson gson = new Gson();
            accountList = gson.fromJson(json,
                    new TypeToken<LinkedList<AccountBean>>() {
                    }.getType());
            Logger.info("bqt", "保存的数据" + json.length());
        }
        // normalizeAccounts reports true when it altered the list, and then the altered list is
        // written back.
        if (ProfileNavigator.normalizeAccounts(accountList)) {
            saveAccounts();
        }
        return accountList;
    }

    public static void saveCurrentAccount(boolean isAutoLogin) {
        User user = AppPreferences.getInstance().getUser();
        if (user != null) {
            // The account built from the current user is marked selected, and every older entry is
            // deselected in the loop below.
            AccountBean account = new AccountBean(user.getuId(), user.getuSessionId(),
                    user.getuNickName(), user.getuName(), user.getuAvatarUrl(), true, isAutoLogin);
            List<AccountBean> temp = new ArrayList<AccountBean>();
            for (int i = 0; i < accountList.size(); i++) {
                accountList.get(i).isSelect = false;
                if (accountList.get(i).uid == account.uid) {
                    temp.add(accountList.get(i));
                }
            }
            // Old entries for the same uid are removed and the fresh one goes first; e.g. with 10
            // accounts and a new uid the list reaches 11 and the last one is dropped.
            accountList.removeAll(temp);
            accountList.addFirst(account);
            if (accountList.size() > 10) {
                accountList.remove(accountList.size() - 1);
            }
            Logger.info("bqt", "当前登录的账户========" + account.toString());
            Logger.info("bqt", "集合中的内容========" + accountList.toString());
        }
        // The list is written even when no user is stored.
        saveAccounts();
    }

    public static void refreshCurrentAccount() {
        User user = AppPreferences.getInstance().getUser();
        if (user != null) {
            int loginType = user.getuRegisterType();
            // The stored registration type picks the auto-login flag: these five type values save
            // the account with auto-login on, any other with it off.
            if (loginType == 5 || loginType == 7 || loginType == 8 || loginType == 2 || loginType == 3) {
                saveCurrentAccount(true);
            } else {
                saveCurrentAccount(false);
            }
        }
    }

    public static void saveAccounts() {
        // The list is normalised before every write so stored JSON and memory match.
        ProfileNavigator.normalizeAccounts(accountList);
        SharedPreferences sharedPreferences = LokApp.getInstance().getSharedPreferences("accounts",
                Context.MODE_MULTI_PROCESS);
        Gson gson = new Gson();
        String json = gson.toJson(accountList);
        if (json != null)
            sharedPreferences.edit().putString("json", json).commit();
        Log.i("bqt", "要保持的数据========" + (json != null ? json.length() : 0));
    }

    private void showSwitchingDialog() {
        LoadingDialog.show(this, null, "切换中...", false, null);
    }

    private void scheduleFinish() {
        // Delay before message 4 finishes the activity.
        messageHandler.sendEmptyMessageDelayed(4,
                500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("bqt", "1111=" + accountList.toString());
        if (accountAdapter != null) {
            accountAdapter.notifyDataSetChanged();
        }
        // Returning from LoginActivity re-enables row clicks that onItemClick had disabled,
        // whatever the result code.
        accountListView.setOnItemClickListener(this);
    }

    @Override
    protected void onPause() {
        // The session id is remembered so onResume can tell if a login happened in another screen.
        lastSessionId = AppPreferences.getInstance().getUser().getuSessionId();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCurrentAccount();
        if (accountAdapter != null) {
            accountAdapter.notifyDataSetChanged();
        }
        String sessionId = AppPreferences.getInstance().getUser().getuSessionId();
        // Nothing to do on the first resume or when the session is unchanged; e.g. "a" before
        // pausing and "b" now means a new login, so the screen closes after 500 ms.
        if (TextUtils.isEmpty(lastSessionId)||lastSessionId.equals(sessionId)) {
            return;
        }
        scheduleFinish();
    }
}
