/*
 * Stand-in for Luban (top.zibin.luban.CompressionPredicate): decides by path whether an image is
 * compressed; false hands the original file to the listener unchanged.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
