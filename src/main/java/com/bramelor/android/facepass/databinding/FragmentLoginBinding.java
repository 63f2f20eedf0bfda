/*
 * Declares the binding for the login layout, which exposes one WebView, plus static inflate and
 * bind factories that delegate to ViewDataBinding and DataBindingUtil; the overloads without a
 * component argument pass the default component.
 */
package com.bramelor.android.facepass.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bramelor.android.facepass.R;

public abstract class FragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final WebView webLoginHost;

  /**
   * localFieldCount goes straight to ViewDataBinding; the WebView reference stays fixed for the
   * binding's life.
   */
  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView webLoginHost) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webLoginHost = webLoginHost;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
  }

  public static FragmentLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an existing view using fragment_login's layout id and casts the
    // result to this type.
    return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
  }
}
