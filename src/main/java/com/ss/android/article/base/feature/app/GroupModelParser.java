/*
 * Singleton JSON factory that builds an Article from its id fields group_id, item_id and aggr_type
 * only.
 */
package com.ss.android.article.base.feature.app;

import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.util.json.JsonObjectFactory;

import org.json.JSONObject;

public class GroupModelParser implements JsonObjectFactory{
	
	private static JsonObjectFactory INSTANCE = new GroupModelParser();
	
	public static JsonObjectFactory getInstance(){
		return INSTANCE;
	}
	
	private GroupModelParser(){}

	@Override
	public Object create(Class<?> clazz, JSONObject object) {
		Object result = null;
		if(clazz != null && object != null){
	        if(clazz == Article.class){
		    		long groupId = object.optLong("group_id");
		    		long itemId = object.optLong("item_id");
		    		int aggrType = object.optInt("aggr_type");
		    		// optLong yields 0 when group_id is absent, so a missing or non-positive id
		    		// returns null, as do any other class and null input.
		    		if(groupId > 0){
		    			Article article = new Article(groupId, itemId, aggrType);
		    			result = article;
		    		}
	        }
		}
		return result;
	}

	
}
