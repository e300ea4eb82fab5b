/*
 * Checks identity card numbers, driving licence file numbers and bank card numbers by shape and
 * checksum; null or wrongly shaped input gives false.
 */
package com.example.trafficmanager3.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 证件号码校验
 */
public class RegularUtils {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 18位居民身份证号：17位数字+校验码（ISO 7064 MOD 11-2），出生日期须为真实日期
     */
    public static boolean IDCardValidate(String IDStr) throws ParseException {
        // The regex must match the whole string: 18 characters, digits only except an uppercase X
        // in last place, so a lowercase x fails.
        if (IDStr == null || !IDStr.matches("\\d{17}[0-9X]")) {
            return false;
        }
        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        String birthday = IDStr.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // The format is lenient by default, so 19900230 parses as 2 March and formats back as
        // 19900302; the mismatch rejects impossible dates.
        if (!format.format(format.parse(birthday)).equals(birthday)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (IDStr.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // For the digits 11010519900307123 the weighted sum is 190, 190 % 11 = 3, and the
        // character at index 3 is 9, so only a final 9 passes.
        return ID_CHECK_CODES.charAt(sum % 11) == IDStr.charAt(17);
    }

    /**
     * 驾驶证档案编号：12位数字
     */
    public static boolean DriveNumberValidation(String number) {
        // Exactly 12 digits; nothing else is checked.
        return number != null && number.matches("\\d{12}");
    }

    /**
     * 银行卡号：16~19位数字，通过Luhn校验
     */
    public static boolean checkBankCard(String cardId) {
        if (cardId == null || !cardId.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardId.length(); i++) {
            // Positions are counted from the right, so every second digit from the right is
            // doubled, and a doubled digit above 9 loses 9: 8 becomes 16, then 7.
            int digit = cardId.charAt(cardId.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        // For 4111111111111111 the digits give 8 + 14 + 8 = 30, which divides by 10, so it passes.
        return sum % 10 == 0;
    }
}
