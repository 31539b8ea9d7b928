/*
 * Adds no behavior to the AndroidX FileProvider; it only provides a separately named subclass.
 */
package com.zenvabex.common.view;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
