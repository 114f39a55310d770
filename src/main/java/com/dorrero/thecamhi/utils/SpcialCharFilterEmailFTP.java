/*
 * Input filter for text fields that rejects any insertion containing a double quote, ampersand,
 * backslash, equals sign, space or plus sign. filter turns the inserted text into comma-separated
 * char codes with stringToAscii and parses them back. On a match it shows a toast and drops the
 * insertion; otherwise it returns null, which keeps the text.
 */
package com.dorrero.thecamhi.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.dorrero.R;
import com.dorrero.thecamhi.base.HiToast;

/**
* 输入过滤器：拒绝输入特殊字符 " & \ = 空格 +
*/
public class SpcialCharFilterEmailFTP implements InputFilter {
    private Context mContext;

    public SpcialCharFilterEmailFTP(Context context){
        mContext = context;
    }

   @Override
   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
       // Converts all of source, not only the range from start to end.
       String asciiStr = stringToAscii(source.toString());
       // Guards the parse below: an empty source gives an empty code string, and
       // Integer.parseInt("") would throw.
       if (!TextUtils.isEmpty(source)) {
           String[] remainA = asciiStr.split(",");//分割字符串
           for (int i = 0; i < remainA.length; i++) {
               int asciiValue = Integer.parseInt(remainA[i]);
               // Codes 34, 38, 92, 61, 32 and 43 are the double quote, &, backslash, =, space and
               // +.
               if (asciiValue == 34 || asciiValue == 38 || asciiValue == 92 ||
                       asciiValue == 61 || asciiValue == 32 || asciiValue == 43){
                   // The toast appears only when the insertion is non-empty.
                   if (start != end) {
                       //输入的字符为 特殊字符
                       HiToast.showToast(mContext,mContext.getString(R.string.tip_not_spcialchar));
                   }
                   // Returning "" discards the whole insertion, so pasting "a b" keeps none of it.
                   return "";
               }
           }
       }
       return null;
   }


    /**
     * Codes are the decimal UTF-16 char values, e.g. "A+" gives "65,43", with no comma after the
     * last code.
     */
    public String stringToAscii(String value)
    {
        StringBuffer sbu = new StringBuffer();
        char[] chars = value.toCharArray();   //将字符串转为字符数组
        for (int i = 0; i < chars.length; i++) {
            if(i != chars.length - 1)
            {
                sbu.append((int)chars[i]).append(",");  //将10进制ASCII码也存入到StringBuffer
            }
            else {
                sbu.append((int)chars[i]);
            }
        }
        return sbu.toString();
    }
}
