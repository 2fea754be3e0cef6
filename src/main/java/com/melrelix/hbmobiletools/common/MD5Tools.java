/*
 * Turns text into hexadecimal and back: encode writes each UTF-16 char as four zero-padded hex
 * digits, and decode reads two digits per byte and interprets the bytes as UTF-16. Example: "A"
 * becomes "0041", and decode("0041") gives "A" again.
 */
package com.melrelix.hbmobiletools.common;

/**
 * 数据加解密类
 */
public class MD5Tools {
	/**
	 * 加密编码
	 * @param text 待加密的字符串
	 * @return 返回加密后的字符串
	 */
	public static String encode(String text) {
		String enstr = "";
		if (text != null && !text.equals("")){
			String ling = "0000";
			char[] data = text.toCharArray();
			for(int i=0; i<data.length; i++){
				String unicode = Integer.toHexString(data[i]);
				// A char never needs more than four hex digits, so 4 minus its length is a valid
				// padding length.
				enstr += ling.substring(0,4-unicode.length()) + Integer.toHexString((char)data[i]);
			}
		}
		return enstr;
	}

	/**
	 * 解密编码
	 * @param text 待解密的字符串
	 * @return 返回解密后的字符串
	 */
    public static String decode(String text) {
        if (text == null || text.equals(""))
            return "";

        // An odd-length input drops its last digit; a pair that fails to parse is printed and left
        // as a zero byte.
        int len = text.length() / 2;
        byte[] baKeyword = new byte[len];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(text.substring(
                        i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            text = new String(baKeyword, "utf-16");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }
}
