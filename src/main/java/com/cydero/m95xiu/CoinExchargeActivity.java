/*
 * Lets the signed-in user turn diamonds into coins, choosing from five fixed amounts shown in a
 * ListView. Each row's button carries its amount as a tag. onClick checks that amount against the
 * cached diamond balance, and exchange posts the request. onExchangeResponse stores the new
 * balances from the reply in the cached user and redraws both counters. initOptions must run
 * before initViews because the adapter reads exchangeOptions.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CoinExchargeActivity extends BaseActivity implements View.OnClickListener{

    private TextView nameText,coinCountText,diamondText;
    /**
     * Filled by initOptions; each value is both the coins gained and the diamonds spent for one
     * row.
     */
    private List<Integer> exchangeOptions;
    private ListView exchangeList;
    private ExchangeAdapter exchangeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "秀钻兑换秀币";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_excharge);
        // The adapter created in initViews reads this list right away, so it must be filled first.
        initOptions();
        initViews();
    }

    private void initViews() {

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("我的", "秀钻兑换");
        titleBar.getRightView().setText("说明");
        // The activity itself is the listener for both this view and every row button; onClick
        // tells them apart by view id.
        titleBar.getRightView().setOnClickListener(this);

        // The same cached user is read again by onClick and refreshCounts, so the counters always
        // reflect its current fields.
        User mUser = AppPreferences.getInstance().getUser();
        nameText = (TextView) findViewById(R.id.tv_name);
        coinCountText = (TextView) findViewById(R.id.tv_coin_count);
        diamondText = (TextView) findViewById(R.id.tv_diamond);
        exchangeList = (ListView) findViewById(R.id.lv_coin_excharge);
        nameText.setText("兑换账号：" + mUser.getuNickName());
        coinCountText.setText(mUser.getuCoin()+"");
        diamondText.setText(mUser.getDiamond()+"");

        exchangeAdapter = new ExchangeAdapter();
        exchangeList.setAdapter(exchangeAdapter);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_send_dynamic:
            DisplayUtil.startActivity(this,CoinExplainActivity.class,null);
            break;
        case R.id.btn_excharge:
           // The tag is the row's Integer amount set in getView. For example, tapping the 500 row
           // with 300 diamonds shows the shortage toast and sends nothing, while tapping 200 calls
           // exchange(200).
           int count = (Integer) v.getTag();
           if(count > AppPreferences.getInstance().getUser().getDiamond()){
               DisplayUtil.showToast(this,"秀钻不足！");
           }else{
               exchange(count);
           }
            break;
        default:
            break;
        }
    }

    private void initOptions() {
        exchangeOptions = new ArrayList<Integer>();
        exchangeOptions.add(200);
        exchangeOptions.add(500);
        exchangeOptions.add(1000);
        exchangeOptions.add(10000);
        exchangeOptions.add(50000);
    }

    /**
     * Rows are recycled through a ViewHolder kept in each view's tag. The holder field only holds
     * the row currently being bound and is not per-row state.
     */
    public class ExchangeAdapter extends BaseAdapter {
        private ViewHolder holder;
        @Override
        public int getCount() {
            return exchangeOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return exchangeOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(CoinExchargeActivity.this).inflate(R.layout.guess_game_excharge_layout, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.coinText = (TextView) convertView.findViewById(R.id.tv_coin);
                holder.diamondText = (TextView) convertView.findViewById(R.id.tv_jifen);
                holder.exchangeButton = (Button) convertView.findViewById(R.id.btn_excharge);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setImageResource(R.drawable.ic_gg_four);
            holder.coinText.setText("兑换"+exchangeOptions.get(position)+"个秀币");
            // Both labels show the same number, because the row amount is both the coins received
            // and the diamonds spent.
            holder.diamondText.setText("(花费"+exchangeOptions.get(position)+"个秀钻)");
            // The button carries the amount to exchange for onClick.
            holder.exchangeButton.setTag(exchangeOptions.get(position));
            // The one shared listener cannot know the row, which is why the amount travels in the
            // tag. The tag is rewritten on every bind so a recycled button reports its new row.
            holder.exchangeButton.setOnClickListener(CoinExchargeActivity.this);
            return convertView;
        }
    }
    
    public class ViewHolder{
        public ImageView icon;
        public TextView coinText;
        public TextView diamondText;
        public Button exchangeButton;
    }

    /**
     * Shows a loading dialog, then posts session_id, uid and the amount. The callback casts the
     * reply to JSONObject and passes it to onExchangeResponse, which closes the dialog.
     */
    private void exchange(final int count){

        LoadingDialog.show(this, "", "提交中...", false, null);
        HttpParams params = new HttpParams();
        User mUser = AppPreferences.getInstance().getUser();
        params.put("session_id", mUser.getuSessionId());
        params.put("uid", mUser.getuId());
        params.put("exchange", count);

        Log.i("tkv", ">>>coinExcharge RQ:  exchange=" + count);
        HttpUtil.request("/user2/diamond_exchange.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean succ, Object obj) {
                onExchangeResponse(succ, (JSONObject) obj);
            }
        });
    }
    protected void onExchangeResponse(boolean succ, JSONObject jo) {
        // Dismissed before any branch so the dialog closes on every outcome.
        LoadingDialog.dismiss();
        Log.i("tkv",">>>coinExcharge:  "+(jo == null?"":jo.toString()));

            // A result of 1 means success, and a missing diamond_now or gold_now falls back to 0.
            // A result of 2 shows the server's msg as it is. Anything else, including a null
            // reply, gets the generic failure toast.
            if(jo != null && jo.optInt("result")== 1){
                try {
                    // The cached user is updated and saved before refreshCounts, which reads the
                    // balances back from it.
                    AppPreferences.getInstance().getUser().setDiamond(jo.optInt("diamond_now", 0));
                    AppPreferences.getInstance().getUser().setuCoin(jo.optInt("gold_now", 0));
                    AppPreferences.getInstance().saveUser();
                    DisplayUtil.showToast(this,"兑换成功");
                    refreshCounts();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if(jo != null && jo.optInt("result")== 2){
                String msg = jo.optString("msg");
                DisplayUtil.showToast(this,msg);
            }else{
                DisplayUtil.showToast(this,"兑换失败，请重试！");
            }

    }

    /**
     * Reads the cached user rather than the response, so it shows whatever was stored after a
     * successful exchange.
     */
    private void refreshCounts() {
        coinCountText.setText(""+AppPreferences.getInstance().getUser().getuCoin());
        diamondText.setText(""+AppPreferences.getInstance().getUser().getDiamond());
    }
}
