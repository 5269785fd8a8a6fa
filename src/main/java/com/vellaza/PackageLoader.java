/*
 * Supplies React packages that autolinking cannot add. Each call returns a new, empty list.
 */
package com.vellaza;

import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

public class PackageLoader {
    public static List<ReactPackage> getManualPackages() {
        return new ArrayList<ReactPackage>();
    }
}
