package com.zenvorio.gwei.common.luban;

/**
 * 名字重命名监听
 */
public interface OnRenameListener {

    /**
     * 压缩之前动作
     *
     * @param filePath 文件原始路径
     * @return 文件压缩后的名字
     */
    String rename(String filePath);
}
