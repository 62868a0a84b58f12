/*
 * A FilenameFilter that accepts a name ending with any registered suffix and ignores the
 * directory; with no suffixes, no name is accepted.
 */
package com.gartetro.common.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class FindCadresMapByType implements FilenameFilter {
    List<String> types;

    public FindCadresMapByType() {
        types = new ArrayList<String>();
    }

    public FindCadresMapByType(List<String> ls) {
        // The given list is kept, not copied, so addType also adds to the caller's list.
        types = ls;
    }

    @Override
    public boolean accept(File dir, String filename) {
        for (String str : types) {
            if (filename.endsWith(str)) return true;
        }
        return false;
    }

    public void addType(String string) {
        types.add(string);
    }

}
