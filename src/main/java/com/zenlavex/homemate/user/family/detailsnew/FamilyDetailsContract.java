/*
 * Callbacks a family details screen implements. They cover delete or exit results by operation
 * type, icon upload results with the new icon or an error code, and loading and toasts.
 */
package com.zenlavex.homemate.user.family.detailsnew;

/**
 * 家庭详情
 */
public interface FamilyDetailsContract {

    interface LightControlView {
        /**
         * @param opt_type 1 删除家庭，2 退出家庭
         */
        void onOperationSuccess(int opt_type);

        void onOperationFailure(int opt_type);

        void onIconUploaded(String icon);

        void onIconUploadFailure(int result);

        void setLoading(boolean loading);

        void showToast(String toastString);
    }
}
