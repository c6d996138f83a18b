/*
 * Reuses MessageFragment's list for the copy-list endpoint and marks the tab as read whenever it
 * becomes visible. Both first creation and unhiding call opened. opened stores the current time in
 * seconds and posts IsReadWAEvent(true) on the default EventBus. setSx and setMore both just
 * refresh.
 */
package com.br.welviza.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.br.welviza.appconfig.WebSite;
import com.br.welviza.bean.entity.IsReadWAEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The share tab: the promotional copies. Opening it records the open time that the main screen
 * compares with promotional_copy_lasttime.
 */
public class ShareFragment extends MessageFragment {

    @Override
    protected String url() {
        return WebSite.COPY_LIST;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        opened();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            opened();
        }
    }

    public void setSx() {
        refresh();
    }

    public void setMore() {
        refresh();
    }

    private void opened() {
        // The time is stored in whole seconds, not milliseconds: for example, 12345678 ms is
        // stored as "12345".
        spConfig.saveOpenTime(String.valueOf(System.currentTimeMillis() / 1000));
        EventBus.getDefault().post(new IsReadWAEvent(true));
    }
}
