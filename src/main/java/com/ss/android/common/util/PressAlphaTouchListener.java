package com.ss.android.common.util;

import android.view.MotionEvent;
import android.view.View;

final class PressAlphaTouchListener implements View.OnTouchListener {
   @Override
   public boolean onTouch(View view, MotionEvent motionEvent) {
      // 0 down dims the view; 1 up and 3 cancel restore it. Returning false lets click handling
      // still proceed.
      switch(motionEvent.getAction()) {
      case 0:
         view.setAlpha(0.6F);
         break;
      case 3:
      case 1:
         view.setAlpha(1.0F);
         break;
      case 2:
      }

      return false;
   }
}
