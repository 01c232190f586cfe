package com.ss.android.common.util;

import android.view.MotionEvent;
import android.view.View;

final class PressAlphaTouchListener implements View.OnTouchListener {
   @Override
   public boolean onTouch(View view, MotionEvent motionEvent) {
      // Down dims the view; up and cancel restore it. Returning false lets click handling still
      // proceed.
      switch(motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
         view.setAlpha(0.6F);
         break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
         view.setAlpha(1.0F);
         break;
      case MotionEvent.ACTION_MOVE:
      }

      return false;
   }
}
