/*
 * Each of the six boxes is an EditText created in init, stored in boxes and given weight 1, so the
 * row splits its width evenly among them. Two listeners per box tie them together through their
 * captured index: the text watcher moves focus forward after a digit and then reports, and the key
 * listener handles delete on an empty box. notifyListener rebuilds the code from every box with
 * getContent on each change, so the listener always gets the current whole string.
 */
package com.wellano.carfriend_enterprise.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Row of six one-digit boxes for an SMS code. Typing moves to the next box, delete on an empty
 * box clears the previous one; the listener hears whether all boxes are filled.
 */
public class VerifyEditText extends LinearLayout {
    private static final int COUNT = 6;
    private final EditText[] boxes = new EditText[COUNT];
    private inputCompleteListener listener;

    public VerifyEditText(Context context) {
        super(context);
        init(context);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerifyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // 8dp converted to pixels, for example 16px on each side at density 2.0.
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < COUNT; i++) {
            // Copied into a final local so each anonymous listener knows its own position and can
            // reach boxes[index - 1] and boxes[index + 1].
            final int index = i;
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // A length filter of 1 keeps each box to one character, so getContent returns at most
            // COUNT characters.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The last box (index 5) has no next box, so focus stays on it; notifyListener
                    // runs for every change, deletions included, so clearing a box produces
                    // notComplete.
                    if (s.length() == 1 && index < COUNT - 1) {
                        boxes[index + 1].requestFocus();
                    }
                    notifyListener();
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN is handled so one key press is not acted on twice; on a
                    // non-empty box this returns false and the EditText deletes its own digit as
                    // usual.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && boxes[index].length() == 0 && index > 0) {
                        // Clears the previous digit as well as moving focus there, so one press of
                        // delete on an empty box removes one digit.
                        boxes[index - 1].setText("");
                        boxes[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            // Width 0 with weight 1 gives each of the six boxes an equal share of the row.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(margin, 0, margin, 0);
            addView(box, params);
            // The listeners read boxes only when they fire, after all six boxes have been stored
            // here.
            boxes[i] = box;
        }
    }

    private void notifyListener() {
        if (listener == null) {
            return;
        }
        String content = getContent();
        // The length counts filled boxes, not positions: "1234" gives notComplete, and "123456"
        // gives inputComplete.
        if (content.length() == COUNT) {
            listener.inputComplete(this, content);
        } else {
            listener.notComplete(this, content);
        }
    }

    /**
     * The digits typed so far, in box order.
     */
    public String getContent() {
        StringBuilder sb = new StringBuilder();
        for (EditText box : boxes) {
            sb.append(box.getText().toString());
        }
        return sb.toString();
    }

    public void setInputCompleteListener(inputCompleteListener listener) {
        this.listener = listener;
    }

    public interface inputCompleteListener {
        void inputComplete(VerifyEditText et, String content);

        void notComplete(VerifyEditText et, String content);
    }
}
