/*
 * A confirm dialog for buying or opening a good number. setItem must be called before the dialog
 * is shown, because both the text and the request read item. On confirm, the saved user's id and
 * session are posted with the number and isBuy. A successful answer updates and saves the user,
 * and the callback always hears the outcome.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.view.View;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cydero.m95xiu.bean.GoodNumberItemBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;

import org.json.JSONObject;

/**
 * Asks to buy (isBuy "1") or open up (isBuy "2") a good number for its price; confirming posts
 * /app/liang/liangnum_buy.php and reports to the callback.
 */
public class BuyNumberDialog extends ConfirmDialog2 {
    private GoodNumberItemBean item;
    private BuyCallback callback;

    public BuyNumberDialog(Context context) {
        super(context);
        getTitleView().setText("购买靓号");
        getConfirmButton().setText("确认支付");
    }

    public void setItem(GoodNumberItemBean item) {
        this.item = item;
        // isBuy "2" reads as opening the number; any other value reads as buying it.
        getContentView().setText(("2".equals(item.isBuy) ? "开通靓号 " : "购买靓号 ") + item.num + "\n需要支付 " + item.price + " 秀币");
    }

    public void setCallback(BuyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm(View v) {
        final Context context = getContext();
        User user = AppPreferences.getInstance().getUser();
        HttpParams params = new HttpParams();
        params.put("uid", user.getuId());
        params.put("session_id", user.getuSessionId());
        params.put("liangnum", item.num);
        // isBuy is sent unchanged as the request type, so the server sees the same "1" or "2".
        params.put("type", item.isBuy);
        HttpUtil.request("/app/liang/liangnum_buy.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean ok, Object o) {
                JSONObject rc = (JSONObject) o;
                // Success needs both a working request and result 1 in the answer.
                boolean success = ok && rc.optInt("result") == 1;
                if (success) {
                    User user = AppPreferences.getInstance().getUser();
                    // If the answer has no gold field, the current coin count is kept.
                    user.setuCoin(rc.optInt("gold", user.getuCoin()));
                    user.setIs_liang("1");
                    // The bought number becomes the user's sid, so it must be numeric.
                    user.setSid(Integer.parseInt(item.num));
                    // The user is saved after all three changes, so the stored copy matches
                    // memory.
                    AppPreferences.getInstance().saveUser();
                }
                // A failed request shows a network error; otherwise the server's msg is shown,
                // falling back to a success or failure text.
                DisplayUtil.showToast(context, ok ? rc.optString("msg", success ? "购买成功" : "购买失败") : "网络错误");
                if (callback != null) {
                    callback.onResult(success, item.num, rc);
                }
            }
        });
    }
}
