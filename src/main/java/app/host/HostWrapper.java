package app.host;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import androidx.core.util.Preconditions;

/**
 * Wrapper around an Activity host, which may also be a FragmentActivity.
 **/


public class HostWrapper {
  /** Hosting target. Always an Activity. */
  private final Object host;

  /**
   * A null host is rejected here, and the field is final, so the getters never see null.
   */
  public HostWrapper(Activity host) {
    Preconditions.checkNotNull(host, "Activity must not be null");
    this.host = host;
  }

  /** Gets the host as an {@link Activity}. */
  public final Activity getActivity() {
    return (Activity) host;
  }

  /** Gets the host as a {@link FragmentActivity}. */
  public final FragmentActivity getFragment() {
    // The cast throws ClassCastException unless isFragment() is true, so check that first.
    return (FragmentActivity) host;
  }

  /** True if the host is a FragmentActivity. */
  public final boolean isFragment() {
    return host instanceof FragmentActivity;
  }

  /** True if this represents a Activity instance. */
  public final boolean isActivity() {
    // Always true, because the constructor only accepts an Activity.
    return host instanceof Activity;
  }

}
