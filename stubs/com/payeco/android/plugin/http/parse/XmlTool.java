// Stand-in for the Payeco plugin's XML tool: String fields <-> <name>value</name>; unreadable XML gives a failed reply.
package com.payeco.android.plugin.http.parse;

import com.payeco.android.plugin.http.objects.UpPay;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmlTool {
    public static String objectToXml(Object obj) {
        StringBuilder sb = new StringBuilder("<xml>");
        try {
            for (Field f : obj.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (f.get(obj) != null) sb.append('<').append(f.getName()).append('>').append(f.get(obj)).append("</").append(f.getName()).append('>');
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return sb.append("</xml>").toString();
    }

    public static Object xmlToObject(String xml, Class<?> type, int mode) {
        try {
            Object obj = type.newInstance();
            if (xml != null) {
                for (Field f : type.getDeclaredFields()) {
                    Matcher m = Pattern.compile("<" + f.getName() + ">(.*?)</" + f.getName() + ">").matcher(xml);
                    if (m.find()) {
                        f.setAccessible(true);
                        f.set(obj, m.group(1));
                    }
                }
            }
            if (obj instanceof UpPay && ((UpPay) obj).getRespCode() == null) ((UpPay) obj).setRespCode("9999");
            return obj;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
