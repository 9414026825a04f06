// Binding of layout/activity_chat, in the shape that the data binding compiler generates (this
// build has no such compiler). The layout has no variables, so it binds views only.
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.tordenix.R;
import com.tordenix.databinding.ActivityChatBinding;

public class ActivityChatBindingImpl extends ActivityChatBinding {

  /**
   * Maps each view id in activity_chat to its slot in the bindings array. Slot 0 is kept for the
   * root.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.orderIdText, 1);
    sViewsWithIds.put(R.id.progressBar, 2);
    sViewsWithIds.put(R.id.recyclerView, 3);
    sViewsWithIds.put(R.id.attachButton, 4);
    sViewsWithIds.put(R.id.messageInput, 5);
    sViewsWithIds.put(R.id.sendButton, 6);
  }

  public ActivityChatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root and fills a 7-slot array: slot 0 holds the root, and slots 1 to 6
    // hold the views listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private ActivityChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts pick views by slot: for example, bindings[4] is attachButton and bindings[1] is
    // orderIdText. The slot numbers must match sViewsWithIds, or a ClassCastException or a wrong
    // view follows.
    super(bindingComponent, root, 0, (ImageView) bindings[4], (EditText) bindings[5],
        (TextView) bindings[1], (ShimmerFrameLayout) bindings[2], (RecyclerView) bindings[3],
        (ImageView) bindings[6]);
    ((View) bindings[0]).setTag(null);
    // setRootTag marks the root with this binding, so DataBindingUtil can find the binding again
    // from the view.
    setRootTag(root);
  }

  /**
   * The layout has no variables, so these overrides do nothing, accept no variable and report
   * nothing pending.
   */
  @Override
  public void invalidateAll() {
  }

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
