/*
 * A RecyclerView with only the constructor that inflation from XML uses, and no added behaviour.
 */
package com.evrelin.player.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class KumiRecyclerView extends RecyclerView {

    public KumiRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

}
