package com.fenrimex.team.lexbst.widge.mybanner.listener;

/**
 * Told which banner image (by its index in the image list) was tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
