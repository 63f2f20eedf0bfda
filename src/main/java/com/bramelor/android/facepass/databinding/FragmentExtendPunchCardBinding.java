/*
 * Public type of the fragment_extend_punch_card binding. It exposes the note text view and the
 * ExtendPunchCardViewModel variable, and provides inflate and bind entry points. Every inflate
 * ends in inflateInternal with this layout, and bind goes through the mapper by layout id.
 * Overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.bramelor.android.facepass.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bramelor.android.facepass.R;

import bramelor.android.facepass.ui.faceCheckIn.extendPunchCard.ExtendPunchCardViewModel;

public abstract class FragmentExtendPunchCardBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView txtExtendPunchCardNote;

  /**
   * Written by the subclass's setViewModel; it stays null until a view model is set, and
   * getViewModel returns it unchanged.
   */
  @Bindable
  protected ExtendPunchCardViewModel mViewModel;

  protected FragmentExtendPunchCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView txtExtendPunchCardNote) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtExtendPunchCardNote = txtExtendPunchCardNote;
  }

  /**
   * The subclass stores the view model, marks it dirty and requests a rebind.
   */
  public abstract void setViewModel(@Nullable ExtendPunchCardViewModel viewModel);

  @Nullable
  public ExtendPunchCardViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentExtendPunchCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing root lets LayoutInflater take the layout params from it, even when attachToRoot is
    // false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExtendPunchCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentExtendPunchCardBinding>inflateInternal(inflater, R.layout.fragment_extend_punch_card, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExtendPunchCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExtendPunchCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<FragmentExtendPunchCardBinding>inflateInternal(inflater, R.layout.fragment_extend_punch_card, null, false, component);
  }

  public static FragmentExtendPunchCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExtendPunchCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper builds a FragmentExtendPunchCardBindingImpl for this
    // layout, or throws when the view's tag is wrong.
    return (FragmentExtendPunchCardBinding)bind(component, view, R.layout.fragment_extend_punch_card);
  }
}
