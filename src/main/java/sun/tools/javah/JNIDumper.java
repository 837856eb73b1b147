package sun.tools.javah;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/*
 *
 * Outputs signatures for native methods in JNI format.
 *
 *      JNIEXPORT jstring JNICALL Java_math_NumericWrapper2_ReturnTest
 *        (JNIEnv *, jobject, jstring);
 *
 */
class JNIDumper extends Dumper {

    // Constructor.
    public JNIDumper() {
    }


    /* Writes signatures for native methods in className to pw.
     */
    public void doDump(PrintWriter pw, String className) {

	startBoilerplate(pw, className);
	writePrototypesOfNativeMethods(pw, className);
	endBoilerplate(pw);
    }
   

    protected void writePrototypesOfNativeMethods(PrintWriter pw,
						  String className) {

	try {
	    // Write a comment and a prototype for each native method.
	    Method[] methods = fClass.getDeclaredMethods();
 
	    for(int i = 0; i < methods.length; i++) {
		boolean nat = Modifier.isNative( methods[i].getModifiers() );

                if (nat) {
		    Method m  = methods[i];
		    writeMethodComment(pw, className, m);
		    writeFunctionPrototype(pw, className, m);  

		    pw.println();
		}
	    }
        }
	catch (SecurityException e) {
	    System.err.println("Error:  Security violation.");
	    throw e;
	}
    }


    /**
     *  Writes a function prototype for method m of class className
     *  to pw.
     *
     */
    protected void writeFunctionPrototype(PrintWriter pw,
					  String className,
					  Method m) {
        String rType = mapToCType(m.getReturnType());
	pw.print("JNIEXPORT " + rType + " JNICALL Java_"
			+ mangle(className) + "_" + mangle(m.getName()));
	
	if (overloaded(m)) {
	    // Overloaded names get the mangled argument signature appended.
	    pw.print("__");

	    Class parameters[] = m.getParameterTypes();
	    StringBuffer s = new StringBuffer();

	    for (int i = 0; i < parameters.length; i++) {
		s.append( getSigString(parameters[i]) );
	    }
	    pw.print(substringReplace("/", "_", mangle(s.toString()) ));
	}

	pw.println();
	pw.print("  (JNIEnv *, "
		 + (Modifier.isStatic(m.getModifiers()) ? "jclass" : "jobject"));
	writeParameters(pw, m);
	pw.println(");");
    }


    protected boolean overloaded(Method m) {
	boolean retval = false;

        Method[] methods = fClass.getDeclaredMethods();
	int matchingNames = 0;

	for (int i = 0; i < methods.length; i++) {
	    // Does name match?
	    if ( m.getName().equals( methods[i].getName() ) ) {
		matchingNames++;
            }

	    // Are there other methods with this name?
	    if (matchingNames > 1) {
		retval = true;
		break;
	    }
	}

	return retval;
    }


    protected void writeParameters(PrintWriter pw, Method m) {
	Class parameters[] = m.getParameterTypes();

	// Write parameters.

	if ( parameters.length > 0 ) {

	    for (int i = 0; i < parameters.length; i++) {
	      pw.print( ", " + mapToCType(parameters[i]) );
	    }
	}
    }


    protected String mapToCType(Class c) {
        String name = c.getName();

	String result = "jobject";

	if( name.equals( "java.lang.String" ) ) {
	    result = "jstring";
	}
	else if ( name.equals( "void" ) ) {
	    result = "void";
	}
	else if ( name.equals( "char" ) ) {
	    result = "jchar";
	}
	else if ( name.equals( "byte" ) ) {
	    result = "jbyte";
	}
	else if ( name.equals( "int" ) ) {
	    result = "jint";
	}
	else if ( name.equals( "long" ) ) {
	    result = "jlong";
	}
	else if ( name.equals( "short" ) ) {
	    result = "jshort";
	}
	else if ( name.equals( "double" ) ) {
	    result = "jdouble";
	}
	else if ( name.equals( "float" ) ) {
	    result = "jfloat";
	}
	else if ( name.equals( "boolean" ) ) {
	    result = "jboolean";
	}
	else if ( c.isArray() && c.getComponentType().isPrimitive() ) {
	    result = "j" + c.getComponentType().getName() + "Array";
	}
	else if ( c.isArray() ) {
	    result = "jobjectArray";
	}

	return result;
    }


    protected void writeMethodComment(PrintWriter pw,
	String className, Method m) {

	// Print a comment block describing the method.
	pw.println("/*");
	pw.println(" * Class:     " + mangle(className));
	pw.println(" * Method:    " + m.getName());
	pw.println(" * Signature  " + getSignature(m));
	pw.println(" */");
    }


    /**
     *  Mangles fully-qualified names.
     *
     *  Replacements:
     *
     *  _1         for '_'
     *  _2         for ';'
     *  _3         for '['
     *  _          for '.'
     *
     */
    public String mangle(String name) {

        String s = substringReplace("_", "_1", name);
               s = substringReplace(";", "_2", s);
               s = substringReplace("[", "_3", s);
	       s = s.replace('.','_');

        return s;
    }


    /**
     *   Replaces every occurrence of searchFor in the argument searchIn
     *   with the replaceWith string.
     *
     *   Example:  substringReplace("[", "_3", "Ljava/lang/Object;[I");
     *             =>   Ljava/lang/Object;_3I
     */
	public static String substringReplace (String searchFor,
		String replaceWith, String searchIn) {

	    int location = 0;

	    while (location != -1) {
		location = searchIn.indexOf(searchFor, location);
		if (location != -1) {
		    searchIn =
			searchIn.substring(0, location) +
			replaceWith +
			searchIn.substring(location + searchFor.length(),
				       searchIn.length());

		    // Continue to the right, if there are multiple
		    // occurrences of searchFor.
		    location += replaceWith.length();
		}

	    }

	    return searchIn;
	}


    /**
     *  
     *  @return  Does theClass have any native methods?
     *
     */
     protected boolean hasNativeMethods(Class theClass) {

	// Find out if this class contains any native methods.

	Method[] methods = theClass.getDeclaredMethods();

	for(int i = 0; i < methods.length; i++) {
	    boolean isNative = Modifier.isNative(methods[i].getModifiers());

	    if (isNative) {
		return true;
	    }
	}

	return false;
     }


    protected void startBoilerplate(PrintWriter p, String className) {
	p.println("/* DO NOT EDIT THIS FILE - it is machine generated */");
	p.println("#include <jni.h>");
	p.println("/* Header for class " + mangle(className) + " */");
	p.println();
	p.println("#ifndef _Included_" + mangle(className));
	p.println("#define _Included_" + mangle(className));
	p.println();
	p.println("#ifdef __cplusplus");
	p.println("extern \"C\" {");
	p.println("#endif");
	p.println();
    }


    protected void endBoilerplate(PrintWriter p) {
	p.println();
	p.println("#ifdef __cplusplus");
	p.println("}");
	p.println("#endif");
	p.println("#endif");
    }


}
