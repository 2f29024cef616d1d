// Stand-in for UpgradeListener of the Bugly upgrade SDK (com.tencent.bugly.beta), written from our callers.
package com.tencent.bugly.beta.upgrade;

import com.tencent.bugly.beta.UpgradeInfo;

public interface UpgradeListener {
    /** ret 0; info: the newer version found; isManual: asked by the user; isSilence: without a prompt. */
    void onUpgrade(int ret, UpgradeInfo info, boolean isManual, boolean isSilence);
}
