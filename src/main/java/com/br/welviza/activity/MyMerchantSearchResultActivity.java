/*
 * Searches the merchants by the name, account, lfid and level passed in the extras. The form is
 * posted to WebSite.MERCHANT_SEARCH through MyMerchantNextItemFragment.request, together with the
 * list's adapter.
 */
package com.br.welviza.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.br.welviza.R;
import com.br.welviza.adapter.MerchantListAdapter;
import com.br.welviza.appconfig.WebSite;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.fragment.MyMerchantNextItemFragment;
import com.br.welviza.utils.GetMap;

import java.util.Map;

/**
 * 我的商户 搜索结果: the merchants of the level whose name or account matches.
 */
public class MyMerchantSearchResultActivity extends MvpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_merchant_search_result);
        initTitle("搜索结果");
        RecyclerView recyclerView = findViewById(R.id.list);
        // Starts empty; the adapter is handed to the request below instead of being filled here.
        MerchantListAdapter adapter = new MerchantListAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        Bundle extras = getIntent().getExtras();
        Map<String, String> map = GetMap.getMap(this);
        // Copies each of the four extras into the form; the opener must pass extras, and a missing
        // key puts null as its value.
        for (String key : new String[]{"name", "account", "lfid", "level"}) {
            map.put(key, extras.getString(key));
        }
        MyMerchantNextItemFragment.request(this, WebSite.MERCHANT_SEARCH, map, adapter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
