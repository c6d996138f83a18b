/*
 * Connects RegisterActivity's annotated fields to the views under a given root and routes five
 * clickable views to its onViewClicked. The constructor looks up and casts each id in turn. It
 * keeps the clickable views so unbind() can later detach their listeners, clear every field and
 * mark the binding spent. unbind() may run once only, because the second call finds target already
 * cleared.
 */
package com.br.welviza.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.br.welviza.R;

/**
 * T may be RegisterActivity or a subclass, and it is bound through the same fields.
 */
public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  /**
   * These are kept only so unbind() can remove the click listeners; viewToolbarBack has no
   * matching field on the activity.
   */
  private View viewRegisterGetcode;
  private View viewProtocalImgSelect;
  private View viewTextProtocal;
  private View viewRegisterOk;
  private View viewToolbarBack;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field if the id is missing from source
    // or the view has another type.
    target.layoutPasswordAgain = Utils.findRequiredViewAsType(source, R.id.layout_password_again, "field 'layoutPasswordAgain'", LinearLayout.class);
    target.linearShareTel = Utils.findRequiredViewAsType(source, R.id.linear_share_tel, "field 'linearShareTel'", LinearLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarLeft = Utils.findRequiredViewAsType(source, R.id.toolbar_left, "field 'toolbarLeft'", ImageView.class);
    target.toolbarBg = Utils.findRequiredViewAsType(source, R.id.toolbar_bg, "field 'toolbarBg'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.registerPhone = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'registerPhone'", EditText.class);
    target.registerYzm = Utils.findRequiredViewAsType(source, R.id.register_yzm, "field 'registerYzm'", EditText.class);
    // Each clickable view is found once, cast into its field, remembered, and given a debouncing
    // listener that drops quick repeat clicks before forwarding the view to onViewClicked, whose
    // id picks the switch branch.
    view = Utils.findRequiredView(source, R.id.register_getcode, "field 'registerGetcode' and method 'onViewClicked'");
    target.registerGetcode = Utils.castView(view, R.id.register_getcode, "field 'registerGetcode'", TextView.class);
    viewRegisterGetcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.registerPwd = Utils.findRequiredViewAsType(source, R.id.register_pwd, "field 'registerPwd'", EditText.class);
    target.registerPwd1 = Utils.findRequiredViewAsType(source, R.id.register_pwd1, "field 'registerPwd1'", EditText.class);
    target.registerShareName = Utils.findRequiredViewAsType(source, R.id.register_share_name, "field 'registerShareName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.protocal_img_select, "field 'protocalImgSelect' and method 'onViewClicked'");
    target.protocalImgSelect = Utils.castView(view, R.id.protocal_img_select, "field 'protocalImgSelect'", ImageView.class);
    viewProtocalImgSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_protocal, "field 'textProtocal' and method 'onViewClicked'");
    target.textProtocal = Utils.castView(view, R.id.text_protocal, "field 'textProtocal'", TextView.class);
    viewTextProtocal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_ok, "field 'registerOk' and method 'onViewClicked'");
    target.registerOk = Utils.castView(view, R.id.register_ok, "field 'registerOk'", Button.class);
    viewRegisterOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.protocal_select = Utils.findRequiredViewAsType(source, R.id.protocal_select, "field 'protocal_select'", LinearLayout.class);
    // toolbar_back is wired only to the method, so no field is set for it.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind() has already run, so a second call is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutPasswordAgain = null;
    target.linearShareTel = null;
    target.toolbarTitle = null;
    target.toolbarLeft = null;
    target.toolbarBg = null;
    target.toolbar = null;
    target.registerPhone = null;
    target.registerYzm = null;
    target.registerGetcode = null;
    target.registerPwd = null;
    target.registerPwd1 = null;
    target.registerShareName = null;
    target.protocalImgSelect = null;
    target.textProtocal = null;
    target.registerOk = null;
    target.protocal_select = null;

    // Removing the listeners stops these views from calling back into the activity after
    // unbinding.
    viewRegisterGetcode.setOnClickListener(null);
    viewRegisterGetcode = null;
    viewProtocalImgSelect.setOnClickListener(null);
    viewProtocalImgSelect = null;
    viewTextProtocal.setOnClickListener(null);
    viewTextProtocal = null;
    viewRegisterOk.setOnClickListener(null);
    viewRegisterOk = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;

    // Clearing target last is what makes the guard above trip on a repeat call.
    this.target = null;
  }
}
