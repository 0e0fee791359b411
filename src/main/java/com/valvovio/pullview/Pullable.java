package com.valvovio.pullview;

/**
 * A scrolling view implements this to tell its parent whether a pull-down refresh may start.
 */
public interface Pullable {

    public boolean canPullDown();

}
