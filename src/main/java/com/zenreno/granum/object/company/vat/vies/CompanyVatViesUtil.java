package com.zenreno.granum.object.company.vat.vies;

import java.sql.Date;

public class CompanyVatViesUtil {

    /**
     * Matches on the trimmed, lower-cased input, so " pl123" and "PL123" both count; a null
     * argument throws rather than returning false.
     */
    public static boolean isSetCountryCode(String vatNumberWithCountryCode) {

        // two leading letters followed by at least one more character
        String pattern = "[a-z]{2}[\\d\\s\\S]+";
        return vatNumberWithCountryCode.trim().toLowerCase().matches(pattern);
    }

    public static String getCountryCodeFromVatNumber(String vatNumberWithCountryCode) {

        // The prefix is cut from the trimmed input with its case kept, so " PL123" yields "PL".
        if (isSetCountryCode(vatNumberWithCountryCode))
            return vatNumberWithCountryCode.trim().substring(0,2);
        else
            return "";
    }

    public static String getVatNumberWithoutCountryCode(String vatNumberWithCountryCode) {

        if (isSetCountryCode(vatNumberWithCountryCode))
            return vatNumberWithCountryCode.trim().substring(2);
        else
            return vatNumberWithCountryCode;
    }

    /**
     * Keeps the exact millisecond instant; a null argument throws.
     */
    public static Date convertUtilDateToSqlDate(java.util.Date utilDate) {
        return new java.sql.Date(utilDate.getTime());
    }

}
