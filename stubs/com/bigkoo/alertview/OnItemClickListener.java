// Stand-in for com.bigkoo.alertview.OnItemClickListener (AlertView dialog library): told which
// button of an AlertView was clicked (0, 1, ... for destructive texts; -1 for cancel).
package com.bigkoo.alertview;

public interface OnItemClickListener {

    void onItemClick(Object o, int position);
}
