/*
 * Maps layout resource ids to binding classes for the data binding runtime. The static layoutIds
 * table turns each of the two layout ids into a local code. getDataBinder checks the root view's
 * tag against the expected "layout/<name>_0" string before building the matching binding, and
 * getLayoutId does the reverse lookup from tag to layout id. collectDependencies adds the
 * base-adapters mapper so that its bindings are searched too.
 */
package com.tordenix;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import databinding.ActivityChatBindingImpl;
import databinding.ActivitySplashScreenBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYCHAT = 1;

  private static final int LAYOUT_ACTIVITYSPLASHSCREEN = 2;

  /**
   * SparseIntArray.get returns 0 for a key that was never put, so the local codes start at 1 and 0
   * can mean an unknown layout.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(2);

  static {
    layoutIds.put(R.layout.activity_chat, LAYOUT_ACTIVITYCHAT);
    layoutIds.put(R.layout.activity_splash_screen, LAYOUT_ACTIVITYSPLASHSCREEN);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A registered layout whose root view has no tag is an error, not a miss; an unregistered
      // layout skips this check and returns null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHAT: {
          // A tag for the wrong layout, such as the splash tag on an activity_chat view, throws
          // instead of falling back to null.
          if ("layout/activity_chat_0".equals(tag)) {
            return new ActivityChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASHSCREEN: {
          if ("layout/activity_splash_screen_0".equals(tag)) {
            return new ActivitySplashScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash_screen is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null. For a registered layout only the first view's tag is
    // checked, and every path ends in null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/activity_chat_0".equals(tag)) {
      return R.layout.activity_chat;
    }
    if ("layout/activity_splash_screen_0".equals(tag)) {
      return R.layout.activity_splash_screen;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // BR holds only _all, as no layout here declares variables.
    return localId == 0 ? "_all" : null;
  }
}
