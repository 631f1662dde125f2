/*
 * Draws the LETTERS array as a vertical column, each letter in an equal slot of the padded height,
 * with the selected one in red bold. dispatchTouchEvent maps the finger's y to a slot index,
 * clamped to the first or last letter, and consumes every event. On down it tints the background.
 * Only when the index changes does it update choose, notify the listener, fill and show the helper
 * TextView and redraw. Up or cancel clears the selection, the tint and the helper view.
 */
package com.brilatra.app.chatmaster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brilatra.app.chatmaster.R;

/**
 * The A–Z (and #) index bar beside the contact list. Touching or sliding over it reports the
 * letter under the finger to the listener and shows it in the TextView given with setTextView;
 * lifting the finger hides that TextView again.
 */
public class SideBar extends View {

    /** In the order PinyinComparator sorts the groups: "#" comes last. */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView textView;
    /** Index of the letter under the finger, -1 when not touched. */
    private int choose = -1;
    private final Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The view that shows the touched letter; it is hidden until a letter is touched.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
        if (textView != null) {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each of the 27 letters gets an equal share of the content height; 540 px gives 20 px
        // slots.
        float singleHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / LETTERS.length;
        // letters fill the slot but never get wider than the bar
        paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres each letter vertically in its slot. The ascent is negative, so (slot - ascent -
        // descent) / 2 puts the middle of the glyph box at the slot's middle.
        float baselineOffset = (singleHeight - fm.ascent - fm.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            if (i == choose) {
                paint.setColor(getResources().getColor(R.color.cm_red));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                paint.setColor(getResources().getColor(R.color.cm_text_hint));
                paint.setTypeface(Typeface.DEFAULT);
            }
            float y = getPaddingTop() + singleHeight * i + baselineOffset;
            canvas.drawText(LETTERS[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Picks the slot under the finger. With y at 105 and a top padding of 5 in a 540 px
        // content area, (100 / 540) * 27 = 5, which is F. A zero height gives -1; the clamp below
        // turns it into 0, but the default branch still refuses it.
        int index = contentHeight <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / contentHeight * LETTERS.length);
        // Touches above or below the letters, which keep arriving while a slide goes on, select A
        // or # rather than nothing.
        if (index < 0) {
            index = 0;
        } else if (index >= LETTERS.length) {
            index = LETTERS.length - 1;
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                setBackgroundColor(Color.TRANSPARENT);
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                if (action == MotionEvent.ACTION_DOWN) {
                    setBackgroundColor(0x22000000);
                }
                // Reporting only on a change keeps a finger resting on one letter from calling the
                // listener on every move event.
                if (index != choose && contentHeight > 0) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event, including down, keeps the following moves and the final
        // up coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
