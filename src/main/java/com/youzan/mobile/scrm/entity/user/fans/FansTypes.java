/*
 * Converts in both directions between register type strings and numeric fan types, and tests a fan
 * type against two specific kinds.
 */
package com.youzan.mobile.scrm.entity.user.fans;

public class FansTypes {

  /**
   * Null, "open" and any unknown string all give -1.
   */
  public static int parseRegisterType(String registerType) {
    if (registerType == null) {
      return -1;
    }

    switch (registerType) {
      case "weixin":
        return 1;
      case "dazhanghao":
        return 9;
      case "open":
        return -1;
      case "fenxiao":
        return 7;
      case "youzan":
        return 0;
      default:
        return -1;
    }
  }

  public static boolean isFenxiaoType(int fansType) {
    return fansType == 7;
  }

  public static boolean isYouzanRegisterType(String registerType) {
    return FansRegisterTypes.isYouzanRegisterType(registerType);
  }

  public static boolean isYouzanType(int fansType) {
    return fansType == 0;
  }

  /**
   * Any number not listed, including -1, gives "open". So parseRegisterType(toRegisterType(n))
   * returns n only for 0, 1, 7, 9 and -1.
   */
  public static String toRegisterType(int fansType) {
    switch (fansType) {
      case 1:
        return "weixin";
      case 0:
        return "youzan";
      case 9:
        return "dazhanghao";
      case 7:
        return "fenxiao";
      default:
        return "open";
    }
  }
}
