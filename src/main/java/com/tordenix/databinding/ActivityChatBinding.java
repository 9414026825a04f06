// Data binding class for layout/activity_chat, in the shape that the data binding compiler
// generates (this build has no such compiler).
package com.tordenix.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Holds final references to activity_chat's six views that have ids, so ChatActivity reads them
 * without findViewById. ActivityChatBindingImpl resolves these views and passes them to the
 * constructor.
 */
public abstract class ActivityChatBinding extends ViewDataBinding {
  @NonNull
  public final ImageView attachButton;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final TextView orderIdText;

  @NonNull
  public final ShimmerFrameLayout progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView sendButton;

  /**
   * Only stores what it is given. Each view must already be resolved from the layout, and the
   * NonNull marks promise callers non-null fields.
   */
  protected ActivityChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView attachButton, EditText messageInput, TextView orderIdText,
      ShimmerFrameLayout progressBar, RecyclerView recyclerView, ImageView sendButton) {
    // _localFieldCount is the number of observable fields the binding watches, and the Impl passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.attachButton = attachButton;
    this.messageInput = messageInput;
    this.orderIdText = orderIdText;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.sendButton = sendButton;
  }
}
