package com.dorrero.thecamhi.tmjl.utils;

/**
 * 解码
 */
public class UnicodeUtil {
    /**
     * unicode 转 汉字
     */
    public static String ascii2native(String asciicode) {
        String[] asciis = asciicode.split("\\\\u");
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(asciis[0]);
        try {
            for (int i = 1; i < asciis.length; i++) {
                String code = asciis[i];
                // A piece shorter than four chars throws StringIndexOutOfBoundsException, which is
                // not caught. Non-hex digits make the method return the input unchanged.
                stringBuffer.append((char) Integer.parseInt(code.substring(0,4), 16));
                if(code.length() > 4){
                    stringBuffer.append(code.substring(4,code.length()));
                }
            }
        } catch (NumberFormatException e) {
            return asciicode;
        }

        return stringBuffer.toString();
    }
}
