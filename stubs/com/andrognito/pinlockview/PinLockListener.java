// Stand-in for PinLockView's listener (com.andrognito.pinlockview): told when the PIN changes, is
// emptied and reaches its set length.
package com.andrognito.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
