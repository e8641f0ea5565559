// Stand-in for the Samsung MultiScreen SDK, which no registry here serves: a small working replacement
// written from SamsungApp's calls, with only the members that it uses (see README.md).
package com.samsung.multiscreen;

public class Device {

    final String name;

    Device(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
