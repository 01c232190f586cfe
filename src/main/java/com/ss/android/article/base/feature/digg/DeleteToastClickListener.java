/*
 * Handles a press on a dialog button for a feed cell by asking the host DiggFragment to remove the
 * cell captured at construction. A null cell makes the press do nothing.
 */
package com.ss.android.article.base.feature.digg;

import android.content.DialogInterface;

import com.ss.android.article.base.feature.model.CellRef;

import org.json.JSONObject;

class DeleteToastClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final DiggFragment host;
    final CellRef cellRef;

    DeleteToastClickListener(DiggFragment digg, CellRef cell)
    {
        host = digg;
        cellRef = cell;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if(cellRef != null)
        {
            JSONObject json = new JSONObject();
            try
            {
                json.put("delete_type", "long_click_toast");
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            // The removal itself is done by the host fragment.
            host.removeCell(cellRef, true);
        }
    }
}
