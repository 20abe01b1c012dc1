package com.mivorio.dev678369.app708360;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * RecyclerView Grid LayoutManager that changes the number of columns based upon the screen width.
 */
public class ColumnGridLayoutManager extends GridLayoutManager
{

  protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
  protected int spanCount;

  /**
   * GridLayoutManager's constructor calls the setSpanCount override, which fills the spanCount
   * field.
   */
  public ColumnGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  /**
   * Takes the <code>desiredColumnCount</code> and calculates a count of columns that can fit into
   * the <code>LayoutManager</code>'s window that is closest to that width.
   *
   * @param desiredColumnCount The <code>int</code> desired column count.
   * @return The <code>int</code> column count that will best fit the current window size.
   */
  protected final int calculateSpanCount(int desiredColumnCount)
  {
    // The reference is cleared on detach, so a detached manager returns desiredColumnCount
    // unchanged.
    RecyclerView recyclerView = recyclerRef.get();
    if (recyclerView != null)
    {
      // Not laid out yet: recompute once a layout pass sets the width. Each such call adds another
      // listener.
      if (recyclerView.getWidth() == 0)
      {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
      }
      else
      {
        Context context = recyclerView.getContext();
        boolean isTablet = ScreenUtils.isTablet(context);
        if (isTablet)
        {
          int width = recyclerView.getWidth();
          // desiredColumnCount must be positive, since 0 divides by zero.
          int columnWidth = ScreenUtils.getScreenWidth(context) / desiredColumnCount;
          int bestColumns = desiredColumnCount;
          int bestColumnDelta = Integer.MAX_VALUE;
          // Need to set previous to the max so that it is always greater than the first delta.
          int previousDelta = Integer.MAX_VALUE;
          // Tries desired through desired+8 columns and never returns fewer than desired. Example:
          // screen 1200, desired 3 gives a target of 400. Width 1000 gives 333 (delta 67), then
          // 250 (delta 150), so the loop stops and returns 3.
          for (int deltaColumns = 0; deltaColumns < 9; deltaColumns++)
          {
            int columnCount = desiredColumnCount + deltaColumns;
            int columnSize = width / columnCount;
            int delta = Math.abs(columnSize - columnWidth);
            if (delta < bestColumnDelta)
            {
              bestColumns = columnCount;
              bestColumnDelta = delta;
            }
            else if (delta > previousDelta)
            {
              break;
            }
            previousDelta = delta;
          }
          return bestColumns;
        }
      }
    }
    return desiredColumnCount;
  }

  @Override
  public void onAttachedToWindow(RecyclerView view)
  {
    super.onAttachedToWindow(view);
    recyclerRef = new WeakReference<>(view);
    // do this after the view is attached
    setSpanCount(calculateSpanCount(spanCount));
  }

  @Override
  public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
  {
    super.onDetachedFromWindow(view, recycler);
    recyclerRef = new WeakReference<>(null);
  }

  @Override
  public void setSpanCount(int spanCount)
  {
    super.setSpanCount(spanCount);
    this.spanCount = spanCount;
  }

  /**
   * Recalculates the span count once the RecyclerView has been laid out and has a width.
   */
  protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener
  {

    private RecyclerView recyclerView;

    public SpanCountUpdater(RecyclerView recyclerView)
    {
      this.recyclerView = recyclerView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout()
    {
      // Removes itself first so the recalculation runs only once per registration. Before API 16
      // only the deprecated method name exists.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
      {
        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
      else
      {
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
      ((GridLayoutManager) recyclerView.getLayoutManager())
          .setSpanCount(calculateSpanCount(spanCount));
    }
  }
}
