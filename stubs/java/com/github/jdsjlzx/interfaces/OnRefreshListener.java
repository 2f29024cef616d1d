// Stand-in for the LRecyclerView library's OnRefreshListener (com.github.jdsjlzx), written from our callers.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
