/*
 * Percent-encodes six characters in a string. "%" is replaced first, so the "%" signs added by the
 * later steps are not encoded again; for example, "a b%" becomes "a%20b%25".
 */
package com.talnelin.heartstoneyp.tools;

public class TransferredSpecialCharacter {
    public static String TSC(String oldStr) {
        oldStr = oldStr.replace("%", "%25");
        oldStr = oldStr.replace("&", "%26");
        oldStr = oldStr.replace("\"", "%22");
        oldStr = oldStr.replace(" ", "%20");
        oldStr = oldStr.replace("+", "%2B");
        oldStr = oldStr.replace("=", "%3D");
        return oldStr;
    }
}
