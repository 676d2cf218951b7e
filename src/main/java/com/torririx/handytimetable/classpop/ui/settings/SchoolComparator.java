/*
 * Orders schools by name with String.compareTo, which is case-sensitive, so "Zion" sorts before
 * "academy".
 */
package com.torririx.handytimetable.classpop.ui.settings;

import java.util.Comparator;

class SchoolComparator implements Comparator {
    public int compareByName(School o1, School o2) {
        return o1.name.compareTo(o2.name);
     }

    @Override
    public int compare(Object o1, Object o2) {
       return compareByName((School)o1, (School)o2);
    }
}
