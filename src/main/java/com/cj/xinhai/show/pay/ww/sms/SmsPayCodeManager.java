/*
 * Keeps one process-wide registry of SMS billing code types for each carrier, reached through
 * static accessors that always return the same Codes instance. A Codes object groups registered
 * values by an integer account type. Each registration is appended to that type's list, so
 * registering the same value twice keeps both copies.
 */
package com.cj.xinhai.show.pay.ww.sms;

import com.cj.xinhai.show.pay.ww.sms.code.MobilePayCode;
import com.cj.xinhai.show.pay.ww.sms.code.TelecomPayCode;
import com.cj.xinhai.show.pay.ww.sms.code.UnicomPayCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 各运营商按接口类型登记的短信计费code
 */
public class SmsPayCodeManager {
    private static final Codes<MobilePayCode.CodeType> mobile = new Codes<MobilePayCode.CodeType>();
    private static final Codes<TelecomPayCode.CodeType> telecom = new Codes<TelecomPayCode.CodeType>();
    private static final Codes<UnicomPayCode.CodeType> unicom = new Codes<UnicomPayCode.CodeType>();

    public static Codes<MobilePayCode.CodeType> mobile() {
        return mobile;
    }

    public static Codes<TelecomPayCode.CodeType> telecom() {
        return telecom;
    }

    public static Codes<UnicomPayCode.CodeType> unicom() {
        return unicom;
    }

    public static class Codes<T> {
        /**
         * A list is created on the first register call for an account type, so an account type
         * with nothing registered has no map entry at all. Both methods are synchronized on the
         * Codes instance, so calls from several threads on the same carrier run one at a time.
         */
        private final Map<Integer, List<T>> codes = new HashMap<Integer, List<T>>();

        public synchronized void clear() {
            codes.clear();
        }

        public synchronized void register(int accountType, T code) {
            List<T> list = codes.get(accountType);
            if (list == null) {
                list = new ArrayList<T>();
                codes.put(accountType, list);
            }
            list.add(code);
        }
    }
}
