/*
 * Wraps one entry of a comment list: a cell type, its id and the CommentModel behind it. parseCell
 * builds a cell from server JSON, and fromComment builds one from a model already in hand. Both
 * yield type 1, with the comment's id copied into id. equals compares only type and id, so a cell
 * built either way matches another for the same comment.
 */
package com.ss.android.article.base.feature.detail.cache;

import com.bytedance.common.utility.Logger;
import com.ss.android.action.comment.model.CommentModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentCell {

    public int cellType;
    public int status = 0;
    // Place in the list, set by the detail page: 0 inside, 1 before a cell of another kind, 2 last.
    public int position;
    public long id;
    public CommentModel comment;

    public static CommentCell parseCell(JSONObject object) {
        if (object == null) {
            Logger.alertErrorInfo("object is null");
            return null;
        }
        CommentCell result = null;

        // A cell_type outside 1 to 3 is logged and rejected; a missing one defaults to 0 and is
        // rejected too. Types 2 and 3 pass this check but fall to default and return null without
        // a log.
        int cellType = object.optInt("cell_type", 0);
        if (cellType <= 0 || cellType > 3) {
            Logger.alertErrorInfo("error cellType:" + cellType + ";" + object.toString());
            return null;
        }
        switch (cellType) {
            // only plain comment cells are built here
            case 1:
                try {
                    // A missing or non-object comment key throws JSONException, which is caught
                    // below, and the method returns null.
                    JSONObject jsonObject = object.getJSONObject("comment");
                    CommentModel commentModel = new CommentModel();
                    commentModel.parseFromJson(jsonObject);
                    result = new CommentCell();
                    result.cellType = cellType;
                    result.comment = commentModel;
                    result.id = commentModel.id;
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = null;
                }
                break;
            default:
                break;
        }

        return result;

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommentCell that = (CommentCell) o;
        return cellType == that.cellType &&
                id == that.id;
    }


    public static CommentCell fromComment(CommentModel item) {
        if (item == null) {
            return null;
        }
        CommentCell cell = new CommentCell();
        cell.cellType = 1;
        cell.comment = item;
        cell.id = item.id;
        return cell;
    }
}
