package sun.tools.javah;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Vector;

class Main {

    // Constructor.
    public Main() {
    }


    /**
     *  Parses the options and class names in args and writes a header
     *  (or stub) file for each named class that has native methods.
     *
     *  @param args  Options (-jni, -stubs, -trace) followed by the names
     *  of the java classes that contain native methods.
     *
     */
    public void run(String[] args) {

	// Options are taken only before the first class name. In "-jni A -trace", "-trace" is treated
	// as a class name.
	boolean nextParameterMayBeAnOption = true;


	for(int i = 0; i < args.length; ++i) {
	    String s = args[i];

	    if (nextParameterMayBeAnOption) {
		if ( s.equals("-jni") ) {
		    fJNIOption = true;
		}
		else if ( s.equals("-stubs") ) {
		    fStubsOption = true;
		}
		else if ( s.equals("-trace") ) {
		    fTraceOption = true;
		}
		else {
		    addArgument(s);
		    nextParameterMayBeAnOption = false;
		}
	    }
	    else {
		addArgument(s);
	    }
	}

	// Option conflicts are checked only after all arguments are read, so a rejected run writes no
	// files.
	if (fJNIOption && fStubsOption) {
	    System.err.println("Error: The JNI does not need stub files.");
	    return;
	}
	else if ( fTraceOption && ! fStubsOption ) {
	    System.err.println("Error: Only stub files support tracing.");
	    return;
	}


	// Output dump results to a new file for each class.
	String suffix = ".h";

	Enumeration classNames = fClassNames.elements();

	while ( classNames.hasMoreElements() ) {
	    try {
		String className = (String)classNames.nextElement();
		String s = "";

		Dumper dump;

		if (fJNIOption) {
		    dump = new JNIDumper();
		}
		else if (fStubsOption) {
		    suffix = ".c";
		    dump = new StubDumper(fTraceOption);
		}
		else {
		    dump = new NormalDumper();
		}

		s = dump.dump(className);

		if ( ! s.equals("") ) {
		    // The file name uses the dumper's own mangle, and JNIDumper overrides it.
		    String newFileName = dump.mangle(className) + suffix;

                    try {
			// Remove old file if it already exists
			File f = new File(newFileName);

			// The old file is removed first because opening with "rw" does not truncate it, so a
			// shorter new file would keep the old tail.
			if( f.exists() ) {
			    f.delete();
			}

			RandomAccessFile of = new RandomAccessFile(newFileName, "rw");
			of.write( s.getBytes() );
			of.close();
		    }
		    catch (IOException e) {
			System.err.println("Error: Couldn't create " +
				newFileName + " due to an IO error.");
			System.err.println();
			// An IO error ends the whole run, while other exceptions only skip the current class.
			return;
		    }
		}
	    }
	    catch (Exception e) {
		System.err.println("Error: Unknown exception caught.");
		System.err.println();
	    }
	}

    }


    public static void main(String[] args) {

	Main s = new Main();

	s.run(args);
    }


    protected void addArgument(String s) {

	try {
	    Class theClass = Class.forName(s);

	    // Names that fail to load are reported and dropped here, before any dumping starts.
	    fClassNames.addElement(theClass.getName());
	}
	catch(java.lang.ClassNotFoundException e) {
	    System.err.println("Error: class " + s + " not found.");
	    System.err.println();
	}

    }


    private Vector fClassNames = new Vector();
    private boolean fJNIOption = false;
    private boolean fStubsOption = false;
    private boolean fTraceOption = false;
}
