// Stand-in for the picker library's array adapter (the name the caller uses): the items a WheelView shows.
package com.lvfq.pickerview.a;

import java.util.List;

public class a_2<T> {
    private final List<T> items;

    public a_2(List<T> items) {
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    public T get(int index) {
        return items.get(index);
    }
}
