/*
 * Draws its own text character by character, wrapping to a new row at a newline or when the next
 * character would overflow the row width. The constructor reads size, colour, padding and margins
 * as integers from a custom attribute namespace into a Paint and fixes the row width once from the
 * screen width. onDraw lays the characters out against that width and then sets the view's height
 * to fit the rows it used.
 */
package com.hh.food.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selbevia.app.R;

public class AlignedTextView extends TextView {
    private final String namespace = "http://www.angellecho.com/";

    private String text;
    private float textSize;
    private int textColor;
    private float paddingLeft;
    private float paddingRight;
    private float marginLeft;
    private float marginRight;
    private Paint paint = new Paint();
    private float textShowWidth;

    public AlignedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取XML里面定义的属性的值，第一个参数表示命名空间，第二个表示属性名称，第三个表示默认值
        text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        textSize = attrs.getAttributeIntValue(namespace, "textSize", 32);
        textColor = attrs.getAttributeIntValue(namespace, "textColor", getResources().getColor(R.color.font_color));
        paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 0);
        paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 0);
        marginLeft = attrs.getAttributeIntValue(namespace, "marginLeft", 60);
        marginRight = attrs.getAttributeIntValue(namespace, "marginRight", 60);
        // 基本设置（大小、颜色等）
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        // Requires an Activity context; with the default zero padding and 60-pixel margins, a
        // 1080-pixel-wide screen leaves 960 pixels per row.
        textShowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - paddingLeft - paddingRight - marginLeft - marginRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        text = getText().toString();
        float textdisplayWidth = 0;
        int r = 0;
        if (text != null) {
            char[] ch = text.toCharArray();
            for (int i = 0; i < ch.length; i++) {
                float charWidth = paint.measureText(ch, i, 1);
                // 遇到换行符时另起一行
                if (ch[i] == '\n') {
                    r++;
                    textdisplayWidth = 0;
                    continue;
                }
                if ((textShowWidth - textdisplayWidth) < charWidth) {
                    r++;
                    textdisplayWidth = 0;
                }
                // Baselines fall at textSize times (row + 1), so with the default size of 32 the
                // rows sit at y = 32, 64, 96.
                canvas.drawText(ch, i, 1, paddingLeft + textdisplayWidth, textSize * (r + 1), paint);
                textdisplayWidth += charWidth;
            }
            // Three rows at size 32 request 3 × 32 + 5 = 101 pixels.
            setHeight((r + 1) * (int) textSize + 5);
        }
    }
}
