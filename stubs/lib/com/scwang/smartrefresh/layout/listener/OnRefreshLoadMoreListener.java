// Small replacement for SmartRefreshLayout 1.1.x, written for this app; not the library's code.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
