/*
 * Declares native methods and fields across primitives, wrappers, String and arrays, with one name
 * overloaded, and has no method bodies.
 */
package sun.tools.javah;

class JavaHTest {

    public JavaHTest() {}

    
    public native boolean Bzzz( java.lang.String m [][][] );

    public native String ReturnTest();

    public native void Bark(Integer liver);

    /**
     * With three Squeak overloads, JNIDumper appends argument signatures, so Squeak(double)
     * becomes Java_sun_tools_javah_JavaHTest_Squeak__D.
     */
    public native int Squeak(Boolean pepperoni, Integer cheese);

    public native int Squeak(int pepperoni, float cheese[]);

    public native int Squeak(double pepperoni);

    public native long Oink();

    public int fGoose;
    private int fGander;

    public float fOther;

    public double fDog;

    public short fCat;
    protected short fKitten;

    public long fParrot;

    public boolean fChicken;
    
    /**
     * An Integer field is not primitive, so NormalDumper emits a forward struct declaration for
     * it.
     */
    public Integer fDuck;
    public java.lang.String fPig;
}
