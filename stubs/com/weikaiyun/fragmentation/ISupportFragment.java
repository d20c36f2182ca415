// Stand-in for the fragment navigation library com.weikaiyun.fragmentation (not served): the type of the
// fragments its SupportActivity/SupportFragment keep on their back stacks.
package com.weikaiyun.fragmentation;

public interface ISupportFragment {

    /**
     * Back press handed down from the activity to the fragment on top; true when it was consumed.
     */
    boolean onBackPressedSupport();
}
