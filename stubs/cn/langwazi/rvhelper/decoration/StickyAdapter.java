// Stand-in for rvhelper's cn.langwazi.rvhelper.decoration.StickyAdapter (not served). Written from its callers.
package cn.langwazi.rvhelper.decoration;

/**
 * An adapter that tells the sticky item at a position (null outside the data).
 */
public interface StickyAdapter {

    Sticky getSticky(int position);
}
