/*
 * Integer ids for the bindable variable names; DataBinderMapperImpl maps these same numbers back
 * to names.
 */
package com.bramelor.android.facepass;

public class BR {
  public static final int _all = 0;

  public static final int faceDetectViewModel = 1;

  public static final int logViewModel = 2;

  public static final int stateViewModel = 3;

  public static final int viewModel = 4;
}
