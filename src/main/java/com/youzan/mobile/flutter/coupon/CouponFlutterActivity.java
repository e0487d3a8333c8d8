package com.youzan.mobile.flutter.coupon;

/**
 * The coupon list page (Flutter), opened by wsc://marketing/coupon/flutterlist with the shop's
 * logo and name, the access token and whether the user may create coupons as extras; the page's
 * Dart code reads them and talks to the app through the plugins BaseFlutterActivity attaches.
 */
public class CouponFlutterActivity extends BackableFlutterActivity {
}
