/*
 * Strips leading zeros from a number string by keeping the first non-zero digit and everything
 * after it. So "0045" gives "45", "a05" gives "5", and "000" or "" come back unchanged.
 */
package com.pelvetro.util;

public class CheckOnZero {
    public static String check(String number_string){

        for (int i = 0; i < number_string.length(); i++) {
            Integer num = null;
            try {
                num = Integer.valueOf(String.valueOf(number_string.charAt(i)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (num != null) {
                if (num != 0) {
                    number_string = number_string.substring(i);
                    break;
                }
            }
        }
        return number_string;
    }

}
