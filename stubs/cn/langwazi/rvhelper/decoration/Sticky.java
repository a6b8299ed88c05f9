// Stand-in for rvhelper's cn.langwazi.rvhelper.decoration.Sticky (not served). Written from its callers.
package cn.langwazi.rvhelper.decoration;

/**
 * An item of a list grouped under sticky headers; the tag names its group.
 */
public interface Sticky {

    String getGroupTag();
}
