package com.cydero.m95xiu.bean;

import java.util.List;

/** One VIP tier of vip_privilege (gson): type 1 VIP, 2 SVIP, 3 diamond VIP; its name and privileges. */
public class MyPrivilegeVIPBean {
    public int type;
    public String name;
    public List<String> privilege;

    public int getType() {
        return type;
    }
}
