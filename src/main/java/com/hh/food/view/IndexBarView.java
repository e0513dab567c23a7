/*
 * Custom view that draws the letters A to Z in 26 equal vertical slots and turns touches into a
 * chosen letter. onTouchEvent maps the touch height to a slot, highlights it, shows the letter in
 * the attached TextView and notifies the listener; lifting or cancelling clears the choice and
 * hides the TextView. Both setTextView and setOnTouchingLetterChangedListener must be called
 * before touches arrive.
 */
package com.hh.food.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的A-Z字母索引，触摸到的字母显示在setTextView给出的TextView中
 */
public class IndexBarView extends View {
    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView mTextView;
    /**
     * Index of the highlighted letter, or -1 for none.
     */
    private int choose = -1;

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets a 26th of the height; e.g. 520 px gives 20 px slots, 14 px text and
        // baselines at 16, 36, 56 and so on.
        float h = (float) getHeight() / LETTERS.length;
        paint.setTextSize(h * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: y 250 in a 520 px view gives 250/520*26 = 12.5, truncated to 12, the letter M;
        // indices outside 0..25 are skipped below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            mTextView.setVisibility(INVISIBLE);
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            mTextView.setText(LETTERS[index]);
            mTextView.setVisibility(VISIBLE);
            listener.onTouchingLetterChanged(LETTERS[index]);
        }
        // Redraws after every event so the highlight follows choose; returning true keeps the move
        // and up events of the gesture coming here.
        invalidate();
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
