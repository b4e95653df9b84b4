/*
 * Click handler for a dialog button that keeps the TestFlip activity it was given; its onClick
 * takes no action.
 */
package com.vellavik.singlebook.xyks;

import android.content.DialogInterface;

class TestFlipBookmarkOkListener implements DialogInterface.OnClickListener {



    TestFlipBookmarkOkListener(TestFlip testFlip) {

        this.flip=testFlip;
    }

    final TestFlip flip;
    public void onClick(DialogInterface dialog, int which) {


    }
}
