/*
 * Callbacks through which a presenter hands its view loaded data or a no-network, error or empty
 * state.
 */
package com.ss.android.article.base.feature.concern.contract;

import com.ss.android.article.base.feature.concern.query.ConcernQueryObj;

public interface PresenterContract {

    interface PresenterView {

        void showData(ConcernQueryObj queryObj);

        void showNoNetwork();

        void showError();

        void showEmpty();
    }
}
