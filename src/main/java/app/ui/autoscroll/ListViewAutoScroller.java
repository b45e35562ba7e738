package app.ui.autoscroll;

import android.widget.ListView;

/**
 * Auto-scroller for a {@link ListView}.
 */
public final class ListViewAutoScroller extends ListAutoScroller
{
  public final ListView listView;

  /**
   * Constructs a new {@link ListViewAutoScroller}.
   *
   * @param listView the list view that is scrolled when touch events are
   *        received.
   */
  public ListViewAutoScroller(final ListView listView)
  {
    // ListAutoScroller casts itself to this class to reach listView, so scrolling requires this
    // subclass.
    super(listView);
    this.listView = listView;
  }
}
