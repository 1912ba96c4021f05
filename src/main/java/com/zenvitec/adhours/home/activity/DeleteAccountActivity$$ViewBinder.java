/*
 * Binds the reason radio group and the free-text field of DeleteAccountActivity and wires two
 * handlers. Checking or unchecking delete_reason_etc calls enableReasonEtc with the new state.
 * Clicking delete_account calls DeleteAccount through a debouncing listener. unbind nulls only the
 * two fields; the listeners stay set on their views.
 */
package com.zenvitec.adhours.home.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvitec.adhours.R;

public class DeleteAccountActivity$$ViewBinder<T extends com.zenvitec.adhours.home.activity.DeleteAccountActivity>
  extends BaseActivity$$ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    super.bind(finder, target, source);
    target.rgReason = ((RadioGroup)finder.castView((View)finder.findRequiredView(source, R.id.delete_group_reason, "field 'rgReason'"), R.id.delete_group_reason, "field 'rgReason'"));
    target.etReasonEtcDesc = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.delete_reason_etc_desc, "field 'etReasonEtcDesc'"), R.id.delete_reason_etc_desc, "field 'etReasonEtcDesc'"));
    ((CompoundButton)(View)finder.findRequiredView(source, R.id.delete_reason_etc, "method 'enableReasonEtc'")).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        target.enableReasonEtc(isChecked);
      }
    });
    ((View)finder.findRequiredView(source, R.id.delete_account, "method 'DeleteAccount'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.DeleteAccount();
      }
    });
  }
  
  @Override
  public void unbind(T target)
  {
    super.unbind(target);
    target.rgReason = null;
    target.etReasonEtcDesc = null;
  }
}
