// Stand-in for AlertView's OnItemClickListener (com.bigkoo.alertview).
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** o is the AlertView; position is -1 for cancel, else the item's index. */
    void onItemClick(Object o, int position);
}
