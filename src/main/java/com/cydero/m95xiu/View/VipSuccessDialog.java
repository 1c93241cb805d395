/*
 * Dialog showing a VIP plan's name and duration, with close and confirm controls. setVipInfo
 * builds both labels by appending the plan's vipType field and its month count to localized
 * prefixes; for example, a 3-month plan gets the time prefix, "3" and the months suffix. The close
 * icon and the sure button both just dismiss it, and show adjusts the window's vertical offset by
 * the pixel value for -30 dp.
 */
package com.cydero.m95xiu.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.bean.VipBena;
import com.cydero.m95xiu.util.DisplayUtil;

public class VipSuccessDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView closeView;
    private TextView nameView, timeView;
    private Button sureButton;

    public VipSuccessDialog(Context context) {
        super(context, R.style.Dialog);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        setContentView(R.layout.vip_success_layout);
        closeView = (ImageView) findViewById(R.id.iv_cancel);
        nameView = (TextView) findViewById(R.id.tv_vip_name);
        timeView = (TextView) findViewById(R.id.tv_vip_time);
        sureButton = (Button) findViewById(R.id.bt_sure);
        closeView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    /**
     * The views exist once the constructor returns, so this may be called before or after show;
     * vip must not be null.
     */
    public void setVipInfo(VipBena vip) {
        nameView.setText(context.getString(R.string.vip_name_text) + vip.vipType);
        timeView.setText(context.getString(R.string.vip_time_text) + Integer.toString(vip.getVipMonth()) + "个月");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
            case R.id.bt_sure:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.y = DisplayUtil.dpToPx(-30.0F);
        window.setAttributes(p);
    }
}
