/*
 * Supplies impression ids for the related-videos list. For page types 8 and 11, each position maps
 * to the URL of the article in that slot of the owner's related videos. Any other type, a position
 * out of range or a slot without an article falls back to the base adapter's id. The list is read
 * from the owner at call time, so the latest bound data is used.
 */
package com.ss.android.article.base.feature.detail2.header;

import com.ss.android.article.base.feature.app.impression.CommonImpressionAdapter;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellWrapper;
import com.ss.android.article.base.utils.ArticleUrls;

import java.util.List;

class RelatedPageUrlProvider extends CommonImpressionAdapter {
    final int pageType;
    final RelatedVideosHolder owner;

    final boolean useSource;
    RelatedPageUrlProvider(RelatedVideosHolder owner , String baseUrl, int pageType, int defaultPos, boolean useSource) {
        super(baseUrl, defaultPos);
        this .owner = owner ;
        this.pageType = pageType;
        this.useSource = useSource;
    }

    @Override
    protected String idForPosition(int pos) {
        List<CellWrapper> data = null;
        if (owner.relatedData != null) {
            switch (pageType) {
            case 8: {
                data = owner.relatedData.relatedVideos;
                break;
            }
            case 11: {
                data = owner.relatedData.relatedVideos;
                break;
            }
            }
        }

        String url = super.idForPosition(pos);
        if ((pageType == 8 ||
                pageType == 11) && data != null && pos < data.size()) {
            Article cellRef = data.get(pos).cellRef;
            if (cellRef != null) {
                // The video id is added only when useSource is set; RelatedVideosHolder sets it
                // for page type 8.
                url = ArticleUrls.buildUrl(cellRef.groupId, cellRef.itemId,
                        useSource ? cellRef.videoId : null);
            }
        }
        return url;
    }
}
