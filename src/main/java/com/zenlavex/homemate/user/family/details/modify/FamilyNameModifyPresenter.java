/*
 * Connects the rename view to a FamilyPositionCallback request. The first modifyName call builds
 * the callback, and every later call reuses it, passing its own user id, family id and name to
 * request. A successful event calls onModifySuccess, a failed one passes the event's result code
 * to onModifyFailure, and a null event is ignored. release stops the request through
 * RequestCanceller.
 */
package com.zenlavex.homemate.user.family.details.modify;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.family.FamilyPositionCallback;

public class FamilyNameModifyPresenter implements FamilyModifyContract.Presenter {

    private FamilyModifyContract.View2 view;
    private FamilyPositionCallback modifyRequest;

    public FamilyNameModifyPresenter(FamilyModifyContract.View2 view) {
        this.view = view;
    }

    /**
     * The parameters are not captured by the callback; it only uses the view field to report the
     * outcome.
     */
    @Override
    public void createRequest(final String creator, final String familyId, final String familyName) {
        modifyRequest = new FamilyPositionCallback() {

            @Override
            public void onResult(BaseEvent baseEvent) {
                if (baseEvent != null) {
                    if (baseEvent.isSuccess()) {
                        if (view != null) {
                            view.onModifySuccess();
                        }
                    } else {
                        if (view != null) {
                            view.onModifyFailure(baseEvent.getResult());
                        }

                    }
                }
            }
        };
    }

    @Override
    public void modifyName(String userId, String familyId, String familyName) {
        // Built lazily on first use and then kept, so repeated saves share one callback.
        if (modifyRequest == null) {
            createRequest(userId, familyId, familyName);
        }
        modifyRequest.request(userId, familyId, familyName);

    }

    @Override
    public void release() {
        RequestCanceller.stopRequests(modifyRequest);
    }
}
