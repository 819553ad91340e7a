/*
 * Sorts a list of ad entries in place by eCPM, highest first, using a recursive quicksort that
 * splits around the middle entry's eCPM.
 */
package com.online.sdk.balinter;

import com.online.sdk.model.AdInfo;

import java.util.List;

/**
 * Sorts ad sources by eCPM, highest first.
 */
final class AdSorter {

    /**
     * Quicksort of infos[low..high] in place.
     */
    static void sort(List<AdInfo> infos, int low, int high) {
        if (low >= high) {
            return;
        }
        // The unsigned shift halves low + high without overflowing into a negative index.
        double pivot = infos.get((low + high) >>> 1).getEcpm();
        int i = low;
        int j = high;
        while (i <= j) {
            while (infos.get(i).getEcpm() > pivot) {
                i++;
            }
            while (infos.get(j).getEcpm() < pivot) {
                j--;
            }
            if (i <= j) {
                AdInfo temp = infos.get(i);
                infos.set(i, infos.get(j));
                infos.set(j, temp);
                i++;
                j--;
            }
        }
        // After the split, low..j hold eCPMs at least the pivot and i..high at most the pivot, so
        // each side is sorted on its own.
        sort(infos, low, j);
        sort(infos, i, high);
    }
}
