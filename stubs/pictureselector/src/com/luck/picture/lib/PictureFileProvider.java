// Stand-in for PictureSelector 2.x's PictureFileProvider: shares the camera files of PictureFileUtils.createCameraFile.
package com.luck.picture.lib;

import androidx.core.content.FileProvider;

public class PictureFileProvider extends FileProvider {
}
