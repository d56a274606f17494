/*
 * A ListView with only the XML-inflation constructor, adding no behaviour of its own.
 */
package com.renlera.yinwan.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragListView extends ListView{

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
