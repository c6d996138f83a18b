/*
 * Stand-in for SmartRefreshLayout 1.0's listener of both.
 */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
