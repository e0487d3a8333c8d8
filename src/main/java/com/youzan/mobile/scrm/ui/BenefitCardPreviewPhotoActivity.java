/*
 * Shows the benefit card preview screen. It reads the card name, validity, price and photo URI
 * from the launching intent and places a preview fragment built from them into the common
 * container.
 */
package com.youzan.mobile.scrm.ui;

import android.os.Bundle;

import com.youzan.mobile.scrm.R;
import com.youzan.mobile.scrm.base.BaseActivity;

public class BenefitCardPreviewPhotoActivity extends BaseActivity {

  /**
   * Callers must put their extras under these exact keys; a missing extra reaches the fragment as
   * null.
   */
  public static final String CARD_NAME = "MemberCardPreviewPhotoActivity_CARD_NAME";

  public static final String CARD_PRICE = "MemberCardPreviewPhotoActivity_CARD_PRICE";

  public static final String CARD_VALIDITY = "MemberCardPreviewPhotoActivity_CARD_VALIDITY";

  public static final String PREVIEW_ORIGIN_URI = "MemberCardPreviewPhotoActivity_PREVIEW_ORIGIN_URI";

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.scrm_common_activity);

    setTitle("权益卡预览");

    BenefitCardPreviewPhotoFragment
        fragment = BenefitCardPreviewPhotoFragment.newInstance(getIntent().getStringExtra(CARD_NAME),
        getIntent().getStringExtra(CARD_VALIDITY), getIntent().getStringExtra(CARD_PRICE),
        getIntent().getStringExtra(PREVIEW_ORIGIN_URI));

    // Uses replace rather than add, so the container holds at most one preview fragment.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.common_fragment_container, fragment)
        .commit();
  }
}
