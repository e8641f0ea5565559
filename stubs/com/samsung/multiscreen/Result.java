// Stand-in for the Samsung MultiScreen SDK, which no registry here serves: a small working replacement
// written from SamsungApp's calls, with only the members that it uses (see README.md).
package com.samsung.multiscreen;

// The answer to an asynchronous call, given on the main thread.
public interface Result<T> {

    void onSuccess(T result);

    void onError(Error error);
}
