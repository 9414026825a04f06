// Data binding class for layout/activity_splash_screen, in the shape that the data binding
// compiler generates (this build has no such compiler).
package com.tordenix.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes no views: the splash binding carries only its root, and ActivitySplashScreenBindingImpl
 * is the concrete class.
 */
public abstract class ActivitySplashScreenBinding extends ViewDataBinding {
  protected ActivitySplashScreenBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    // The Impl passes 0 observed fields.
    super(_bindingComponent, _root, _localFieldCount);
  }
}
