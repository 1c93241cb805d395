/*
 * Lets the user trade game points for coins in one of two modes chosen by the launching intent:
 * type 1 uses the guess-game endpoints and any other value uses the fruit endpoints. On start it
 * fetches the coin and point balances and a list of offer amounts, then builds one row per
 * positive amount. A guess exchange goes to the server directly. A fruit exchange is handed to the
 * static listener, and its outcome arrives later as a local broadcast. Each path that updates
 * balances ends in refreshCounts, which redraws them and the all-points row.
 */
package com.cydero.m95xiu;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveGGExchargeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LiveGGExchargeActivity.class.getName();
    private LinearLayout exchangeParent;
    private LinearLayout oneshotParent;
    private TextView oneshotDes;
    private Button oneshotButton;
    private TextView nameText;
    private TextView coinCountText;
    private TextView jifenCountText;
    private TextView jifenText;
    private ProgressDialog progressDialog;
    private TextView reloadText;

    /**
     * Balances last read from the server or from the update broadcast; every exchange check
     * compares against jifenCount.
     */
    private int coinCount;
    private int jifenCount;
    /**
     * Stays 0 when the intent has no extras, and then follows the fruit branches.
     */
    private int exchargeType;

    /**
     * Created and registered at most once, on the first fruit exchange; onDestroy unregisters it.
     */
    private BroadcastReceiver updateReceiver = null;
    /**
     * Static, so it is shared by every instance and lasts until an onDestroy clears it; it must be
     * set before a fruit exchange, or that exchange fails at once.
     */
    private static ExchangeListener listener = null;

    public static ExchangeListener getListener() {
        return listener;
    }

    public static void setListener(ExchangeListener listener) {
        LiveGGExchargeActivity.listener = listener;
    }

    /**
     * Called with (0, points) to ask the holder to perform a fruit exchange, and with the new
     * balances after a successful guess exchange.
     */
    public interface ExchangeListener {
        void onExchange(int coin, int jifen);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "积分兑换秀币";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_game_excharge);
        // Only a present bundle can end the screen here: type 0 in the extras finishes it before
        // any view is bound.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            exchargeType = bundle.getInt("excharge_type", 0);
            Log.i(TAG, "excharge type " + exchargeType);
            if (exchargeType == 0) {
                //无效的兑换类型
                finish();
                return;
            }
        }
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("返回", "积分兑换秀币");
        nameText = (TextView) findViewById(R.id.tv_name);
        coinCountText = (TextView) findViewById(R.id.tv_coin_count);
        jifenCountText = (TextView) findViewById(R.id.tv_jifen_count);
        reloadText = (TextView) findViewById(R.id.tv_reload);
        jifenText = (TextView) findViewById(R.id.tv_jifen);
        exchangeParent = (LinearLayout) findViewById(R.id.ll_exchargeParent);
        oneshotParent = (LinearLayout) findViewById(R.id.ll_oneshotParent);
        oneshotDes = (TextView) findViewById(R.id.tv_oneshotDes);
        oneshotButton = (Button) findViewById(R.id.btn_oneshot);
        nameText.setText("兑换账号：" + AppPreferences.getInstance().getUser().getuNickName());
        // This generic label is replaced at once by the mode-specific one below.
        jifenText.setText("账户积分：");
        if (exchargeType == 1) {
            jifenText.setText("猜蛋积分：");
        } else {
            jifenText.setText("水果积分：");
        }
        // The dialog must exist before loadExchangeList runs, because that method shows it.
        progressDialog = new ProgressDialog(this);
        loadExchangeList();
        SpannableString underlineString = new SpannableString("加载失败，请点击重试！");
        underlineString.setSpan(new UnderlineSpan(), 0, underlineString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        reloadText.setText(underlineString, TextView.BufferType.SPANNABLE);
        // Retrying hides the link first; the failure branches of the list requests show it again.
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadText.setVisibility(View.GONE);
                loadExchangeList();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_oneshot:
                // The one-shot button spends the whole current point balance.
                exchange(jifenCount);
                break;
            default:
                // Other clicks come from offer buttons, whose tag holds the boxed price set in
                // addExchangeItem.
                exchange((int) v.getTag());
                break;
        }
    }

    /**
     * 刷新秀币和积分显示
     */
    private void refreshCounts() {
        if (coinCountText != null) {
            coinCountText.setText(coinCount + "");
        }
        if (jifenCountText != null) {
            jifenCountText.setText(jifenCount + "");
        }
        // The one-shot row appears only when the offer list produced at least one row.
        if(exchangeParent.getChildCount()>0){
            Drawable drawable = getResources().getDrawable(R.drawable.excharge_oneshot_4coins_gray);
            String des = "积分高于10000才可用哦";
            int res = R.drawable.gray_color_btn_selector;
            oneshotButton.setClickable(false);
            // The test is strictly above 10000, so exactly 10000 keeps the gray, unclickable
            // state; with 12000 points the text offers to spend all 12000.
            if(jifenCount>10000){
                drawable = getResources().getDrawable(R.drawable.excharge_oneshot_4coins_colorful);
                des = "兑换全部积分（花费"+jifenCount+"积分）";
                res = R.drawable.main_color_btn_selector;
                oneshotButton.setClickable(true);
                // The listener is attached only in this branch, so a button that was never enabled
                // has none; once it is attached, a later gray pass blocks it through
                // setClickable(false).
                oneshotButton.setOnClickListener(this);
            }
            oneshotDes.setText(des);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            oneshotDes.setCompoundDrawables(drawable, null, null, null);
            oneshotButton.setBackgroundResource(res);
            oneshotParent.setVisibility(View.VISIBLE);
        }else{
            oneshotParent.setVisibility(View.GONE);
        }
    }

    /**
     * 获取兑换列表
     */
    private void loadExchangeList() {
        progressDialog.show();
        HttpParams params = new HttpParams();
        // Both list requests send the stored user's id and session id.
        params.put("uid", AppPreferences.getInstance().getUser().getuId());
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());

        if (exchargeType == 1) {
            requestGuessExchangeList(params);
        } else {
            requestFruitExchangeList(params);
        }
    }

    private void requestGuessExchangeList(HttpParams params) {
        HttpUtil.request("/recreation/guess_exchange_list.php", params,
                new HttpCallback() {
                    @Override
                    public void onHttpListener(boolean isSuccess, Object result) {
                        JSONObject httpResult = (JSONObject) result;
                        Log.i(TAG, "excharge info ---- " + (httpResult == null ? "" : httpResult.toString()));
                        // The dialog is dismissed before the result is checked, so it closes on
                        // success and failure alike.
                        progressDialog.dismiss();
                        if (isSuccess && null != httpResult) {
                            parseExchangeList(httpResult);
                        } else {
                            reloadText.setVisibility(View.VISIBLE);
                            // This failure path also hides the one-shot row, while the fruit path
                            // below leaves it as it was.
                            oneshotParent.setVisibility(View.GONE);
                            DisplayUtil.showToast(LiveGGExchargeActivity.this, "获取信息失败，请重试！");
                        }
                    }
                });
    }

    private void requestFruitExchangeList(HttpParams params) {
        HttpUtil.request("/app/fruit/fruit_exchange_list.php", params,
                new HttpCallback() {
                    @Override
                    public void onHttpListener(boolean isSuccess, Object result) {
                        JSONObject httpResult = (JSONObject) result;
                        Log.i(TAG, "excharge info ---- " + (httpResult == null ? "" : httpResult.toString()));
                        progressDialog.dismiss();
                        if (isSuccess && null != httpResult) {
                            parseExchangeList(httpResult);
                        } else {
                            reloadText.setVisibility(View.VISIBLE);
                            DisplayUtil.showToast(LiveGGExchargeActivity.this, "获取信息失败，请重试！");
                        }
                    }
                });
    }

    /**
     * 解析兑换列表
     */
    private void parseExchangeList(JSONObject httpResult) {
        // Any result other than 1 zeroes both balances, but the offer list below is still read
        // from the same response.
        int result = httpResult.optInt("result", 0);
        if (result == 1) {
            coinCount = httpResult.optInt("gold", 0);
            if (exchargeType == 1) {
                // Which balance counts as points depends on the mode: guess_score for type 1,
                // fruit_score otherwise.
                jifenCount = httpResult.optInt("guess_score", 0);
            } else {
                jifenCount = httpResult.optInt("fruit_score", 0);
            }
        } else {
            coinCount = 0;
            jifenCount = 0;
        }
        Log.i("bqt", "++++++" + jifenCount);
        JSONArray array = httpResult.optJSONArray("exchange_list");
        // Old rows are removed only when a new array arrives, so a response without exchange_list
        // keeps the previous rows.
        if (array != null) {
            exchangeParent.removeAllViews();
            int length = array.length();
            int icout = 0;
            for (int i = 0; i < length; i++) {
                try {
                    // Each entry must be a numeric string, and a number, a non-numeric string or a
                    // null entry is caught and skipped. Amounts of zero or less are skipped too
                    // and do not advance icout, so icons follow kept rows: for ["0","100","500"],
                    // 100 gets the first icon and 500 the second.
                    int mount = Integer.valueOf((String) array.get(i));
                    if(mount >0){
                        addExchangeItem(mount, icout, exchangeParent);
                        icout++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Runs even when the array is missing, so balances update from any response that reaches
        // this method.
        refreshCounts();
    }

    /**
     * 兑换相应数量的积分
     *
     * @param number 积分数量
     */
    private void exchange(int number) {
        // A request equal to the balance is allowed; only a larger one is refused locally, before
        // any request is sent.
        if (jifenCount < number) {
            DisplayUtil.showToast(this, "亲,积分不足~");
        } else {
            progressDialog.show();
            HttpParams params = new HttpParams();
            params.put("uid", AppPreferences.getInstance().getUser().getuId());
            params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
            // exchange carries the points to spend, and client_side and action are fixed values
            // sent with every exchange.
            params.put("exchange", number);// 积分兑换数
            params.put("client_side", 2);
            params.put("action", 2);
            Log.v(TAG, "兑换：exchange-->" + number);
            if (exchargeType == 1) {
                requestGuessExchange(params);
            } else {
                // The progress dialog shown above stays up until the update broadcast arrives, or
                // is dismissed at once when no listener is set.
                exchangeLocal(number);
            }
        }
    }

    /**
     * 猜蛋积分兑换请求
     *
     * @param params 请求参数
     */
    private void requestGuessExchange(HttpParams params) {
        HttpUtil.request("/recreation/guess_exchange.php", params,
                new HttpCallback() {
                    @Override
                    public void onHttpListener(boolean isSuccess, Object result) {
                        JSONObject httpResult = (JSONObject) result;
                        progressDialog.dismiss();
                        Log.v(TAG, "兑换返回：" + (httpResult == null ? "" : httpResult.toString()));
                        if (isSuccess && null != httpResult) {
                            // A transport failure shows a generic toast; server result codes are
                            // handled in handleExchangeResult.
                            handleExchangeResult(httpResult);
                        } else {
                            DisplayUtil.showToast(LiveGGExchargeActivity.this, "兑换失败");
                        }

                    }
                });
    }

    /**
     * 通过直播间回调进行兑换
     */
    private void exchangeLocal(int number) {
        if (null != listener) {
            // Coins are 0 on this request path, and the outcome comes back through the broadcast
            // receiver registered next, not through a return value.
            listener.onExchange(0, number);
            registerUpdateReceiver();
        } else {
            progressDialog.dismiss();
            Toast.makeText(LiveGGExchargeActivity.this, "兑换失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 注册广播
     */
    private void registerUpdateReceiver() {
        // The null check keeps a second exchange from registering another receiver, and the single
        // receiver serves later exchanges until onDestroy.
        if (updateReceiver == null) {
            updateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getExtras() != null) {
                        // A missing flag counts as failure; on success, a missing coin or credit
                        // extra keeps the current balance.
                        boolean sucess = intent.getExtras().getBoolean("receiver_update_sucess", false);
                        if (sucess) {
                            coinCount = intent.getExtras().getInt("receiver_update_coins", coinCount);
                            jifenCount = intent.getExtras().getInt("receiver_update_credits", jifenCount);
                            Log.i(TAG, "BroadcastReceiver receive coins " + coinCount + " credit " + jifenCount);
                            refreshCounts();
                        } else {
                            DisplayUtil.showToast("兑换失败");
                        }
                        // The dialog is dismissed for any intent with extras, success or not,
                        // while an intent without extras leaves it showing.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            };
            Log.i(TAG, "registerBroacastReceiver");
            // Only local broadcasts with this exact action reach the receiver.
            IntentFilter intentFilter = new IntentFilter("com.cydero.m95xiu.LiveGGExchargeActivity.updateCoinsAndCredit");
            LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, intentFilter);
        }
    }

    /**
     * 兑换结果
     */
    private void handleExchangeResult(JSONObject httpResult) {
        // Code 1 is success, 2 a user check error and 3 not enough points. A missing result
        // defaults to 0 and is shown as an illegal request, and any other code gets the generic
        // failure toast.
        int result = httpResult.optInt("result", 0);
        switch (result) {
            case 0:
                DisplayUtil.showToast(this, "非法请求");
                break;
            case 1:
                // Missing new balances default to 0, and the new coin total is also written to the
                // saved user and persisted.
                coinCount = httpResult.optInt("gold_now", 0);
                jifenCount = httpResult.optInt("score_now", 0);
                refreshCounts();
                //修改余额
                AppPreferences.getInstance().getUser().setuCoin(coinCount);
                AppPreferences.getInstance().saveUser();
                // The listener receives the post-exchange balances here, unlike the (0, points)
                // request call on the fruit path.
                if (listener != null) {
                    listener.onExchange(coinCount, jifenCount);
                }
                DisplayUtil.showToast(this, "兑换成功");
                break;
            case 2:
                DisplayUtil.showToast(this, "用户校验错误");
                break;
            case 3:
                DisplayUtil.showToast(this, "亲,积分不足~");
                break;
            default:
                DisplayUtil.showToast(this, "兑换失败");
                break;
        }
    }

    private void addExchangeItem(int price, int index, ViewGroup parent) {
        View root = LayoutInflater.from(this).inflate(R.layout.guess_game_excharge_layout,null);
        // Rows are appended in call order, so the on-screen order matches the kept order in
        // exchange_list.
        parent.addView(root);
        ImageView imageView = (ImageView) root.findViewById(R.id.iv_icon);
        TextView coinText = (TextView) root.findViewById(R.id.tv_coin);
        TextView jifenText = (TextView) root.findViewById(R.id.tv_jifen);
        Button exchargeBtn = (Button) root.findViewById(R.id.btn_excharge);
        // Indexes 0 to 2 get their own icons, and index 3 and above all share the fourth.
        switch (index){
            case 0:
                imageView.setImageResource(R.drawable.ic_gg_one);
                break;
            case 1:
                imageView.setImageResource(R.drawable.ic_gg_two);
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_gg_three);
                break;
            default:
                imageView.setImageResource(R.drawable.ic_gg_four);
                break;
        }
        coinText.setText("兑换"+price+"个秀币");
        if (exchargeType == 1) {
            jifenText.setText("(花费"+price+"个猜蛋积分)");
        }else{
            jifenText.setText("(花费"+price+"个水果积分)");
        }
        // The tag carries the price to onClick, which casts it back to int.
        exchargeBtn.setTag(price);
        exchargeBtn.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        // Clearing the static listener drops the reference held for the caller, so a new screen
        // needs it set again.
        if (listener != null) {
            listener = null;
        }
        // Unregistered only if a fruit exchange registered it.
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        }
        super.onDestroy();
    }
}
