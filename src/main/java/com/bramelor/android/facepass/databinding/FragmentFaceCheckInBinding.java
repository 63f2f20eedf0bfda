/*
 * Binds the face check-in screen's layout (fragment_face_check_in) to code. It holds a final
 * reference to each view and four view-model variables the layout reads: face detection, log,
 * state and check-in. The static inflate and bind methods create an instance, either by inflating
 * the layout or by attaching to a view already inflated from it; the overloads without a component
 * pass DataBindingUtil's default component. Callers then set the view models through the abstract
 * setters, which a concrete subclass implements, and read them back through the getters.
 */
package com.bramelor.android.facepass.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bramelor.android.facepass.R;
import com.otaliastudios.cameraview.CameraView;

import bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel;
import bramelor.android.facepass.ui.faceCheckIn.FaceDetectViewModel;
import bramelor.android.facepass.ui.faceCheckIn.StateViewModel;
import bramelor.android.facepass.ui.faceCheckIn.UATLogViewModel;

public abstract class FragmentFaceCheckInBinding extends ViewDataBinding {
  /**
   * Every view field below is final and is assigned once in the constructor, from the views found
   * in the inflated layout, so the references never change for the life of the binding.
   */
  @NonNull
  public final CameraView camera;

  @NonNull
  public final ConstraintLayout faceCheckInPunchTypeOptionPanelContent;

  @NonNull
  public final FrameLayout frameFaceCheckInCameraResult;

  @NonNull
  public final AppCompatImageView imgFaceCheckInCameraResult;

  @NonNull
  public final AppCompatImageView imgFaceCheckInCancel;

  @NonNull
  public final AppCompatImageView imgFaceCheckInFocusBorder;

  @NonNull
  public final AppCompatImageView imgFaceCheckInPrivacy;

  @NonNull
  public final AppCompatImageView imgFaceCheckInSetting;

  @NonNull
  public final MaterialRippleLayout rippleFaceCheckCheckIn;

  @NonNull
  public final MaterialRippleLayout rippleFaceCheckInCheckOut;

  @NonNull
  public final MaterialRippleLayout rippleFaceCheckInGoOut;

  @NonNull
  public final MaterialRippleLayout rippleFaceCheckInRestEnd;

  @NonNull
  public final MaterialRippleLayout rippleFaceCheckInRestStart;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView txtFaceCheckInActionMessage;

  @NonNull
  public final AppCompatTextView txtFaceCheckInCheckIn;

  @NonNull
  public final AppCompatTextView txtFaceCheckInCheckOut;

  @NonNull
  public final AppCompatTextView txtFaceCheckInDate;

  @NonNull
  public final AppCompatTextView txtFaceCheckInEmployeeName;

  @NonNull
  public final AppCompatTextView txtFaceCheckInFocusMessage;

  @NonNull
  public final AppCompatTextView txtFaceCheckInGoOut;

  @NonNull
  public final AppCompatTextView txtFaceCheckInLocation;

  @NonNull
  public final AppCompatTextView txtFaceCheckInRestEnd;

  @NonNull
  public final AppCompatTextView txtFaceCheckInRestStart;

  @NonNull
  public final AppCompatTextView txtFaceCheckInTime;

  @NonNull
  public final AppCompatTextView txtFaceCheckInVersion;

  /**
   * The four bindable variables start out null and change only through the concrete setters; each
   * getter returns its field as it is, so it gives null until the matching setter has run.
   */
  @Bindable
  protected FaceDetectViewModel mFaceDetectViewModel;

  @Bindable
  protected UATLogViewModel mLogViewModel;

  @Bindable
  protected StateViewModel mStateViewModel;

  @Bindable
  protected FaceCheckInViewModel mViewModel;

