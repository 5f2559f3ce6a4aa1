/*
 * Orders notifications newest first by their numeric create_tm. paopao parses each timestamp into
 * an int array. sort2Asc then sorts that array ascending, puts each notification in the slot of
 * its time and reverses the result. Each timestamp must be a decimal integer within int range, or
 * Integer.valueOf throws NumberFormatException. An empty input gives an empty result.
 */
package com.example.Utils;

import com.example.homepage_data.Notification_data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaoPao_paixu {

	private List<Notification_data> notification_sort = new ArrayList<Notification_data>();

	public List<Notification_data> paopao(List<Notification_data> notification) {
		int[] create_list = new int[notification.size()];
		for (int i = 0; i < notification.size(); i++) {
			String tm = notification.get(i).getcreate_tm();
			Integer create_tm = Integer.valueOf(tm);
			create_list[i] = create_tm;
		}
		return sort2Asc(create_list , notification);
	}

	// Selection-sorts the timestamps ascending, places each item at its timestamp's slot, then reverses (newest first).
	public List<Notification_data> sort2Asc(int[] create_list , List<Notification_data> notification) {
		int swap_count = 0;
		int compare_count = 0;
		int k;
		int temp;
		// Selection sort: each pass finds the index k of the smallest remaining time and swaps it
		// into position i, so [30, 10, 20] becomes [10, 20, 30].
		for (int i = 0; i < create_list.length; i++) {
			k = i;
			for (int j = i + 1; j < create_list.length; j++) {
				compare_count++;
				if (create_list[k] > create_list[j]) {
					k = j;
				}
			}
			if (k != i) {
				swap_count++;
				temp = create_list[k];
				create_list[k] = create_list[i];
				create_list[i] = temp;
			}
		}
		// Pre-filling gives every slot an element, so remove and add at index j keep the size
		// equal to the input's.
		notification_sort.addAll(notification);
		for (int i = 0; i < create_list.length; i++) {
			String tm = notification.get(i).getcreate_tm();
			int bijiao = Integer.valueOf(tm);
			// Finds the first unclaimed slot that holds this item's time. With times [30, 10, 20],
			// the item at 30 goes to slot 2, the item at 10 to slot 0 and the item at 20 to slot
			// 1, and the reverse then yields 30, 20, 10.
			for (int j = 0; j < create_list.length; j++) {
				if(bijiao == create_list[j]){
					notification_sort.remove(j);
					notification_sort.add(j, notification.get(i));
					create_list[j] = -1; // slot taken: the next item with the same time goes to the next slot
					break;
				}
			}
		}
		Collections.reverse(notification_sort);
		return notification_sort;
	}
	
	
}
