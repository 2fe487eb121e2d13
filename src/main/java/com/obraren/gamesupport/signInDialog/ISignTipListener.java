/*
 * Callback that GoldSignTipsDialog invokes whenever the dialog is dismissed.
 */
package com.obraren.gamesupport.signInDialog;

public interface ISignTipListener {
    void onDismiss();
}
