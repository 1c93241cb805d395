// Stand-in for the picker library's item-selected listener.
package com.lvfq.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
