// Binding of layout/activity_splash_screen, in the shape that the data binding compiler generates
// (this build has no such compiler). The layout has no variables, so it binds its root only.
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.tordenix.databinding.ActivitySplashScreenBinding;

public class ActivitySplashScreenBindingImpl extends ActivitySplashScreenBinding {

  public ActivitySplashScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 0 observable fields, because nothing in the layout is observed.
    super(bindingComponent, root, 0);
    // Clears the root's layout tag, which data binding uses to recognise the layout, before
    // setRootTag stores this binding on the root.
    root.setTag(null);
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

  /**
   * Nothing is ever pending, so executePendingBindings has no work to do.
   */
  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
