// Stand-in for OnBannerListener of the Banner library (com.youth.banner), written from our callers.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: index in the list given to Banner.setImages. */
    void OnBannerClick(int position);
}
