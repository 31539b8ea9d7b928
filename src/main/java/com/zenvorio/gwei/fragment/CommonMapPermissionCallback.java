/*
 * Permission callback for CommonMapFragment: a grant calls the fragment's confirmInit, and a
 * denial does nothing.
 */
package com.zenvorio.gwei.fragment;

import com.blankj.utilcode.util.PermissionUtils;

class CommonMapPermissionCallback implements PermissionUtils.SimpleCallback {

    final CommonMapFragment fragment;

    CommonMapPermissionCallback(CommonMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGranted() {
        //确定有权限，进行初始化
        fragment.confirmInit();
    }

    @Override
    public void onDenied() {

    }
}
