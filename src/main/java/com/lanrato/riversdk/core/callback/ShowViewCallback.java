/*
 * Tells the caller when a shown view appears and when it is dismissed.
 */
package com.lanrato.riversdk.core.callback;

public interface ShowViewCallback {
    void onViewShow();

    void onViewDismiss();
}
