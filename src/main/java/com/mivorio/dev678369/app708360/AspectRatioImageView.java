/*
 * Sizes an image view so it keeps its drawable's aspect ratio. The constructor reads adjust flags,
 * an optional ancestor id and width and height ratios from layout attributes. onMeasure first caps
 * the available space at a fraction of that ancestor, then derives one or both dimensions from the
 * drawable's intrinsic size and hands exact specs to ImageView's own measuring. With no drawable,
 * or no usable intrinsic size, the incoming specs pass through unchanged.
 */
package com.mivorio.dev678369.app708360;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
  private final boolean adjustHeight;

  private final boolean adjustWidth;

  private final double heightRatio;

  private final int parentId;

  private final double widthRatio;

  public AspectRatioImageView(Context context, AttributeSet attributeSet)
  {
    this(context, attributeSet, 0);
  }

  public AspectRatioImageView(Context context, AttributeSet attributeSet, int defStyleAttr)
  {
    super(context, attributeSet, defStyleAttr);
    TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.AspectRatioImageView, defStyleAttr, 0);
    // Bit 1 of aspectAdjust makes the height follow the width, and bit 2 does the reverse, so a
    // value of 3 sets both flags.
    this.adjustHeight = ((attributes.getInt(R.styleable.AspectRatioImageView_aspectAdjust, 0) & 0x1) == 1);

    this.adjustWidth = ((attributes.getInt(R.styleable.AspectRatioImageView_aspectAdjust, 0) & 0x2) == 2);

    // A value of -1 means no ancestor id was given, which turns off the ancestor limit in
    // onMeasure.
    this.parentId = attributes.getResourceId(R.styleable.AspectRatioImageView_aspectAncestor, -1);
    this.widthRatio = attributes.getFloat(R.styleable.AspectRatioImageView_aspectWidthRatio, 1.0F);
    this.heightRatio = attributes.getFloat(R.styleable.AspectRatioImageView_aspectHeightRatio, 1.0F);
    attributes.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int horizontalPadding = getPaddingLeft() + getPaddingRight();
    int verticalPadding = getPaddingTop() + getPaddingBottom();
    double maxWidth = View.MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
    double maxHeight = View.MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;
    // The ancestor limit applies only when an id is set and at least one ratio differs from 1.
    if ((this.parentId != -1) && ((this.widthRatio != 1.0D) || (this.heightRatio != 1.0D)))
    {
      // Limit the size to a fraction of the ancestor with the configured id.
      ViewParent viewParent = getParent();
      // Walks up the parent chain until it finds a view with the id; reaching a parent that is not
      // a View ends the search with no limit.
      while (viewParent instanceof View)
      {
        View parent = (View) viewParent;
        if (parent.getId() == this.parentId)
        {
          ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
          if (layoutParams != null)
          {
            double parentWidth;
            // A positive layout width is a fixed size; MATCH_PARENT and WRAP_CONTENT are negative,
            // so they fall back to the measured width, which is 0 before the ancestor is measured.
            if (layoutParams.width > 0)
              parentWidth = layoutParams.width * this.widthRatio - horizontalPadding;
            else
              parentWidth = parent.getMeasuredWidth() * this.widthRatio - horizontalPadding;
            double parentHeight;
            if (layoutParams.height > 0)
              parentHeight = layoutParams.height * this.heightRatio - verticalPadding;
            else
              parentHeight = parent.getMeasuredHeight() * this.heightRatio - verticalPadding;
            // The limit can only shrink the space; a result that is not positive, as from an
            // unmeasured ancestor, is ignored.
            if ((parentHeight > 0.0D) && (maxHeight > parentHeight))
              maxHeight = parentHeight;
            if ((parentWidth > 0.0D) && (maxWidth > parentWidth))
              maxWidth = parentWidth;
          }
          break;
        }
        viewParent = parent.getParent();
      }
    }
    Drawable drawable = getDrawable();
    if (drawable != null)
      if (this.adjustHeight && this.adjustWidth)
      {
        double intrinsicWidth = drawable.getIntrinsicWidth();
        double intrinsicHeight = drawable.getIntrinsicHeight();
        if ((intrinsicWidth > 0.0D) && (intrinsicHeight > 0.0D))
        {
          // Taking the smaller ratio makes the image fit both bounds: a 200x100 drawable with
          // 300x300 available gives scale min(1.5, 3) = 1.5, so 300x150 plus padding.
          double scale = Math.min(Math.abs(maxWidth / intrinsicWidth), Math.abs(maxHeight / intrinsicHeight));
          // Adding 0.5 before the int cast rounds to the nearest pixel.
          super.onMeasure(View.MeasureSpec.makeMeasureSpec((int)(intrinsicWidth * scale + 0.5D) + horizontalPadding, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int)(scale * intrinsicHeight + 0.5D) + verticalPadding, View.MeasureSpec.EXACTLY));
        }
        else
        {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
      }
      else if (this.adjustHeight)
      {
        double intrinsicWidth = drawable.getIntrinsicWidth();
        // The width is scaled by the drawable's height-to-width ratio: 300 wide with a 200x100
        // drawable gives a height of 150, plus vertical padding.
        if (intrinsicWidth > 0.0D)
          super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int)(maxWidth * drawable.getIntrinsicHeight() / intrinsicWidth + 0.5D) + verticalPadding, View.MeasureSpec.EXACTLY));
        else
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
      else if (this.adjustWidth)
      {
        double intrinsicHeight = drawable.getIntrinsicHeight();
        // Mirrors the height case; a zero intrinsic height falls back to the given specs.
        if (intrinsicHeight > 0.0D)
          super.onMeasure(View.MeasureSpec.makeMeasureSpec((int)(drawable.getIntrinsicWidth() * maxHeight / intrinsicHeight + 0.5D) + horizontalPadding, View.MeasureSpec.EXACTLY), heightMeasureSpec);
        else
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
      else
      {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
    else
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
