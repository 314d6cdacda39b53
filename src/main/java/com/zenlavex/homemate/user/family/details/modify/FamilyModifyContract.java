/*
 * Contract for renaming a family. The presenter builds a request from the creator, family id and
 * name, sends the new name, and reports loading, toasts and success or a failure result to View2.
 * release ends its use.
 */
package com.zenlavex.homemate.user.family.details.modify;

/**
 * 修改家庭名称
 */
public interface FamilyModifyContract {

    interface View2 {
        void setLoading(boolean loading);

        void showToast(String msg);

        void onModifySuccess();

        void onModifyFailure(int result);
    }

    interface Presenter {
        void createRequest(String creator, String familyId, String familyName);

        void modifyName(String userId, String familyId, String familyName);

        void release();
    }
}
