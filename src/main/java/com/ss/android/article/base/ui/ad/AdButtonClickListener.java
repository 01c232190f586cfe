/*
 * Forwards every click on the ad button's content view to the owning AdButtonLayout, which routes
 * it by ad type.
 */
package com.ss.android.article.base.ui.ad;

import android.view.View;

class AdButtonClickListener implements View.OnClickListener {      
    final AdButtonLayout owner;      
  
    AdButtonClickListener(AdButtonLayout owner) { 
        this.owner = owner;      
    }        
      
    @Override      
    public void onClick(View v) {      
        owner.handleClick();
    }

}
