package sun.tools.javah;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Vector;

/*
 *
 * Outputs a header in the native.h format: a struct holding the data
 * members of the class, followed by prototypes for its native methods.
 *
 */
class NormalDumper extends Dumper {


    // Constructor.
    public NormalDumper() {
    }


    /* Writes signatures for native methods in className to pw.
     */
    public void doDump(PrintWriter pw, String className) {

	startBoilerplate(pw, className);
	writeDataMemberForwardDeclarations(pw);
	writeStructDeclaration(pw, className);
	middleBoilerplate(pw);
	writeForwardDeclarations(pw);
	writePrototypesOfNativeMethods(pw, className);
	endBoilerplate(pw);
    }
   

    protected void writeDataMemberForwardDeclarations(PrintWriter pw) {

	Field [] fields = fClass.getDeclaredFields();
	Vector structsNeedingForwardDeclarations = new Vector();

	// Get any struct/object's for which we'll need to declare a 
	// forward declaration.
	for(int i = 0; i < fields.length; i++) {
	    Class type = fields[i].getType();

	    if ( ! (isPrimitive(type)) &&
		   ! (structsNeedingForwardDeclarations.contains(type.getName())) &&
		   ! (type.isArray()) ) {
		// Not a primitive type (Integer, etc)... write a struct.
		structsNeedingForwardDeclarations.addElement(type.getName());
	    }
	}

	// For each struct, write a forward declaration.
	Enumeration e = structsNeedingForwardDeclarations.elements();

	while (e.hasMoreElements()) {
	    String c = (String)e.nextElement();
	    pw.println("struct H" + mangle(c) + ";");
	}
	pw.println();
	pw.println("#pragma pack(4)");
	pw.println();
    }

    
    protected void writeStructDeclaration(PrintWriter pw,
					  String className){

	String indent = "    ";

        pw.println("typedef struct Class" + mangle(className) + " {");

	    try {

		// print data members of current class
		Field[] fields = fClass.getDeclaredFields();
        
		if (fields.length == 0) {
		    pw.println(indent + "char PAD; /* ANSI C requires structures to have at least one member */");
		}

		for(int i = 0; i < fields.length; i++) {
		    Field f = fields[i];
		    String fieldType = f.getType().getName();

		    if ( fieldType.equals("short") ) {
			pw.println(indent + "/* short */ long " + f.getName() + ";");
		    }
		    else {
			pw.println(indent + mapToCType(f.getType()) +
				   " " + f.getName() + ";");
		    }

		}
		
	    }
	    catch (SecurityException e) {
		System.err.println("Error: Security exception while getting fields of " + className);
		System.err.println();
		throw e;
	    }
        pw.println("} Class" + mangle(className) + ";");
	pw.println("HandleTo(" + mangle(className) + ");");
    }


    /**
     *  Writes forward declarations in the current header file.
     *
     */
     protected void writeForwardDeclarations(PrintWriter pw) {
	// Scan through each native method's arguments.  Declare a struct
	// for each of the types that the function takes.  Write this
	// struct declaration somewhere near beginning of the native .h file.

	Method[] methods = fClass.getDeclaredMethods();

	Vector structsNeedingForwardDeclarations = new Vector();

	// Scan through each native method to look for java.lang.Integer
	// style parameters which will require us to write a struct
	// declaration.

	for(int i = 0; i < methods.length; i++) {
	    Method m = methods[i];

	    if ( Modifier.isNative(m.getModifiers()) ) {

	        // Scan through all of the arguments.

		Class parameters[] = m.getParameterTypes();
		Class ret = m.getReturnType();

		if ( ! (isPrimitive(ret)) &&
		       ! (structsNeedingForwardDeclarations.contains(ret.getName())) &&
		       ! (ret.isArray()) ) {
		    // Not a primitive type (Integer, etc)... write a struct.
		    structsNeedingForwardDeclarations.addElement(ret.getName());
		}

		for (int j = 0; j < parameters.length; j++) {
		    Class param = parameters[j];

		    if ( ! (isPrimitive(param)) &&
		           ! (structsNeedingForwardDeclarations.contains(param.getName())) &&
		           ! (param.isArray()) ) {
			// Not a primitive type (Integer, etc)... write a struct.
			structsNeedingForwardDeclarations.addElement(param.getName());
		    }
		}
	    }
	}


	// Write forward declarations.
	Enumeration e = structsNeedingForwardDeclarations.elements();

	while (e.hasMoreElements()) {
	    String c = (String)e.nextElement();
	    pw.println("struct H" + mangle(c) + ";");
	}
    }


