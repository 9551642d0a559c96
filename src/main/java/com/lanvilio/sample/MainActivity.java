package com.lanvilio.sample;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.hnhxqkj.mnsj.R;

/**
 * The launcher: one button for each screen the program offers.
 */
public class MainActivity extends AppCompatActivity {

    private LinearLayout mEntries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mEntries = findViewById(R.id.entries);
        // 通话

        // 会议

        // 设置

        // 会议管理

    }

    private void addEntry(String title, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(listener);
        mEntries.addView(button);
    }
}
