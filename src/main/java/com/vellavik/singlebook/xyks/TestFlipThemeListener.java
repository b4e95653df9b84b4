/*
 * Applies a theme picked from a dialog list. Indexes 0 to 3 set TestFlip's theme number, text
 * colour and background colour. The dialog is then cancelled, and TestFlip starts again at the
 * page now on show so the new colours are drawn. A zoom transition is used where the platform
 * supports it.
 */
package com.vellavik.singlebook.xyks;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

class TestFlipThemeListener implements DialogInterface.OnClickListener{
    TestFlipThemeListener(TestFlip testFlip) {

        flip=testFlip;
    }
    final TestFlip flip;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For an index outside 0 to 3 no case matches, so the colours stay the same but the page
        // still reloads.
        switch (which) {
            case 0:
                flip.texttyp=0;
                flip.textcolor=Color.BLACK;
                flip.backcolor=Color.WHITE;
                break;
            case 1:
                flip.texttyp=1;
                flip.textcolor=0XFF0B2C4F;
                flip.backcolor=0XFFCBEACB;
                break;
            case 2:
                flip.texttyp=2;
                flip.textcolor=0XFF395268;
                flip.backcolor=0XFF16242F;
                break;
            case 3:
                flip.texttyp=3;
                flip.textcolor=0XFFD8C09C;
                flip.backcolor=0XFF3A3323;
                break;
        }

        dialog.cancel();

        // 以新的配色重新打开当前页
        View view = flip.flipper.getCurrentView();

        // The current flipper view's tag must hold an Integer page number; a null tag would throw
        // NullPointerException when unboxed.
        int tegforreload = (Integer) view.getTag();
        Bundle bundle = new Bundle();
        bundle.putInt("chapage", tegforreload);
        // A new TestFlip activity is started with the page under the "chapage" key, and its result
        // returns to flip with request code 11.
        Intent i = new Intent(flip, TestFlip.class);
        i.putExtras(bundle);
        flip.startActivityForResult(i, 11);
        // overridePendingTransition exists only from Eclair. Build.VERSION.SDK is a string, so it
        // is parsed first.
        if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
            flip.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }
}