  /**
   * The parameter order must match the assignments below, one view per field. _localFieldCount
   * goes to ViewDataBinding as the number of observable fields it tracks.
   */
  protected FragmentFaceCheckInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CameraView camera,
      ConstraintLayout faceCheckInPunchTypeOptionPanelContent,
      FrameLayout frameFaceCheckInCameraResult,
      AppCompatImageView imgFaceCheckInCameraResult,
      AppCompatImageView imgFaceCheckInCancel,
      AppCompatImageView imgFaceCheckInFocusBorder,
      AppCompatImageView imgFaceCheckInPrivacy,
      AppCompatImageView imgFaceCheckInSetting,
      MaterialRippleLayout rippleFaceCheckCheckIn,
      MaterialRippleLayout rippleFaceCheckInCheckOut,
      MaterialRippleLayout rippleFaceCheckInGoOut,
      MaterialRippleLayout rippleFaceCheckInRestEnd,
      MaterialRippleLayout rippleFaceCheckInRestStart,
      ConstraintLayout rootView,
      AppCompatTextView txtFaceCheckInActionMessage,
      AppCompatTextView txtFaceCheckInCheckIn,
      AppCompatTextView txtFaceCheckInCheckOut,
      AppCompatTextView txtFaceCheckInDate,
      AppCompatTextView txtFaceCheckInEmployeeName,
      AppCompatTextView txtFaceCheckInFocusMessage,
      AppCompatTextView txtFaceCheckInGoOut,
      AppCompatTextView txtFaceCheckInLocation,
      AppCompatTextView txtFaceCheckInRestEnd,
      AppCompatTextView txtFaceCheckInRestStart,
      AppCompatTextView txtFaceCheckInTime,
      AppCompatTextView txtFaceCheckInVersion) {
    // Java requires the superclass constructor to run first; ViewDataBinding keeps the root view
    // and the binding component from here.
    super(_bindingComponent, _root, _localFieldCount);
    this.camera = camera;
    this.faceCheckInPunchTypeOptionPanelContent = faceCheckInPunchTypeOptionPanelContent;
    this.frameFaceCheckInCameraResult = frameFaceCheckInCameraResult;
    this.imgFaceCheckInCameraResult = imgFaceCheckInCameraResult;
    this.imgFaceCheckInCancel = imgFaceCheckInCancel;
    this.imgFaceCheckInFocusBorder = imgFaceCheckInFocusBorder;
    this.imgFaceCheckInPrivacy = imgFaceCheckInPrivacy;
    this.imgFaceCheckInSetting = imgFaceCheckInSetting;
    this.rippleFaceCheckCheckIn = rippleFaceCheckCheckIn;
    this.rippleFaceCheckInCheckOut = rippleFaceCheckInCheckOut;
    this.rippleFaceCheckInGoOut = rippleFaceCheckInGoOut;
    this.rippleFaceCheckInRestEnd = rippleFaceCheckInRestEnd;
    this.rippleFaceCheckInRestStart = rippleFaceCheckInRestStart;
    this.rootView = rootView;
    this.txtFaceCheckInActionMessage = txtFaceCheckInActionMessage;
    this.txtFaceCheckInCheckIn = txtFaceCheckInCheckIn;
    this.txtFaceCheckInCheckOut = txtFaceCheckInCheckOut;
    this.txtFaceCheckInDate = txtFaceCheckInDate;
    this.txtFaceCheckInEmployeeName = txtFaceCheckInEmployeeName;
    this.txtFaceCheckInFocusMessage = txtFaceCheckInFocusMessage;
    this.txtFaceCheckInGoOut = txtFaceCheckInGoOut;
    this.txtFaceCheckInLocation = txtFaceCheckInLocation;
    this.txtFaceCheckInRestEnd = txtFaceCheckInRestEnd;
    this.txtFaceCheckInRestStart = txtFaceCheckInRestStart;
    this.txtFaceCheckInTime = txtFaceCheckInTime;
    this.txtFaceCheckInVersion = txtFaceCheckInVersion;
  }

  /**
   * Only the declaration is here, so the update of mFaceDetectViewModel and of the views happens
   * in the implementing class.
   */
  public abstract void setFaceDetectViewModel(@Nullable FaceDetectViewModel faceDetectViewModel);

  @Nullable
  public FaceDetectViewModel getFaceDetectViewModel() {
    return mFaceDetectViewModel;
  }

  /**
   * Same contract as the face-detection setter, for mLogViewModel.
   */
  public abstract void setLogViewModel(@Nullable UATLogViewModel logViewModel);

  @Nullable
  public UATLogViewModel getLogViewModel() {
    return mLogViewModel;
  }

  /**
   * Same contract, for mStateViewModel.
   */
  public abstract void setStateViewModel(@Nullable StateViewModel stateViewModel);

  @Nullable
  public StateViewModel getStateViewModel() {
    return mStateViewModel;
  }

  /**
   * Same contract, for mViewModel, the check-in view model.
   */
  public abstract void setViewModel(@Nullable FaceCheckInViewModel viewModel);

  @Nullable
  public FaceCheckInViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Delegates to the four-argument overload with the default component. When attachToRoot is true,
   * the inflated layout is added to root.
   */
  @NonNull
  public static FragmentFaceCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFaceCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_face_check_in under root and returns the binding
    // created for it, typed by the explicit type argument.
    return ViewDataBinding.<FragmentFaceCheckInBinding>inflateInternal(inflater, R.layout.fragment_face_check_in, root, attachToRoot, component);
  }

  /**
   * For inflating without a parent, for example when the caller adds the view itself later.
   */
  @NonNull
  public static FragmentFaceCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFaceCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false for attachToRoot mean the layout parameters of the top view are not
    // resolved against any parent.
    return ViewDataBinding.<FragmentFaceCheckInBinding>inflateInternal(inflater, R.layout.fragment_face_check_in, null, false, component);
  }

  /**
   * Attaches a binding to a view that was already inflated from fragment_face_check_in, using the
   * default component.
   */
  public static FragmentFaceCheckInBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFaceCheckInBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass bind works on the layout id and returns a ViewDataBinding, so the result is
    // cast to this type.
    return (FragmentFaceCheckInBinding)bind(component, view, R.layout.fragment_face_check_in);
  }
}
