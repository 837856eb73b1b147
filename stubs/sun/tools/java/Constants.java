/*
 * Stand-in for sun.tools.java.Constants, the constants interface of the
 * old Java compiler, which Dumper implements.  Nothing here reads any of
 * its members, so it declares none.
 */
package sun.tools.java;

public interface Constants {
}
