package com.cydero.m95xiu.live.chat2;

import com.cydero.m95xiu.live.model.SeatUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers who sits on each seat, to find the seat a new seat list changed.
 */
public class GrabSeatManager {
	private List<Integer> seated = new ArrayList<Integer>();

	public void setSeats(List<SeatUser> seats) {
		seated = uids(seats);
	}

	/** Index of the first seat whose user changed, -1 when none did; the new list is kept. */
	public int findChangedIndex(List<SeatUser> seats) {
		List<Integer> now = uids(seats);
		int index = -1;
		for (int i = 0; i < now.size(); i++) {
			if (i >= seated.size() || !now.get(i).equals(seated.get(i))) {
				index = i;
				break;
			}
		}
		seated = now;
		return index;
	}

	private static List<Integer> uids(List<SeatUser> seats) {
		List<Integer> list = new ArrayList<Integer>();
		for (SeatUser s : seats) {
			list.add(s.getUser() == null ? 0 : s.getUser().getUid());
		}
		return list;
	}
}
