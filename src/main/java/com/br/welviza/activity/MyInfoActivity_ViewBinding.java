/*
 * Binds the views of an inflated MyInfoActivity layout to the activity's fields and connects the
 * back control to the activity's click handler, then undoes both on unbind. The constructor finds
 * each required view in `source` by id and casts it to the field's type. The description string
 * passed with each lookup names the field or method the view is for. `unbind` clears every field
 * and the listener, and can run only once per binding.
 */
package com.br.welviza.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.br.welviza.R;

public class MyInfoActivity_ViewBinding<T extends MyInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the back control only so that `unbind` can detach its listener, because the activity has
   * no field for it.
   */
  private View toolbarBackView;

  @UiThread
  public MyInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Lookups run in this order, so the first missing or wrongly typed view stops binding at that
    // point.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarLeft = Utils.findRequiredViewAsType(source, R.id.toolbar_left, "field 'toolbarLeft'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.myinfoZh = Utils.findRequiredViewAsType(source, R.id.myinfo_zh, "field 'myinfoZh'", TextView.class);
    target.myinfoName = Utils.findRequiredViewAsType(source, R.id.myinfo_name, "field 'myinfoName'", TextView.class);
    target.myinfoNum = Utils.findRequiredViewAsType(source, R.id.myinfo_num, "field 'myinfoNum'", TextView.class);
    target.myinfoCard = Utils.findRequiredViewAsType(source, R.id.myinfo_card, "field 'myinfoCard'", TextView.class);
    target.myinfoBankname = Utils.findRequiredViewAsType(source, R.id.myinfo_bankname, "field 'myinfoBankname'", TextView.class);
    target.myinfoAddress = Utils.findRequiredViewAsType(source, R.id.myinfo_address, "field 'myinfoAddress'", TextView.class);
    target.myinfoBankaddress = Utils.findRequiredViewAsType(source, R.id.myinfo_bankaddress, "field 'myinfoBankaddress'", TextView.class);
    // Bound as a plain View without a type cast, so any view type with this id is accepted.
    target.toolbarXian = Utils.findRequiredView(source, R.id.toolbar_xian, "field 'toolbarXian'");
    target.myinfoAddressKj = Utils.findRequiredViewAsType(source, R.id.myinfo_address_kj, "field 'myinfoAddressKj'", LinearLayout.class);
    target.myinfoBankaddressKj = Utils.findRequiredViewAsType(source, R.id.myinfo_bankaddress_kj, "field 'myinfoBankaddressKj'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
    toolbarBackView = view;
    // The debouncing listener filters rapid repeat taps, so a double tap on back does not call
    // `onViewClicked` twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second `unbind` call fails here because `target` was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing `target` before the fields are nulled is what makes the guard above reject any
    // later call.
    this.target = null;

    target.toolbarTitle = null;
    target.toolbarLeft = null;
    target.toolbar = null;
    target.myinfoZh = null;
    target.myinfoName = null;
    target.myinfoNum = null;
    target.myinfoCard = null;
    target.myinfoBankname = null;
    target.myinfoAddress = null;
    target.myinfoBankaddress = null;
    target.toolbarXian = null;
    target.myinfoAddressKj = null;
    target.myinfoBankaddressKj = null;

    // Removing the listener drops the anonymous class's reference to the activity held through the
    // captured `target`.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
