/*
 * open returns image data as an InputStream, getPath its path, close ends use.
 */
package com.zenvorio.gwei.common.luban;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image data interface
 */
public interface InputStreamProvider {

    InputStream open() throws IOException;

    void close();

    String getPath();
}
