// Stand-in for the picker library's item-selected listener (the name the caller uses).
package com.lvfq.pickerview.b;

public interface a_2 {
    void a(int index);
}
