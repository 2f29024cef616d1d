// Stand-in for the LRecyclerView library's OnNetWorkErrorListener (com.github.jdsjlzx), written from our callers.
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
