/*
 * A screen that only sets the tip layout on top of the shared base activity.
 */
package com.renlavik.android.fila.ui.tip;

import android.os.Bundle;

import com.renlavik.android.fila.R;
import com.renlavik.android.yu.act.CoreActivity;

public class TipActivity extends CoreActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);
    }
}
