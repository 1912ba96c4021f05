/*
 * Integer error codes: values below 10000 are codes returned by the server, and 10000 and above
 * are raised by the app itself. isServerCode tells the two apart by that boundary.
 */
package com.zenvitec.adhours;

public class BilliErrorCode {
  // error group
	public static final int INVALID_LOGIN_TOKEN = 700;

	public static final int DUPLICATED_EMAIL = 100;
	public static final int DUPLICATED_NICKNAME = 101;
	public static final int INVALID_PASSWORD = 102;

  public static final int BUZZSTORE_PRICE_CHANGED = 224;  // 재화 가격 변경
  public static final int BUZZSTORE_NOT_ENOUGH_BALANCE = 225;  // 재화 부족
	public static final int INVALID_COUNTRY = 300;

  /**
   * Sits in the 700 login-token group next to INVALID_LOGIN_TOKEN.
   */
  public static final int LOGIN_TOKEN_NEED_UPDATE = 701;

  public static final int RECOMMENDER_NOT_EXIST = 109;
  public static final int BANNED_USER = 121;

  public static final int SOCIAL_LOGIN_USER_NOT_FOUND = 117;
  public static final int EMAIL_USER_NOT_FOUND = 128;
  public static final int NOT_SOCIAL_LOGIN_USER = 116;
  public static final int WRONG_CAPTCHA_ANSWER = 126;
  public static final int NEED_CAPTCHA = 127;

  public static final int SMS_AUTH_REQUIRED = 209; // 문자 인증이 필요
  public static final int MALWARE_FAIL = 130; // 계정 규정 위반

  public static final int USER_PASSWORD_FIND_NOT_SUPPORTED = 129; // 소셜유저는 비밀번호찾기 미지원






  // app error
  public static final int UNKNOWN = 10000;

  public static final int SERVER = 10800;
  public static final int INVALID_JSON = 10900;
  public static final int NETWORK = 10999;

  /**
   * UNKNOWN is the boundary and itself counts as an app code. For example, 700 gives true, while
   * 10000 and 10999 give false.
   */
  public static boolean isServerCode(int error_code) {
    if (error_code < UNKNOWN) {
      return true;
    } else {
      return false;
    }
  }
}
