/*
 * Builds the account tab from fragment_mine and sends a tap on any of its four rows to a matching
 * screen. ROWS and SCREENS are parallel arrays: the row at index i opens the activity at index i,
 * so the two must keep the same length and order. Each tap first checks the stored login. With no
 * user, it shows the login dialog and opens nothing.
 */
package com.br.welviza.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.br.welviza.R;
import com.br.welviza.activity.MoreSetActivity;
import com.br.welviza.activity.MyCardActivity;
import com.br.welviza.activity.MyInfoActivity;
import com.br.welviza.activity.MyWxCodeActivity;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpFragment;

/**
 * The mine tab: the user's own screens.
 */
public class MineFragment extends MvpFragment implements View.OnClickListener {

    private static final int[] ROWS = {R.id.mine_info, R.id.mine_card, R.id.mine_wxcode, R.id.mine_set};
    private static final Class<?>[] SCREENS = {MyInfoActivity.class, MyCardActivity.class, MyWxCodeActivity.class, MoreSetActivity.class};

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        for (int row : ROWS) {
            view.findViewById(row).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // The login check comes before the row lookup, so any tap made while logged out only shows
        // the dialog.
        if (spConfig.getUserInfo() == null) {
            ShowLoginDialog("请先登录");
            return;
        }
        for (int i = 0; i < ROWS.length; i++) {
            if (view.getId() == ROWS[i]) {
                // There is no break after a match, but each generated id is distinct, so a tap
                // starts at most one screen.
                startIntent(mActivity, SCREENS[i]);
            }
        }
    }
}
