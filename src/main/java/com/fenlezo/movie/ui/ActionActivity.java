package com.fenlezo.movie.ui;

/**
 * 活动页面：与AdvertisementWebViewActivity相同(title、url、push_flag)
 */
public class ActionActivity extends AdvertisementWebViewActivity {
}
