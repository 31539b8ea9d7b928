// Stand-in for DiscreteScrollView's DiscreteScrollItemTransformer: changes an item by how far it is from the centre.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** position: 0 in the centre, -1 / 1 one item to the left / right (and beyond, clamped). */
    void transformItem(View item, float position);
}
