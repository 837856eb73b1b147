package sun.tools.javah;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import sun.tools.java.Constants;

/*
 *
 * Common super class for NormalDumper, JNIDumper and StubDumper.
 *
 */
abstract class Dumper implements Constants{

    protected Class fClass;

    
    /**
     *  Writes signatures for native methods in className to a string.
     *  @return The generated string, empty if className has no native methods
     */
    public String dump(String className) throws Exception {
	// The text is gathered in memory, so a class without native methods yields an empty string and
	// no partial output.
	CharArrayWriter outBuf = new CharArrayWriter();
	PrintWriter pw = new PrintWriter(outBuf);

	try {
	    // fClass must be set before doDump runs, since subclasses read the class from it rather
	    // than from className.
	    fClass = Class.forName(className);

	    if(hasNativeMethods(fClass))
		doDump(pw, className);
	}
	catch (java.lang.ClassNotFoundException e) {
	    System.err.println(
		 "Error:  Class " + className + " not found.");
	    System.err.println();
	    // The message goes out here and the exception is rethrown; the caller decides whether to
	    // go on with other classes.
	    throw e;
	}

	return outBuf.toString();
    }

    protected abstract void doDump(PrintWriter pw, String className);


    /**
     *  Mangles fully-qualified names.
     */
    public String mangle(String name) {
	// For example, "java.lang.String" becomes "java_lang_String".
	String mangledName = name.replace('.','_');
	       mangledName = mangledName.replace('/','_');

	return mangledName;
    }


    /**
     *  
     *  @return  Does theClass have any native methods?
     *
     */
     protected boolean hasNativeMethods(Class theClass) {

	// Find out if this class contains any native methods.

	Method[] methods = theClass.getDeclaredMethods();

	// Only methods declared by this class count; native methods inherited from a superclass are
	// not seen.
	for(int i = 0; i < methods.length; i++) {
	    boolean isNative = Modifier.isNative(methods[i].getModifiers());

	    if (isNative) {
		return true;
	    }
	}

	return false;
     }


    /**
     *  
     *  @return  True if c is a primitive type.
     *
     */
     protected boolean isPrimitive(Class c) {

	 // Wrapper classes are never treated as primitive types.

	 try {
	     if (c == Class.forName("java.lang.Boolean") ||
		 c == Class.forName("java.lang.Byte") ||
		 c == Class.forName("java.lang.Character") ||
		 c == Class.forName("java.lang.Short") ||
		 c == Class.forName("java.lang.Integer") ||
		 c == Class.forName("java.lang.Long") ||
		 c == Class.forName("java.lang.Float") ||
		 c == Class.forName("java.lang.Double") ) {
		 return false;
	     }
	 }
	 catch (java.lang.ClassNotFoundException e) {
	     System.err.println(c.getName() + " not found.");
	 }


	// Wrapper classes return false above, so only the real primitive types such as int and void
	// reach this line.
	return c.isPrimitive();
    }
   

    /**
     *  Encodes the arguments of m in Java classfile format, as headed
     *  by FieldType in Chapter 3
     * 
     *      FieldType:
     *          BaseType 
     *          ObjectType
     *          ArrayType
     *      BaseType:
     *          B C D F I J S Z
     *      ObjectType:
     *          L <classname> ;
     *      ArrayType
     *          [ ComponentType
     *
     *  @return  Like (Ljava/lang/String;)V, or (IF)[[D, etc.
     *
     */
     protected String getSignature(Method m) {

	Class parameters[] = m.getParameterTypes();
	Class ret = m.getReturnType();

	StringBuffer s = new StringBuffer();
	// For example, int m(int, float[]) gives "(I[F)I".
	s.append('(');
	for (int i = 0; i < parameters.length; i++) {
	    s.append( getSigString(parameters[i]) );
	}
	s.append(')');
	s.append( getSigString(ret) );

	return s.toString();
     }



    /**
     *  Returns a single component of a method's signature.
     *
     *  @return  Like I, V, or [D
     *
     */
     protected String getSigString (Class c) {
        StringBuffer s = new StringBuffer();

	try {
	    if (c == Class.forName("java.lang.Boolean") ||
		c == Class.forName("java.lang.Byte") ||
		c == Class.forName("java.lang.Character") ||
		c == Class.forName("java.lang.Short") ||
		c == Class.forName("java.lang.Integer") ||
		c == Class.forName("java.lang.Long") ||
		c == Class.forName("java.lang.Float") ||
		c == Class.forName("java.lang.Double") ) {

		s.append('L');
		s.append(c.getName() + ";");
		// Wrapper classes are encoded as object types, so Integer gives "Ljava/lang/Integer;".
		return s.toString().replace('.','/');
	    }
	    else if (c.isPrimitive()) {
		if (c == java.lang.Void.TYPE) {
		    s.append('V');
		}
		else if (c == java.lang.Boolean.TYPE) {
		    s.append('Z');
		}
		else if (c == java.lang.Byte.TYPE) {
		    s.append('B');
		}
		else if (c == java.lang.Character.TYPE) {
		    s.append('C');
		}
		else if (c == java.lang.Short.TYPE) {
		    s.append('S');
		}
		else if (c == java.lang.Integer.TYPE) {
		    s.append('I');
		}
		else if (c == java.lang.Long.TYPE) {
		    s.append('J');
		}
		else if (c == java.lang.Float.TYPE) {
		    s.append('F');
		}
		else if (c == java.lang.Double.TYPE) {
		    s.append('D');
		}
		else {
		    // An unmatched primitive adds no letter, so that part of the signature stays empty.
		    System.out.println(
			"Error:  Case missing for primitive type: " + c);
		    System.out.println();
		}
	    }
	    else if (c.isArray()) {
		// Each array level adds one '[' by recursion, so String[][][] gives
		// "[[[Ljava/lang/String;".
		s.append("[" + getSigString(c.getComponentType()));
	    }
	    else {
		// objecttype
		s.append('L');
		s.append(c.getName() + ";");
		return s.toString().replace('.','/');
	    }
         }
	 catch (java.lang.ClassNotFoundException e) {}

	return s.toString();
     }

}
