// Stand-in for InitListener of the iFlytek speech SDK (com.iflytek.cloud), written from our callers.
package com.iflytek.cloud;

public interface InitListener {
    /** code 0: ready. */
    void onInit(int code);
}
