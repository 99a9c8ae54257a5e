/*
 * Draws a vertical picker over a WheelAdapter and turns vertical drags into item steps.
 * setCurrentItem is the one place that normalises the index: it wraps it when cyclic and clamps it
 * otherwise. setAdapter and setCyclic call it again so the stored index fits the new settings.
 * onDraw reads adapter, currentItem, visibleItems and label to paint the rows, and onTouchEvent
 * feeds drag distance back through setCurrentItem. Every size is derived from the item text size
 * set in init.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical picker: draws the visible items around the current one (centre highlighted, label after
 * it); a vertical drag moves the current item by dragged distance / item height.
 */
public class WheelView extends View {
	/**
	 * When null, the item count is treated as 0, so nothing is drawn and setCurrentItem stores the
	 * index as given.
	 */
	private WheelAdapter adapter;
	/**
	 * onDraw and onMeasure both use this, but onDraw draws offsets -visibleItems/2 to
	 * +visibleItems/2, so an even count draws one extra row: 4 gives offsets -2..2, which is 5
	 * rows.
	 */
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	private String label;
	private Paint itemPaint, centrePaint, labelPaint, barPaint;
	/**
	 * Y of the drag anchor; it moves only by whole item heights, so the leftover fraction of a
	 * drag carries into the next move event.
	 */
	private float lastY;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 18 scaled pixels turned into device pixels with scaledDensity, so the text follows the
		// user's font scale.
		float size = 18 * getResources().getDisplayMetrics().scaledDensity;
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(size);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		// Copying itemPaint keeps the centre row's size and centre alignment equal to the other
		// rows; only colour and boldness differ.
		centrePaint = new Paint(itemPaint);
		centrePaint.setColor(Color.BLACK);
		centrePaint.setFakeBoldText(true);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(size * 0.7f);
		labelPaint.setColor(Color.BLACK);
		barPaint = new Paint();
		barPaint.setColor(0x3033B5E5);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Re-normalises the current index against the new adapter's count.
		setCurrentItem(currentItem);
		requestLayout();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		setCurrentItem(currentItem);
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCurrentItem(int index) {
		int n = adapter == null ? 0 : adapter.getItemsCount();
		if (n > 0) {
			// Cyclic wraps in both directions: with n = 10, index -3 gives ((-3 % 10) + 10) % 10 =
			// 7. Otherwise -3 clamps to 0 and 12 clamps to 9.
			index = cyclic ? ((index % n) + n) % n : Math.max(0, Math.min(n - 1, index));
		}
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int itemHeight() {
		// Row height is twice the text size: a 36 px text size gives 72 px rows, and that is also
		// the drag distance for one step.
		return (int) (itemPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Preferred width is four text sizes and preferred height is one row per visible item;
		// resolveSize lets the parent's spec override both.
		int w = resolveSize((int) (itemPaint.getTextSize() * 4), widthMeasureSpec);
		setMeasuredDimension(w, resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = adapter == null ? 0 : adapter.getItemsCount();
		if (n == 0) {
			return;
		}
		int h = itemHeight();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		canvas.drawRect(0, cy - h / 2f, getWidth(), cy + h / 2f, barPaint);
		// The midpoint of ascent and descent relative to the baseline; subtracting it from a row's
		// centre puts the text's vertical middle on that centre.
		float base = (itemPaint.descent() + itemPaint.ascent()) / 2;
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			int index = currentItem + i;
			if (cyclic) {
				// Uses the same wrap as setCurrentItem, so rows past either end show items from
				// the other end.
				index = ((index % n) + n) % n;
			} else if (index < 0 || index >= n) {
				// Without cyclic mode, rows before the first or after the last item are left
				// blank.
				continue;
			}
			String text = adapter.getItem(index);
			if (text != null) {
				canvas.drawText(text, cx, cy + i * h - base, i == 0 ? centrePaint : itemPaint);
			}
		}
		String centre = adapter.getItem(currentItem);
		if (label != null && centre != null) {
			// Text is centre-aligned at cx, so half the centre text's width plus 4 px places the
			// label just right of it.
			canvas.drawText(label, cx + centrePaint.measureText(centre) / 2 + 4, cy - base, labelPaint);
		}
	}

	/**
	 * Returns true for every event, so the view keeps getting the move events of a gesture it
	 * accepted.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The cast truncates toward zero: with 72 px rows, a 150 px drag down gives 2 steps
			// and moves the current item back by 2. lastY then advances 144 px, so 6 px carry
			// over.
			int steps = (int) ((event.getY() - lastY) / itemHeight());
			if (steps != 0) {
				setCurrentItem(currentItem - steps);
				lastY += steps * itemHeight();
			}
			break;
		}
		return true;
	}
}
