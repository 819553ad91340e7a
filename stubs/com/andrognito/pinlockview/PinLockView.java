// Stand-in for PinLockView (com.andrognito.pinlockview): a keypad of the digits 0-9 and a delete
// key. The PIN is reported through onComplete when it reaches the set length.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PinLockView extends LinearLayout {
    private static final String DELETE = "DEL";
    private static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", DELETE}};
    private final List<TextView> keys = new ArrayList<>();
    private PinLockListener listener;
    private IndicatorDots indicatorDots;
    private int pinLength = 4;
    private String pin = "";

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] rowKeys : KEYS) {
            LinearLayout row = new LinearLayout(context);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            for (final String text : rowKeys) {
                TextView key = new TextView(context);
                key.setText(text);
                key.setTextSize(24);
                key.setGravity(Gravity.CENTER);
                if (!text.isEmpty()) {
                    key.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onKey(text);
                        }
                    });
                }
                keys.add(key);
                row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    private void onKey(String text) {
        // This stub has only a tap on the delete key, which removes one digit; unlike PinLockView,
        // whose long press on delete clears the whole PIN and reports onEmpty, nothing here clears
        // it from the keypad.
        if (DELETE.equals(text)) {
            if (pin.isEmpty()) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
        } else if (pin.length() < pinLength) {
            pin = pin + text;
        } else {
            return;
        }
        updateDots();
        if (listener == null) {
            return;
        }
        if (pin.isEmpty()) {
            listener.onEmpty();
        } else if (pin.length() == pinLength) {
            listener.onComplete(pin);
        } else {
            listener.onPinChange(pin.length(), pin);
        }
    }

    private void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        indicatorDots.setPinLength(pinLength);
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        if (indicatorDots != null) {
            indicatorDots.setPinLength(pinLength);
        }
    }

    public void setTextColor(int color) {
        for (TextView key : keys) {
            key.setTextColor(color);
        }
    }

    /** Clears the typed PIN. */
    public void resetPinLockView() {
        pin = "";
        updateDots();
    }
}
