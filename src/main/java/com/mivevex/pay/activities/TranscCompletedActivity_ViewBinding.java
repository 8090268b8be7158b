/*
 * Wires a TranscCompletedActivity's views and click handlers from a root view, and later tears
 * them down again. The constructor looks up each required view by id in source, assigns it to the
 * activity's fields, and attaches debounced listeners that forward taps on the back and OK buttons
 * to backBtnClicked and okBtnClicked. The two clickable views are also kept here so unbind can
 * detach their listeners. unbind may run only once after construction.
 */
package com.mivevex.pay.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import production.momo.customer.R;

public class TranscCompletedActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null means the bindings were already cleared.
   */
  private TranscCompletedActivity target;

  /**
   * Kept separately so unbind can still reach the view after the activity's backBtn field is
   * nulled.
   */
  private View backBtnView;

  private View okBtnView;

  public TranscCompletedActivity_ViewBinding(TranscCompletedActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.toolbarTitleTxt = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitleTxt'", TextView.class);
    // The quoted description names the field and method in the error raised if source has no view
    // with this id.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'backBtnClicked'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    backBtnView = view;
    // The debouncing listener keeps rapid repeated taps from calling backBtnClicked several times.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backBtnClicked();
      }
    });
    target.textViewPaid = Utils.findRequiredViewAsType(source, R.id.paid_txt, "field 'textViewPaid'", TextView.class);
    target.msgTxt = Utils.findRequiredViewAsType(source, R.id.message_txt, "field 'msgTxt'", TextView.class);
    target.textViewMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'textViewMessage'", TextView.class);
    target.contactNameTxt = Utils.findRequiredViewAsType(source, R.id.contact_name_txt, "field 'contactNameTxt'", TextView.class);
    target.mobileTxt = Utils.findRequiredViewAsType(source, R.id.mobile_txt, "field 'mobileTxt'", TextView.class);
    target.contactImg = Utils.findRequiredViewAsType(source, R.id.contact_image, "field 'contactImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'buttonOk' and method 'okBtnClicked'");
    target.buttonOk = Utils.castView(view, R.id.ok_btn, "field 'buttonOk'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.okBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TranscCompletedActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.toolbarTitleTxt = null;
    target.backBtn = null;
    target.textViewPaid = null;
    target.msgTxt = null;
    target.textViewMessage = null;
    target.contactNameTxt = null;
    target.mobileTxt = null;
    target.contactImg = null;
    target.buttonOk = null;

    // Removing the listeners drops the anonymous classes' hold on target, so the views no longer
    // keep the activity reachable.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
