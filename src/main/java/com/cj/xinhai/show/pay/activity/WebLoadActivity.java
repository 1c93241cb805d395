package com.cj.xinhai.show.pay.activity;

import android.app.Activity;

/**
 * 支付网页
 */
public class WebLoadActivity extends Activity {
    /** 网页的 JS 接口分配器，由应用设置 */
    public static Object allocor;
}
