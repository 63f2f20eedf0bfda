/*
 * Connects the app's four data-bound layouts to their binding classes. getDataBinder turns a
 * layout id into a local constant, checks the root view's tag and builds the matching binding.
 * getLayoutId goes the other way, from tag to layout id. convertBrIdToString turns a BR number
 * into its variable name. collectDependencies adds the base adapters mapper.
 */
package com.bramelor.android.facepass;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramelor.android.facepass.databinding.ActivityMainBindingImpl;
import com.bramelor.android.facepass.databinding.FragmentExtendPunchCardBindingImpl;
import com.bramelor.android.facepass.databinding.FragmentFaceCheckInBindingImpl;
import com.bramelor.android.facepass.databinding.FragmentLoginBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_FRAGMENTEXTENDPUNCHCARD = 2;

  private static final int LAYOUT_FRAGMENTFACECHECKIN = 3;

  private static final int LAYOUT_FRAGMENTLOGIN = 4;

  /**
   * Keys are R.layout ids and values are the local constants 1 to 4; the capacity of 4 matches the
   * four entries added below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_extend_punch_card, LAYOUT_FRAGMENTEXTENDPUNCHCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_face_check_in, LAYOUT_FRAGMENTFACECHECKIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, and no local constant is 0. So 0 means this
    // mapper does not handle the layout, and the method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is what proves which layout the view was inflated from, so an untagged root cannot
      // be matched and throws instead.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // The tag must match exactly, including the _0 suffix; any other tag on a view of this
          // layout throws IllegalArgumentException.
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXTENDPUNCHCARD: {
          if ("layout/fragment_extend_punch_card_0".equals(tag)) {
            return new FragmentExtendPunchCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_extend_punch_card is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFACECHECKIN: {
          if ("layout/fragment_face_check_in_0".equals(tag)) {
            return new FragmentFaceCheckInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_face_check_in is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGIN: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for a layout id absent from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of these layouts is handled as several root views, so this overload always returns
    // null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 is the not-found answer for a null tag and for an unknown one alike.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 4.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The class is fully qualified because it shares this class's simple name.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder, so the table is built only when convertBrIdToString first touches it; its
   * numbers must match the constants in BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "faceDetectViewModel");
      sKeys.put(2, "logViewModel");
      sKeys.put(3, "stateViewModel");
      sKeys.put(4, "viewModel");
    }
  }

  /**
   * Tag-to-layout entries. Each tag must be exactly the one its case in getDataBinder checks, or a
   * view found by tag would then fail that check.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_main_0", com.bramelor.android.facepass.R.layout.activity_main);
      sKeys.put("layout/fragment_extend_punch_card_0", com.bramelor.android.facepass.R.layout.fragment_extend_punch_card);
      sKeys.put("layout/fragment_face_check_in_0", com.bramelor.android.facepass.R.layout.fragment_face_check_in);
      sKeys.put("layout/fragment_login_0", com.bramelor.android.facepass.R.layout.fragment_login);
    }
  }
}
