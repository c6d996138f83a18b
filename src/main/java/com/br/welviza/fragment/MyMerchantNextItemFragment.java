/*
 * Shows one page of a merchant list: a RecyclerView whose adapter is filled by a single POST made
 * when the view is built. setType must run before onCreateView, because its three values become
 * the lfid, level and status parameters of that request. The static request method needs no
 * fragment instance. It sorts the answer into new list data, a no-data toast, an error toast, or
 * an error toast followed by the login dialog.
 */
package com.br.welviza.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.br.welviza.MyApp;
import com.br.welviza.R;
import com.br.welviza.adapter.MerchantListAdapter;
import com.br.welviza.appconfig.WebSite;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.base.MvpFragment;
import com.br.welviza.bean.MerchantListModelBean;
import com.br.welviza.netold.GsonRequest;
import com.br.welviza.utils.GetMap;
import com.br.welviza.utils.GetMsgCodeUtil;

import java.util.Map;

/**
 * The merchants of one level with one status ("88" all, "1" certified, "0" under review,
 * "2" incomplete, "3" refused).
 */
public class MyMerchantNextItemFragment extends MvpFragment {

    /**
     * These are set only by setType. type is sent as the status filter, and lfid and level are
     * sent unchanged.
     */
    private String type, lfid, level;

    public void setType(String type, String lfid, String level) {
        this.type = type;
        this.lfid = lfid;
        this.level = level;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of the list layout is the RecyclerView itself, so it is cast directly and
        // returned as the fragment's view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.list, container, false);
        // The list starts empty, and only the success branch of request fills it.
        MerchantListAdapter adapter = new MerchantListAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        Map<String, String> map = GetMap.getMap(mActivity);
        map.put("lfid", lfid);
        map.put("level", level);
        map.put("status", type);
        // The cast requires the host activity to be an MvpActivity; any other host throws a
        // ClassCastException here.
        request((MvpActivity) mActivity, WebSite.MERCHANT_LIST, map, adapter);
        return recyclerView;
    }

    /**
     * Asks the backend for merchants and shows them in the adapter.
     */
    public static void request(final MvpActivity activity, String url, Map<String, String> map, final MerchantListAdapter adapter) {
        MyApp.myApp.getRequestQueue().add(new GsonRequest<>(Request.Method.POST, url, MerchantListModelBean.class,
                model -> {
                    // A success code replaces the adapter's list. A message containing the
                    // empty-data phrase shows a no-data toast and leaves the list unchanged. Any
                    // other message is shown as a toast, and if it also contains the login-expired
                    // phrase, the login dialog follows.
                    if (GetMsgCodeUtil.getInstance().isSucceed(model.getResult().getCode())) {
                        adapter.setNewData(model.getData().getList());
                    } else if (model.getResult().getMsg().contains("数据为空")) {
                        activity.ShowToast(activity, "查无数据");
                    } else {
                        activity.ShowToast(activity, model.getResult().getMsg());
                        if (model.getResult().getMsg().contains("登录失效")) {
                            activity.ShowLoginDialog("登录失效，请重新登录");
                        }
                    }
                }, error -> activity.ShowToast(activity, error.toString()), map));
    }
}
