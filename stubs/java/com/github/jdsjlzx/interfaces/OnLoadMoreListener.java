// Stand-in for the LRecyclerView library's OnLoadMoreListener (com.github.jdsjlzx), written from our callers.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
