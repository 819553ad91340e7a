package com.online.sdk.balinter;

import com.online.sdk.ad.AdWrapper;
import com.online.sdk.model.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One request's walk over its sources, in list order. It is done when count ads are loaded, when
 * the sources run out, or for a preload when limit sources have been tried. A source whose unique
 * key the task already holds is passed over.
 */
final class AdTask {

    List<AdInfo> infos;
    final int adForm;
    final int count;
    /**
     * Set only for preload tasks: the most sources one preload tries.
     */
    int limit;
    String key;
    String placement;
    AdLoadListener listener;
    List<AdWrapper> wrappers;
    List<String> keys = new ArrayList<>();
    /**
     * The source being loaded and its position in infos.
     */
    AdInfo adInfo;
    int index = -1;
    boolean finished;

    private int next;

    AdTask(List<AdInfo> infos, int adForm, int count) {
        this.infos = infos;
        this.adForm = adForm;
        this.count = count;
    }

    boolean isPreload() {
        return limit > 0;
    }

    boolean isDone() {
        if (finished || infos == null || next >= infos.size()) {
            return true;
        }
        if (isPreload() && next >= limit) {
            return true;
        }
        return wrappers != null && wrappers.size() >= count;
    }

    AdInfo nextAdInfo() {
        adInfo = null;
        while (next < infos.size()) {
            index = next++;
            AdInfo info = infos.get(index);
            if (info != null && !keys.contains(info.getUniqueKey())) {
                adInfo = info;
                break;
            }
        }
        return adInfo;
    }

    void addWrapper(AdWrapper wrapper) {
        if (wrappers == null) {
            wrappers = new ArrayList<>();
        }
        wrappers.add(wrapper);
    }

    void addKey(String key) {
        keys.add(key);
    }
}
