/*
 * Builds the launch screen in code as a vertical column of two buttons. One opens SignTipsDialog
 * and the other opens GoldSignTipsDialog, both launched with null data.
 */
package com.obraren.stepaward.business;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obraren.gamesupport.signInDialog.GoldSignTipsDialog;
import com.obraren.gamesupport.signInDialog.SignTipsDialog;

/**
 * 启动页: two buttons that open the sign-in dialogs, each fetching its config from the server.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The tests and StartApp find these buttons by child index 0 and 1 under the content view,
        // so reordering them changes which dialog each of those clicks opens.
        layout.addView(button("签到", view -> SignTipsDialog.launch(this, null)));
        layout.addView(button("金币签到", view -> GoldSignTipsDialog.launch(this, null)));
        setContentView(layout);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}
