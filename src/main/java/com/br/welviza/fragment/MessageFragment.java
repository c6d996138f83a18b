/*
 * Shows the message list in a RecyclerView and keeps SPConfig's read flag in step with it. Every
 * request goes through post, which sends a Volley GsonRequest for the logged-in user and hands a
 * successful answer to a listener; load fills the adapter and deleteMsg empties it. setRead writes
 * the flag and posts an IsReadEvent only when the value changes. getMsg and refresh differ only in
 * whether the answer may mark the list unread.
 */
package com.br.welviza.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.br.welviza.MyApp;
import com.br.welviza.R;
import com.br.welviza.adapter.MessageAdapter;
import com.br.welviza.appconfig.WebSite;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpFragment;
import com.br.welviza.bean.MessageModelBean;
import com.br.welviza.bean.entity.IsReadEvent;
import com.br.welviza.netold.GsonRequest;
import com.br.welviza.utils.GetMap;
import com.br.welviza.utils.GetMsgCodeUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The news tab: the user's messages. Messages that arrive while the tab is not shown are unread
 * (SPConfig's read flag, the news badge) until it is shown.
 */
public class MessageFragment extends MvpFragment {

    /**
     * Starts with no data and lives as long as the fragment, so it is reused by each RecyclerView
     * that onCreateView builds.
     */
    protected final MessageAdapter adapter = new MessageAdapter(null);

    @Override
    protected BasePresenter createPresenter() {
        // There is no presenter, so MvpFragment.onDestroy skips the detach.
        return null;
    }

    /**
     * The endpoint load posts to. It is protected, so a subclass can point it at another list of
     * the same shape.
     */
    protected String url() {
        return WebSite.MESSAGE_LIST;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.list, container, false);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        list.setAdapter(adapter);
        // Loads once for each created view. Because it goes through refresh, this load never marks
        // the messages unread.
        refresh();
        return list;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Android calls this only when a show or hide transaction changes the state, not on first
        // display; becoming visible counts as reading the messages.
        if (!hidden) {
            setRead(true);
        }
    }

    /**
     * A message arrived: reload; unless the tab is shown, the messages are unread.
     */
    public void getMsg() {
        load(true);
    }

    public void refresh() {
        load(false);
    }

    private void load(final boolean arrived) {
        post(url(), new Response.Listener<MessageModelBean>() {
            @Override
            public void onResponse(MessageModelBean model) {
                // A missing data part clears the list rather than keeping the old rows.
                adapter.setNewData(model.getData() == null ? null : model.getData().getList());
                // The list is marked unread only when getMsg started the load, the tab is hidden
                // and at least one message came back. For example, getMsg with 3 messages while
                // hidden sets the flag to false; the same call while the tab is shown leaves the
                // flag alone.
                if (arrived && isHidden() && !adapter.getData().isEmpty()) {
                    setRead(false);
                }
            }
        });
    }

    /**
     * Clears the messages on the backend and here.
     */
    public void deleteMsg() {
        post(WebSite.MESSAGE_CLEAR, new Response.Listener<MessageModelBean>() {
            @Override
            public void onResponse(MessageModelBean model) {
                // The body of the clear answer is ignored. Once the backend reports success, the
                // list empties and the flag is set to read, so no unread state is left for
                // messages that no longer exist.
                setEmpty();
                setRead(true);
            }
        });
    }

    public void setEmpty() {
        adapter.setNewData(null);
    }

    /**
     * Posts for the logged-in user; an answer that is not a success only toasts, and "数据为空"
     * empties the list.
     */
    private void post(String url, final Response.Listener<MessageModelBean> success) {
        // With no stored login, nothing is sent and the listener never runs.
        if (spConfig.getUserInfo() == null) {
            return;
        }
        // The answer is parsed straight into MessageModelBean, with the parameters built by GetMap
        // for the current activity. Volley delivers both listeners on the main thread, so they can
        // touch the adapter directly. A network or parse error only shows the error text and
        // leaves the list as it was.
        MyApp.myApp.getRequestQueue().add(new GsonRequest<>(Request.Method.POST, url, MessageModelBean.class, model -> {
            String msg = model.getResult().getMsg();
            // GetMsgCodeUtil decides success from the code; only then does the caller's listener
            // run.
            if (GetMsgCodeUtil.getInstance().isSucceed(model.getResult().getCode())) {
                success.onResponse(model);
            } else if (msg.contains("数据为空")) {
                setEmpty();
            } else {
                ShowToast(mActivity, msg);
                // After the toast, a msg containing this marker also opens the login dialog
                // through the host MvpActivity.
                if (msg.contains("登录失效")) {
                    ShowLoginDialog("登录失效，请重新登录");
                }
            }
        }, error -> ShowToast(mActivity, error.toString()), GetMap.getMap(mActivity)));
    }

    private void setRead(boolean read) {
        // When the stored flag already matches, nothing is written or posted, so subscribers see
        // only real changes.
        if (spConfig.isRead() != read) {
            spConfig.setRead(read);
            EventBus.getDefault().post(new IsReadEvent(read));
        }
    }
}
