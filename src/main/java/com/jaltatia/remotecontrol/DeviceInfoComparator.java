/*
 * Orders DeviceInfo objects by name, using the collation rules of the Chinese locale, so device
 * lists can be sorted. compare casts both arguments, so elements of any other type throw
 * ClassCastException.
 */
package com.jaltatia.remotecontrol;

import com.dortenia.remotecontrol.common.DeviceInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class DeviceInfoComparator implements Comparator {

    /**
     * Reduces the collator result to -1, 0 or 1, and fetches a collator on each call.
     */
    public int compareByName(DeviceInfo first, DeviceInfo second) {
        // 使用Collator，调用getInstance()获得中文区域的排序规则。
        Collator collator = Collator.getInstance(Locale.CHINA);
        // 中文(UNICODE)按字母增序排列
        if (collator.compare(first.getName(), second.getName()) < 0)
            return -1;
        else if (collator.compare(first.getName(), second.getName()) == 0)
            return 0;
        else
            return 1;

    }

    @Override
    public int compare(Object object, Object object2) {
        return compareByName((DeviceInfo) object, (DeviceInfo) object2);
    }


}
