/*
 * Contract between the create-family screen and its presenter. The presenter creates a family by
 * name and can upload an icon for it from a bitmap and a file. It reports back through View
 * callbacks: success with the Family, a created id to switch to, failure with a result code and
 * limit count, loading state, toasts and data loaded.
 */
package com.zenlavex.homemate.user.family.add;

import android.graphics.Bitmap;

import com.zenlavex.homemate.bo.Family;

import java.io.File;

/**
 * 创建家庭
 */
public interface FamilyAddContract {

    interface View {
        void onAddFamilySuccess(Family family);

        /**
         * 家庭已创建（图标已上传或放弃上传），可以切换到这个家庭
         */
        void onFamilyCreated(String familyId);

        void onAddFamilyFail(int resultCode, int limitCount);

        void showLoading(boolean show);

        void showToast(String message);

        void onDataLoaded();
    }

    interface Presenter {
        void createAddFamilyCallback();

        void addFamily(String familyName);

        void updateFamilyIdAndUser(String familyId, String userId);

        void cancelRequests();

        void uploadFamilyIcon(Bitmap bitmap, File iconFile, Family family);
    }
}
