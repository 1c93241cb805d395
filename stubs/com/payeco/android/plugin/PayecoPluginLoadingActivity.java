// Stand-in for the Payeco payment plugin screen: takes no payment; broadcasts a failed reply (respCode 0001) to the order's backAction.
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payeco.android.plugin.http.objects.UpPay;
import com.payeco.android.plugin.http.parse.XmlTool;

public class PayecoPluginLoadingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpPay req = (UpPay) XmlTool.xmlToObject(getIntent().getStringExtra("upPay.Req"), UpPay.class, 0);
        UpPay rsp = new UpPay();
        rsp.setMerchantOrderAmt(req.getMerchantOrderAmt());
        rsp.setRespCode("0001");
        Intent back = new Intent(req.getBackAction());
        back.putExtra("upPay.Rsp", XmlTool.objectToXml(rsp));
        sendBroadcast(back);
        finish();
    }
}
