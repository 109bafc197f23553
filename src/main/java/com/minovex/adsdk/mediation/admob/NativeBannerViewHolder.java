package com.minovex.adsdk.mediation.admob;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * The views of one native ad template; the adapter keeps one per container and fills it with
 * each ad shown there.
 */
class NativeBannerViewHolder {
    UnifiedNativeAdView mUnifiedNativeAdView;
    MediaView mMediaView;
    ImageView mIconImg;
    TextView mTitleTv;
    TextView mDescTv;
    TextView mActionBtn;
}
