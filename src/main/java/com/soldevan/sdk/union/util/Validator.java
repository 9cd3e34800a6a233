/*
 * Classifies and checks account input (login names, emails, passwords, SMS codes and phone
 * numbers) and masks a phone number for display. validatUserNameType tries the phone, email,
 * custom-name and one-click checks in that order and returns the constant of the first that
 * passes, so input matching several kinds gets the earliest. The email and custom-name regexes are
 * compiled once into static patterns; several other checks compile small patterns on each call.
 */
package com.soldevan.sdk.union.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.soldevan.sdk.union.common.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {

	public static final int INVALID_NAME = -1;
	public static final int PHONE_NUMBER = 1;
	public static final int EMAIL = 2;
	public static final int CUSTOM_NAME = 3;
	public static final int ONE_CLICK = 4;
	private static final String regexEmail  = "^([-_\\.]?[a-zA-Z0-9]+([-_\\.][a-zA-Z0-9]+)*)?@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,4})$";
	private static final String regexCustomName = "^(?!\\d+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";  //须同时包含字母和数字
    private static final Pattern phoneNumPattern = Pattern.compile("^((13[0-9])|(15[^4, 0-9])|(18[0,5-9]))[0-9]{8}$");
	private static final Pattern emailPattern = Pattern.compile(regexEmail);
	private static final Pattern customPattern = Pattern.compile(regexCustomName);
	
	private static final String TAG = "SOLDEVAN";

	public static String ellipsesTel(String mobile) {
		String ellipsesMobile = "";
		// Null, empty or input of 7 or fewer chars yields an empty string. Otherwise the first 3
		// and last 4 chars are kept, so "13812345678" becomes "138****5678".
		if (!TextUtils.isEmpty(mobile) && (mobile.length() > 7)) {
			int start = 3;
			int end = 4;
			String sstart = mobile.substring(0, start);
			String send = mobile.substring(mobile.length() - end, mobile.length());
			ellipsesMobile = sstart + "****" + send;
		}
		return ellipsesMobile;
	}

	@SuppressLint("NewApi")
	public static boolean isChineseByBlock(char c) {
		boolean rc = false;
		try {
			final Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
			if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
					|| unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
					|| unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT) {
				rc = true;
			}
		} catch (Exception e) {
			// A lookup failure counts as Chinese, so validatePassword rejects that char rather
			// than letting it through.
			rc = true;
			e.printStackTrace();
		}
		return rc;
	}

	@SuppressLint("NewApi")
	public static boolean isChinesePunctuation(char c) {
		boolean rc = false;
		final Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
		// GENERAL_PUNCTUATION and HALFWIDTH_AND_FULLWIDTH_FORMS also hold non-Chinese marks such
		// as the em dash and full-width Latin letters, so those count too.
		if (unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) {
			rc = true;
		}
		return rc;
	}

    public static boolean isNotContainSpace(String name){
        Pattern pattern = Pattern.compile("^[^\\s]+$");
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    public static int validatUserNameType(String userName){
		if (validatePhoneNum(userName)) {
			return PHONE_NUMBER;
		} else if (validateEmail(userName)) {
			return EMAIL;
		} else if (validateCustomUserName(userName)) {
			return CUSTOM_NAME;
		} else if (validateOneClickName(userName)) {
            return ONE_CLICK;
        } else {
			return INVALID_NAME;
		}
	}
	public static boolean validateCustomUserName(String input) {
		if(null == input) return false;
		int len = input.length();
		if(len <6 || len > 12) return false;
		// Besides the length limit, the first char must be a letter, so "1abcde" fails even though
		// customPattern alone would accept it.
		String firstChar = input.substring(0, 1);
		String pattern = "[a-zA-Z]";
		if(!Pattern.matches(pattern, firstChar)){
			   return false;
		 }

		return customPattern.matcher(input).matches();
	}
	
	public static boolean validateEmail(String input) {
		if (null == input) return false;
		if(!Pattern.matches(".*@.*", input)) return false;
		
		boolean isEmail = emailPattern.matcher(input).matches();
		Log.d("validateEmail: " + input + ", is " +  isEmail);
		return isEmail;
	}

    public static boolean validateOneClickName(String input) {
        // Accepts exactly 10 chars that Long.parseLong accepts; a leading sign also parses, so
        // "-123456789" counts.
        if(input.length() != 10) return false;
        try {
            Long.parseLong(input);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("validateOneClickName: " + input + ", is not a valid one_click_user name");
            return false;
        }
    }

	public static boolean validatePassword(String input) {
			boolean validate = true;
			if (null == input) {
				return false;
			}
			// Only the ASCII space is rejected here, so tabs pass. Each char is then rejected if
			// it falls in a CJK ideograph or punctuation block.
			if(input.contains(" ")){
				return false;
			}
			
			for(int i=0; i<input.length(); i++) {
				if (Validator.isChineseByBlock(input.charAt(i))) {
					return false;
				} else if (Validator.isChinesePunctuation(input.charAt(i))) {
					return false;
				}
			}
			return validate;
	}
	public static boolean validatePhoneNum(String input) {
		if (null == input) return false;
		
		if(input.length() != 11) return false;
		try {
			// Checks only the length, a leading "1", and that the whole string parses as a long. A
			// non-digit first char throws and ends in the catch as false.
			int i = Integer.valueOf(input.substring(0, 1));
			Log.d("begin: " + i); 
			if ( i != 1) return false;
			else {
				Long.parseLong(input);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("validatePhoneNum: " + input + ", is not number");	
			return false;
		}
	}

	/**
	 * 短信验证码(6位数字)
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean validateSMSCode(String smscode) {
		boolean valid = false;
		// trim() rejects whitespace-only input early. The regex then demands exactly six ASCII
		// digits: "012345" passes and "12345" fails.
		if (smscode != null && !smscode.isEmpty() && !smscode.trim().isEmpty()) {
			Pattern regularPattern = Pattern.compile("^([0-9]{6})$");
			valid = regularPattern.matcher(smscode).matches();
		}
		return valid;
	}
	
	public static boolean validateUserName(String username, boolean dotEnabled) {
		boolean valid = false;
		if (dotEnabled) {
			// With dotEnabled, a dot may appear anywhere, so "......" is accepted; a null username
			// throws instead of returning false.
			valid = Pattern.matches("[0-9a-zA-Z.]{6,16}", username);
		} else {
			valid = Pattern.matches("[0-9a-zA-Z]{6,16}", username);
		}
		return valid;
	}
}