    protected void writePrototypesOfNativeMethods(PrintWriter pw,
						  String className) {

	try {
	    // Write an extern prototype for each native method.
	    Method[] methods = fClass.getDeclaredMethods();

	    for(int i = 0; i < methods.length; i++) {
		Method m  = methods[i];

		if ( Modifier.isNative( m.getModifiers() ) ) {
		    pw.print("extern ");
		    pw.print(mapToCType(m.getReturnType()) + " ");
		    pw.print( mangle(className) + "_" + m.getName());
		    pw.print( "(struct H" + mangle(className) + " *");
		    writeParameters(pw, m);
		    pw.println(");");
		}
	    }
        }
	catch (SecurityException e) {
	    System.err.println("Error:  Security violation.");
	    throw e;
	}
    }


    protected void writeParameters(PrintWriter pw, Method m) {
	Class parameters[] = m.getParameterTypes();

	// Write parameters.

	for (int i = 0; i < parameters.length; i++) {
	  pw.print("," + mapToCType(parameters[i]));
        }
    }


    protected String mapToCType(Class c) {
        String name = c.getName();
	String result = "";

	if (isPrimitive(c)) {
	    if (name.equals("int")) {
		result = "long";
	    }
	    else if (name.equals("long")) {
		result = "int64_t";
	    }
	    else if (name.equals("char")) {
		result = "/* char */ short";
	    }
	    else if (name.equals("boolean")) {
		result = "/*boolean*/ long";
	    }
	    else {
		result = name;
	    }
	}
	else{
	// Not a primitive - it's a struct/object/class
	// First, check to see if it's an array object.
	if ( c.isArray() ) {
	    Class componentType = c.getComponentType();
	    String compName = componentType.getName();

	    if ( c.getComponentType().isArray() ) {
		result = "HArrayOfArray *";
	    }
	    else if ( compName.equals("byte") ) {
		result = "HArrayOfByte *";
	    }
	    else if ( compName.equals("short") ) {
		result = "HArrayOfShort *";
	    }
	    else if ( compName.equals("int") ) {
		result = "HArrayOfInt *";
	    }
	    else if ( compName.equals("long") ) {
		result = "HArrayOfLong *";
	    }
	    else if ( compName.equals("boolean") ) {
		result = "HArrayOfInt *";
	    }
	    else if ( compName.equals("char") ) {
		result = "HArrayOfChar *";
	    }
	    else if ( compName.equals("float") ) {
		result = "HArrayOfFloat *";
	    }
	    else if ( compName.equals("double") ) {
		result = "HArrayOfDouble *";
	    }
	    else  {
		result = "HArrayOfObject *";
	    }
	}
	else {
	    result = "struct H" + mangle(name) + " *";
	}
	}

	return result;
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
	p.println("#include <native.h>");
	p.println("/* Header for class " + mangle(className) + " */");
	p.println();
	p.println("#ifndef _Included_" + mangle(className));
	p.println("#define _Included_" + mangle(className));       
    }


    protected void middleBoilerplate(PrintWriter p) {
	p.println();
	p.println("#pragma pack()");
	p.println();
	p.println("#ifdef __cplusplus");
	p.println("extern \"C\" {");
	p.println("#endif");
    }


    protected void endBoilerplate(PrintWriter p) {
	p.println("#ifdef __cplusplus");
	p.println("}");
	p.println("#endif");
	p.println("#endif");
    }

}
