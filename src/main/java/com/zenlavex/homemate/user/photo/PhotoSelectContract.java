/*
 * Gives the family icon picker its own callback name while keeping the same onIconSelected
 * signature as SelectPhotoContract.
 */
package com.zenlavex.homemate.user.photo;

/**
 * 家庭详情选择图标，与 SelectPhotoContract 使用同一个回调
 */
public interface PhotoSelectContract {

    interface Callback extends SelectPhotoContract.Callback {
    }
}
