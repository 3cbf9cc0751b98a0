/*
 * A LinearLayoutManager that passes orientation and reverse-layout straight through and adds
 * nothing else.
 */
package com.evrelin.player.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class LinearLayoutManagerTest extends LinearLayoutManager {
    public LinearLayoutManagerTest(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
