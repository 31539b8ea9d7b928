// Stand-in for vlayout's SingleLayoutHelper: a section of one full-width item.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class SingleLayoutHelper extends LayoutHelper {
}
