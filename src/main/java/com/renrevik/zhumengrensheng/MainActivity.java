package com.renrevik.zhumengrensheng;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renrevik.zhumengrensheng.base.BaseActivity;

/**
 * The launcher: one button for each entry of the app's parts.
 */
public class MainActivity extends BaseActivity {

    private LinearLayout buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        buttons = (LinearLayout) findViewById(R.id.ll_buttons);
    }

    private void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }
}
