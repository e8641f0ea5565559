// Stand-in for the Samsung MultiScreen SDK, which no registry here serves: a small working replacement
// written from SamsungApp's calls, with only the members that it uses (see README.md).
package com.samsung.multiscreen;

public class Error {

    final String message;

    Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
