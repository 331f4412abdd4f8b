/*
 * Static helpers for printed text and amounts: greedy word wrapping measured with a Paint at a
 * text size derived from millimetres, digit counting, currency text with apostrophe group
 * separators and a tugrik sign, and an underscore run sized to a number. getWrappedString relies
 * on mmToPix and getGraphicsLength, and getUnderscore on getDigitCounter.
 */
package mn.nominholding.nominemployee.Utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class NumberUtil {

    /**
     * width is the font size in millimetres and lineWidth the pixel limit per line; words are
     * joined while the measured width fits, and null input yields an empty list.
     */
    public static List<String> getWrappedString(String str, Typeface typeface, double width, int lineWidth) {

        List<String> stringList = new ArrayList<>();
        int sl = mmToPix(width);
        if (str != null) {
            String camo = "";
            String[] strarray = str.trim().split("\\s+");
            for (int idx = 0; idx < strarray.length; idx++) {
                String plain = strarray[idx];

                if (!camo.isEmpty()) {
                    plain = camo + " " + plain;
                }

                if (getGraphicsLength(plain, typeface, sl) <= lineWidth) {
                    camo = plain;
                } else if (camo.isEmpty()) {
                    // a single word wider than the line gets a line of its own
                    System.out.println("added string: " + plain);
                    stringList.add(plain);
                } else {
                    System.out.println("added string: " + camo);
                    stringList.add(camo);
                    // Steps back so the word that overflowed is tried again as the start of the
                    // next line instead of being dropped.
                    idx--;
                    camo = "";
                }
            }
            if (!camo.isEmpty()) {
                System.out.println("added string outter: "+camo);
                stringList.add(camo);
            }
        }
        return stringList;
    }
    public static int getDigitCounter(long price) {
        if(price < 0) price = price*-1;
        int counter=0;
        // The do-while makes zero count as one digit.
        do {
            counter++;
            price = price/10;
        }while(price>0);
        return counter;
    }
    public static String toCurrencyText(long price) {
        String priceStr="";
        boolean negativestatus = false;
        if(price<0){
            negativestatus = true;
            price = price * -1;
        }
        // A quote is prepended before every third digit from the right, then a trailing one is
        // cut: 1234567 builds 1'234'567' and becomes 1'234'567₮, and -1234567 gives -1'234'567₮.
        int counter=0;
        do{
            if(counter%3==0){
                priceStr = "'" + priceStr;
            }
            priceStr = price%10 + priceStr;
            counter++;
            price = price/10;
        }while(price>0);

        if(priceStr.startsWith("'")) priceStr = priceStr.substring(1);
        if(priceStr.endsWith("'")) priceStr = priceStr.substring(0,priceStr.length()-1);

        if(negativestatus) priceStr="-" + priceStr;
        return priceStr+ "₮";
    }
    public static String getUnderscore(long price) {
        int cnt = NumberUtil.getDigitCounter(price);
        String str = "";
        for(int idx=0; idx<cnt; idx++){
            str += "_";
        }
        // Adds one underscore per group beyond the first three digits: for 1234567, cnt is 7, idx
        // 7 and 4 add one each, so the total is 7+2+2 = 11.
        for(int idx=cnt; idx>3; idx=idx-3){
            str += "_";
        }
        str += "_";
        System.out.println("underscore: "+str);
        str += "_";
        return str;
    }
    /**
     * Returns the width of the tight glyph bounds in pixels for the given size, which can differ
     * from the advance width of drawn text.
     */
    public static int getGraphicsLength(String str, Typeface font, int textSize) {
        int height, width;
        Paint textPaint = new Paint();
        Rect bounds = new Rect();
        textPaint.setTypeface(font);
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        height = bounds.height();
        width = bounds.width();
        return width;
    }
    /**
     * Multiplies by 8 and rounds up unless the product is within 1e-10 above a whole number: 2.5
     * gives 20, 2.51 gives 20.08 and so 21.
     */
    public static int mmToPix(double mm){
        double d = mm*8;
        int ret = (int)d;
        if(d-Math.floor(d)<1.0E-10D){
            ret = (int)d;
        }else{
            ret = (int)d+1;
        }
        return ret;
    }
}
