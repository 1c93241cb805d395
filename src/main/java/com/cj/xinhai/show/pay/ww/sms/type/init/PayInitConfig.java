/*
 * Holds one eagerly created instance that stores the pay_init configuration string passed to init.
 * A later init call replaces the earlier value.
 */
package com.cj.xinhai.show.pay.ww.sms.type.init;

/**
 * 服务端下发的计费初始化配置（pay_init）
 */
public class PayInitConfig {
    private static final PayInitConfig instance = new PayInitConfig();
    private String config;

    public static PayInitConfig getInstance() {
        return instance;
    }

    public void init(String config) {
        this.config = config;
    }
}
